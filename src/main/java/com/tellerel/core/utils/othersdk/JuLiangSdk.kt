/*
 * Forwards app events (init, login, registration, payment) to the BDConvert conversion SDK by
 * implementing OtherSdkCallBack. sdkLogin only logs and reports nothing, and sdkInit initialises
 * the SDK only when it is given an Activity.
 */
package com.tellerel.core.utils.othersdk

import android.app.Activity
import android.content.Context
import android.util.Log
import com.bytedance.ads.convert.BDConvert
import com.bytedance.ads.convert.event.ConvertReportHelper
import com.tellerel.core.dao.SpConsts

object JuLiangSdk : OtherSdkCallBack() {
    val TAG = "JuLiangSdk"

    override fun sdkInit(context: Context) {
        // An empty or null sub falls back to "0", but the channel is only logged here.
        val channel = if (SpConsts.sub.isNullOrEmpty()) "0" else SpConsts.sub
        Log.e(TAG, "sdkInit:  channel:${channel}  id:${SpConsts.juliang_id}")
        if (context is Activity) {
            BDConvert.init(context.application, context)
        }
    }

    override fun sdkLogin() {
        Log.e(TAG, "login:")
    }

    override fun sdkReg(channel: String) {
        Log.e(TAG, "reg: $channel")
        // Registration is always reported with the success flag set to true.
        ConvertReportHelper.onEventRegister(channel, true)
    }

    override fun sdkPay(money: Double) {
        Log.e(TAG, "pay: $money")
        runCatching {
            // runCatching discards any exception so a failed report cannot break the payment flow,
            // and money.toInt() truncates, so 9.99 is reported as 9.
            ConvertReportHelper.onEventPurchase(
                "coin",
                "ptb",
                "",
                1,
                "b",
                "¥",
                true,
                money.toInt()
            )
        }
    }
}
