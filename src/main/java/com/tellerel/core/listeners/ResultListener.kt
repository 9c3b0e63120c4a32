package com.tellerel.core.listeners

/**
 * The outcome of a request or a choice; every callback does nothing unless overridden, and the ones
 * with a payload fall back to the plain ones.
 */
interface ResultListener {
    fun success() {}
    /**
     * Overriding only success() also catches success(data).
     */
    fun success(data: Any) = success()
    fun error() {}
    fun error(message: String) = error()
}
