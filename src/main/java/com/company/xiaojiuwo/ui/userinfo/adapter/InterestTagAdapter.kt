/*
 * Turns each interest string into a TextView label, inflated from item_interest_tag, for display
 * in a FlowLayout.
 */
package com.company.xiaojiuwo.ui.userinfo.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.flow.FlowLayout
import com.company.xiaojiuwo.views.flow.TagAdapter

/**
 * 用户兴趣标签
 */
class InterestTagAdapter(datas: Array<String>) : TagAdapter<String>(datas) {
    override fun getView(parent: FlowLayout?, position: Int, t: String?): View {
        // The cast requires the layout's root to be a TextView; with false, the parent only
        // supplies layout params and the view stays unattached.
        return (LayoutInflater.from(parent?.context).inflate(R.layout.item_interest_tag, parent, false) as TextView).apply {
            text = t
        }
    }

}
