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
    val GAMELIST get() = "${Base.BASEURL}api/game/list"
    val GAMETITLENAV get() = "${Base.BASEURL}api/game/titlenav"
    val GAMEDETAIL get() = "${Base.BASEURL}api/game/detail"
    val GIFTLIST get() = "${Base.BASEURL}api/gift/list"
    val VIDEOLIST get() = "${Base.BASEURL}api/video/list"
    val H5GAME get() = "${Base.BASEURL}api/game/h5"
}
