/*
 * Process-wide lookup tables keyed by class. Registering a component or API replaces any earlier
 * one of the same class, and a lookup returns null for a class that was never registered.
 */
package co.brimevio.plus.internal

import co.brimevio.plus.utils.log.Plog
import java.util.concurrent.ConcurrentHashMap

/**
 * Registry of the modules' components, APIs and debug commands.
 */
object BrimevioInternals {
    private val components = ConcurrentHashMap<Class<*>, BrimevioComponent>()
    private val apis = ConcurrentHashMap<Class<*>, BrimevioServiceApi>()

    /**
     * Listed by the debug host, which calls each provider's commands.
     */
    val debugCommandProviders: MutableList<DebugCommandProvider> = mutableListOf()

    fun <T : BrimevioComponent> registerComponent(name: String, componentClass: Class<T>, component: T) {
        Plog.trace("Initialization", "Component registered", "Name" to name)
        // The name is only logged. Lookup goes by class alone: a component registered as "core" is
        // fetched with CoreComponent::class.java.
        components[componentClass] = component
    }

    fun <T : BrimevioComponent> getComponent(componentClass: Class<T>): T? =
            componentClass.cast(components[componentClass])

    fun <T : BrimevioServiceApi> registerApi(name: String, apiClass: Class<T>, api: T) {
        Plog.trace("Initialization", "Api registered", "Name" to name)
        apis[apiClass] = api
    }

    fun <T : BrimevioServiceApi> getApi(apiClass: Class<T>): T? = apiClass.cast(apis[apiClass])

    fun registerDebugCommands(provider: DebugCommandProvider) {
        debugCommandProviders.add(provider)
    }
}
