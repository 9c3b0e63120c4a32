package com.tellerel.core.beans

/** Today's sign-in: whether it is done ([is_sign] 1), the days signed in a row, the points it gave and in all. */
class SignV3 {
    /**
     * is_sign 0 means not yet signed today. All the counts default to 0 when absent.
     */
    var is_sign: Int = 0
    var days: Int = 0
    var add_points: Int = 0
    var points: Int = 0
}
