/*
 * Binds each PrivilegeCard to a row with its title, remarks, an open button and a ViewPager2
 * holding one page per MapComm, which DiscountsCardBottomItemAdapter binds. An indicator view
 * follows the pager. Selecting a page updates the weekday label and resizes the pager to fit that
 * page's products. Each bind replaces the page callback it finds in the pager's tag, so a recycled
 * row keeps only one. Clicks inside any page are passed to `listener` with the outer card's
 * position.
 */
package com.company.xiaojiuwo.ui.discountscard.adapter

import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.viewpager2.widget.ViewPager2
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.discountscard.entity.response.PrivilegeCard
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.Utils
import com.zhpan.indicator.IndicatorView

class DiscountsCardBottomAdapter : BaseQuickAdapter<PrivilegeCard, BaseViewHolder>(R.layout.item_discounts_card_bottom) {
    /**
     * Receives clicks forwarded from inner pages; while null, those clicks are dropped.
     */
    var listener: OnItemChildClickListener? = null

    override fun convert(helper: BaseViewHolder?, item: PrivilegeCard) {
        val indicatorView = helper?.getView<IndicatorView>(R.id.indicatorView)
        // Captured once at bind time, so the forwarded click reports the position the row had when
        // it was bound.
        val position = helper?.layoutPosition!!
        helper?.setText(R.id.tv_title, item.cardName)
        helper?.setText(R.id.tv_introduce, item.cardRemarks)
        val viewPager2 = helper?.getView<ViewPager2>(R.id.vp)
        // A fresh inner adapter is built on every bind, and the callbacks below close over this
        // instance.
        val discountsCardBottomItemAdapter = DiscountsCardBottomItemAdapter()
        viewPager2?.adapter = discountsCardBottomItemAdapter
        discountsCardBottomItemAdapter.setNewData(item.listMapComm)
        setIndicator(viewPager2!!, indicatorView!!)
        helper?.setText(R.id.tv_open, "￥"+item.cardPrice + "  开通限量特权卡")
        // With no pages the label is not set here, so it keeps whatever text the view already
        // held.
        if (discountsCardBottomItemAdapter.data.size > 0)
            helper?.setText(R.id.tv_week_name, discountsCardBottomItemAdapter.data[0].weekDay)
        val vp = viewPager2
        (viewPager2.getTag(R.id.vp) as? ViewPager2.OnPageChangeCallback)?.let { viewPager2.unregisterOnPageChangeCallback(it) }
        val pageCallback = object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                helper?.setText(R.id.tv_week_name, discountsCardBottomItemAdapter.data[position].weekDay)
                // Height is product count times 128dp in pixels: 3 products with dp2px returning
                // 384 gives 1152 px.
                var i = discountsCardBottomItemAdapter.data[position].commList.size*Utils.dp2px(mContext,128f)
                setViewGroupHeight(vp,i)
            }
        }
        // Stored so that the next bind of this view can unregister it.
        viewPager2.setTag(R.id.vp, pageCallback)
        viewPager2.registerOnPageChangeCallback(pageCallback)
        discountsCardBottomItemAdapter.setItemListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(
                    adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                    view: View?,
                    i: Int
            ) {
                // reports the outer card's position, not the inner item's
                listener?.onItemChildClick(this@DiscountsCardBottomAdapter, helper?.itemView, position)
            }
        })

        // These go to the adapter's own child-click listener, which is separate from `listener`.
        helper.addOnClickListener(R.id.discounts_card_bottom_layout)
        helper.addOnClickListener(R.id.tv_rule_detail)
        helper.addOnClickListener(R.id.tv_open)
        // Opens on today's page if it exists, without animation: weekPosition 2 with 3 pages gives
        // page 2, and with 2 pages (2 - 1 = 1 < 2) gives page 0.
        viewPager2.setCurrentItem(if(discountsCardBottomItemAdapter.data.size-1 >= TimeUtils.weekPosition) TimeUtils.weekPosition else 0,false)
    }
    /**
     * Uses normal and checked red colours and an 8dp square slider, then attaches the indicator to
     * the pager so it follows page changes.
     */
    private fun setIndicator(viewPager: ViewPager2, indicatorView: IndicatorView) {
        indicatorView.setSliderColor(ContextCompat.getColor(mContext, R.color.red_normal_color),ContextCompat.getColor(mContext, R.color.red_checked_color))
                .setSliderWidth(mContext.getResources().getDimension(R.dimen.dp_8))
                .setSliderHeight(mContext.getResources().getDimension(R.dimen.dp_8))
                .setSlideMode(3)
                .setIndicatorStyle(0)
                .setupWithViewPager(viewPager)
    }
    private fun setViewGroupHeight(
            viewGroup: ViewGroup,
            height: Int
    ) {//设置viewGroup的高度
        // Assigning the params back makes the view lay itself out again with the new height;
        // changing the field alone would not.
        val params = viewGroup.layoutParams
        params.height = height
        viewGroup.layoutParams = params
    }

    fun setItemListener(listener: OnItemChildClickListener) {
        this.listener = listener
    }
}
