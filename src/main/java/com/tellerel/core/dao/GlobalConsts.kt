package com.tellerel.core.dao

import com.tellerel.core.base.Base

/** The server's URLs, read on use from Base.BASEURL. */
object GlobalConsts {
    /**
     * Paths are appended with no slash, so BASEURL must end in "/". A base of "X/" gives
     * "X/api/config". Each URL is a getter, so a changed BASEURL applies to the next request.
     */
    val CONFIG get() = "${Base.BASEURL}api/config"
    val HOMEOTHER get() = "${Base.BASEURL}api/home/other"
    val HASNEWMESSAGE get() = "${Base.BASEURL}api/message/new"
    val USERINFO get() = "${Base.BASEURL}api/user/info"
    val GETREGCODE1 get() = "${Base.BASEURL}api/sms/code"
    val LOGIN get() = "${Base.BASEURL}api/user/login"
    val COLLECT get() = "${Base.BASEURL}api/user/collect"
    val USERCENTER get() = "${Base.BASEURL}api/weal/usercenter"
    val SIGNINFO get() = "${Base.BASEURL}api/weal/sign"
    val MYORDER get() = "${Base.BASEURL}api/weal/orders"
    val SIGNRULE get() = "${Base.BASEURL}api/weal/signrule"
    val SHAREHISTORY get() = "${Base.BASEURL}api/weal/sharehistory"
    val COUPONS get() = "${Base.BASEURL}api/weal/coupons"
    val GETCOUPON get() = "${Base.BASEURL}api/weal/getcoupon"
    val MYCOUPON get() = "${Base.BASEURL}api/weal/mycoupon"
    val WEAL get() = "${Base.BASEURL}api/weal/list"
    val GROWTH get() = "${Base.BASEURL}api/weal/growth"
    val MONEYCARD get() = "${Base.BASEURL}api/weal/moneycard"
    val MONEYCARDPAY get() = "${Base.BASEURL}api/weal/moneycardpay"
    val GETCARDCOUPON get() = "${Base.BASEURL}api/weal/cardcoupon"
    val RANK get() = "${Base.BASEURL}api/rank"
    val REALNAME get() = "${Base.BASEURL}api/user/realname"

    /* pages shown in BrowserActivity */
    val kefu get() = "${Base.BASEURL}page/kefu"
    /**
     * This URL already carries a query, so any further parameter must be joined with & rather than
     * ?.
     */
    val fanli get() = "${Base.BASEURL}page/fanli?from=app"
    val registerPact get() = "${Base.BASEURL}page/register"
    val privacyPact get() = "${Base.BASEURL}page/privacy"
    val thirdPact get() = "${Base.BASEURL}page/third"
    val personalPact get() = "${Base.BASEURL}page/personal"
    val about get() = "${Base.BASEURL}page/about"
    val logoutOff get() = "${Base.BASEURL}page/logoff"
    /**
     * From here on the constants are API endpoints again, not pages.
     */
    val GAMELIST get() = "${Base.BASEURL}api/game/list"
    val GAMETITLENAV get() = "${Base.BASEURL}api/game/titlenav"
    val GAMEDETAIL get() = "${Base.BASEURL}api/game/detail"
    val GIFTLIST get() = "${Base.BASEURL}api/gift/list"
    val VIDEOLIST get() = "${Base.BASEURL}api/video/list"
    val H5GAME get() = "${Base.BASEURL}api/game/h5"
}
