package com.tellerel.core.beans

/** The rank lists: a [title], its [content] (what the ranks mean) and one tab per ranked game list. */
class Rank {
    var title: String = ""
    var content: String = ""
    /**
     * Starts empty, so an answer without tabs yields no tabs.
     */
    var tabs: ArrayList<Tab> = ArrayList()

    class Tab {
        var name: String = ""
        var list: ArrayList<HomeOtherGame> = ArrayList()
    }
}
