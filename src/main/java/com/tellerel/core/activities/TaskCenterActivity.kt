package com.tellerel.core.activities

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tellerel.core.R
import com.tellerel.core.adapters.WealAdapter
import com.tellerel.core.impls.WealRequest
import org.jetbrains.anko.dip

/** 任务中心 (nav 102): the welfare entries of WealRequest.weal(), each group's name over its entries. */
class TaskCenterActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_task_center)
        findViewById<TextView>(R.id.title_text).text = "任务中心"
        val content = findViewById<LinearLayout>(R.id.content)
        // Views are added in group order, each group a heading and then its grid. A group with no
        // entries still gets its heading and an empty grid.
        WealRequest.weal { groups ->
            for (group in groups) {
                content.addView(TextView(this).apply {
                    text = group.name
                    textSize = 16f
                    // The padding is given in dp and turned into pixels, so the gaps keep their
                    // size across screen densities.
                    setPadding(0, dip(8), 0, dip(4))
                })
                content.addView(RecyclerView(this).apply {
                    // Four entries per row; for example, 10 entries fill three rows.
                    layoutManager = GridLayoutManager(this@TaskCenterActivity, 4)
                    adapter = WealAdapter(R.layout.item_weal, group.list)
                })
            }
        }
    }
}
