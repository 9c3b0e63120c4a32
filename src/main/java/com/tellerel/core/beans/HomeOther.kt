package com.tellerel.core.beans

/** One page of a home tab's game list: [data] is page p of [max_p]. */
class HomeOther {
    var code: Int = 0
    var message: String = ""
    // read-only for callers (Gson fills it)
    val data: ArrayList<HomeOtherGame>? = null
    var max_p: Int = 0
}

class HomeOtherGame {
    var id: String = ""
    var name: String = ""
    var summary: String = ""
}
