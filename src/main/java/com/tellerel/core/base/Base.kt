package com.tellerel.core.base

import com.gushenge.atools.util.APreference

/**
 * Keeps three base URLs, each stored through an APreference delegate under its own key.
 */
object Base {
    var BASEURL:String by APreference("BASEURL","")
    var BASEURLV3:String by APreference("BASEURLV3","")
    var BASEURLV1:String by APreference("BASEURLV1","")
}
