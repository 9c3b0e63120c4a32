package com.tellerel.core.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.rxlife.coroutine.RxLifeScope
import com.tellerel.core.R
import com.tellerel.core.beans.Code
import com.tellerel.core.dao.GlobalConsts
import com.tellerel.core.dao.SpConsts
import com.tellerel.core.databinding.ActVerifiedBinding
import com.tellerel.core.utils.setSpan
import com.tellerel.core.utils.toast
import rxhttp.toClass
import rxhttp.wrapper.param.RxHttp

/** The real-name form: name, ID number and the pact tick are committed; the server's answer shows in tips. */
class SafetyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: ActVerifiedBinding = DataBindingUtil.setContentView(this, R.layout.act_verified)
        setSpan(this, binding.tvPact)
        binding.commit.setOnClickListener {
            val name = binding.name.text.toString().trim()
            val number = binding.number.text.toString().trim()
            when {
                // Both fields are trimmed first, so input of only spaces counts as empty and
                // nothing is sent.
                name.isEmpty() || number.isEmpty() -> "请输入姓名和身份证号".toast()
                !binding.cb.isChecked -> "请先阅读并同意《注册协议》和《隐私政策》".toast()
                else -> RxLifeScope().launch({
                    // Each tap that passes the checks starts its own request in a new scope; a
                    // failure of any kind shows the network message in tips.
                    val result = RxHttp.get(GlobalConsts.REALNAME)
                        .add("uid", SpConsts.uid)
                        .add("member_id", SpConsts.sub)
                        .add("name", name)
                        .add("number", number)
                        .toClass<Code<Any>>().await()
                    // The message is shown whatever result.code is, so a refusal and a success
                    // both land in tips.
                    binding.tips.text = result.message
                }, onError = { binding.tips.text = "网络错误，请稍后再试" })
            }
        }
    }
}
