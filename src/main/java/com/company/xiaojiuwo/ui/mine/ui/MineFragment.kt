/*
 * Shows the signed-in user's profile screen: avatar, name and phone, asset figures, a VIP label
 * and tip, a birthday-coupon hint, two four-column grids of function entries, and a banner.
 * onResume and onHiddenChanged call refresh, which branches on login state and starts requests
 * through four view models. Each request returns LiveData that is observed with the fragment as
 * owner, and each observer writes straight into views. The wallet and shop responses are only
 * cached in fields. Their click handlers, startWallet and startRecommend, read those fields and do
 * nothing until a successful response has arrived.
 */
package com.company.xiaojiuwo.ui.mine.ui

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.common.entity.FunctionEntity
import com.company.xiaojiuwo.ui.common.entity.request.UserIdStoreIdBean
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseTwoEntity
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.home.adapter.HomeBannerAdapter
import com.company.xiaojiuwo.ui.home.entity.request.TypeInfo
import com.company.xiaojiuwo.ui.home.entity.response.HomeBannerInfoEntity
import com.company.xiaojiuwo.ui.home.viewmodel.HomeViewModel
import com.company.xiaojiuwo.ui.mine.adapter.MineFunctionAdapter
import com.company.xiaojiuwo.ui.mine.entity.request.FindUserShopBean
import com.company.xiaojiuwo.ui.mine.entity.response.FindUserShopEntity
import com.company.xiaojiuwo.ui.mine.entity.response.UserAssetInfoEntity
import com.company.xiaojiuwo.ui.mine.entity.response.VipTipInfoEntity
import com.company.xiaojiuwo.ui.mine.viewmodel.MineViewModel
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponAcquireBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipBirthdayCouponCheckBean
import com.company.xiaojiuwo.ui.vip.entity.request.VipInfoBean
import com.company.xiaojiuwo.ui.vip.entity.response.VipBirthdayCouponCheckEntity
import com.company.xiaojiuwo.ui.vip.entity.response.VipInfoEntity
import com.company.xiaojiuwo.ui.vip.viewmodel.VipViewModel
import com.company.xiaojiuwo.ui.wallet.entity.response.WalletInfoEntity
import com.company.xiaojiuwo.ui.wallet.viewmodel.WalletViewModel
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.CircleImageView
import com.company.xiaojiuwo.views.Utils
import com.youth.banner.Banner
import com.youth.banner.indicator.RectangleIndicator

class MineFragment : BaseFragment() {

    /**
     * Each view model is built lazily on first use and kept for the fragment's lifetime.
     */
    private val viewModel by lazy { MineViewModel() }
    private val vipViewModel by lazy { VipViewModel() }
    private val walletViewModel by lazy { WalletViewModel() }
    private val homeViewModel by lazy { HomeViewModel() }
    /**
     * Two separate instances of the same adapter class, one for rc_mine and one for rc_more, so
     * each grid keeps its own data list and click listener.
     */
    private val topAdapter by lazy { MineFunctionAdapter() }
    private val bottomAdapter by lazy { MineFunctionAdapter() }
    /**
     * Set only by findUserShop when the response code is "0000". It stays null until then, and a
     * later failed response does not clear an earlier good one.
     */
    private var findUserShopInfo: FindUserShopEntity? = null
    /**
     * Set only by walletInfo when ret is 1. startWallet returns early while it is null.
     */
    private var walletInfo: WalletInfoEntity? = null

