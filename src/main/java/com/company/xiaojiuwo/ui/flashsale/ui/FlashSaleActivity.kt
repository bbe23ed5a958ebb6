/*
 * Shows a flash-sale screen: a banner, a horizontal strip of sale phases, the products of the
 * selected phase, and a countdown to that phase's start or end. Loading runs as a chain of
 * observed requests. A shop check leads to initData, the hot-list request supplies the first
 * phaseId, and refresh then loads the banner and that phase's list. phaseId is the state shared by
 * onResume, phase-tab taps and the countdown end, so nothing reloads on resume until it has been
 * set. Each list response rebuilds the tabs, status text, countdown and product list together.
 */
package com.company.xiaojiuwo.ui.flashsale.ui

import android.content.Intent
import android.view.View
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.request.GetShopCanUsedActivityBean
import com.company.xiaojiuwo.ui.common.entity.response.GetShopCanUsedActivityEntity
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.common.viewmodel.CommonViewModel
import com.company.xiaojiuwo.ui.flashsale.adapter.FlashSaleAdapter
import com.company.xiaojiuwo.ui.flashsale.adapter.FlashSaleTimeAdapter
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityHotListBean
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityListBean
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityHotListEntity
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityListEntity
import com.company.xiaojiuwo.ui.flashsale.viewmodel.FlashSaleViewModel
import com.company.xiaojiuwo.ui.home.adapter.HomeBannerAdapter
import com.company.xiaojiuwo.ui.home.entity.request.TypeInfo
import com.company.xiaojiuwo.ui.home.entity.response.Banner
import com.company.xiaojiuwo.ui.home.entity.response.HomeBannerInfoEntity
import com.company.xiaojiuwo.ui.home.viewmodel.HomeViewModel
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.utils.TimeUtils
import kotlinx.android.synthetic.main.activity_flash_sale.*

class FlashSaleActivity : BaseActivity() {
    private val viewModel : FlashSaleViewModel by lazy { FlashSaleViewModel() }
    private val homeViewModel : HomeViewModel by lazy { HomeViewModel() }
    private val commonViewModel : CommonViewModel by lazy { CommonViewModel() }
    private val timeAdapter by lazy { FlashSaleTimeAdapter() }
    private val adapter by lazy { FlashSaleAdapter() }
    // Empty until the hot-list response or a tab tap sets it; while empty, onResume does not
    // reload.
    private var phaseId = ""
    // Current time as reported in the last list response; used for tab selection and countdown
    // arithmetic instead of the device clock.
    private var nowTime = ""
    override fun setContentView(): Int {
        return R.layout.activity_flash_sale
    }

