/*
 * Routes a Nav entry to a screen. An entry with login == 1 is dropped unless startLogin(this)
 * returns true. After that, an entry with an empty url is dispatched on the string form of its
 * type to a native activity, a browser page or the ad list, and unknown types only show a toast.
 * An entry with a url opens that url in BrowserActivity, titled with its name, except for two type
 * codes that open native screens and ignore the url.
 */
package com.tellerel.core.utils

import android.content.Context
import android.util.Log

import com.melvilia.task.openapi.DyAdApi
import com.tellerel.core.activities.AccountMallActivity
import com.tellerel.core.activities.AnswerActivity
import com.tellerel.core.activities.BaseFragmentActivity
import com.tellerel.core.activities.BillActivity
import com.tellerel.core.activities.BrowserActivity
import com.tellerel.core.activities.CollectionActivity
import com.tellerel.core.activities.CouponActivity
import com.tellerel.core.activities.MyDiscussActivity
import com.tellerel.core.activities.NoticeActivity
import com.tellerel.core.activities.PointsMallActivity
import com.tellerel.core.activities.RankActivity
import com.tellerel.core.activities.SafetyActivity
import com.tellerel.core.activities.SelectActivity
import com.tellerel.core.activities.ServerActivity
import com.tellerel.core.activities.SignNewActivity
import com.tellerel.core.activities.SmallAccountManagerActivity
import com.tellerel.core.activities.TaskCenterActivity
import com.tellerel.core.activities.TaskEarnActivity
import com.tellerel.core.activities.TiedMoneyActivity
import com.tellerel.core.beans.Nav
import com.tellerel.core.dao.GlobalConsts
import com.tellerel.core.dao.GlobalKeys
import com.tellerel.core.dao.SpConsts
import com.tellerel.core.pager.minigame.MiNiGameListActivity

import org.jetbrains.anko.startActivity

/**
 * This is an extension on Context, so every activity it starts is launched from the receiver
 * context.
 */
