/*
 * Shows the discount-card purchase page. It first checks whether the online activity is open, then
 * loads two card lists: monthly cards in a swipeable pager and privilege cards in a vertical list.
 * Taps in either list fetch that card's rules into a bottom sheet or commit an order and open the
 * payment screen for a result. The payment outcome comes back through onActivityResult, which
 * shows a success dialog or a failure toast. Every request returns LiveData observed with this
 * activity as owner, and each path pairs a loading call with finishLoading or loadingSuccess.
 */
package com.company.xiaojiuwo.ui.discountscard.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.PageStatusManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.request.GetOnlineActivityBean
import com.company.xiaojiuwo.ui.common.entity.response.GetOnlineActivityEntity
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.common.ui.dialog.TextBottomSheetDialog
import com.company.xiaojiuwo.ui.common.viewmodel.CommonViewModel
import com.company.xiaojiuwo.ui.discountscard.adapter.DiscountsCardBottomAdapter
import com.company.xiaojiuwo.ui.discountscard.adapter.DiscountsCardTopAdapter
import com.company.xiaojiuwo.ui.discountscard.entity.request.DiscountsCardCommitOrderBean
import com.company.xiaojiuwo.ui.discountscard.entity.request.DiscountsCardRulesBean
import com.company.xiaojiuwo.ui.discountscard.entity.response.ActivityInfoQueryCommListEntity
import com.company.xiaojiuwo.ui.discountscard.entity.response.DiscountsCardCommitOrderEntity
import com.company.xiaojiuwo.ui.discountscard.entity.response.DiscountsCardRulesEntity
import com.company.xiaojiuwo.ui.discountscard.viewmodel.DiscountsCardViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.utils.Utils
import com.zhpan.indicator.IndicatorView
import kotlinx.android.synthetic.main.activity_discounts_card.*

class DiscountsCardActivity : BaseActivity() {
    // Both view models are built on first access and kept for this activity instance. viewModel
    // serves card lists, rules and orders, while commonViewModel is used only for the
    // activity-state check.
    private val viewModel by lazy {
        DiscountsCardViewModel()
    }
    private val commonViewModel by lazy {
        CommonViewModel()
    }
    // The top adapter feeds the ViewPager2 and the bottom adapter feeds the RecyclerView. The
    // listeners in setListener read their data by position, so each adapter must hold the list
    // that is currently shown.
    private val discountsCardTopAdapter by lazy {
        DiscountsCardTopAdapter()
    }
    private val discountsCardBottomAdapter by lazy {
        DiscountsCardBottomAdapter()
    }

