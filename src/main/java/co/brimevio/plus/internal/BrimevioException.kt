package co.brimevio.plus.internal

/**
 * Open, so module exceptions can extend it. cause may be null.
 */
open class BrimevioException(message: String, cause: Throwable? = null) : Exception(message, cause)

/**
 * Thrown when a module needs a component that was not registered, e.g. before initialization.
 */
class ComponentNotAvailableException(name: String) :
        BrimevioException("Brimevio component $name is not available")
