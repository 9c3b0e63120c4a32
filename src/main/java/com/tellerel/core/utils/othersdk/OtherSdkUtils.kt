/*
 * Forwards each OtherSdkCallBack call unchanged to JuLiangSdk, so callers use this one object
 * without depending on JuLiangSdk directly.
 */
package com.tellerel.core.utils.othersdk

import android.content.Context

object OtherSdkUtils : OtherSdkCallBack() {
    override fun sdkInit(context: Context) {
        JuLiangSdk.sdkInit(context)
    }

    override fun sdkLogin() {
        JuLiangSdk.sdkLogin()
    }

    override fun sdkReg(channel: String) {
        JuLiangSdk.sdkReg(channel)
    }

    override fun sdkPay(money: Double) {
        JuLiangSdk.sdkPay(money)
    }
}