    // Adapters are attached before the first request, so the responses in
    // getActivityInfoQueryCommList only need to call setNewData.
    override fun init() {
        vp.adapter = discountsCardTopAdapter
        rv_bottom.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rv_bottom.adapter = discountsCardBottomAdapter
        getOnlineActivity()
    }

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(this, R.color.color_fb2624, false)
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        // ViewPager2 does not size itself to each page, so every page change resizes the pager to
        // fit the selected card's coupon grid.
        vp.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val mouthCard = discountsCardTopAdapter.data[position]
                val couponCount = mouthCard.listCoupon.size
                // Coupons sit two per row, so the row count rounds up. For example, 5 coupons give
                // 2 rows plus 1 for the remainder, so 3 rows, and the height is 3 × 62dp + 150dp.
                // A card with no coupons gets only the 150dp base.
                var lines = couponCount / 2
                if (couponCount % 2 != 0) {
                    lines += 1
                }
                val couponHeight = lines * Utils.dp2px(this@DiscountsCardActivity, 62F)
                setViewGroupHeight(
                    vp,
                    couponHeight + Utils.dp2px(
                        this@DiscountsCardActivity,
                        150F
                    )
                )
            }
        })

        // In both lists, the open button or the card itself commits an order for that card and the
        // rule link shows that card's rules.
        discountsCardTopAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_open, R.id.discounts_card_bottom_layout -> {
                    discountsCardCommitOrder(discountsCardTopAdapter.data[position].id)
                }
                R.id.tv_rule_detail -> {
                    getDiscountsCardRules(discountsCardTopAdapter.data[position].id)
                }
            }
        }
        discountsCardBottomAdapter.setOnItemChildClickListener { adapter, view, position ->
            when (view.id) {
                R.id.tv_open, R.id.discounts_card_bottom_layout -> {
                    discountsCardCommitOrder(discountsCardBottomAdapter.data[position].id)
                }
                R.id.tv_rule_detail -> {
                    getDiscountsCardRules(discountsCardBottomAdapter.data[position].id)
                }
            }
        }
        // Besides the child views, a tap on a whole bottom row also commits an order for that
        // card.
        discountsCardBottomAdapter.setItemListener { adapter, view, position ->
            discountsCardCommitOrder(discountsCardBottomAdapter.data[position].id)
        }
    }

    // Colors the indicator dots, makes them 8dp square and binds them to the pager so the selected
    // dot follows swipes. It runs each time a new list of monthly cards is set.
    private fun setIndicator(viewPager: ViewPager2, indicatorView: IndicatorView) {
        indicatorView.setSliderColor(
            ContextCompat.getColor(
                this,
                R.color.red_normal_color
            ), ContextCompat.getColor(this, R.color.red_checked_color)
        )
            .setSliderWidth(resources.getDimension(R.dimen.dp_8))
            .setSliderHeight(resources.getDimension(R.dimen.dp_8))
            .setSlideMode(3)
            .setIndicatorStyle(0)
            .setupWithViewPager(viewPager)
    }

    // Assigning layoutParams back, rather than only changing the height field, makes the view
    // request a new layout so the new height takes effect.
    private fun setViewGroupHeight(viewGroup: ViewGroup, height: Int) {
        viewGroup.layoutParams = viewGroup.layoutParams.apply {
            this.height = height
        }
    }

    /**
     * 获取营销活动
     */
    private fun getOnlineActivity() {
        // The loading state covers content_layout until one of the branches below ends it. Only an
        // open activity goes on to load the card lists, and that request ends loading itself.
        loading(content_layout)
        commonViewModel.getOnlineActivity(
            GetOnlineActivityBean()
        ).observe(this, object : Observer<GetOnlineActivityEntity> {
            override fun onChanged(bean: GetOnlineActivityEntity?) {
                try {
                    // A null response skips this block and ends loading through the elvis branch
                    // at its end.
                    bean?.let {
                        if (it.code == "0000") {
                            // When the activity is closed, the page shows an empty state instead
                            // of the lists, and no card request is made.
                            if (it.data.buyCouponInfoState) {
                                getActivityInfoQueryCommList()
                            } else {
                                PageStatusManager.showEmpty(this@DiscountsCardActivity, "活动暂未开启", R.mipmap.empty_order)
                                finishLoading()
                            }
                        } else {
                            it.msg?.let { msg ->
                                ToastUtils.showShort(msg)
                            }
                            finishLoading()
                        }
                    } ?: finishLoading()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * 获取页面信息
     */
    private fun getActivityInfoQueryCommList() {
        viewModel.getActivityInfoQueryCommList().observe(this, object : Observer<ActivityInfoQueryCommListEntity> {
            override fun onChanged(bean: ActivityInfoQueryCommListEntity?) {
                try {
                    // A null bean and a non-success code share one branch, and the toast appears
                    // only when a message is present.
                    if (bean != null && bean.code == "0000") {
                        // Each section is hidden when its list is null or empty. A response may
                        // therefore show one, both or neither section while the page still counts
                        // as loaded.
                        if (bean.data.mouthCard.isNullOrEmpty()) {
                            ll_discounts_card_top.visibility = View.GONE
                        } else {
                            discountsCardTopAdapter.setNewData(bean.data.mouthCard)
                            setIndicator(vp, indicator_view)
                            ll_discounts_card_top.visibility = View.VISIBLE
                        }
                        if (bean.data.privilegeCard.isNullOrEmpty()) {
                            ll_discounts_card_bottom.visibility = View.GONE
                        } else {
                            discountsCardBottomAdapter.setNewData(bean.data.privilegeCard)
                            ll_discounts_card_bottom.visibility = View.VISIBLE
                        }
                        loadingSuccess(content_layout)
                    } else {
                        bean?.msg?.let {
                            ToastUtils.showShort(it)
                        }
                        finishLoading()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    // Here a thrown exception also ends loading, so a response that fails while
                    // being read does not leave the loading state up.
                    finishLoading()
                }
            }
        })
    }

    /**
     * 获取卡片活动规则
     */
    private fun getDiscountsCardRules(cardId: String) {
        loading()
        viewModel.getDiscountsCardRules(DiscountsCardRulesBean(cardId)).observe(this, object : Observer<DiscountsCardRulesEntity> {
            override fun onChanged(bean: DiscountsCardRulesEntity?) {
                // Loading ends before the response is read, so it stops even if reading it throws.
                finishLoading()
                try {
                    bean?.let {
                        if (it.code == "0000") {
                            // The rules text from the response is shown unchanged in a bottom
                            // sheet titled with the fixed heading.
                            TextBottomSheetDialog.start(this@DiscountsCardActivity, "活动规则", it.data.rules)
                        } else {
                            it.msg?.let {
                                ToastUtils.showShort(it)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * 提交订单
     */
    private fun discountsCardCommitOrder(cardId: String) {
        loading(false)
        viewModel.discountsCardCommitOrder(
            DiscountsCardCommitOrderBean(
                cardId = cardId
            )
        ).observe(this, object : Observer<DiscountsCardCommitOrderEntity> {
            override fun onChanged(bean: DiscountsCardCommitOrderEntity?) {
                finishLoading()
                try {
                    bean?.let {
                        if (it.code == "0000") {
                            // On success, the order id and payment data from the response go to
                            // the payment screen. That screen is opened for a result, which
                            // onActivityResult handles.
                            RouterManager.routerToPayActivityForResult(
                                this@DiscountsCardActivity,
                                it.data.orderId,
                                "60",
                                "",
                                -1F,
                                -1L,
                                it.data.payData,
                                2
                            )
                        } else {
                            it.msg?.let {
                                ToastUtils.showShort(it)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK is acted on. Any other result code, such as a cancelled payment screen,
        // passes silently, and requestCode is not checked.
        when (resultCode) {
            Activity.RESULT_OK -> {
                // The payment screen reports its outcome through the isPaySuccess extra, which
                // counts as false when absent.
                if (data!!.getBooleanExtra("isPaySuccess", false)) {
                    showSuccessDialog()
                } else {
                    ToastUtils.showShort("支付失败")
                }
            }
        }
    }

    /**
     * 开通成功弹窗
     */
    private fun showSuccessDialog() {
        // Only the confirm button gets a listener, which opens the user's coupon list. No listener
        // is passed for the second button.
        CommonDialog.start(this, "开通成功", "可前往“我的优惠券”查看优惠券", "立即前往", "再看看", object : View.OnClickListener {
            override fun onClick(v: View?) {
                RouterManager.routerToMyCouponListActivity(this@DiscountsCardActivity)
            }
        })
    }

    // The base class inflates this layout, and the synthetic view references used above, such as
    // vp, rv_bottom and content_layout, come from it.
    override fun setContentView(): Int {
        return R.layout.activity_discounts_card
    }
}
