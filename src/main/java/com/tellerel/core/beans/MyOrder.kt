package com.tellerel.core.beans

/** One of the user's orders. */
class MyOrder {
    var order_id: String = ""
    var name: String = ""
    var money: String = ""
    var time: String = ""
    /**
     * Keeps 0 when absent; money and time are the text as sent.
     */
    var status: Int = 0
}
