package com.tellerel.core.pager.home.home

import com.rxlife.coroutine.RxLifeScope
import com.tellerel.core.base.viewmodel.BaseViewModel
import com.tellerel.core.beans.HomeOther
import com.tellerel.core.dao.GlobalConsts
import com.tellerel.core.dao.SpConsts
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

class HomeViewModel : BaseViewModel() {

    /** Page [p] of the games of the home tab [type]. */
    fun getHomeOther(p: Int, type: Int, listener: HomeOther.() -> Unit) {
        // The listener runs only if both the request and the parsing succeed. member_id is sent,
        // but uid and sign are not.
        RxLifeScope().launch({
            RxHttp.get(GlobalConsts.HOMEOTHER)
                .add("p", p)
                .add("type", type)
                .add("member_id", SpConsts.sub)
                .toClass<HomeOther>().await().listener()
        })
    }
}
