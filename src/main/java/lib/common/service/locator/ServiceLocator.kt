/*
 * Maps each interface class to one service object in a HashMap. register replaces any earlier
 * entry. A lookup matches the exact Class key only, so a service registered under its
 * implementation class is not found under its interface.
 */
package lib.common.service.locator

/**
 * The app's one service registry: the Application registers each service implementation under its
 * interface, callers look it up by the same interface. A service nobody registered comes back null.
 */
object ServiceLocator {
    private val services = HashMap<Class<*>, Any?>()

    @JvmStatic
    fun <T> register(type: Class<T>, service: T?) {
        services[type] = service
    }

    @JvmStatic
    fun <T> get(type: Class<T>): T = type.cast(services[type])
}