fun Context.nav(nav: Nav) {
    Log.e("TAG", "nav: ${nav.type}--${nav.name}")
    // The login gate runs before either branch. Codes 102, 329, 331, 332, 342, 355 and 356 call
    // startLogin again in their own branch, so they need it even when nav.login is not 1.
    if (nav.login == 1 && !startLogin(this)) return
    // Only whether url is empty matters here, not what it contains. The type is matched by its
    // toString(), whatever type nav.type holds.
    if (nav.url.isEmpty()) {
        Log.e("TAG", "nav: ${nav.type}")
        // Several codes share a target: 314 and 338 both open CouponActivity, and 323 and 343 both
        // call TaskEarnActivity.start(this, 2). Code 354 matches and does nothing, so it shows no
        // toast. Code 341 builds its link by appending uid, getTime() and httpSign(uid) to
        // GlobalConsts.fanli. Code 370 passes the ad API the aesEcbDecode of the stored uid. Code
        // 10001 passes the whole Nav under the key "nav", and code 369 passes nav.name.
        when (nav.type.toString()) {
            "0" -> startActivity<BaseFragmentActivity>(GlobalKeys.TYPE to 4)
            "2" -> startActivity<CollectionActivity>()//我的收藏
            "3" -> startActivity<BillActivity>()//平台币
            "4" -> startActivity<SmallAccountManagerActivity>()//我的小号
            "5" -> startActivity<SelectActivity>()//申请游戏
            "6" -> startActivity<SafetyActivity>()//安全设置
            "7" -> startActivity<BrowserActivity>(
                GlobalKeys.TITLE to "联系客服",
                GlobalKeys.LINK to GlobalConsts.kefu
            )//客服
            "8" -> startActivity<TiedMoneyActivity>()//绑定支付宝
            "102" -> if (startLogin(this)) startActivity<TaskCenterActivity>()//任务中心
            "310" -> startActivity<RankActivity>()//排行榜
            "311" -> startActivity<BaseFragmentActivity>(
                GlobalKeys.TYPE to 2
            )
            "312" -> startActivity<ServerActivity>()//开服
            "314" -> startActivity<CouponActivity>()//代金券
            "321" -> startActivity<SignNewActivity>()//签到打款
            "322" -> startActivity<MyDiscussActivity>()//我的帖子
            "323" -> TaskEarnActivity.start(this, 2)//分享赚
            "324" -> TaskEarnActivity.start(this, 1)//任务赚
            "325" -> startActivity<AccountMallActivity>()//租号
            "328" -> startActivity<AccountMallActivity>()//租号
            "329" -> if (startLogin(this)) startActivity<PointsMallActivity>()//积分
            "330" -> startActivity<SignNewActivity>()//签到
            "331" -> if (startLogin(this)) AnswerActivity.start(this)//答题
            "332", "342" -> if (startLogin(this)) AccountMallActivity.start(2,this)
            "336" -> TaskEarnActivity.start(this, 0)//玩赚
            "337" -> startActivity<BaseFragmentActivity>(GlobalKeys.TYPE to 17)//账号交易
            "338" -> startActivity<CouponActivity>()//代金券
            "339" -> startActivity<BaseFragmentActivity>(GlobalKeys.TYPE to 2)//游戏礼包
            "341" -> startActivity<BrowserActivity>(
                GlobalKeys.TITLE to "返利申请",
                GlobalKeys.LINK to "${GlobalConsts.fanli}&uid=${SpConsts.uid}&t=${getTime()}&sign=${httpSign(
                    SpConsts.uid
                )}"
            )//返利申请
            "343" -> TaskEarnActivity.start(this, 2)//分享赚
            "344" -> startActivity<ServerActivity>()//开服表
            "345" -> startActivity<RankActivity>()//排行榜
            "346" -> TaskEarnActivity.start(this, 0)//玩赚
            "347" -> TaskEarnActivity.start(this, 0)//玩赚
            "352" -> startActivity<BaseFragmentActivity>(
                GlobalKeys.TYPE to 13
            )//每日任务
            "350" -> startActivity<AnswerActivity>()//新人答题
            "351" -> startActivity<SignNewActivity>()//新人签到
            "355" -> if (startLogin(this)) AccountMallActivity.start(1,this)//租号
            "356" -> if (startLogin(this)) AccountMallActivity.start(0,this)//租号
            "354" -> {
            }
            "358" -> startActivity<BaseFragmentActivity>(GlobalKeys.TYPE to 19)//视频专区
            "359" -> startActivity<NoticeActivity>()//消息中心
            "360" -> startActivity<BaseFragmentActivity>(GlobalKeys.TYPE to 18)//活动专区
            "361" -> startActivity<BaseFragmentActivity>(GlobalKeys.TYPE to 15)//如意转转转
            "362" -> startActivity<BaseFragmentActivity>(GlobalKeys.TYPE to 16)//我的转转转
            "369" -> MiNiGameListActivity.start(this, nav.name)//H5小游戏
            "370" -> DyAdApi.getDyAdApi().jumpAdList(this, aesEcbDecode(SpConsts.uid), 0)//赚钱广告
            "10001" -> startActivity<BaseFragmentActivity>(GlobalKeys.TYPE to 10001, "nav" to nav)//广告弹窗
            else -> toast("功能升级中")
        }
    } else {
        // With a url present, 314 opens CouponActivity and 320 calls TaskEarnActivity.start(this,
        // 0), both ignoring the url. Code 320 is reachable only here, because with an empty url it
        // falls to the toast. Every other code opens nav.url in BrowserActivity with nav.name as
        // the title.
        Log.e("TAG", "nav: ${nav.url}")
        when (nav.type.toString()) {
            "314" ->          startActivity<CouponActivity>()//代金券
            "320" ->           TaskEarnActivity.start(this, 0)//玩赚
            else ->startActivity<BrowserActivity>(
                GlobalKeys.TITLE to nav.name,
                GlobalKeys.LINK to nav.url
            )

        }

    }

}
