package com.tellerel.core.beans

/** The answer to an SMS code request. */
class SmsResult {
    /**
     * The same code and message as Code, with no data field.
     */
    var code: Int = 0
    var message: String = ""
}
