package com.tellerel.core.impls

import com.tellerel.core.beans.Code
import com.tellerel.core.beans.MoneyCardPayBean
import com.tellerel.core.dao.GlobalConsts
import com.tellerel.core.dao.SpConsts
import com.tellerel.core.utils.getTime
import com.tellerel.core.utils.httpSign
import com.tellerel.core.utils.toast

import kotlinx.coroutines.CoroutineScope

import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

/**
 * 购买省钱卡 sqk_id，type 为支付方式
 */
internal class WealRequestMoneyCardPayClosure(
    private val sqk_id: String,
    private val type: String,
    private val listener: (MoneyCardPayBean) -> Unit
) : suspend (CoroutineScope) -> Unit {

    /**
     * The listener gets the data only when the server returns code 1; any other result only shows
     * its message as a toast.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // sqk_id and type are sent exactly as given. sign still covers only the uid, not the card
        // or the payment type.
        val result = RxHttp.get(GlobalConsts.MONEYCARDPAY)
            .add("uid", SpConsts.uid)
            .add("t", getTime())
            .add("sign", httpSign(SpConsts.uid))
            .add("sqk_id", sqk_id)
            .add("type", type)
            .add("member_id", SpConsts.sub)
            .toClass<Code<MoneyCardPayBean>>().await()
        // The listener needs both code 1 and non-null data. Anything else, including code 1 with
        // no data, only shows the toast.
        val data = result.data
        if (result.code == 1 && data != null)
            listener(data)
        else
            result.message.toast()
    }
}