    override fun init() {
        // Both gestures are off, so the refresh listener set in setListener is not triggered by
        // pulling; finishRefresh and finishLoadMore are still called after each list load.
        refresh.setEnableRefresh(false)
        refresh.setEnableLoadMore(false)
        rv_flash_sale_time.layoutManager = LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false)
        rv_flash_sale_time.adapter = timeAdapter
        rv_flash_sale.layoutManager = LinearLayoutManager(this,LinearLayoutManager.VERTICAL, false)
        rv_flash_sale.adapter = adapter
        // Data loading starts only through the shop check, not directly.
        getShopCanUsedActivity()
    }

    override fun onResume() {
        super.onResume()
        // Skips the reload on the first resume, before the hot list has supplied a phase.
        if (phaseId.isNotEmpty())
        {
            loading(content_layout)
            refresh()
        }
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) { finish() }
        refresh.setOnRefreshListener {
            refresh()
        }


        timeAdapter.setOnItemClickListener { _, _, position ->
            phaseId = timeAdapter.data[position].phaseId
            flashSaleActivityList(phaseId)
        }

        adapter.setOnItemClickListener { _, _, position ->
            startActivity(
                Intent(this, ProductDetailActivity::class.java)
                    .putExtra("commodityId", "")
                    .putExtra("type", 1)
                    .putExtra("activityId", adapter.data[position].activityId)
                    .putExtra("flashSaleProductImageUrl", adapter.data[position].commodityThumb))
        }

        // When the countdown reaches zero, reloading lets the status move on, for example from
        // upcoming to in progress.
        cdv.setOnCountdownEndListener {
            refresh()
        }
    }

    // The spinner shown here is dismissed either by the list observer or by a failed hot-list
    // response.
    private fun initData() {
        loading(content_layout)
        getFlashSaleActivityHotList()
    }

    // Banner and list are requested independently; only the list observer ends the loading state.
    private fun refresh() {
        getBannerInfo()
        flashSaleActivityList(phaseId)
    }

    private fun getBannerInfo() {
        val typeInfo = TypeInfo("8")
        homeViewModel.bannerInfo(typeInfo).observe(this, Observer<HomeBannerInfoEntity?> {
            try {
                // A null response, any code other than "0000", or an exception all hide the
                // banner.
                if (it?.code == "0000") {
                    if (it.data.bannerList.isEmpty()) {
                        banner.visibility = View.GONE
                    } else {
                        setBannerInfo( it.data.bannerList)
                        banner.visibility = View.VISIBLE
                    }
                } else {
                    banner.visibility = View.GONE
                }
            } catch (e: Exception) {
                e.printStackTrace()
                banner.visibility = View.GONE
            }
        })
    }

    // Casts the banner view to the library's generic Banner type so a HomeBannerAdapter can be
    // attached, then starts it.
    private fun setBannerInfo(bannerList: ArrayList<Banner>) {
        val adapter = HomeBannerAdapter(bannerList)
        (banner as com.youth.banner.Banner<Any?, HomeBannerAdapter>).setAdapter(adapter)
        banner.start()
    }

    private fun getFlashSaleActivityHotList() {
        val entity = FlashSaleActivityHotListBean()
        viewModel.flashSaleActivityHotList(entity).observe(this, Observer<FlashSaleActivityHotListEntity> {
            try {
                // On failure no phase is loaded and phaseId stays empty, so only the spinner is
                // dismissed.
                if(it != null && it.ret == 1) {
                    phaseId = it.data.phaseId
                    refresh()
                } else {
                    loadingSuccess(content_layout)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                loadingSuccess(content_layout)
            }
        })
    }

    private fun flashSaleActivityList(phaseId: String) {
        val entity = FlashSaleActivityListBean(phaseId = phaseId)
        viewModel.flashSaleActivityList(entity).observe(this, Observer<FlashSaleActivityListEntity> {
            try {
                if(it != null && it.ret == 1) {
                    nowTime = it.data.nowTime
                    // The tabs are replaced first because getSelectedData and getSelectedIndex
                    // search timeAdapter.data and must see the new phases.
                    timeAdapter.setNewData(it.data.phase)
                    timeAdapter.setSelectedId(phaseId,nowTime)
                    timeAdapter.notifyDataSetChanged()
                    // If phaseId is not among the returned phases, the non-null assertion throws;
                    // the catch below swallows it and the rest of the screen keeps its old state.
                    val timeSelectedData = getSelectedData(phaseId)!!
                    val status = TimeUtils.currentTime(
                        timeSelectedData.beginTime,
                        timeSelectedData.endTime,
                        nowTime
                    )
                    // Stops any timer from a previous phase so it cannot fire a stale refresh.
                    cdv.stop()
                    // Status 0 counts down to endTime, -1 counts down to beginTime, and any other
                    // status hides the timer.
                    if (status == 0) {
                        tv_status.text = "抢购中"
                        tv_time_hint.text ="还剩"
                        val residue = TimeUtils.currentTimeResidue(
                            nowTime,
                            timeSelectedData.endTime
                        )

                        if (residue > 0) {
                            // One second is added, so a remaining 59000 starts the countdown at
                            // 60000; a residue of zero or less hides the timer instead.
                            cdv.start((residue + 1000))
                            rl_time.visibility = View.VISIBLE
                        } else {
                            rl_time.visibility = View.GONE
                        }
                    } else if (status == -1) {
                        tv_status.text = "即将开始"
                        tv_time_hint.text ="距离开始"

                        val residue = TimeUtils.currentTimeResidue(
                            nowTime,
                            timeSelectedData.beginTime
                        )

                        if (residue > 0) {
                            cdv.start((residue + 1000))
                            rl_time.visibility = View.VISIBLE
                        } else {
                            rl_time.visibility = View.GONE
                        }
                    } else {
                        rl_time.visibility = View.GONE
                    }
                    // Falls back to the first tab when the phase is not found.
                    rv_flash_sale_time.scrollToPosition(getSelectedIndex(phaseId))
                    adapter.setTimeData(timeSelectedData, it.data.nowTime)
                    adapter.setNewData(it.data.activity)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // Runs after the try/catch whatever happened, so the refresh and loading states end
            // even on a failed or malformed response.
            refresh.finishRefresh()
            refresh.finishLoadMore()
            loadingSuccess(content_layout)
        })
    }



    // Linear search over the current tabs; returns null when none matches.
    private fun getSelectedData(phaseId: String): FlashSaleActivityListEntity.Data.Phase?{
        timeAdapter.data.forEach { phase ->
            if(phase.phaseId == phaseId)
                return phase
        }
        return null
    }

    // Returns 0 rather than -1 when nothing matches, so the scroll stays valid.
    private fun getSelectedIndex(phaseId: String): Int{
        timeAdapter.data.forEachIndexed { index, phase ->
            if(phase.phaseId == phaseId)
                return index
        }
        return 0
    }

    private fun getShopCanUsedActivity() {
        loading(content_layout)
        val getShopCanUsedActivityBean = GetShopCanUsedActivityBean()
        commonViewModel.getShopCanUsedActivity(getShopCanUsedActivityBean).observe(this, Observer<GetShopCanUsedActivityEntity> {
            try {
                if (it?.code == "0000") {
                    // This flag decides whether the shop takes part; a non-"0000" code only
                    // removes the spinner, with no data and no dialog.
                    if (it.data.`2`) {
                        initData()
                    } else {
                        hint()
                    }
                } else {
                    loadingSuccess(content_layout)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // An exception is handled the same way as a shop that does not take part.
                hint()
            }
        })
    }

    private fun hint() {
        // Confirming the dialog finishes the activity.
        CommonDialog.start(
            this,
            "提示",
            "本门店暂不参加此活动，请切换至其他门店购买",
            "确定",
            "",
            View.OnClickListener {
                finish()
            },
            true,
            false
        )
        // Data still loads behind the dialog, so the screen is filled if it stays open.
        initData()
    }

}
