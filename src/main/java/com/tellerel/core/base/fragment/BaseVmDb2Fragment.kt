package com.tellerel.core.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import com.tellerel.core.base.vmClass
import com.tellerel.core.base.viewmodel.BaseViewModel

/**
 * A page bound to [layoutId] ([db]) with its view model ([vm]); initView and createObserver run when the
 * view is made, lazyLoadData the first time the page is shown.
 */
abstract class BaseVmDb2Fragment<VM : BaseViewModel, DB : ViewDataBinding>(private val layoutId: Int) : Fragment() {

    lateinit var db: DB
    lateinit var vm: VM
    private var loaded = false

    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun createObserver()
    abstract fun lazyLoadData()

    /** Puts a fresh instance of this page in place. */
    open fun reload() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The view is not attached to container here; the fragment manager adds it.
        db = DataBindingUtil.inflate(inflater, layoutId, container, false)
        db.lifecycleOwner = this
        return db.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The view model is obtained before initView and createObserver, which may use it. It is
        // scoped to the fragment, so a rebuilt view gets the same instance.
        vm = ViewModelProvider(this).get(vmClass<VM>(this))
        // Reset each time the view is made, so lazyLoadData runs again on the first resume after
        // the view is rebuilt.
        loaded = false
        initView(savedInstanceState)
        createObserver()
    }

    override fun onResume() {
        super.onResume()
        // Only the first resume after a view is created loads; later resumes leave the data as it
        // is.
        if (!loaded) {
            loaded = true
            lazyLoadData()
        }
    }
}
