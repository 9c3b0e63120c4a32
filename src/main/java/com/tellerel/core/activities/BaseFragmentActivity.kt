package com.tellerel.core.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.tellerel.core.R
import com.tellerel.core.beans.Nav
import com.tellerel.core.dao.GlobalKeys
import com.tellerel.core.databinding.TitlebarBinding
import com.tellerel.core.fragments.GiftFragment
import com.tellerel.core.fragments.ThinFragment
import com.tellerel.core.fragments.VideoZoneFragment

/** Shows the page of its TYPE extra (10001: the ad of its "nav" extra) under the page's title. */
class BaseFragmentActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_fragment)
        // A missing TYPE gives 0, which has no title and gets a ThinFragment.
        val type = intent.getIntExtra(GlobalKeys.TYPE, 0)
        val title = when (type) {
            2 -> "游戏礼包"
            4 -> "全部游戏"
            13 -> "每日任务"
            15 -> "如意转转转"
            16 -> "我的转转转"
            17 -> "账号交易"
            18 -> "活动专区"
            19 -> "视频专区"
            // Type 10001 requires a Nav extra under "nav", because the cast does not accept null.
            10001 -> (intent.getSerializableExtra("nav") as Nav).name
            else -> ""
        }
        TitlebarBinding.bind(findViewById(R.id.title)).titleText.text = title
        // Runs on every onCreate, including after recreation, so a restored fragment is replaced
        // by a new one.
        supportFragmentManager.beginTransaction().replace(R.id.container, page(type, title)).commit()
    }

    /** The page of [type]; the other pages show their title. */
    private fun page(type: Int, title: String): Fragment = when (type) {
        2 -> GiftFragment()
        19 -> VideoZoneFragment()
        else -> ThinFragment().apply { arguments = Bundle().apply { putString("name", title) } }
    }
}
