package com.tellerel.core

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.kingja.loadsir.core.LoadSir
import com.tellerel.core.utils.EmptyCallback
import com.tellerel.core.utils.LoadingCallback

class MyApplication : Application() {

    companion object {
        lateinit var instance: MyApplication
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the other init calls, so anything they reach can already use instance.
        instance = this
        Utils.init(this)
        // LoadingCallback is the state shown first until a page switches to another callback.
        LoadSir.beginBuilder().addCallback(LoadingCallback()).addCallback(EmptyCallback())
            .setDefaultCallback(LoadingCallback::class.java).commit()
    }
}
