/*
 * Binds share-target rows and turns each row click into an action picked by the item's type. Types
 * 0 to 3 first check that the matching messaging app is installed, then share the item's title,
 * description, thumbnail and url through the extension functions in ShareExt. Type 4 copies the
 * url, and any other type saves a QR code of the url. The binding variable d carries the bean to
 * the layout, while the icon is set directly from item.res. Each action reads the adapter's
 * context at click time, so the same listener keeps working after a holder is rebound.
 */
package com.tellerel.core.adapters

import android.app.Activity
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseDataBindingHolder
import com.tellerel.core.R
import com.tellerel.core.beans.GameShareBean
import com.tellerel.core.dao.SpConsts
import com.tellerel.core.databinding.ItemShareBinding
import com.tellerel.core.utils.copy
import com.tellerel.core.utils.createQRImage
import com.tellerel.core.utils.saveResource
import com.tellerel.core.utils.startPerMisson
import com.tellerel.core.utils.toast

class ShareAdapter :
    BaseQuickAdapter<GameShareBean, BaseDataBindingHolder<ItemShareBinding>>(R.layout.item_share) {
    override fun convert(holder: BaseDataBindingHolder<ItemShareBinding>, item: GameShareBean) {
        // A null binding leaves the row unbound and without a click listener.
        holder.dataBinding?.run {
            d = item
            iv.setImageResource(item.res)
            root.setOnClickListener {
                val ctx = context
                // Types 0 and 1 test the same package and differ only in the platform passed on;
                // types 2 and 3 do likewise with their own package.
                when (item.type) {
                    0 -> {
                        if (com.blankj.utilcode.util.AppUtils.isAppInstalled("com.tencent.mm")) {
                            // The share extensions are declared on Activity, so a non-Activity
                            // context skips the share without any message.
                            if (ctx is Activity) ctx.shareWx(
                                item.gName,
                                item.description,
                                item.icon,
                                item.url,
                                item.iconOther
                            )
                        } else "请先安装微信".toast()
                    }
                    1 -> {
                        if (com.blankj.utilcode.util.AppUtils.isAppInstalled("com.tencent.mm")) {
                            if (ctx is Activity) ctx.sharePyq(
                                item.gName,
                                item.description,
                                item.icon,
                                item.url,
                                item.iconOther
                            )
                        } else "请先安装微信".toast()
                    }
                    2 -> {
                        if (com.blankj.utilcode.util.AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                            if (ctx is Activity) ctx.shareQQ(
                                item.gName,
                                item.description,
                                item.icon,
                                item.url,
                                item.iconOther
                            )
                        } else "请先安装QQ".toast()
                    }
                    3 -> {
                        if (com.blankj.utilcode.util.AppUtils.isAppInstalled("com.tencent.mobileqq")) {
                            if (ctx is Activity) ctx.shareQQZone(
                                item.gName,
                                item.description,
                                item.icon,
                                item.url,
                                item.iconOther
                            )
                        } else "请先安装QQ".toast()
                    }
                    4 -> {
                        // A null url and an empty url are handled alike: a no-link message is
                        // toasted instead of copying.
                        if (item.url.isNullOrEmpty()) "暂无链接".toast()
                        else {
                            copy(item.url)
                            "复制成功".toast()
                        }
                    }
                    else -> {
                        // Saving needs a url and goes through startPerMisson with the stored
                        // permission flag, two rationale texts, a callback that writes the new
                        // flag back into SpConsts, and the QR-saving work.
                        if (item.url.isNullOrEmpty()) "暂无链接".toast()
                        else context.startPerMisson(
                            SpConsts.cunchu_write_Permission,
                            "因为您拒绝了本地存储权限，无法为您提供保存功能。" +
                                    "如您需要重新使用保存功能，请您打开本地储存权限。" +
                                    "打开方式：进入设置-权限管理-找到本应用开启即可",
                            "用于保存二维码。我们申请您的本地存储权限，您可以选择同意或者拒绝",
                            { SpConsts.cunchu_write_Permission = it },
                            {
                                // createQRImage may return null, in which case nothing is saved
                                // and no toast appears; otherwise the game name is passed to
                                // saveResource along with the bitmap.
                                val createQRImage = createQRImage(item.url)
                                if (createQRImage != null && ctx is Activity) {
                                    ctx.saveResource(createQRImage, item.gName) {
                                        "保存成功".toast()
                                    }
                                }
                            },
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    }
                }
            }
        }
    }
}
