package com.tellerel.core.adapters

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.tellerel.core.R
import com.tellerel.core.beans.Video
import com.tellerel.core.utils.SampleCoverVideo
import com.tellerel.core.utils.setConfig

/** The video zone's rows: a player set up by setConfig and the video's name. */
class VideoAdapter : BaseQuickAdapter<Video, BaseViewHolder>(R.layout.item_video) {
    override fun convert(holder: BaseViewHolder, item: Video) {
        holder.setText(R.id.name, item.name)
        // Each bind sets the reused player again with this row's url, cover and position, so a
        // recycled view takes the new row's video.
        holder.getView<SampleCoverVideo>(R.id.video).setConfig(item.url, item.bg, holder.layoutPosition)
    }
}
