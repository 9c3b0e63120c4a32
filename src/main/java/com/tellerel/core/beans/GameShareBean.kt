package com.tellerel.core.beans

/**
 * Mutable data for one share entry; every field has a default, so it builds without arguments, and
 * only icon may be null.
 */
data class GameShareBean(var name: String = "",
                         var res: Int = 0,
                         var type: Int = 0,
                         var url: String = "",
                         var gName: String = "",
                         var description: String = "",
                         var icon: String? = "",
                         var iconOther: Int = 0)
