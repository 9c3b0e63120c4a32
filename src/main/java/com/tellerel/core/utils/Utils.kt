package com.tellerel.core.utils

import android.content.Context
import android.content.Intent
import android.util.Base64
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.Utils
import com.kingja.loadsir.core.LoadService
import com.tellerel.core.R
import com.tellerel.core.activities.LoginActivity
import com.tellerel.core.dao.GlobalKeys
import com.tellerel.core.dao.SpConsts
import com.tellerel.core.listeners.ResultListener
import com.tellerel.core.pager.game.gamedetail.GameDetailNewActivity
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

fun toast(message: String) {
    Toast.makeText(Utils.getApp(), message, Toast.LENGTH_SHORT).show()
}

/**
 * Without JvmName this and toast(String) would both compile to the same static toast(String) for
 * Java callers.
 */
@JvmName("toastText")
fun String.toast() = toast(this)

/** Visible or gone. */
fun View.setVisibility(visible: Boolean) {
    // GONE takes no space in the layout, unlike INVISIBLE.
    visibility = if (visible) View.VISIBLE else View.GONE
}

fun showLoading(loadSir: LoadService<Any>) = loadSir.showCallback(LoadingCallback::class.java)

/** The empty page with [message]. */
fun showEmpty(loadSir: LoadService<Any>, message: String) {
    // The callback is set before showing so the page's tv already holds message when it appears.
    loadSir.setCallBack(EmptyCallback::class.java) { _, view -> view.findViewById<TextView>(R.id.tv).text = message }
    loadSir.showCallback(EmptyCallback::class.java)
}

/** A user is saved (logged in). */
fun isLogin(): Boolean = SpConsts.uid.isNotEmpty()

/** The saved user's session is whole: uid and sub. */
fun checkLogin(): Boolean = isLogin() && SpConsts.sub.isNotEmpty()

/** True when logged in; else opens the login screen and answers false. */
fun Context.startLogin(): Boolean {
    // Only uid is checked; checkLogin also needs sub.
    if (isLogin()) return true
    startActivity(Intent(this, LoginActivity::class.java))
    return false
}

fun Fragment.startLogin(): Boolean = requireContext().startLogin()

/**
 * The JvmName avoids a clash with Context.startLogin(), which also compiles to
 * startLogin(Context).
 */
@JvmName("startLoginFrom")
fun startLogin(context: Context): Boolean = context.startLogin()

/** Opens the game detail screen of [gid]. */
fun Context.startGameDetailActivity(gid: String) = GameDetailNewActivity.start(this, gid)

/** The time in seconds, as the server takes it. */
fun getTime(): String = (System.currentTimeMillis() / 1000).toString()

/** The sign of a request of [uid]: MD5 (hex) of uid, the time sent as t (getTime) and GlobalKeys.KEY. */
fun httpSign(uid: String): String = EncryptUtils.encryptMD5ToString(uid + getTime() + GlobalKeys.KEY)

/** AES/ECB (PKCS5) of the text with GlobalKeys.KEY (zero-padded to 16 bytes), Base64: the server decrypts it. */
fun String.aesEcb(): String = Base64.encodeToString(keyCipher(Cipher.ENCRYPT_MODE).doFinal(toByteArray()), Base64.NO_WRAP)

/** The inverse of [aesEcb]: Base64, then AES/ECB (PKCS5) decrypt with GlobalKeys.KEY (zero-padded to 16 bytes). */
fun aesEcbDecode(text: String): String = String(keyCipher(Cipher.DECRYPT_MODE).doFinal(Base64.decode(text, Base64.NO_WRAP)))

/**
 * Both directions use UTF-8, Kotlin's default for toByteArray and String(bytes), and NO_WRAP, so
 * the Base64 has no line breaks.
 */
private fun keyCipher(mode: Int): Cipher = Cipher.getInstance("AES/ECB/PKCS5Padding").apply {
    // copyOf(16) cuts a longer key to 16 bytes and pads a shorter one with zero bytes, so the key
    // is always AES-128.
    init(mode, SecretKeySpec(GlobalKeys.KEY.toByteArray().copyOf(16), "AES"))
}

/** A two-button dialog: [cancel] → listener.success(), [sure] → listener.error(). */
fun customDialog(context: Context, title: String, message: String, cancel: String, sure: String, listener: ResultListener) {
    AlertDialog.Builder(context).setTitle(title).setMessage(message)
        .setNegativeButton(cancel) { _, _ -> listener.success() }
        .setPositiveButton(sure) { _, _ -> listener.error() }
        .show()
}
