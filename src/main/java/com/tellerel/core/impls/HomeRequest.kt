package com.tellerel.core.impls

import com.google.gson.Gson
import com.rxlife.coroutine.RxLifeScope
import com.tellerel.core.beans.AppConfig
import com.tellerel.core.beans.Code
import com.tellerel.core.dao.GlobalConsts
import com.tellerel.core.dao.SpConsts
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

object HomeRequest {

    /**
     * Fetches the app's config and saves its home tabs to SpConsts.index and its listing flag; [listener]
     * runs afterwards, also when the fetch fails (the last saved config then stays).
     */
    fun appConfig(listener: () -> Unit) {
        // A new scope for each call. onFinally runs listener after success and after failure
        // alike.
        RxLifeScope().launch({
            val result = RxHttp.get(GlobalConsts.CONFIG)
                .add("member_id", SpConsts.sub)
                .toClass<Code<AppConfig>>().await()
            val config = result.data
            // Only code 1 with data overwrites the saved values. Otherwise the previously saved
            // ones stay.
            if (result.code == 1 && config != null) {
                // Saved as the JSON text of config.index.
                SpConsts.index = Gson().toJson(config.index)
                SpConsts.shangjia_net = config.shangjia
            }
        }, onFinally = listener)
    }

    /** Whether the user has unread messages. */
    fun hasNewMessage(listener: (Boolean) -> Unit) {
        RxLifeScope().launch({
            val result = RxHttp.get(GlobalConsts.HASNEWMESSAGE)
                .add("uid", SpConsts.uid)
                .add("member_id", SpConsts.sub)
                .toClass<Code<Boolean>>().await()
            // Counts as new only when code is 1 and data is exactly true. A null data counts as
            // false.
            listener(result.code == 1 && result.data == true)
        })
    }
}
