package com.tellerel.core.activities

import android.content.Context
import com.tellerel.core.dao.GlobalKeys
import org.jetbrains.anko.startActivity

/* Screens that nav opens and that show no more than their title. */

class CollectionActivity : ThinActivity("我的收藏")

class BillActivity : ThinActivity("平台币")

class SmallAccountManagerActivity : ThinActivity("我的小号")

class TiedMoneyActivity : ThinActivity("绑定支付宝")

class ServerActivity : ThinActivity("开服表")

class CouponActivity : ThinActivity("代金券")

class SignNewActivity : ThinActivity("签到")

class MyDiscussActivity : ThinActivity("我的帖子")

class PointsMallActivity : ThinActivity("积分商城")

/** 玩赚 (type 0), 任务赚 (1) or 分享赚 (2). */
class TaskEarnActivity : ThinActivity("") {
    /**
     * TYPE must be 0, 1 or 2, and a missing extra gives 0. The name is read from the intent, so it
     * is only valid once the activity is started.
     */
    override val name get() = listOf("玩赚", "任务赚", "分享赚")[intent.getIntExtra(GlobalKeys.TYPE, 0)]

    companion object {
        fun start(context: Context, type: Int) = context.startActivity<TaskEarnActivity>(GlobalKeys.TYPE to type)
    }
}

/** The account mall, opened on its page [type] (0, 1 or 2). */
class AccountMallActivity : ThinActivity("租号") {
    companion object {
        /**
         * Unlike TaskEarnActivity.start, this takes the type before the context.
         */
        fun start(type: Int, context: Context) = context.startActivity<AccountMallActivity>(GlobalKeys.TYPE to type)
    }
}

class AnswerActivity : ThinActivity("答题") {
    companion object {
        fun start(context: Context) = context.startActivity<AnswerActivity>()
    }
}
