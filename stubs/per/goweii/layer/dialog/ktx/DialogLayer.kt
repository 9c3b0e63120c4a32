/* Replacement for Layer's Kotlin extensions (per.goweii.layer.dialog.ktx, not served). */
package per.goweii.layer.dialog.ktx

import android.view.View
import per.goweii.layer.dialog.DialogLayer

fun <T : DialogLayer> T.contentView(view: View): T = apply { setContentView(view) }
fun <T : DialogLayer> T.backgroundDimDefault(): T = apply { setBackgroundDimDefault() }
fun <T : DialogLayer> T.gravity(gravity: Int): T = apply { setGravity(gravity) }
