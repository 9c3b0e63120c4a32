package com.tellerel.core.impls

import com.tellerel.core.beans.Codes
import com.tellerel.core.beans.MyOrder
import com.tellerel.core.dao.GlobalConsts
import com.tellerel.core.dao.SpConsts
import com.tellerel.core.utils.getTime
import com.tellerel.core.utils.httpSign
import com.tellerel.core.utils.toast

import kotlinx.coroutines.CoroutineScope

import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

/**
 * 我的订单，第 p 页
 */
internal class WealRequestMyOrderClosure(
    private val p: Int,
    private val listener: (Int, Int, ArrayList<MyOrder>) -> Unit
) : suspend (CoroutineScope) -> Unit {

    /**
     * The listener gets the page asked for, the page count and the page's items when the server
     * returns code 1; any other result only shows its message as a toast.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // p is the page asked for. The other parameters are the same as in every Weal request.
        val result = RxHttp.get(GlobalConsts.MYORDER)
            .add("uid", SpConsts.uid)
            .add("t", getTime())
            .add("sign", httpSign(SpConsts.uid))
            .add("p", p)
            .add("member_id", SpConsts.sub)
            .toClass<Codes<MyOrder>>().await()
        // The first listener argument is the p that was requested, not a value from the server.
        // data from Codes is passed on without a null check.
        if (result.code == 1)
            listener(p, result.max_p, result.data)
        else
            result.message.toast()
    }
}
