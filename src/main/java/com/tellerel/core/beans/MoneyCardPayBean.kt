package com.tellerel.core.beans

/** The order made to buy a money card; [status] 0 until it is paid. */
class MoneyCardPayBean {
    var order_id: String = ""
    var money: String = ""
    /**
     * Defaults to 0, so an answer without status reads as unpaid.
     */
    var status: Int = 0
}
