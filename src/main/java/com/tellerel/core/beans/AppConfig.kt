package com.tellerel.core.beans

import java.io.Serializable

/** The app's config from the server: the home tabs ([index], in order) and the listing flag. */
class AppConfig {
    /**
     * Starts empty, so an answer without index gives no tabs. A tab with status false is off.
     */
    var index: ArrayList<Data> = arrayListOf()
    var shangjia: Int = 0

    /** One home tab: its page [type], [name] and whether it is on ([status]). */
    class Data : Serializable {
        var type: Int = 0
        var name: String = ""
        var status: Boolean = false
    }
}
