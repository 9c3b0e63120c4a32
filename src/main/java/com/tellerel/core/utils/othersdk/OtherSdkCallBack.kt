package com.tellerel.core.utils.othersdk

import android.content.Context

/**
 * What the app tells an outside SDK: its start (once the pact is agreed), a login, a new user's
 * registration with its channel, and a payment's amount.
 */
abstract class OtherSdkCallBack {
    abstract fun sdkInit(context: Context)
    abstract fun sdkLogin()
    abstract fun sdkReg(channel: String)
    abstract fun sdkPay(money: Double)
}
