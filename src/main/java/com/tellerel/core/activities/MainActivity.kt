package com.tellerel.core.activities

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.melvilia.task.openapi.DyAdApi
import com.melvilia.task.pro.network.SdkConfig
import com.tellerel.core.R
import com.tellerel.core.base.Base
import com.tellerel.core.dao.GlobalKeys
import com.tellerel.core.fragments.HomeFragment
import com.tellerel.core.impls.HomeRequest
import com.tellerel.core.uis.showPactView2
import com.tellerel.core.utils.useFullMode

class MainActivity : AppCompatActivity() {

    /** The pages in the container, by index. */
    private val pages: List<() -> Fragment> = listOf({ HomeFragment() })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        // init sets no base URL, so the next line must follow for jumpAdList to build its page
        // URL.
        DyAdApi.getDyAdApi().init(this, GlobalKeys.AD_MEDIA_ID, GlobalKeys.AD_APP_SECRET)
        SdkConfig.getInstance().setBaseUrl(Base.BASEURL)
        showPactView2 { full -> useFullMode(full) }
        // The app's config names the home tabs, so the home page is built once it is fetched (or failed)
        HomeRequest.appConfig { if (!isDestroyed) reLoadFragView(0) }
    }

    /** Puts a fresh instance of the page at [index] in the container. */
    fun reLoadFragView(index: Int) {
        // commitNow applies at once, so the page is in place when this returns. It must not be
        // called while another transaction is executing.
        supportFragmentManager.beginTransaction().replace(R.id.container, pages[index]()).commitNow()
    }
}
