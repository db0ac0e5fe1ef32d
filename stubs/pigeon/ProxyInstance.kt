// Stands in for a native object created for Dart through a pigeon proxy API (Flutter pigeon, not served).
package pigeon

class ProxyInstance(val api: ProxyApi)
