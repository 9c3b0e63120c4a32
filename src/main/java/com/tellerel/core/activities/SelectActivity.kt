package com.tellerel.core.activities

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.CleanUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileUtils
import com.tellerel.core.R
import com.tellerel.core.dao.GlobalConsts
import com.tellerel.core.dao.GlobalKeys
import com.tellerel.core.dao.SpConsts
import com.tellerel.core.databinding.ActSelectBinding
import com.tellerel.core.uis.showPactView3
import com.tellerel.core.utils.toast
import com.tellerel.core.utils.useFullMode
import org.jetbrains.anko.startActivity

/**
 * The settings: network and delete-package switches, download count and directory, cache size and
 * clearing, the version, personalised recommendation, full/basic mode and the pact / about / account-off pages.
 */
class SelectActivity : AppCompatActivity() {

    private lateinit var binding: ActSelectBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.act_select)
        binding.title.titleText.text = "设置"
        binding.selectNet.isChecked = SpConsts.selectNetwork
        binding.selectNet.setOnCheckedChangeListener { _, checked -> SpConsts.selectNetwork = checked }
        binding.selectDelete.isChecked = SpConsts.selectDeleteFile
        binding.selectDelete.setOnCheckedChangeListener { _, checked -> SpConsts.selectDeleteFile = checked }
        binding.selectDownloadCount.text = SpConsts.selectDownloadNumber.toString()
        binding.selectDownloadCountRoot.setOnClickListener {
            val counts = arrayOf("1", "2", "3", "4", "5")
            // The count is stored as 1 to 5 and the list is indexed 0 to 4. A stored 3 checks the
            // third item, and picking index 4 stores 5.
            AlertDialog.Builder(this).setTitle("同时下载数")
                .setSingleChoiceItems(counts, SpConsts.selectDownloadNumber - 1) { dialog, which ->
                    SpConsts.selectDownloadNumber = which + 1
                    binding.selectDownloadCount.text = counts[which]
                    dialog.dismiss()
                }.show()
        }
        // The directory is only shown here; this screen gives no way to change it.
        binding.selectDownloadDir.text = SpConsts.downloadDir
        showCacheSize()
        binding.selectCache.setOnClickListener {
            // Both the internal and the external cache are cleared, matching the two directories
            // that showCacheSize adds up.
            CleanUtils.cleanInternalCache()
            CleanUtils.cleanExternalCache()
            // The size is read again after clearing, so the label shows what is left rather than
            // the old total.
            showCacheSize()
            "清除成功".toast()
        }
        binding.selectUpdateTv.text = "v${AppUtils.getAppVersionName()}"
        binding.gexing.setOnClickListener {
            AlertDialog.Builder(this).setTitle("个性化推荐")
                .setSingleChoiceItems(arrayOf("开启", "关闭"), if (SpConsts.gexing) 0 else 1) { dialog, which ->
                    SpConsts.gexing = which == 0
                    dialog.dismiss()
                }.show()
        }
        // checked is full mode; switching to it asks for the pact first
        binding.switcher.isChecked = !SpConsts.jibenmoshi
        binding.switcher.setOnClickListener {
            // A click has already toggled the switch, so isChecked is the new state. Turning full
            // mode on waits for the pact. Turning it off applies basic mode at once, with no
            // prompt.
            if (binding.switcher.isChecked) showPactView3 { agreed ->
                if (agreed) useFullMode(true)
                // A refused pact sets the switch back to off, and the mode stays as it was.
                binding.switcher.isChecked = agreed
            } else useFullMode(false)
        }
        // Each row's title is its own label text, read here once, so the page title matches what
        // the row shows.
        page(binding.registerPact, binding.registerPactTv.text, GlobalConsts.registerPact)
        page(binding.privacyPact, binding.privacyPactTv.text, GlobalConsts.privacyPact)
        page(binding.thredPact, binding.privacyThredTv.text, GlobalConsts.thirdPact)
        page(binding.geren, binding.gerenPact.text, GlobalConsts.personalPact)
        page(binding.logoutOff, binding.logoutOffTv.text, GlobalConsts.logoutOff)
        // The about page is the one row whose title is fixed rather than taken from its label.
        page(binding.selectAbout, "关于我们", GlobalConsts.about)
    }

    /** A tap on [row] opens [link] in BrowserActivity under [title]. */
    private fun page(row: View, title: CharSequence, link: String) = row.setOnClickListener {
        startActivity<BrowserActivity>(GlobalKeys.TITLE to title.toString(), GlobalKeys.LINK to link)
    }

    /**
     * Sums the internal and external cache directories and shows the total with one decimal.
     */
    private fun showCacheSize() {
        binding.selectCacheTv.text =
            ConvertUtils.byte2FitMemorySize(FileUtils.getLength(cacheDir) + FileUtils.getLength(externalCacheDir), 1)
    }
}
