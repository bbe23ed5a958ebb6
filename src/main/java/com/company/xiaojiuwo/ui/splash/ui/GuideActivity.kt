/*
 * Onboarding pager that shows three guide images, one title per page, and three indicator dots. On
 * each page change it sets the title and dots for that position. The last page swaps the indicator
 * row for the go button. Both the skip and go buttons store "isNotFirst" = true, which AdActivity
 * reads to bypass this screen later, then open MainActivity and finish this one.
 */
package com.company.xiaojiuwo.ui.splash.ui

import android.content.Intent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.viewpager2.widget.ViewPager2
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.splash.adapter.GuideAdapter
import com.company.xiaojiuwo.utils.SPUtils

class GuideActivity : BaseActivity() {
    override fun setContentView(): Int {
        return R.layout.activity_guide;
    }

    private val guideAdapter: GuideAdapter by lazy { GuideAdapter() }
    /**
     * guideImages and guideTitles are parallel lists indexed by page position. onPageSelected
     * reads the title by position, so both lists must keep the same length.
     */
    private var guideImages: ArrayList<Int> = arrayListOf(
            R.mipmap.splash_one,
            R.mipmap.splash_two,
            R.mipmap.splash_three,
    )
    private var guideTitles: ArrayList<String> = arrayListOf(
            "百家门店，一键下单",
            "品质保证，酒真不贵",
            "生活优选，应有尽有",
    )

    override fun initStatusBar() {
        StatusBarManager.setImmersionStatusBar(this)
    }

    override fun init() {
        initGuide();
    }

    /**
     * Skip and go do the same thing, so leaving the guide early still marks it as seen.
     */
    override fun setListener() {
        super.setListener();
        findViewById<TextView>(R.id.tv_jump).setOnClickListener {
            SPUtils.getInstance().put("isNotFirst", true);
            toMainActivity();
        }
        findViewById<TextView>(R.id.tv_go).setOnClickListener {
            SPUtils.getInstance().put("isNotFirst", true);
            toMainActivity();
        }
    }

    private fun initGuide() {
        findViewById<ViewPager2>(R.id.vp_splash).adapter = guideAdapter;
        guideAdapter.setNewData(guideImages);
        findViewById<ViewPager2>(R.id.vp_splash).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                findViewById<TextView>(R.id.tv_desc).text = guideTitles[position];
                // Only positions 0 to 2 are handled, matching the dots v1 to v3. A fourth page
                // would leave the dots as they were.
                when (position) {
                    0 -> {
                        findViewById<View>(R.id.v1).setBackgroundResource(R.drawable.splasn_select);
                        findViewById<View>(R.id.v2).setBackgroundResource(R.drawable.splasn_unselect);
                        findViewById<View>(R.id.v3).setBackgroundResource(R.drawable.splasn_unselect);
                    }
                    1 -> {
                        findViewById<View>(R.id.v1).setBackgroundResource(R.drawable.splasn_unselect);
                        findViewById<View>(R.id.v2).setBackgroundResource(R.drawable.splasn_select);
                        findViewById<View>(R.id.v3).setBackgroundResource(R.drawable.splasn_unselect);
                    }
                    2 -> {
                        findViewById<View>(R.id.v1).setBackgroundResource(R.drawable.splasn_unselect);
                        findViewById<View>(R.id.v2).setBackgroundResource(R.drawable.splasn_unselect);
                        findViewById<View>(R.id.v3).setBackgroundResource(R.drawable.splasn_select);
                    }
                }
                // The last page is taken from the adapter's data size. With three images, position
                // 2 hides the dots and shows the go button.
                if (position == guideAdapter.data.size - 1) {
                    findViewById<LinearLayout>(R.id.ll_indicator).visibility = View.GONE;
                    findViewById<TextView>(R.id.tv_go).visibility = View.VISIBLE;
                } else {
                    findViewById<LinearLayout>(R.id.ll_indicator).visibility = View.VISIBLE;
                    findViewById<TextView>(R.id.tv_go).visibility = View.GONE;
                }
            }
        })
    }

    private fun toMainActivity() {
        val intent = Intent(this, MainActivity::class.java);
        startActivity(intent);
        finish();
    }

    /**
     * The (0, 0) transition removes the exit animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0);
    }

}
