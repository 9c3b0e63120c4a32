package com.tellerel.core.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tellerel.core.R
import com.tellerel.core.beans.AppConfig

/** A home page the app shows but does not fill yet: its [name] (or its "name" argument) in the middle. */
open class ThinFragment(private val name: String = "") : Fragment() {
    /**
     * The "name" argument takes precedence. Without one, such as for HomeItemNewFragment, the
     * constructor's name is shown.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_thin, container, false).apply { findViewById<TextView>(R.id.tv).text = arguments?.getString("name") ?: name }
}

class HomeItemNewFragment : ThinFragment("推荐") {
    companion object {
        fun newInstance(data: AppConfig.Data) = HomeItemNewFragment().apply {
            // Only "data" is stored, so the page shows "推荐" from its constructor.
            arguments = Bundle().apply { putSerializable("data", data) }
        }
    }
}

class HomeNewGameFragment : ThinFragment("新游")

class HomeH5Fragment : ThinFragment("H5游戏")

class HomeFindItemFragment : ThinFragment("发现")
