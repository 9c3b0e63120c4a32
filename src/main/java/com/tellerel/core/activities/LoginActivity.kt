package com.tellerel.core.activities

import android.os.Bundle
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.tellerel.core.R
import com.tellerel.core.beans.User
import com.tellerel.core.dao.SpConsts
import com.tellerel.core.dialog.showCaptchaDialog
import com.tellerel.core.impls.UserImpl
import com.tellerel.core.listeners.ResultListener
import com.tellerel.core.utils.othersdk.OtherSdkUtils
import com.tellerel.core.utils.toast

/** Phone → slider captcha → SMS code → login; the user is saved to SpConsts and the screen closes. */
class LoginActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        val phone = findViewById<EditText>(R.id.phone)
        val code = findViewById<EditText>(R.id.code)
        findViewById<android.view.View>(R.id.getCode).setOnClickListener {
            val number = phone.text.toString().trim()
            // return@ ends the listener with the toast's result, so nothing else runs for an empty
            // number.
            if (number.isEmpty()) return@setOnClickListener "请输入手机号".toast()
            // The SMS code is requested only after the captcha passes, carrying its token.
            showCaptchaDialog { token ->
                UserImpl.getCode(number, token) { it.message.toast() }
            }
        }
        findViewById<android.view.View>(R.id.login).setOnClickListener {
            val number = phone.text.toString().trim()
            val sms = code.text.toString().trim()
            if (number.isEmpty() || sms.isEmpty()) return@setOnClickListener "请输入手机号和验证码".toast()
            UserImpl.login(number, sms, object : ResultListener {
                override fun success(data: Any) {
                    OtherSdkUtils.sdkLogin()
                    // sdkReg runs only for new users, and only after sdkLogin.
                    if ((data as User).newUser) OtherSdkUtils.sdkReg(SpConsts.sub)
                    "登录成功".toast()
                    // The screen closes only on success, so the inputs stay for another try
                    // otherwise.
                    finish()
                }
            })
        }
    }
}
