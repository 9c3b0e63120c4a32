/*
 * Coroutine block that requests a code for the given phone from GlobalConsts.GETREGCODE1. It
 * passes the parsed SmsResult to the listener only when code is 1, and otherwise shows the
 * server's message as a toast.
 */
package com.tellerel.core.impls

import com.tellerel.core.beans.SmsResult
import com.tellerel.core.dao.GlobalConsts
import com.tellerel.core.dao.SpConsts
import com.tellerel.core.utils.toast

import kotlinx.coroutines.CoroutineScope

import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

/**
 * 请求短信验证码
 */
internal class UserImplGetCodeClosure(
    private val phone: String,
    private val token: String,
    private val listener: (SmsResult) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // member_id is read from SpConsts.sub each time the block runs; await() suspends until the
        // response is parsed, and any exception it throws leaves invoke to the launching scope.
        val result = RxHttp.get(GlobalConsts.GETREGCODE1)
            .add("phone",phone)
            .add("token",token)
            .add("member_id",SpConsts.sub)
            .toClass<SmsResult>().await()
        if (result.code == 1)
            listener(result)
        else
            result.message.toast()
    }
}
