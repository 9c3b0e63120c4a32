package com.tellerel.core.base.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.ViewDataBinding
import com.kingja.loadsir.core.LoadService
import com.kingja.loadsir.core.LoadSir
import com.tellerel.core.base.viewmodel.BaseViewModel

/** A [BaseVmDb2Fragment] under a load-state page ([loadSir]); a tap on a state page calls reloadClick. */
abstract class BaseVmDbFragment<VM : BaseViewModel, DB : ViewDataBinding>(layoutId: Int) : BaseVmDb2Fragment<VM, DB>(layoutId) {

    lateinit var loadSir: LoadService<Any>

    abstract fun reloadClick()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The bound root is wrapped by LoadSir and the wrapper is returned, so the fragment's view
        // is loadSir.loadLayout, not db.root. The parent method always returns db.root, which is
        // why !! holds.
        loadSir = LoadSir.getDefault().register(super.onCreateView(inflater, container, savedInstanceState)!!) { reloadClick() }
        return loadSir.loadLayout
    }
}
