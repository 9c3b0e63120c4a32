package com.tellerel.core.dao

import com.tellerel.core.base.Base

/** The server's URLs, read on use from Base.BASEURL. */
object GlobalConsts {
    val CONFIG get() = "${Base.BASEURL}api/config"
    val HOMEOTHER get() = "${Base.BASEURL}api/home/other"
    val HASNEWMESSAGE get() = "${Base.BASEURL}api/message/new"
    val USERINFO get() = "${Base.BASEURL}api/user/info"
    val GETREGCODE1 get() = "${Base.BASEURL}api/sms/code"
    val LOGIN get() = "${Base.BASEURL}api/user/login"
}
