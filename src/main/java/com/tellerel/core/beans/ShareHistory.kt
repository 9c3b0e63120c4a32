package com.tellerel.core.beans

/** One friend brought by the user's shares: the history [type] it belongs to, the reward it gave. */
class ShareHistory {
    /**
     * type decides which history list the entry belongs to; money is the reward as text.
     */
    var type: Int = 0
    var name: String = ""
    var money: String = ""
    var time: String = ""
}
