package com.tellerel.core.beans

/** The money card: when the user's card ends ([end_time], "" without one), the cards to buy and their daily coupons. */
class MoneyCardBean {
    var end_time: String = ""
    var cards: ArrayList<Card> = arrayListOf()
    var coupons: ArrayList<CouponGame> = arrayListOf()

    /** A card to buy: [sqk_id], lasting [day] days for [price]. */
    class Card {
        var sqk_id: String = ""
        var name: String = ""
        var day: Int = 0
        // price is the text as sent; day is a whole count of days.
        var price: String = ""
    }
}