    override fun setContentView(): Int {
        return R.layout.fragment_mine
    }

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(requireActivity(), R.color.mine_top_theme, false, false, true)
    }

    override fun init() {
        // A span count of 4 puts four entries on each row, so six entries show as one row of 4 and
        // one row of 2.
        requireView().findViewById<RecyclerView>(R.id.rc_mine).layoutManager = GridLayoutManager(context, 4)
        requireView().findViewById<RecyclerView>(R.id.rc_mine).adapter = topAdapter
        requireView().findViewById<RecyclerView>(R.id.rc_more).layoutManager = GridLayoutManager(context, 4)
        requireView().findViewById<RecyclerView>(R.id.rc_more).adapter = bottomAdapter
        // Loaded once here from the view model rather than in refresh, so these lists do not
        // change on resume.
        getFunctionList()
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the login or profile-edit screens shows
        // current user data.
        refresh()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A fragment switched by show/hide does not get onResume, so it refreshes here when it
        // becomes visible again.
        if (!hidden) refresh()
    }

    /**
     * 刷新信息
     */
    fun refresh() {
        if (UserInfoManager.isLogin()) {
            // If the avatar URL fails to load, the app icon is shown instead.
            Glide.with(this).load(UserInfoManager.getUserAvatarUrl()).error(R.mipmap.app_icon).into(requireView().findViewById<CircleImageView>(R.id.iv_user_head))
            requireView().findViewById<TextView>(R.id.tv_phone).text = UserInfoManager.getPhone()
            requireView().findViewById<TextView>(R.id.user_name).text = UserInfoManager.getNickname()
            requireView().findViewById<TextView>(R.id.tv_no_login).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.user_name).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tv_phone).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.ll_asset_info).visibility = View.VISIBLE
            // These five requests are started one after another, but their responses can arrive in
            // any order. getVipInfo starts one more request, getVipTipInfo, once its own result is
            // in.
            walletInfo()
            findUserShop()
            getVipInfo()
            vipBirthdayCouponCheck()
            getUserAssetInfo()
        } else {
            // Logged-out branch: the app icon replaces the avatar, and the user and asset views
            // are hidden.
            Glide.with(this).load(R.mipmap.app_icon).into(requireView().findViewById<CircleImageView>(R.id.iv_user_head))
            requireView().findViewById<TextView>(R.id.tv_no_login).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.user_name).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tv_phone).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.iv_vip_label).visibility = View.GONE
            requireView().findViewById<LinearLayout>(R.id.ll_asset_info).visibility = View.GONE
            // Passing "0" makes getVipTipInfo pick the non-VIP text, because only "1" selects the
            // VIP text.
            getVipTipInfo("0")
        }
        // The banner is requested whether or not the user is logged in.
        getBannerInfo()
    }

    override fun setListener() {
        super.setListener()
        requireView().findViewById<TextView>(R.id.tv_no_login).setOnClickListener {
            UserInfoManager.startLoginPage()
        }
        requireView().findViewById<CircleImageView>(R.id.iv_user_head).setOnClickListener {
            RouterManager.routerToUserInfoEditActivity(requireActivity())
        }
        requireView().findViewById<LinearLayout>(R.id.ll_member_card).setOnClickListener {
            // Same guard as the wallet and birthday-coupon clicks: without a login it opens the
            // login page and stops.
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            // The member-card page gets the current user id in its URL.
            RouterManager.routerToWebViewActivity(requireActivity(), "会员卡", H5Config.getMemberCardH5Url(UserInfoManager.getUserId()))
        }
        requireView().findViewById<LinearLayout>(R.id.ll_vip).setOnClickListener {
            RouterManager.routerToVipActivity(requireActivity())
        }
        requireView().findViewById<ImageView>(R.id.iv_vip_label).setOnClickListener {
            RouterManager.routerToVipActivity(requireActivity())
        }
        requireView().findViewById<ImageView>(R.id.iv_vip_birthday_close).setOnClickListener {
            // Hiding happens only on screen. The next refresh re-checks the coupon and can show
            // the hint again.
            requireView().findViewById<RelativeLayout>(R.id.rl_vip_birthday_hint).visibility = View.GONE
        }
        requireView().findViewById<TextView>(R.id.tv_vip_birthday_get).setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            vipBirthdayCouponAcquire()
        }
        requireView().findViewById<TextView>(R.id.tv_user_policy).setOnClickListener {
            // Both legal pages use fixed URLs and need no login.
            RouterManager.routerToWebViewActivity(requireActivity(), "隐私权政策", "https://mall.example/h5/mine/policy.html")
        }
        requireView().findViewById<TextView>(R.id.tv_user_agreement).setOnClickListener {
            RouterManager.routerToWebViewActivity(requireActivity(), "用户协议", "https://mall.example/h5/mine/agreement.html")
        }
        requireView().findViewById<LinearLayout>(R.id.ll_wallet).setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            // Needs walletInfo to be loaded; see startWallet.
            startWallet()
        }
        requireView().findViewById<LinearLayout>(R.id.ll_coupon).setOnClickListener {
            RouterManager.routerToMyCouponListActivity(requireActivity())
        }
        requireView().findViewById<LinearLayout>(R.id.ll_integral_store).setOnClickListener {
            RouterManager.routerToIntegralMall(requireActivity())
        }
        requireView().findViewById<LinearLayout>(R.id.ll_collect).setOnClickListener {
            RouterManager.routerToMyCollectListActivity(requireActivity())
        }
        // Top grid: an entry whose link is "recommend" needs a login and is handled locally. Any
        // other link goes to routerByConfig.
        topAdapter.setOnItemClickListener { _, _, position ->
            when ((topAdapter.data[position] as FunctionEntity.Data.Function).link) {
                "recommend" -> {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage()
                        return@setOnItemClickListener
                    }
                    startRecommend()
                }
                else -> RouterManager.routerByConfig(requireActivity(), (topAdapter.data[position] as FunctionEntity.Data.Function).link)
            }
        }
        // Every bottom-grid entry goes straight to routerByConfig with its link.
        bottomAdapter.setOnItemClickListener { _, _, position ->
            RouterManager.routerByConfig(requireActivity(), (bottomAdapter.data[position] as FunctionEntity.Data.Function).link)
        }
    }

    /**
     * 获取功能列表
     */
    private fun getFunctionList() {
        // setNewData replaces the adapter contents each time.
        topAdapter.setNewData(viewModel.getTopFunctionList(requireActivity()))
        bottomAdapter.setNewData(viewModel.getBottomFunctionList(requireActivity()))
    }

    /**
     * 钱包
     */
    private fun walletInfo() {
        // Only ret == 1 stores the response. Any other result leaves the earlier value in place.
        walletViewModel.walletInfo().observe(this, Observer<WalletInfoEntity> {
            if (it?.ret == 1) walletInfo = it
        })
    }

    private fun startWallet() {
        // Returns silently while the wallet response has not arrived.
        if (walletInfo == null) return
        // state 1 with passwordState 1 opens the wallet page. state 1 with any other passwordState
        // opens the set-password page. Any other state calls walletOpen to open the wallet first.
        if (walletInfo!!.data.state == 1) {
            if (walletInfo!!.data.passwordState == 1) {
                RouterManager.routerToWebViewActivity(requireActivity(), "钱包", H5Config.getWalletH5Url(UserInfoManager.getUserId(), UserInfoManager.getPhone()))
            } else RouterManager.routerToWebViewActivity(requireActivity(), "设置支付密码", H5Config.getSetPayPasswordH5Url(UserInfoManager.getUserId(), UserInfoManager.getPhone()))
        } else walletOpen()
    }

    /**
     * 开通钱包
     */
    private fun walletOpen() {
        // On success, state is set to 1 on the cached entity, so the next tap takes the
        // opened-wallet path without fetching again. The user is then sent to set a payment
        // password.
        walletViewModel.walletOpen().observe(this, Observer<BaseResponseTwoEntity> {
            if (it?.ret == 1) {
                walletInfo!!.data.state = 1
                ToastUtils.showShort("钱包开通成功")
                RouterManager.routerToWebViewActivity(requireActivity(), "设置支付密码", H5Config.getSetPayPasswordH5Url(UserInfoManager.getUserId(), UserInfoManager.getPhone()))
            } else it?.errmsg?.let { it1 -> ToastUtils.showShort(it1) }
        })
    }

    /**
     * 分享推荐
     */
    private fun findUserShop() {
        // The request bean is built with its default constructor.
        viewModel.findUserShop(FindUserShopBean()).observe(this, Observer<FindUserShopEntity> {
            if (it?.code == "0000") findUserShopInfo = it
        })
    }

    /**
     * 开启推荐页面
     */
    private fun startRecommend() {
        // Returns while no shop response is cached. With isAudit "1" or "3" and isValid "1", it
        // opens the review-result page, passing isAudit and failedCause. With isAudit "2" and
        // isValid "1", it opens the store page. isValid "2" in either case shows the blacklist
        // toast. isAudit "4" opens the application page. Any other mix does nothing: for example,
        // isAudit "2" with isValid "0" produces no action.
        if (findUserShopInfo == null) return
        if (findUserShopInfo!!.data.resultShopUser.isAudit == "1" || findUserShopInfo!!.data.resultShopUser.isAudit == "3") {
            if (findUserShopInfo!!.data.resultShopUser.isValid == "1")
                RouterManager.routerToWebViewActivity(
                        requireActivity(), "审核结果",
                        H5Config.getCheckStatusH5Url(ShopInfoManager.getShopId(), UserInfoManager.getUserId(),
                                UserInfoManager.getNickname(), findUserShopInfo!!.data.resultShopUser.isAudit, findUserShopInfo!!.data.resultShopUser.failedCause))
            else if (findUserShopInfo!!.data.resultShopUser.isValid == "2")
                ToastUtils.showShort("您的账号在黑名单中")
        } else if (findUserShopInfo!!.data.resultShopUser.isAudit == "2") {
            if (findUserShopInfo!!.data.resultShopUser.isValid == "1")
                RouterManager.routerToWebViewActivity(requireActivity(), "我的小店",
                        H5Config.getUserStoreH5Url(ShopInfoManager.getShopId(), UserInfoManager.getUserId(), UserInfoManager.getNickname(), ""))
            else if (findUserShopInfo!!.data.resultShopUser.isValid == "2")
                ToastUtils.showShort("您的账号在黑名单中")
        } else if (findUserShopInfo!!.data.resultShopUser.isAudit == "4")
            RouterManager.routerToWebViewActivity(requireActivity(), "申请开通",
                    H5Config.getRegisterH5Url(ShopInfoManager.getShopId(), UserInfoManager.getUserId(), UserInfoManager.getNickname(), UserInfoManager.getPhone()))
    }

    /**
     * 获取会员信息
     */
    private fun getVipInfo() {
        // Saves vipState in UserInfoManager. The label shows the opened icon only for vipState "1"
        // and the not-opened icon for any other value. The same state is then passed on to
        // getVipTipInfo.
        vipViewModel.getVipInfo(VipInfoBean(vipType = "0")).observe(this, Observer<VipInfoEntity> {
            // requireView throws IllegalStateException when the view is gone. That, and any
            // missing data, is caught and printed here instead of crashing.
            try {
                if (it?.ret == 1) {
                    UserInfoManager.saveVipStatus(it.data.vipState)
                    requireView().findViewById<ImageView>(R.id.iv_vip_label)
                            .setImageDrawable(if (it.data.vipState == "1") ContextCompat.getDrawable(requireActivity(), R.mipmap.icon_mine_vip_opened)
                            else ContextCompat.getDrawable(requireActivity(), R.mipmap.icon_mine_vip_no_open))
                    requireView().findViewById<ImageView>(R.id.iv_vip_label).visibility = View.VISIBLE
                    getVipTipInfo(it.data.vipState)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * 会员是否可以领取生日优惠券
     */
    private fun vipBirthdayCouponCheck() {
        vipViewModel.vipBirthdayCouponCheck(VipBirthdayCouponCheckBean(vipType = "0")).observe(this, Observer<VipBirthdayCouponCheckEntity> {
            try {
                // birthdayCoupon true shows the hint and false hides it. A non-1 ret shows errmsg,
                // or nothing when errmsg is null.
                if (it?.ret == 1) requireView().findViewById<RelativeLayout>(R.id.rl_vip_birthday_hint).visibility =
                        if (it.data.birthdayCoupon) View.VISIBLE else View.GONE
                else it?.errmsg?.let { it1 -> ToastUtils.showShort(it1) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * 获取会员资产信息
     */
    private fun getUserAssetInfo() {
        viewModel.getUserAssetInfo(UserIdStoreIdBean()).observe(this, Observer<UserAssetInfoEntity> {
            try {
                if (it?.ret == 1) {
                    // Balance and credit are formatted to two decimals; a balance of 12.5 shows as
                    // "￥12.50". Coupon and favorite counts are shown as plain toString output.
                    requireView().findViewById<TextView>(R.id.tv_money_amount).text = "￥${String.format("%.2f", it.data.balance)}"
                    requireView().findViewById<TextView>(R.id.tv_coupon_count).text = it.data.coupon.toString()
                    requireView().findViewById<TextView>(R.id.tv_integral_amount).text = String.format("%.2f", it.data.credit)
                    requireView().findViewById<TextView>(R.id.tv_collect_count).text = it.data.favorite.toString()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * 领取生日优惠券
     */
    private fun vipBirthdayCouponAcquire() {
        // A loading indicator is shown before the request. finishLoading runs first in the
        // observer on every response, so it closes on failure too.
        loading(false)
        vipViewModel.vipBirthdayCouponAcquire(VipBirthdayCouponAcquireBean(userId = UserInfoManager.getUserId(), vipType = "0")).observe(this, Observer<BaseResponseTwoEntity> {
            finishLoading()
            try {
                if (it?.ret == 1) {
                    // refresh re-runs the coupon check, which can hide the hint after a successful
                    // claim, and also reloads the asset figures.
                    refresh()
                    showSuccessDialog()
                } else it?.errmsg?.let { it1 -> ToastUtils.showShort(it1) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    private fun showSuccessDialog() {
        // Only the confirm button gets a listener here, and it opens the coupon list.
        CommonDialog.start(requireActivity(), "领取成功", "可前往“我的优惠券”查看生日酒优惠券",
                "立即前往", "再看看", View.OnClickListener { RouterManager.routerToMyCouponListActivity(requireActivity()) })
    }

    /**
     * 获取会员等级说明
     */
    private fun getVipTipInfo(vipState: String) {
        viewModel.getVipTipInfo().observe(this, Observer<VipTipInfoEntity> {
            try {
                if (it?.ret == 1) {
                    // Both texts default to empty. Entry "vip_false" fills v1 and "vip_true" fills
                    // v2. If a key repeats, its last value wins.
                    var v1 = ""
                    var v2 = ""
                    it.data.forEach { list ->
                        if (list.key == "vip_true") v2 = list.value else if (list.key == "vip_false") v1 = list.value
                    }
                    // vipState "1" shows the v2 text, and any other value shows v1. ll_vip becomes
                    // visible only after a successful response.
                    requireView().findViewById<TextView>(R.id.tv_vip_hint).text = if (vipState == "1") v2 else v1
                    requireView().findViewById<LinearLayout>(R.id.ll_vip).visibility = View.VISIBLE
                } else it?.errmsg?.let { it1 -> ToastUtils.showShort(it1) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        })
    }

    /**
     * 获取banner位信息
     */
    private fun getBannerInfo() {
        // The banner stays visible only when the code is "0000" and bannerList is non-empty. An
        // empty list, a different code or an exception hides it.
        homeViewModel.bannerInfo(TypeInfo("11")).observe(this, Observer<HomeBannerInfoEntity> {
            try {
                if (it?.code == "0000") if (it.data.bannerList.isNotEmpty()) {
                    setBannerInfo(it.data.bannerList)
                    requireView().findViewById<Banner<*, *>>(R.id.banner).visibility = View.VISIBLE
                } else requireView().findViewById<Banner<*, *>>(R.id.banner).visibility = View.GONE else requireView().findViewById<Banner<*, *>>(R.id.banner).visibility = View.GONE
            } catch (e: Exception) {
                e.printStackTrace()
                requireView().findViewById<Banner<*, *>>(R.id.banner).visibility = View.GONE
            }
        })
    }

    /**
     * Runs on each successful banner response, so every refresh builds a new adapter and indicator
     * and restarts the banner.
     */
    private fun setBannerInfo(bannerList: ArrayList<com.company.xiaojiuwo.ui.home.entity.response.Banner>) {
        val adapter = HomeBannerAdapter(bannerList)
        requireView().findViewById<Banner<Any?, HomeBannerAdapter>>(R.id.banner).setAdapter(adapter)
        requireView().findViewById<Banner<*, *>>(R.id.banner).setIndicator(RectangleIndicator(requireActivity()))
        requireView().findViewById<Banner<*, *>>(R.id.banner).setIndicatorNormalColor(ContextCompat.getColor(requireActivity(), R.color.color_42000000))
        requireView().findViewById<Banner<*, *>>(R.id.banner).setIndicatorSelectedColor(ContextCompat.getColor(requireActivity(), R.color.white))
        // The same 10dp value is passed for both indicator widths.
        requireView().findViewById<Banner<*, *>>(R.id.banner).setIndicatorWidth(Utils.dp2px(requireActivity(), 10f), Utils.dp2px(requireActivity(), 10f))
        requireView().findViewById<Banner<*, *>>(R.id.banner).setIndicatorRadius(6)
        requireView().findViewById<Banner<*, *>>(R.id.banner).start()
        // The position is used as an index into the bannerList captured by this call, and that
        // banner's linkUrlAnd is passed to routerByConfig.
        adapter.setOnBannerListener { _, position ->
            RouterManager.routerByConfig(requireActivity(), bannerList[position].linkUrlAnd)
        }
    }
}
