package com.tellerel.core.dao

/** Preference keys named by meaning. */
object SpKeys {
    /**
     * The values are the stored keys. Changing one strands whatever was saved under the old key.
     */
    const val STATUSBAR_COLOR = "statusbar_color"
    const val SELECT_NETWORK = "select_network"
    const val SELECT_DOWNLOAD_DELETE = "select_download_delete"
    const val SELECT_APP_INSTALL = "select_app_install"
}
