package com.tellerel.core.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.tellerel.core.R

class MainActivity : AppCompatActivity() {

    /** The pages in the container, by index; the home issue puts HomeFragment at 0. */
    private val pages: List<() -> Fragment> = listOf()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        if (pages.isNotEmpty()) reLoadFragView(0)
    }

    /** Puts a fresh instance of the page at [index] in the container. */
    fun reLoadFragView(index: Int) {
        supportFragmentManager.beginTransaction().replace(R.id.container, pages[index]()).commitNow()
    }
}
