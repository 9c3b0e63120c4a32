package com.tellerel.core.beans

/** A server answer: [code] 1 is success, else [message] says why. */
class Code<T> {
    var code: Int = 0
    var message: String = ""
    /**
     * Stays null when the answer carries no data, so callers must check before use.
     */
    var data: T? = null
}
