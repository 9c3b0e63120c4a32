package com.tellerel.core.listeners

/** A result with nothing to hand on. */
fun interface SimpleResultListener {
    /**
     * This is a fun interface, so a lambda can stand for it, as in SimpleResultListener { }.
     */
    fun result()
}
