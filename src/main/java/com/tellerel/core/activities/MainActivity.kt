package com.tellerel.core.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.tellerel.core.R
import com.tellerel.core.fragments.HomeFragment
import com.tellerel.core.impls.HomeRequest

class MainActivity : AppCompatActivity() {

    /** The pages in the container, by index. */
    private val pages: List<() -> Fragment> = listOf({ HomeFragment() })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // The app's config names the home tabs, so the home page is built once it is fetched (or failed)
        HomeRequest.appConfig { if (!isDestroyed) reLoadFragView(0) }
    }

    /** Puts a fresh instance of the page at [index] in the container. */
    fun reLoadFragView(index: Int) {
        supportFragmentManager.beginTransaction().replace(R.id.container, pages[index]()).commitNow()
    }
}
