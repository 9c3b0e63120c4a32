package com.tellerel.core.base.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.lifecycle.ViewModelProvider
import com.tellerel.core.base.vmClass
import com.tellerel.core.base.viewmodel.BaseViewModel

/** A screen bound to [layoutId] ([mDatabind]) with its view model ([mViewModel]). */
abstract class BaseVmDbActivity<VM : BaseViewModel, DB : ViewDataBinding>(private val layoutId: Int) : AppCompatActivity() {

    lateinit var mDatabind: DB
    lateinit var mViewModel: VM

    abstract fun initView(savedInstanceState: Bundle?)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mDatabind = DataBindingUtil.setContentView(this, layoutId)
        // The binding follows this screen's lifecycle, so LiveData used in the layout updates only
        // while the screen is active.
        mDatabind.lifecycleOwner = this
        // The view model is obtained before initView, so subclasses can use mViewModel there. It
        // is scoped to this activity.
        mViewModel = ViewModelProvider(this).get(vmClass<VM>(this))
        initView(savedInstanceState)
    }
}
