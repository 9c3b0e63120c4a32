/*
 * Replacement for XXPermissions (com.hjq.permissions, not served): checks and requests runtime permissions
 * through the platform's request (the activity's result registry) and opens the app's permission settings.
 */
package com.hjq.permissions

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat

interface OnPermissionCallback {
    /** [all]: every asked permission was granted. */
    fun onGranted(permissions: MutableList<String>?, all: Boolean)

    /** [never]: the user asked not to be asked again. */
    fun onDenied(permissions: MutableList<String>?, never: Boolean) {}
}

class XXPermissions private constructor(private val context: Context) {

    private val permissions = ArrayList<String>()

    fun permission(permissions: Array<out String>): XXPermissions = apply { this.permissions.addAll(permissions) }

    fun request(callback: OnPermissionCallback) {
        val activity = findActivity(context) as ComponentActivity
        var launcher: ActivityResultLauncher<Array<String>>? = null
        launcher = activity.activityResultRegistry.register(
            "XXPermissions#" + System.nanoTime(), ActivityResultContracts.RequestMultiplePermissions()
        ) { result ->
            launcher?.unregister()
            val granted = permissions.filter { result[it] == true || isGranted(activity, arrayOf(it)) }.toMutableList()
            val denied = permissions.filterNot { it in granted }.toMutableList()
            if (granted.isNotEmpty()) callback.onGranted(granted, denied.isEmpty())
            if (denied.isNotEmpty())
                callback.onDenied(denied, denied.any { !activity.shouldShowRequestPermissionRationale(it) })
        }
        launcher.launch(permissions.toTypedArray())
    }

    companion object {
        @JvmStatic
        fun with(context: Context): XXPermissions = XXPermissions(context)

        @JvmStatic
        fun isGranted(context: Context, permissions: Array<out String>): Boolean =
            permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

        /** Opens the system's permission settings page of this app. */
        @JvmStatic
        fun startPermissionActivity(context: Context) {
            val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null))
            if (findActivity(context) == null) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
        }

        private fun findActivity(context: Context): Activity? = when (context) {
            is Activity -> context
            is ContextWrapper -> findActivity(context.baseContext)
            else -> null
        }
    }
}
