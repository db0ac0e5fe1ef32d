// Stands in for a pigeon generated proxy API (Flutter pigeon, not served).
package pigeon

class ProxyApi(val registrar: ProxyApiRegistrar)
