package com.tellerel.core.pager.user

import android.content.Context
import android.content.Intent
import com.tellerel.core.activities.ThinActivity

class ScanActivity : ThinActivity("扫一扫") {
    companion object {
        fun start(context: Context) {
            // No FLAG_ACTIVITY_NEW_TASK is added, so the context must be an Activity.
            context.startActivity(Intent(context, ScanActivity::class.java))
        }
    }
}
