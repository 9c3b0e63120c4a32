package com.tellerel.core.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.tellerel.core.databinding.TitlebarBinding

/** A screen the app opens that shows no more than its title ([name]). */
open class ThinActivity(protected open val name: String) : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout is inflated with no parent, so the layout_ attributes on the root of titlebar
        // are not applied.
        val binding = TitlebarBinding.bind(layoutInflater.inflate(com.tellerel.core.R.layout.titlebar, null))
        binding.titleText.text = name
        setContentView(binding.root)
    }
}

/**
 * Only the title differs between these screens.
 */
class SearchActivity : ThinActivity("搜索")

class NoticeActivity : ThinActivity("消息中心")
