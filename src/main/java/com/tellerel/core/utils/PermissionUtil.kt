/*
 * Checks runtime permissions with XXPermissions and reports the result through stateListener and
 * listener. When the permissions are already granted, both run at once. Otherwise the state
 * argument chooses between a dialog that redirects to settings and a live request wrapped by an
 * explanation dialog.
 */
package com.tellerel.core.utils

import android.content.Context

import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.tellerel.core.dialog.showPactDialog
import com.tellerel.core.listeners.ResultListener

/**
 * The lambdas are crossinline because they are invoked from inside anonymous callback objects,
 * which a plain inline parameter does not allow.
 */
inline fun Context.startPerMisson(
    state: Int,
    deniedMessage: String,
    reason: String,
    crossinline stateListener: (Int) -> Unit,
    crossinline listener: () -> Unit,
    vararg permis: String
) {
    if (!XXPermissions.isGranted(this, permis)) {
        // state == 2 never requests the permissions here; it only offers a dialog whose error path
        // opens the system settings page, and neither callback fires.
        if (state == 2) {
            customDialog(
                this,
                "温馨提醒",
                deniedMessage,
                "知道了",
                "去设置",
                object : ResultListener {
                    override fun error() {
                        super.error()
                        XXPermissions.startPermissionActivity(this@startPerMisson)
                    }
                })
        } else {
            // The explanation dialog showing reason stays up during the system request and is
            // dismissed in both callbacks.
            val pact = showPactDialog(this, reason)
            XXPermissions.with(this)
                .permission(permis)
                .request(object : OnPermissionCallback {
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        pact.dismiss()
                        // stateListener gets 1 on grant and 2 on denial; listener runs only on
                        // grant.
                        stateListener(1)
                        listener()
                    }

                    // The never flag is ignored, so a permanently denied request reports the same
                    // 2 as an ordinary denial.
                    override fun onDenied(permissions: MutableList<String>?, never: Boolean) {
                        super.onDenied(permissions, never)
                        pact.dismiss()
                        stateListener(2)
                    }
                })
        }
    } else {
        stateListener(1)
        listener()
    }


}
