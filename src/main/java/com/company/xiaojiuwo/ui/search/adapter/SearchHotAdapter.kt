/*
 * Supplies the tag views for a FlowLayout of hot search terms, inflating one item view per entry
 * and showing that entry's seekContent.
 */
package com.company.xiaojiuwo.ui.search.adapter

import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.search.entity.response.HotAndrHistorySearchEntity
import com.company.xiaojiuwo.views.flow.FlowLayout
import com.company.xiaojiuwo.views.flow.TagAdapter

class SearchHotAdapter(datas: List<HotAndrHistorySearchEntity.Data.Hot>): TagAdapter<HotAndrHistorySearchEntity.Data.Hot>(datas) {
    /**
     * The cast requires the root of item_search_hot to be a TextView, and a null entry leaves the
     * text empty.
     */
    override fun getView(parent: FlowLayout?, position: Int, t: HotAndrHistorySearchEntity.Data.Hot?): View {
        //加载Item布局
        val inflate = LayoutInflater.from(parent?.context).inflate(R.layout.item_search_hot, parent, false) as TextView
        //设置Item文本内容
        inflate.text = t?.seekContent

        //返回Item布局
        return inflate
    }
}
