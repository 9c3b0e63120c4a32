/*
 * Entry points for account, sign-in, order, share, coupon, growth and card requests, each
 * launching its own coroutine in a new RxLifeScope. Most methods only hand their arguments and
 * listener to a separate closure class that does the request; coupons builds its request inline.
 * Results reach callers only through the listener lambdas, and methods taking p pass a page number
 * on to the request.
 */
package com.tellerel.core.impls

import android.util.Log

import com.tellerel.core.beans.Codes
import com.tellerel.core.beans.CouponGame
import com.tellerel.core.beans.GrowthBean
import com.tellerel.core.beans.MoneyCardBean
import com.tellerel.core.beans.MoneyCardPayBean
import com.tellerel.core.beans.MyCoupon
import com.tellerel.core.beans.MyOrder
import com.tellerel.core.beans.ShareHistory
import com.tellerel.core.beans.SignV3
import com.tellerel.core.beans.UserCenter
import com.tellerel.core.beans.WealNewBean
import com.tellerel.core.dao.GlobalConsts
import com.tellerel.core.dao.SpConsts
import com.tellerel.core.utils.getTime
import com.tellerel.core.utils.httpSign
import com.rxlife.coroutine.RxLifeScope

import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

object WealRequest {

    /**
     * Each call builds a fresh RxLifeScope instead of sharing one across requests.
     */
    fun userCenter(listener: (UserCenter) -> Unit) {
        RxLifeScope().launch(WealRequestUserCenterClosure(listener))
    }

    fun getSignInfo(listener: (SignV3) -> Unit) {
        RxLifeScope().launch(WealRequestGetSignInfoClosure(listener))
    }

    fun myOrder(p: Int, listener: (Int, Int, ArrayList<MyOrder>) -> Unit) {
        RxLifeScope().launch(WealRequestMyOrderClosure(p, listener))
    }

    fun signRule(listener: (String) -> Unit) {
        RxLifeScope().launch(WealRequestSignRuleClosure(listener))
    }

    fun shareHistory(type: Int, p: Int, listener: (Int, Int, ArrayList<ShareHistory>) -> Unit) {
        RxLifeScope().launch(WealRequestShareHistoryClosure(type, p, listener))
    }

    fun coupons(p: Int, listener: (Codes<CouponGame>) -> Unit) {
        RxLifeScope().launch {
            // The request is signed: t is the current time from getTime and sign is httpSign over
            // the uid.
            val result = RxHttp.get(GlobalConsts.COUPONS)
                .add("uid", SpConsts.uid)
                .add("t", getTime())
                .add("sign", httpSign(SpConsts.uid))
                .add("p", p)
                .add("member_id", SpConsts.sub)
                .toClass<Codes<CouponGame>>().await()
            Log.e("coupon: ", result.toString())
            // The whole Codes wrapper reaches the listener without its code being checked, so
            // callers must handle failure results themselves.
            listener(result)

        }
    }

    fun getCoupon(id: Int, listener: () -> Unit) {
        RxLifeScope().launch(WealRequestGetCouponClosure(id, listener))
    }

    fun myCoupon(type: Int, p: Int, listener: (Int, Int, ArrayList<MyCoupon>) -> Unit) {
        // The closure takes p before type, the reverse of this method's parameter order.
        RxLifeScope().launch(WealRequestMyCouponClosure(p, type, listener))
    }

    fun weal(listener: (ArrayList<WealNewBean>) -> Unit) {
        RxLifeScope().launch(WealRequestWealClosure(listener))
    }

    fun Growth(listener: (ArrayList<GrowthBean>) -> Unit) {
        RxLifeScope().launch(WealRequestGrowthClosure(listener))
    }

    fun moneyCard(listener: (MoneyCardBean) -> Unit) {
        RxLifeScope().launch(WealRequestMoneyCardClosure(listener))
    }

    fun moneyCardPay(sqk_id: String, type: String, listener: (MoneyCardPayBean) -> Unit) {
        RxLifeScope().launch(WealRequestMoneyCardPayClosure(sqk_id, type, listener))
    }

    /**
     * day may be null and is passed on to the closure as it is.
     */
    fun getCardCoupon(id: String, day: String?, listener: () -> Unit) {
        RxLifeScope().launch(WealRequestGetCardCouponClosure(id, day, listener))
    }
}
