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
    val RANK get() = "${Base.BASEURL}api/rank"
    val REALNAME get() = "${Base.BASEURL}api/user/realname"

    /* pages shown in BrowserActivity */
    val kefu get() = "${Base.BASEURL}page/kefu"
    val fanli get() = "${Base.BASEURL}page/fanli?from=app"
    val registerPact get() = "${Base.BASEURL}page/register"
    val privacyPact get() = "${Base.BASEURL}page/privacy"
    val thirdPact get() = "${Base.BASEURL}page/third"
    val personalPact get() = "${Base.BASEURL}page/personal"
    val about get() = "${Base.BASEURL}page/about"
    val logoutOff get() = "${Base.BASEURL}page/logoff"
}
