package com.tellerel.core.dao

/**
 * The stored flag is read on every call, so a new value applies at once. Only exactly 1 means H5
 * mode.
 */
class GlobalVariables {
    /** H5 mode: the app is listed for review (the config's listing flag), showing only the H5 page. */
    fun isH5(): Boolean = SpConsts.shangjia_net == 1
}
