package com.tellerel.core.impls

import android.os.Handler
import android.os.Looper
import com.tellerel.core.base.Base
import com.tellerel.core.beans.Code
import com.tellerel.core.utils.UnsafeHostnameVerifier
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/** The app's Retrofit calls (URLs from GlobalConsts); its OkHttp client checks hosts with UnsafeHostnameVerifier. */
interface UserService {
    @GET
    fun collect(
        @Url url: String, @Query("uid") uid: String, @Query("t") t: String, @Query("sign") sign: String,
        @Query("gid") gid: String, @Query("member_id") memberId: String
    ): Call<Code<String>>

    companion object {
        // Each call builds its own Retrofit instance, OkHttp client and service instance.
        fun create(): UserService = Retrofit.Builder()
            .baseUrl(Base.BASEURL)
            .client(OkHttpClient.Builder().hostnameVerifier(UnsafeHostnameVerifier).build())
            // callbacks on the main thread, as Retrofit does on Android (here the JVM is not Dalvik)
            .callbackExecutor { Handler(Looper.getMainLooper()).post(it) }
            .addConverterFactory(GsonConverterFactory.create())
            .build().create(UserService::class.java)
    }
}
