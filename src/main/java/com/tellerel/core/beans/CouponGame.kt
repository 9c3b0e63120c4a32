package com.tellerel.core.beans

/** A game's coupon to take: worth [money] on a spend of [condition]; [get] 1 once the user took it. */
class CouponGame {
    var id: Int = 0
    var name: String = ""
    var icon: String = ""
    /**
     * money and condition are kept as the text sent, not numbers; convert them before any
     * arithmetic.
     */
    var money: String = ""
    var condition: String = ""
    var get: Int = 0
}
