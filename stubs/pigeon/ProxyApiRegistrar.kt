// Stands in for pigeon's proxy API registrar, owner of the instance manager (Flutter pigeon, not served).
package pigeon

class ProxyApiRegistrar(val instanceManager: InstanceManager)
