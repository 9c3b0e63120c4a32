package com.tellerel.core.beans

import java.io.Serializable

/** A navigation entry: the screen [type], its [name], an optional [url] and whether it needs a login (1). */
class Nav : Serializable {
    var type: Int = 0
    var name: String = ""
    var url: String = ""
    /**
     * Defaults to 0, so an entry sent without login needs no login.
     */
    var login: Int = 0
}
