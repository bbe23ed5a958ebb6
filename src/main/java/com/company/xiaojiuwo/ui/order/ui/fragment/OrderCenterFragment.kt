/*
 * Hosts three order lists under one tab bar and swaps between them inside ff_container by hiding
 * and showing child fragments. init fills mFragments, and setListener attaches the tab listener
 * before building the tabs. Every tab selection then goes through setFragmentPosition, which uses
 * lastIndex to know which fragment to hide. orderType picks the tab that is first selected.
 */
package com.company.xiaojiuwo.ui.order.ui.fragment

import android.view.View
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.TabLayoutListener
import com.company.xiaojiuwo.manager.unicorn.UnicornManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.cutpriceorder.ui.fragment.OrderCutPriceListFragment
import com.company.xiaojiuwo.ui.groupbuyorder.ui.GroupOrderListFragment
import com.company.xiaojiuwo.views.FloatDragView
import com.google.android.material.tabs.TabLayout
import kotlinx.android.synthetic.main.fragment_order_center.*

class OrderCenterFragment : BaseFragment() {
    // The order must match the tab titles in initTabs, because a tab's position is used directly
    // as an index here.
    private val mFragments: MutableList<BaseFragment> = mutableListOf()
    // Index of the fragment currently shown; it starts at 0, the first tab.
    private var lastIndex = 0
    private var orderType = 0

    override fun setContentView(): Int {
        return R.layout.fragment_order_center
    }

    override fun init() {

        mFragments.add(OrderListFragment())
        mFragments.add(OrderCutPriceListFragment())
        mFragments.add(GroupOrderListFragment())
        FloatDragView.addFloatDragView(activity, rl_root, View.OnClickListener {
            UnicornManager.openServicePage(activity, "客服", "FloatWindow", "全局客服", null)
        })
    }

    override fun setListener() {
        super.setListener()
        order_tab.addOnTabSelectedListener(object : TabLayoutListener() {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab != null) {
                    setFragmentPosition(tab.position)
                }
            }
        })
        // The listener is attached first, so the selection TabLayout makes when the first tab is
        // added, and the select of orderType, both reach setFragmentPosition.
        initTabs()
    }

    private fun initTabs() {
        // 添加tabs
        val mTabs = arrayOf("普通订单", "砍价订单", "拼团订单")
        for (i in mTabs.indices) {
            order_tab.addTab(order_tab.newTab().setText(mTabs[i]))
        }
        order_tab.setSelectedTabIndicatorHeight(0)
        val tab: TabLayout.Tab? =
            order_tab.getTabAt(orderType)
        tab?.select()
    }

    private fun setFragmentPosition(position: Int) {
        val ft = childFragmentManager.beginTransaction()
        // For example, moving from tab 0 to tab 2 hides mFragments[0], adds mFragments[2] if it is
        // not added yet, and shows it, all in one transaction.
        val fragment = mFragments[position]
        val lastFragment = mFragments[lastIndex]
        lastIndex = position
        if (ft != null) {
            ft.hide(lastFragment)
        }
        if (fragment.isAdded == false) {
            childFragmentManager.beginTransaction()?.remove(fragment)?.commitNow()
            if (ft != null) {
                ft.add(R.id.ff_container, fragment)
            }
        }
        if (ft != null) {
            ft.show(fragment)
        }
        // This commit still goes through after the host's state is saved, but those changes may be
        // lost.
        ft?.commitAllowingStateLoss()
    }


    // Before setListener runs initTabs it is kept for initTabs; once the tabs exist it selects the tab.
    fun setOrderType(orderType: Int) {
        this.orderType = orderType
        order_tab?.getTabAt(orderType)?.select()
    }
}
