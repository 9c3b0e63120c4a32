package com.tellerel.core.beans

/**
 * Mutable holder with four required fields; none has a default value.
 */
data class YanZhengBean(var time: Long, var index: Int, var errorCount: Int,var nowtime:String)
