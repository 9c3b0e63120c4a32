/*
 * Keeps app-wide settings in one singleton object. A few fields are plain in-memory values that
 * restart from their initializers in each new process. Most are delegated to APreference with a
 * key string and a default, so every read and write goes through that delegate. Each default's
 * type also sets the property's type. Keys mix short numeric strings, plain names and SpKeys
 * constants.
 */
package com.tellerel.core.dao

import com.gushenge.atools.util.APreference
import com.tellerel.core.MyApplication

object SpConsts {

    /**
     * 上架标识
     */
    val shangjia: Int = 0

    /**
     * Fields that are not delegated keep their values only in memory.
     */
    var mUser: String = ""

    /**
     * Held as a string starting at "0", not as a number.
     */
    var juliang: String = "0"


    var juliangTest = false

    var showDialog: Boolean = false

    var initConfig: Boolean = false
    /**
     * This is the in-memory counterpart to the shangjia constant above, and unlike that constant
     * it can be reassigned.
     */
    var shangjia_net: Int = 0


    /**
     * 昵称
     */
    var nickname: String by APreference("name", "")


    /**
     * uid
     */
    var uid: String by APreference("5", "")


    /**
     * gid
     */
    var gid: String by APreference("9", "")


    /**
     * 用户sign
     */
    var sub: String by APreference("6", "")


    /**
     * 用户index
     */
    var index: String by APreference("7", "")


    /**
     * 赚金index
     */
    var earn: String by APreference("EARN", "")

    /**
     * No type is written, so this is Int, inferred from the default 0. The same inference types
     * each untyped delegate below.
     */
    var ifUse by APreference("0", 0)


    /**
     * 工具栏控制
     */
    var config by APreference("8", 0xFF87)

    /**
     * 状态栏控制
     */
    var statusBarColor by APreference(SpKeys.STATUSBAR_COLOR, 1)

    /**
     * 记录网络环境
     */
    var selectNetwork by APreference(SpKeys.SELECT_NETWORK, false)

    /**
     * 是否删除安装包
     */
    var selectDeleteFile by APreference(SpKeys.SELECT_DOWNLOAD_DELETE, true)

    /**
     * 记录选择的下载线程数
     */
    var selectDownloadNumber by APreference("2", 1)

    /**
     * 下载目录
     */
    val downloadDir: String by APreference("1", MyApplication.instance.getExternalFilesDir(GlobalKeys.FILE_DIR)?.path.toString())

    /**
     * 手机号
     */
    var username by APreference("3", "")

    /**
     * 密码
     */
    var password by APreference("4", "")


    /**
     * 自动安装
     */
    var openInstall by APreference(SpKeys.SELECT_APP_INSTALL, false)


    var surePact by APreference("14", false)


    var packageName by APreference("15", "")

    var gameUrl by APreference("16", "")

    var oneKeyLogin by APreference("17", false)


    var Sort by APreference("18", 0)

    var videoHidden by APreference("19", true)

    var showDanmuku by APreference("20", true)

    var sortPos by APreference("21", 0)


    var qqLogin by APreference("22", false)
    var wxLogin by APreference("23", false)
    var hasUrl by APreference("24", false)


    /**
     * Both default to the empty string until they are assigned.
     */
    var androidID by APreference("androidID", "")
    var oaid by APreference("oaid", "")

    var gray by APreference("gray", false)

    /**
     * 赚金次数
     */
    var zhuanjinindex by APreference("zhuanjinindex", 0)

    /**
     * 存储权限的优先级(选择相册)
     */
    var cunchu_Permission by APreference("cunchu_Permission", 0)


    /**
     * 存储权限的优先级(写入相册)
     */
    var cunchu_write_Permission by APreference("cunchu_write_Permission", 0)


    /**
     * 拍照权限
     */
    var camera_Permission by APreference("camera_Permission", 0)

    /**
     * Unlike the in-memory juliang fields above, this one is read and written through APreference.
     */
    var juliang_id: String by APreference("juliang_id", "")


    var gexing: Boolean by APreference("gexing", false)

    var jibenmoshi: Boolean by APreference("jibenmoshi", false)


}
