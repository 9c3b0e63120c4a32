/*
 * Retrofit callback that turns a Code<String> response into a ResultListener call. Network
 * failures and a missing body go to error, a code other than 1 sends the server's message to
 * error, and code 1 hands data to success.
 */
package com.tellerel.core.impls

import com.tellerel.core.beans.Code
import com.tellerel.core.listeners.ResultListener

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class UserImplCollectClosure(private val listener:ResultListener):Callback<Code<String>>{
    override fun onFailure(call: Call<Code<String>>, t: Throwable) {
        listener.error(t.toString())
    }

    override fun onResponse(call: Call<Code<String>>, response: Response<Code<String>>) {
        if (response.body() == null)
            listener.error("收藏失败")
        response.body()?.run {
            if (code != 1) {
                listener.error(message)
            }else{
                // With code 1 but null data, neither listener method is called.
                data?.run {
                    listener.success(this)
                }
            }
        }
    }

}
