package com.tellerel.core.impls

import com.tellerel.core.beans.Code
import com.tellerel.core.dao.GlobalConsts
import com.tellerel.core.dao.SpConsts
import com.tellerel.core.utils.getTime
import com.tellerel.core.utils.httpSign
import com.tellerel.core.utils.toast

import kotlinx.coroutines.CoroutineScope

import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

/**
 * 领取省钱卡的代金券 id（day 为领取的那天）
 */
internal class WealRequestGetCardCouponClosure(
    private val id: String,
    private val day: String?,
    private val listener: () -> Unit
) : suspend (CoroutineScope) -> Unit {

    /**
     * The listener is called only when the server returns code 1; any other result only shows its
     * message as a toast.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // The uid, t, sign and member_id parameters go on every Weal request. sign is computed
        // from the uid alone, so id and day never reach httpSign.
        val result = RxHttp.get(GlobalConsts.GETCARDCOUPON)
            .add("uid", SpConsts.uid)
            .add("t", getTime())
            .add("sign", httpSign(SpConsts.uid))
            .add("id", id)
            .add("day", day)
            .add("member_id", SpConsts.sub)
            .toClass<Code<String>>().await()
        // Only code 1 counts as success. If the network call or parsing fails, await throws out of
        // invoke, so neither branch runs.
        if (result.code == 1)
            listener()
        else
            result.message.toast()
    }
}
