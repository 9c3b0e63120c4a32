package com.tellerel.core.base.viewmodel

import androidx.lifecycle.ViewModel

/**
 * The bound that every screen's view model type must meet; it adds nothing to ViewModel.
 */
open class BaseViewModel : ViewModel()
