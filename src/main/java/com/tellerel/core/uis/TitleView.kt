package com.tellerel.core.uis

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.tellerel.core.R

/** A screen's title bar: its text (android:text) centred on the app's colour. */
class TitleView(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {
    /**
     * These are set in code after inflation, so they override any gravity, size, colour or
     * background given in XML. textSize 20 is in sp.
     */
    init {
        gravity = Gravity.CENTER
        textSize = 20f
        setTextColor(Color.WHITE)
        setBackgroundColor(context.getColor(R.color.main))
    }
}
