package com.company.xiaojiuwo.ui.address.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.views.flow.FlowLayout
import com.company.xiaojiuwo.views.flow.TagAdapter

/**
 * 地址标签. Each tag is (label, addressClassify id); only the label is shown.
 */
class AddressTagAdapter(datas: Array<Pair<String, Int>>) : TagAdapter<Pair<String, Int>>(datas) {
    /**
     * The tag drawn as selected. The caller sets it and then calls notifyDataChanged().
     */
    var currentPosition = 0

    /**
     * The root of item_address_tag must be a TextView, or the cast throws. The selected tag gets
     * the theme colour, the others the normal text colour; the colour is set here because
     * TagFlowLayout passes its own state down to the tag view.
     */
    override fun getView(parent: FlowLayout?, position: Int, t: Pair<String, Int>?): View {
        return (LayoutInflater.from(parent?.context).inflate(R.layout.item_address_tag, parent, false) as TextView).apply {
            text = t?.first
            setTextColor(ContextCompat.getColor(context,
                if (position == currentPosition) R.color.color_app_theme else R.color.color_333333))
        }
    }
}
