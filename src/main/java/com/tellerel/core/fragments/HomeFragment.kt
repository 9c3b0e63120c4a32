package com.tellerel.core.fragments

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View

import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.alibaba.fastjson.JSONObject
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.tellerel.core.R
import com.tellerel.core.activities.MainActivity
import com.tellerel.core.activities.NoticeActivity
import com.tellerel.core.activities.SearchActivity
import com.tellerel.core.base.fragment.BaseVmDb2Fragment
import com.tellerel.core.base.viewmodel.BaseViewModel
import com.tellerel.core.beans.AppConfig
import com.tellerel.core.beans.Nav
import com.tellerel.core.dao.GlobalVariables
import com.tellerel.core.dao.SpConsts
import com.tellerel.core.databinding.FragmentHomeBinding
import com.tellerel.core.databinding.TablayoutHomeTextBinding
import com.tellerel.core.impls.HomeRequest
import com.tellerel.core.impls.UserImpl
import com.tellerel.core.listeners.ResultListener
import com.tellerel.core.pager.home.home.HomeOtherFragment
import com.tellerel.core.pager.user.ScanActivity
import com.tellerel.core.uis.init
import com.tellerel.core.utils.ViewUtils
import com.tellerel.core.utils.setVisibility
import com.tellerel.core.utils.startLogin
import com.tellerel.core.utils.startPerMisson

import java.lang.reflect.Field

import org.jetbrains.anko.dip
import org.jetbrains.anko.support.v4.startActivity
import org.jetbrains.anko.support.v4.toast

class HomeFragment : BaseVmDb2Fragment<BaseViewModel, FragmentHomeBinding>(R.layout.fragment_home) {
    override fun initView(savedInstanceState: Bundle?) {
        initView()
    }

    lateinit var mediator: TabLayoutMediator
    var fragments: ArrayList<Fragment> = arrayListOf()

    val titles: MutableList<AppConfig.Data> = ArrayList()

    private fun initView() {
        ViewUtils.setHeight(
            db.title.titleBar,
            requireActivity().dip(44) + ViewUtils.getStateBarHeight(requireContext())
        )
        db.title.search.setOnClickListener { startActivity<SearchActivity>() }
        initTitles()
        // 增大 ViewPager2 内部 RecyclerView 的滑动阈值（6 倍）
        try {
            // Reads ViewPager2's private RecyclerView by reflection; if the field is renamed or
            // absent, the catch leaves the default touch slop in place.
            val field: Field = ViewPager2::class.java.getDeclaredField("mRecyclerView")
            field.isAccessible = true
            val mRecyclerView = field.get(db.viewpager) as RecyclerView
            val touchSlop: Field = RecyclerView::class.java.getDeclaredField("mTouchSlop")
            touchSlop.isAccessible = true
            val mTouchSlop = touchSlop.get(mRecyclerView) as Int
            // Multiplying the slop by 6 means a horizontal drag must travel six times farther
            // before paging starts, e.g. a slop of 8 px becomes 48 px.
            touchSlop.set(mRecyclerView, mTouchSlop * 6)
        } catch (ignored: Exception) {
        }
        // One page is built per title, in the same order, so fragment index i always matches
        // titles[i] used by the mediator below; a recreated view starts from an empty list.
        fragments.clear()
        for (data in titles) {
            when (data.type) {
                0 -> fragments.add(HomeItemNewFragment.newInstance(data))
                1 -> fragments.add(HomeNewGameFragment())
                // Types 2 and 5 share one page class and are told apart by the type passed in.
                2, 5 -> fragments.add(HomeJingFragment.newInstance(data.type))
                3 -> fragments.add(HomeH5Fragment())
                4 -> fragments.add(HomeFindItemFragment())
                else -> fragments.add(
                    HomeOtherFragment.newInstance(
                        Nav().apply { type = data.type }
                    )
                )
            }

        }


        db.viewpager.init(this, fragments)

        mediator = TabLayoutMediator(
            db.tablayout,
            db.viewpager,
            TabLayoutMediator.TabConfigurationStrategy { tab, position ->
                tab.text = titles[position].name
                val binding = DataBindingUtil.inflate<TablayoutHomeTextBinding>(
                    LayoutInflater.from(activity),
                    R.layout.tablayout_home_text,
                    null,
                    false
                )
                binding.tv.text = tab.text
                tab.customView = binding.root
            })
        mediator.attach()

        // Posted so the select happens after layout, which fires onTabSelected and gives the first
        // tab its highlighted view.
        db.tablayout.post {
            db.tablayout.getTabAt(0)?.select()
        }

        db.tablayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The custom view is cleared and a fresh binding inflated each time, so selected
                // and unselected styles never carry over from one another.
                tab.customView = null
                val binding = DataBindingUtil.inflate<TablayoutHomeTextBinding>(
                    LayoutInflater.from(activity),
                    R.layout.tablayout_home_text,
                    null,
                    false
                )
                binding.view.setVisibility(true)
                binding.tv.text = tab.text
                binding.tv.typeface = Typeface.DEFAULT_BOLD
                binding.tv.textSize = 20f
                binding.tv.setTextColor(Color.parseColor("#FA8C08"))
                tab.customView = binding.root
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.customView = null
                val binding = DataBindingUtil.inflate<TablayoutHomeTextBinding>(
                    LayoutInflater.from(activity),
                    R.layout.tablayout_home_text,
                    null,
                    false
                )
                binding.tv.text = tab.text
                binding.tv.textSize = 16f
                binding.view.visibility = View.INVISIBLE
                binding.tv.setTextColor(resources.getColor(R.color.font_55))

                tab.customView = binding.root
            }

