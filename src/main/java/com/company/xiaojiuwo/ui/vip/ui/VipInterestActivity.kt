/*
 * Shows a list of VIP rights as a horizontal tab strip above a horizontal ViewPager2, with one
 * page per entry. Both are fed from the serializable list passed in the launching intent. Tapping
 * a tab sets the pager's current item. The pager's page-change callback then calls typeSelect,
 * which marks the matching entry selected and scrolls the strip, so the tabs and pages stay in
 * step.
 */
package com.company.xiaojiuwo.ui.vip.ui

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.vip.adapter.VipInterestTypeAdapter
import com.company.xiaojiuwo.ui.vip.entity.response.VipRightEntity
import kotlinx.android.synthetic.main.activity_vip_interest.*

class VipInterestActivity : BaseActivity() {
    private val typeAdaper by lazy { VipInterestTypeAdapter() }
    private var position = 0
    private var vipInterestList = ArrayList<VipRightEntity.Data>()
    override fun init() {
        // Index of the entry to open first; it is 0 when the extra is absent.
        position = intent.getIntExtra("position", 0)
        rv_type.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_type.adapter = typeAdaper
        // The cast expects an ArrayList of VipRightEntity.Data under this key. The same list
        // drives both the tab strip and the pages, so tab index and page index match one to one.
        vipInterestList =
            intent.getSerializableExtra("vipInterestList") as ArrayList<VipRightEntity.Data>
        typeAdaper.setNewData(vipInterestList)
        val fragments = ArrayList<VipInterestFragment>()
        for (data in vipInterestList) {
            fragments.add(VipInterestFragment.newInstance(data))
        }
        vp.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        vp.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return fragments.size
            }

            override fun createFragment(position: Int): Fragment {
                // Each page is a fresh fragment built from the entry at the same index as its tab.
                return VipInterestFragment.newInstance(vipInterestList[position])
            }
        }
        // Opens on the requested entry, and typeSelect is then called so the tab highlight and
        // strip scroll match it.
        vp.currentItem = position
        typeSelect(position)
    }

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(this, R.color.vip_interest_theme, false)
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        typeAdaper.setOnItemClickListener { adapter, view, position ->
            vp.currentItem = position
        }
        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                typeSelect(position)
            }
        })
    }

    // Index last passed to typeSelect, used to tell whether paging moved forward or backward.
    private var positionLast = 0
    // Sets isSelected true only on the tab at position, redraws the whole strip and then scrolls
    // it.
    fun typeSelect(position: Int) {
        for (i in typeAdaper.data.indices) {
            typeAdaper.data[i].isSelected = (position == i)
        }
        typeAdaper.notifyDataSetChanged()
        // Scroll ahead in the paging direction so neighbouring tabs stay visible
        if (position > positionLast && position <= typeAdaper.data.size - 3) {
            // Example with 10 tabs: moving from 3 to 4 passes 4 <= 7, so the strip scrolls to 6
            // and two tabs stay visible past the selected one.
            rv_type.smoothScrollToPosition(position + 2)
        } else if (position < positionLast && position >= 2) {
            // Example: moving back from 5 to 4 scrolls to 2.
            rv_type.smoothScrollToPosition(position - 2)
        } else {
            // Reached near either end of the strip, or when the position is unchanged; the strip
            // scrolls to the tab itself.
            rv_type.smoothScrollToPosition(position)
        }
        positionLast = position
    }

    override fun setContentView() = R.layout.activity_vip_interest
}
