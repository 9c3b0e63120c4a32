/*
 * Gathers shared string keys, HTTP header and directory names, and SDK identifiers in one
 * singleton object.
 */
package com.tellerel.core.dao

object GlobalKeys {
    /**
     * Only SELECT is const, so it is inlined at compile time; the other values are read from the
     * object when accessed.
     */
    const val SELECT = "select"
    val TYPE = "type"
    val GAMEACTIVITY = "gameactivity"
    val UID = "uid"
    val LINK = "link"
    val TITLE = "title"
    val FILE_DIR = "files"
    val IMAGE_DIR = "images"
    val NetHeader="Referer"
    val ADDRESS = "address"
    val PET_NAME = "pet_name"
    val KEY = "YOUR_SECRET_KEY"
    /** The ad task SDK's media id and secret (DyAdApi.init). */
    val AD_MEDIA_ID = "YOUR_AD_MEDIA_ID"
    val AD_APP_SECRET = "YOUR_AD_APP_SECRET"
    val PHONE = "phone"
    val EMAIL = "email"
}