            // Reselection repeats the selected styling so the tab keeps its highlight.
            override fun onTabReselected(tab: TabLayout.Tab) {
                tab.customView = null
                val binding = DataBindingUtil.inflate<TablayoutHomeTextBinding>(
                    LayoutInflater.from(activity),
                    R.layout.tablayout_home_text,
                    null,
                    false
                )
                binding.tv.typeface = Typeface.DEFAULT_BOLD
                binding.tv.textSize = 20f
                binding.view.setVisibility(true)
                binding.tv.text = tab.text
                binding.tv.setTextColor(Color.parseColor("#FA8C08"))
                tab.customView = binding.root

            }
        })
    }

    private fun initTitles() {
        // Cleared first so a repeat call does not append the same titles twice.
        titles.clear()
        db.title.notice.setOnClickListener {
            if (startLogin())
                startActivity<NoticeActivity>()
        }
        // In H5 mode only a single type-3 page is shown and the tab strip is hidden.
        if (GlobalVariables().isH5()) {
            db.tablayout.visibility = View.GONE
            val data =
                AppConfig.Data().apply {
                    type = 3
                    name = "H5"
                    status = true
                }
            titles.add(data)
            initFace()
            val layoutParams = db.title.download.layoutParams
            layoutParams.width = requireActivity().dip(28)
            layoutParams.height = requireActivity().dip(28)
            db.title.download.layoutParams = layoutParams
            db.title.download.setOnClickListener {
                toast("功能暂未开放")
            }
        } else {
            initFace()
            db.title.download.setOnClickListener {
                if (startLogin())
                    requireActivity().startPerMisson(
                        SpConsts.camera_Permission,
                        "因为您拒绝了摄像头权限，无法为您提供扫码功能。如您需要重新使用扫码功能，请您打开摄像头权限。打开方式：进入设置-权限管理-找到本应用开启即可",
                        "用于扫码登录，我们申请您的摄像头权限，您可以选择同意或者拒绝",
                        { SpConsts.camera_Permission = it },
                        { ScanActivity.start(requireContext()) },
                        "android.permission.CAMERA"
                    )
            }
            // A missing or malformed saved index leaves titles empty, giving no pages; the error
            // is swallowed.
            try {
                val parseArray =
                    JSONObject.parseArray(SpConsts.index, AppConfig.Data::class.java)
                for (data in parseArray) {
                    // Only entries with status true become tabs; their order follows the saved
                    // array.
                    if (data.status)
                        titles.add(data)
                }
            } catch (ignored: Throwable) {
            }
            // A single tab is hidden because there is nothing to switch between; with zero titles
            // the strip stays visible.
            if (titles.size == 1)
                db.tablayout.visibility = View.GONE
        }

    }


    override fun lazyLoadData() {
    }

    override fun onResume() {
        super.onResume()
        // User info and the new-message dot are refreshed each time the fragment resumes.
        initFace()

        HomeRequest.hasNewMessage {
            db.title.ivCircle.setVisibility(it)
        }
    }

    override fun reload() {
        (requireActivity() as MainActivity).reLoadFragView(0)
    }

    override fun createObserver() {

    }

    private fun initFace() {
        UserImpl.userInfo(object : ResultListener {})
    }

    /**
     * Also refreshes when shown or hidden, since onResume does not run on visibility toggles
     * between fragments.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        initFace()
    }
}
