package com.tellerel.core.beans

import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode

/** A game with its gifts ([list], the node's children), collapsed at first. */
class GiftList : BaseExpandNode() {
    var gid: Int = 0
    var name: String = ""
    var icon: String = ""
    var point: String = ""
    var biaoqian: ArrayList<String> = ArrayList()
    var lb_num: Int = 0
    var list: ArrayList<Gift> = ArrayList()

    override val childNode: MutableList<BaseNode>
        get() = ArrayList<BaseNode>(list)

    init {
        // Every game starts collapsed; its gifts appear only once the node is expanded.
        isExpanded = false
    }
}

/** One gift: its [name] and what it holds ([content]). */
class Gift : BaseNode() {
    var name: String = ""
    var content: String = ""
    override val childNode: MutableList<BaseNode>? get() = null
}
