package com.tellerel.core.beans

/** One change of the user's growth value: what gave it ([name]), how much and when. */
class GrowthBean {
    var name: String = ""
    /**
     * num is the size of the change; time is the text as sent.
     */
    var num: Int = 0
    var time: String = ""
}
