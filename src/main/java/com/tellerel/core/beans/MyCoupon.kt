package com.tellerel.core.beans

/** A coupon the user holds; [type] 0 unused, 1 used, 2 expired. */
class MyCoupon {
    var id: Int = 0
    /**
     * Defaults to 0, so a coupon sent without type reads as unused.
     */
    var type: Int = 0
    var name: String = ""
    var money: String = ""
    var end_time: String = ""
}
