package com.tellerel.core.beans

/** A group of welfare entries: its [name] and its entries. */
class WealNewBean {
    var name: String = ""
    /**
     * Starts empty, so a group without entries shows an empty grid.
     */
    var list: ArrayList<Weal> = arrayListOf()
}

/** One welfare entry: its [icon] and [name]. */
class Weal {
    var icon: String = ""
    var name: String = ""
}
