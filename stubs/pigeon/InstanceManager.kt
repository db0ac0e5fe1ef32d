// Stands in for pigeon's instance manager: keeps instances by identifier (Flutter pigeon, not served).
package pigeon

class InstanceManager {
    val instances = HashMap<Long, Any>()

    fun addInstance(identifier: Long, instance: Any) {
        require(identifier !in instances) { "Identifier has already been added: $identifier" }
        instances[identifier] = instance
    }
}
