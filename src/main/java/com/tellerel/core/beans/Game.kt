package com.tellerel.core.beans

/** A game row of a list: system_type 1 is an app game ([size] in M), 2 an H5 game ([number] players, [type]). */
class Game {
    var gid: Int = 0
    var name: String = ""
    var summary: String = ""
    var icon: String = ""
    var point: String = ""
    /**
     * Nullable here, unlike GiftList's tags, so an absent list stays null rather than empty.
     */
    var biaoqian: ArrayList<String>? = null
    /**
     * system_type decides which fields apply: size for 1, and number and type for 2. Fields that
     * don't apply keep their defaults.
     */
    var system_type: Int = 0
    var size: String = ""
    var number: Int = 0
    var type: Int = 0
}

/** A game's detail: [fenxiang] is its share link, [aurl] its outside download link. */
class GameNewBean {
    var gid: String = ""
    var name: String = ""
    var summary: String = ""
    var icon: String = ""
    var fenxiang: String = ""
    var aurl: String = ""
    var point: String = ""
    var size: String = ""
    var content: String = ""
}

/** A video of the video zone: [url] the video, [bg] its cover image (empty: the video's own frame). */
class Video {
    var name: String = ""
    var url: String = ""
    var bg: String = ""
}
