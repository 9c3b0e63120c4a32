package com.tellerel.core.impls

import com.rxlife.coroutine.RxLifeScope
import com.tellerel.core.beans.Code
import com.tellerel.core.beans.SmsResult
import com.tellerel.core.beans.User
import com.tellerel.core.dao.GlobalConsts
import com.tellerel.core.dao.SpConsts
import com.tellerel.core.listeners.ResultListener
import com.tellerel.core.utils.getTime
import com.tellerel.core.utils.httpSign
import com.tellerel.core.utils.isLogin
import com.tellerel.core.utils.toast
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

object UserImpl {

    /** Refreshes the saved user's info (nickname); error() when nobody is logged in. */
    fun userInfo(listener: ResultListener) {
        // When nobody is logged in, error() is called at once and no request is sent.
        if (!isLogin()) return listener.error()
        RxLifeScope().launch({
            val result = RxHttp.get(GlobalConsts.USERINFO)
                .add("uid", SpConsts.uid)
                .add("member_id", SpConsts.sub)
                .toClass<Code<User>>().await()
            val user = result.data
            // Only code 1 with a user counts as success. The nickname is saved before the listener
            // hears of it.
            if (result.code == 1 && user != null) {
                SpConsts.nickname = user.nickname
                listener.success(user)
            } else listener.error(result.message)
        })
    }

    /** Sends an SMS code to [phone]; [token] is the passed captcha. */
    fun getCode(phone: String, token: String, listener: (SmsResult) -> Unit) {
        RxLifeScope().launch(UserImplGetCodeClosure(phone, token, listener))
    }

    /** Logs in with the SMS [code] and saves the user (uid, sub) to SpConsts. */
    fun login(phone: String, code: String, listener: ResultListener) {
        RxLifeScope().launch({
            val result = RxHttp.get(GlobalConsts.LOGIN)
                .add("phone", phone)
                .add("code", code)
                .add("member_id", SpConsts.sub)
                .toClass<Code<User>>().await()
            val user = result.data
            if (result.code == 1 && user != null) {
                // uid and sub are saved before success(), so the listener already sees the new
                // login. sub then goes out as member_id on later requests.
                SpConsts.uid = user.uid
                SpConsts.sub = user.sub
                SpConsts.nickname = user.nickname
                // The phone number is kept as the username.
                SpConsts.username = phone
                listener.success(user)
            } else {
                // A failure is both shown as a toast and passed to the listener.
                result.message.toast()
                listener.error(result.message)
            }
        })
    }

    /** Adds game [gid] to the user's favourites; UserImplCollectClosure hands the answer to [listener]. */
    fun collect(gid: String, listener: ResultListener) {
        // The call is queued with enqueue instead of being launched in an RxLifeScope, and the
        // request is signed with the current time and httpSign(uid).
        UserService.create().collect(GlobalConsts.COLLECT, SpConsts.uid, getTime(), httpSign(SpConsts.uid), gid, SpConsts.sub)
            .enqueue(UserImplCollectClosure(listener))
    }
}
