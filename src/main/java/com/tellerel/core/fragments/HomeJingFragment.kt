package com.tellerel.core.fragments

import android.os.Bundle

/** The game list of home types 2 and 5 ([newInstance] keeps the type in "type"). */
class HomeJingFragment : ThinFragment("精选") {
    companion object {
        fun newInstance(type: Int) = HomeJingFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }
}
