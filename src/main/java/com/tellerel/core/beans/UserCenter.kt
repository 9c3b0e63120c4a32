package com.tellerel.core.beans

/** The user centre's figures: [coin] platform coins, [points], the days signed in and the coupons held. */
class UserCenter {
    var nickname: String = ""
    /**
     * coin is the text as sent; points, sign days and coupons are counts.
     */
    var coin: String = ""
    var points: Int = 0
    var sign_days: Int = 0
    var coupons: Int = 0
}
