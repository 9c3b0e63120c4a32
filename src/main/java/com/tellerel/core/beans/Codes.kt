package com.tellerel.core.beans

/** A server answer holding one page of a list: [data] is a page of [max_p]; [code] 1 is success, else [message] says why. */
class Codes<T> {
    var code: Int = 0
    var message: String = ""
    /**
     * Starts empty rather than null, so an answer without a list reads as an empty page.
     */
    var data: ArrayList<T> = arrayListOf()
    var max_p: Int = 0
}
