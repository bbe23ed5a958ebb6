/*
 * Builds the home screen of a shop app. init wires every RecyclerView to its adapter, embeds a
 * wine-house fragment and observes two shared LiveData streams: a location update leads to a city
 * check, then a shop lookup, which posts a shop. The shop observer stores that shop and calls
 * refreshData, which starts many independent view-model requests, each filling one section of the
 * page. Tab selection switches between the home content and the embedded fragment. Scanning runs
 * from a permission check through the scanner and onActivityResult to scanDataHandle, and
 * qrContent lets a scan be replayed after login.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import android.app.Activity
import android.content.Intent
import android.os.CountDownTimer
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewFlipper
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentTransaction
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.config.Constant
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.manager.CityInfoManager
import com.company.xiaojiuwo.manager.ImageLoadManager
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.PermisionManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.unicorn.UnicornManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.common.entity.FunctionEntity
import com.company.xiaojiuwo.ui.common.entity.LocationBean
import com.company.xiaojiuwo.ui.common.entity.QRCodeInfoEntity
import com.company.xiaojiuwo.ui.common.entity.request.GetOnlineActivityBean
import com.company.xiaojiuwo.ui.common.entity.request.GetShopCanUsedActivityBean
import com.company.xiaojiuwo.ui.common.entity.response.GetOnlineActivityEntity
import com.company.xiaojiuwo.ui.common.entity.response.GetShopCanUsedActivityEntity
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.common.viewmodel.CommonViewModel
import com.company.xiaojiuwo.ui.find.adapter.ActivityProductAdapter
import com.company.xiaojiuwo.ui.find.ui.activity.FindActiveListActivity
import com.company.xiaojiuwo.ui.flashsale.adapter.FlashSaleActivityHotAdapter
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleActivityHotListBean
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityHotListEntity
import com.company.xiaojiuwo.ui.flashsale.viewmodel.FlashSaleViewModel
import com.company.xiaojiuwo.ui.groupbuy.entity.request.GroupBuyBean
import com.company.xiaojiuwo.ui.groupbuy.entity.response.GroupBuyEntity
import com.company.xiaojiuwo.ui.groupbuy.viewmodel.GroupBuyViewModel
import com.company.xiaojiuwo.ui.home.adapter.FirstClassifyAdapter
import com.company.xiaojiuwo.ui.home.adapter.HomeActiveHorAdapter
import com.company.xiaojiuwo.ui.home.adapter.HomeActiveVerAdapter
import com.company.xiaojiuwo.ui.home.adapter.HomeBannerAdapter
import com.company.xiaojiuwo.ui.home.adapter.HomeLifeAdapter
import com.company.xiaojiuwo.ui.home.adapter.HomeTopFunctionAdapter
import com.company.xiaojiuwo.ui.home.entity.request.CutPriceListBean
import com.company.xiaojiuwo.ui.home.entity.request.HomeJpBean
import com.company.xiaojiuwo.ui.home.entity.request.HomeLifeBean
import com.company.xiaojiuwo.ui.home.entity.request.TypeInfo
import com.company.xiaojiuwo.ui.home.entity.response.Banner
import com.company.xiaojiuwo.ui.home.entity.response.HomeBannerEntity
import com.company.xiaojiuwo.ui.home.entity.response.HomeBannerInfoEntity
import com.company.xiaojiuwo.ui.home.entity.response.HomeCutBannerEntity
import com.company.xiaojiuwo.ui.home.entity.response.HomeFirstClassifyList
import com.company.xiaojiuwo.ui.home.entity.response.HomeJpEntity
import com.company.xiaojiuwo.ui.home.ui.dialog.HomeBannerDialog
import com.company.xiaojiuwo.ui.home.viewmodel.HomeViewModel
import com.company.xiaojiuwo.ui.invitegetmoney.entity.response.InviteReturnMoneyStateEntity
import com.company.xiaojiuwo.ui.invitegetmoney.entity.response.UserActivityStateEntity
import com.company.xiaojiuwo.ui.invitegetmoney.ui.activity.InviteGetMoneyActivity
import com.company.xiaojiuwo.ui.invitegetmoney.ui.dialog.ImageHintDialog
import com.company.xiaojiuwo.ui.invitegetmoney.viewmodel.InviteGetMoneyViewModel
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.newpersongift.entity.request.NewPerSonInfoBean
import com.company.xiaojiuwo.ui.newpersongift.entity.response.NewPersonEntity
import com.company.xiaojiuwo.ui.newpersongift.ui.NewPersonGiftActivity
import com.company.xiaojiuwo.ui.newpersongift.viewmodel.NewPersonGifViewModel
import com.company.xiaojiuwo.ui.news.ui.NewsActivity
import com.company.xiaojiuwo.ui.product.adapter.ProductAdapter
import com.company.xiaojiuwo.ui.product.entity.response.ProductListEntity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.promotesales.adapter.PromoteSalesHotAdapter
import com.company.xiaojiuwo.ui.promotesales.entity.request.PromoteSalesListBean
import com.company.xiaojiuwo.ui.promotesales.entity.response.PromoteSalesListEntity
import com.company.xiaojiuwo.ui.promotesales.viewmodel.PromoteSalesViewModel
import com.company.xiaojiuwo.ui.search.ui.SearchActivity
import com.company.xiaojiuwo.ui.selectshop.entity.request.IsYourCityOpenBean
import com.company.xiaojiuwo.ui.selectshop.entity.request.ShopListBean
import com.company.xiaojiuwo.ui.selectshop.entity.response.IsYourCityOpenEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopListEntity
import com.company.xiaojiuwo.ui.selectshop.ui.SelectShopActivity
import com.company.xiaojiuwo.ui.selectshop.viewmodel.SelectShopViewModel
import com.company.xiaojiuwo.ui.topay.entity.request.SendInfoBean
import com.company.xiaojiuwo.ui.topay.entity.response.SendInfoEntity
import com.company.xiaojiuwo.ui.topay.viewmodel.PayViewModel
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.ui.winehouse.entity.request.PubsRecommendBean
import com.company.xiaojiuwo.ui.winehouse.entity.response.FindPubsNameListEntity
import com.company.xiaojiuwo.ui.winehouse.ui.WineHouseFragment
import com.company.xiaojiuwo.ui.winehouse.viewmodel.WineHouseViewModel
import com.company.xiaojiuwo.utils.Base64Utils
import com.company.xiaojiuwo.utils.LogUtils
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.FloatDragView
import com.company.xiaojiuwo.views.IndicatorView
import com.company.xiaojiuwo.views.Utils
import com.company.xiaojiuwo.views.decoration.HorizontalItemDecoration
import com.google.android.material.tabs.TabLayout
import com.google.gson.Gson
import com.huawei.hms.hmsscankit.ScanUtil
import com.huawei.hms.ml.scan.HmsScan
import com.huawei.hms.ml.scan.HmsScanAnalyzerOptions
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.stx.xhb.pagemenulibrary.PageMenuLayout
import com.youth.banner.indicator.RectangleIndicator
import com.youth.banner.listener.OnBannerListener
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

private const val TAG = "HomeFragment"

class HomeFragment() : BaseFragment(),EasyPermissions.PermissionCallbacks {
    /**
     * Set by getOnlineActivity on a "0000" response and read by the function-key click. While it
     * is still null, a function link that contains DiscountsCardActivity shows a toast instead of
     * routing.
     */
    var onlineActivityData: GetOnlineActivityEntity.Data?=null
    /**
     * Total page count from the last successful recommended-list response, compared with
     * recommendPage by the load-more listener. It starts at 0, so a load-more before any response
     * finishes at once with no more data, because 1 >= 0.
     */
    private var recommendTotalPage = 0
    /**
     * Each view model is made by a direct constructor call the first time it is used, so every
     * fragment instance holds its own set.
     */
    private val viewModel by lazy { HomeViewModel() }
    private val selectShopViewModel by lazy { SelectShopViewModel() }
    private val wineHouseViewModel by lazy { WineHouseViewModel() }
    private val groupBuyViewModel by lazy { GroupBuyViewModel() }
    private val flashSaleViewModel by lazy { FlashSaleViewModel() }
    private val promoteSalesViewModel by lazy { PromoteSalesViewModel() }
    private val payViewModel by lazy { PayViewModel() }
    private val inviteGetMoneyViewModel by lazy { InviteGetMoneyViewModel() }
    private val newPersonGifViewModel by lazy { NewPersonGifViewModel() }
    private val commonViewModel by lazy { CommonViewModel() }
    private val functionAdapter by lazy { HomeTopFunctionAdapter() }
    private val firstClassifyAdapter by lazy { FirstClassifyAdapter() }
    private val activeVerAdapter by lazy { HomeActiveVerAdapter() }
    private val activeHorAdapter by lazy { HomeActiveHorAdapter() }
    private val lifeAdapter by lazy { HomeLifeAdapter() }
    private val flashSaleActivityHotAdapter by lazy { FlashSaleActivityHotAdapter() }
    private val promoteSalesHotAdapter by lazy { PromoteSalesHotAdapter() }
    /**
     * One adapter per boutique section: jpNAdapter pairs with the image iv_jp_N and with
     * getJpFirstClassifyId(N) for N from 1 to 5.
     */
    private val jp1Adapter by lazy { ActivityProductAdapter() }
    private val jp2Adapter by lazy { ActivityProductAdapter() }
    private val jp3Adapter by lazy { ActivityProductAdapter() }
    private val jp4Adapter by lazy { ActivityProductAdapter() }
    private val jp5Adapter by lazy { ActivityProductAdapter() }
    private val activityProductAdapter by lazy { ActivityProductAdapter() }
    private val recommendProductAdapter by lazy { ProductAdapter() }
    /**
     * Placed into R.id.fl once, by replaceFragment in init. After that, tab changes only toggle
     * the container's visibility and call refresh on this same instance.
     */
    private var wineHouseFragment = WineHouseFragment()
    /**
     * pubsId of the most recently selected non-home tab, handed to wineHouseFragment.refresh.
     */
    private var tabSelectId = ""
    /**
     * Last content passed to scanDataHandle. It is kept so that the REQUEST_CODE_LOGIN_SCAN result
     * can run the same content again once login has finished.
     */
    private var qrContent = ""
    /**
     * Trailing entry appended to every boutique list by getJpInfo, and the same instance is shared
     * by all five lists. Every string argument is empty, so its commodityId is empty and a click
     * on it falls through jpItemClick to the product-list route.
     */
    private var moreItem=HomeJpEntity.Data.Activity.Commodity("", "", ArrayList(), "", "", "", 0, false, "", "", "", "")
    /**
     * 1-based page of the recommended list. refreshData resets it to 1, the load-more listener
     * increments it, and findPubsRecommendCommList moves it back one step when a later page fails.
     */
    private var recommendPage = 1
    /**
     * Index of the last tab whose name contains "老酒", or -1 when none does. initTab sets it and
     * changeStyle reads it to choose the header background.
     */
    private var homeOldWineTabPosition=-1
    /**
     * At most one timer is kept. startCountDown cancels the old one before replacing it, and
     * onDestroy cancels and clears it.
     */
    private var countDownTimer: CountDownTimer?=null

    companion object{
        /**
         * Request codes that onActivityResult tells apart. REQUEST_CODE_SCAN goes to the scanner,
         * and REQUEST_CODE_LOGIN_SCAN goes to the login screens started from scanDataHandle.
         */
        const val REQUEST_CODE_SCAN = 1
        private const val REQUEST_CODE_LOGIN_ACTIVITY=8
        const val REQUEST_CODE_LOGIN_SCAN=6
    }

    /**
     * Asks for a transparent status bar; init then sizes view_top to the status bar height so the
     * header starts below it.
     */
    override fun initStatusBar() {
        StatusBarManager.setStatusBar(
            requireActivity() as Activity,
            R.color.transparent,
            false,
            false,
            true
        )
    }

    override fun init() {
        // Pull-to-refresh is off, so the refresh layout serves only load-more paging of the
        // recommended list. Reloading the whole page happens when the shop LiveData emits.
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setEnableRefresh(false)
        val layoutParams=requireView().findViewById<View>(R.id.view_top).layoutParams
        // view_top gets exactly the status bar height, which keeps the header clear of the
        // transparent bar set up in initStatusBar.
        layoutParams.height=Utils.getStatusBarHeight(requireActivity())
        requireView().findViewById<View>(R.id.view_top).layoutParams=layoutParams
        // First-level categories are laid out five per row, so ten categories fill two rows.
        requireView().findViewById<RecyclerView>(R.id.top_rc).layoutManager=GridLayoutManager(context,5)
        requireView().findViewById<RecyclerView>(R.id.top_rc).adapter=firstClassifyAdapter
        requireView().findViewById<RecyclerView>(R.id.rc_active_ver).layoutManager=GridLayoutManager(context,2)
        requireView().findViewById<RecyclerView>(R.id.rc_active_ver).adapter=activeVerAdapter
        requireView().findViewById<RecyclerView>(R.id.rc_active_hor).layoutManager=GridLayoutManager(context,2)
        requireView().findViewById<RecyclerView>(R.id.rc_active_hor).adapter=activeHorAdapter
        // This layout manager refuses scrolling in both directions, so the row never scrolls by
        // itself and only the items that fit its width are seen.
        requireView().findViewById<RecyclerView>(R.id.rv_flash_sale_activity_hot).layoutManager=object :LinearLayoutManager(activity,HORIZONTAL,false){
            override fun canScrollHorizontally(): Boolean {
                return false
            }
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_flash_sale_activity_hot).adapter=flashSaleActivityHotAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_flash_sale_activity_hot).addItemDecoration(
            HorizontalItemDecoration(18,requireActivity())
        )
        // Same non-scrolling horizontal row as the flash-sale list, here for the timed-promotion
        // items.
        requireView().findViewById<RecyclerView>(R.id.rv_promote_sales_hot).layoutManager=object :LinearLayoutManager(activity,HORIZONTAL,false){
            override fun canScrollHorizontally(): Boolean {
                return false
            }
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        requireView().findViewById<RecyclerView>(R.id.rv_promote_sales_hot).adapter=promoteSalesHotAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_promote_sales_hot).addItemDecoration(
            HorizontalItemDecoration(18,requireActivity())
        )
        // Five two-column boutique grids. Each is filled by one of the homeJp requests in
        // getJpInfo.
        requireView().findViewById<RecyclerView>(R.id.rc_jp1).layoutManager=GridLayoutManager(context,2)
        requireView().findViewById<RecyclerView>(R.id.rc_jp1).adapter=jp1Adapter
        requireView().findViewById<RecyclerView>(R.id.rc_jp2).layoutManager=GridLayoutManager(context,2)
        requireView().findViewById<RecyclerView>(R.id.rc_jp2).adapter=jp2Adapter
        requireView().findViewById<RecyclerView>(R.id.rc_jp3).layoutManager=GridLayoutManager(context,2)
        requireView().findViewById<RecyclerView>(R.id.rc_jp3).adapter=jp3Adapter
        requireView().findViewById<RecyclerView>(R.id.rc_jp4).layoutManager=GridLayoutManager(context,2)
        requireView().findViewById<RecyclerView>(R.id.rc_jp4).adapter=jp4Adapter
        requireView().findViewById<RecyclerView>(R.id.rc_jp5).layoutManager=GridLayoutManager(context,2)
        requireView().findViewById<RecyclerView>(R.id.rc_jp5).adapter=jp5Adapter


        // Two-column recommended grid. It grows page by page through the refresh layout's
        // load-more listener in setListener.
        requireView().findViewById<RecyclerView>(R.id.rv_recommend).adapter = recommendProductAdapter
        requireView().findViewById<RecyclerView>(R.id.rv_recommend).layoutManager =
            GridLayoutManager(context, 2)

        // Runs once per init. After this, the wine-house content changes only through refresh
        // calls from the tab listener.
        replaceFragment(wineHouseFragment)
        // Attaches a draggable floating button to the root view; a tap opens the customer-service
        // page.
        FloatDragView.addFloatDragView(activity as Activity, requireView().findViewById(R.id.root),object :View.OnClickListener{
            override fun onClick(v: View?) {
                UnicornManager.openServicePage(activity,"客服","FloatWindow","全局客服",null)
            }
        })

        //监听定位
        LiveDataManager.locationInfo.observe(this, object : Observer<LocationBean> {
            // Shows the loading overlay on root, then starts the city check that ends in a shop
            // post. The overlay is cleared by loadingSuccess in getActivityCommodityList, in the
            // category "4" boutique callback or in findPubsRecommendCommList.
            override fun onChanged(t: LocationBean) {
                loading(requireView().findViewById(R.id.root))
                isYourCityOpen(
                    t.city,
                    t.latitude,
                    t.longitude,
                )
            }
        })
        LiveDataManager.shopInfo.observe(this, object :Observer<ShopEntity>{
            override fun onChanged(t: ShopEntity?) {
                // Expects a non-null shop. Every shop emission, from the location chain or from
                // anywhere else that posts one, saves the shop, updates the header and reloads
                // every section through refreshData.
                ShopInfoManager.saveShopInfo(t!!)
                requireView().findViewById<TextView>(R.id.tv_location).text= t.shopName
                requireView().findViewById<TextView>(R.id.tv_shop_score).text=t.storesScore
                refreshData()
            }
        })
    }

    /**
     * Starts each section's request independently, so their callbacks may arrive in any order.
     * Each call observes its result with this fragment as the owner, so callbacks stop once the
     * fragment's lifecycle is destroyed.
     */
    private fun refreshData() {
        getTabInfo()
        getBannerInfo()
        getSendInfo()
        getTopFunctionList()
        getActivityInfo()
        getFirstClassifyList()
        getDynamicModuleInfo()
        // This id picks the branch of getActivityCommodityList that fills the three fixed "life"
        // product slots.
        getActivityCommodityList("fa5689c1c6d34c5aba7f85544a9a1a09")
        getJpInfo()
        getFlashSaleActivityHotList()
        getOnlineActivity()
        // the recommended list starts over at page 1, its footer able to load more again
        recommendPage = 1
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).setNoMoreData(false)
        // Uses the same fixed pubsId as the load-more listener, so every page belongs to one list.
        findPubsRecommendCommList("00000000", recommendPage)
        getAdDialogBannerInfo()
    }

    /**
     * Wires all click and paging listeners. super runs first so the base class can set up its own
     * listeners before these.
     */
    override fun setListener() {
        super.setListener()
        //切换店铺
        requireView().findViewById<LinearLayout>(R.id.ll_select_shop).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(activity,SelectShopActivity::class.java))
            }
        })
        //进入消息中心
        requireView().findViewById<LinearLayout>(R.id.ll_news).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // The message center needs a logged-in user. Otherwise the login page opens and
                // nothing else happens.
                if (!UserInfoManager.isLogin()) {
                    UserInfoManager.startLoginPage()
                    return
                }
                startActivity(Intent(activity,NewsActivity::class.java))
            }
        })
        //扫描二维码
        requireView().findViewById<LinearLayout>(R.id.ll_scan).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Goes through the permission check, which either starts the scanner at once or
                // asks for permissions first.
                checkScanPermission()
            }
        })
        //顶部搜索框
        requireView().findViewById<LinearLayout>(R.id.ll_search).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                startActivity(Intent(activity, SearchActivity::class.java))
            }
        })
        //配送说明
        requireView().findViewById<LinearLayout>(R.id.ll_introduce).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens the in-app web view titled 配送时间 on a fixed help page.
                RouterManager.routerToWebViewActivity(requireActivity(),"配送时间","https://m.shop.example/#/help/ca906c98682946b08d8dc3258ed73655") }
        })
        //点击一级分类直接跳转
        firstClassifyAdapter.setOnItemClickListener { adapter, view, position ->
            RouterManager.routerToCategoryFragment(requireActivity(), (firstClassifyAdapter.data.get(position) as HomeFirstClassifyList.Data.FirstClassify).firstClassifyId!!)
        }
        //功能键点击
        functionAdapter.setOnItemClickListener { adapter, view, position ->
            if((functionAdapter.data.get(position) as FunctionEntity.Data.Function).link.contains("DiscountsCardActivity")){
                // Only DiscountsCardActivity links are gated. They route only when online-activity
                // data has arrived and buyCouponInfoState is true; every other function link
                // routes straight through routerByConfig.
                if(onlineActivityData!=null&&onlineActivityData!!.buyCouponInfoState){
                    RouterManager.routerByConfig(
                        requireActivity(),
                        (functionAdapter.data.get(position) as FunctionEntity.Data.Function).link
                    )
                }else{
                    ToastUtils.showShort("暂无上线活动")
                }
            }else{
                RouterManager.routerByConfig(
                    requireActivity(),
                    (functionAdapter.data.get(position) as FunctionEntity.Data.Function).link
                )
            }
        }
        //活动点击
        requireView().findViewById<RelativeLayout>(R.id.rl_activity).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Opens an H5 activity page with a fixed id. getInviteReturnMoneyState decides
                // whether this banner is visible at all.
                RouterManager.routerToH5Active(requireActivity(),"2021112301")
            }
        })
        // Each item is a two-Banner list built in getDynamicModuleInfo. A click on child fl1 uses
        // element 0 and a click on fl2 uses element 1.
        activeHorAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.fl1) {
                bannerJumpInfo(
                    (activeHorAdapter.data.get(position) as ArrayList<Any>).get(0) as Banner
                )

            } else if (view.id == R.id.fl2) {
                bannerJumpInfo(
                    (activeHorAdapter.data.get(position) as ArrayList<Any>).get(1) as Banner
                )
            }
        }
        // Same pairing rule for the vertical grid: fl1 maps to element 0 and fl2 to element 1 of
        // the pair.
        activeVerAdapter.setOnItemChildClickListener { adapter, view, position ->
            if (view.id == R.id.fl1) {
                bannerJumpInfo(
                    (activeVerAdapter.data.get(position) as ArrayList<Any>).get(0) as Banner
                )

            } else if (view.id == R.id.fl2) {
                bannerJumpInfo(
                    (activeVerAdapter.data.get(position) as ArrayList<Any>).get(1) as Banner
                )
            }
        }

        // Clicks on the life container are handled by HomeFragmentClickListener, which is given
        // this fragment.
        requireView().findViewById<ConstraintLayout>(R.id.ll_life_container).setOnClickListener(HomeFragmentClickListener(this))
        //秒杀活动跳转
        requireView().findViewById<LinearLayout>(R.id.ll_flash_sale_activity_hot_more).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Both the "more" row and any single item open the same flash-sale screen; the
                // item position is not used.
                RouterManager.routerToFlashSaleActivity(requireActivity())
            }
        })
        flashSaleActivityHotAdapter.setOnItemClickListener { adapter, view, position ->
            RouterManager.routerToFlashSaleActivity(requireActivity())
        }

        //限时促销更多点击
        requireView().findViewById<RelativeLayout>(R.id.rl_promote_sales_hot_more).setOnClickListener(object :View.OnClickListener{
            override fun onClick(v: View?) {
                // Likewise, the "more" row and every promotion item open the same promotion list.
                RouterManager.routerToPromoteSalesListActivity(requireActivity())
            }
        })
        //限时促销商品点击
        promoteSalesHotAdapter.setOnItemClickListener { adapter, view, position ->
            RouterManager.routerToPromoteSalesListActivity(requireActivity())
        }

        //精品推荐第一个图片跳转
        requireView().findViewById<ImageView>(R.id.iv_jp_1).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The section image opens the product list for the category chosen by
                // getJpFirstClassifyId(1). Until the category list has loaded, that id is empty.
                RouterManager.routerToProductListActivity(requireActivity(),getJpFirstClassifyId(1))
            }
        })
        // A real commodity opens its detail page. The appended moreItem has an empty id, so
        // jpItemClick sends it to the product list for section 1.
        jp1Adapter.setOnItemClickListener { adapter, view, position ->
            jpItemClick(1,(jp1Adapter.data.get(position) as HomeJpEntity.Data.Activity.Commodity).commodityId)
        }
        // Only the add-to-cart child is handled. It goes through the login check in
        // addToShoppingCarClick.
        jp1Adapter.setOnItemChildClickListener { adapter, view, position ->
            if(view.id==R.id.iv_add_car){
                addToShoppingCarClick((jp1Adapter.data.get(position) as HomeJpEntity.Data.Activity.Commodity).commodityId)
            }
        }
        //精品推荐第二个图片跳转
        requireView().findViewById<ImageView>(R.id.iv_jp_2).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                RouterManager.routerToProductListActivity(requireActivity(),getJpFirstClassifyId(2))
            }
        })
        jp2Adapter.setOnItemClickListener { adapter, view, position ->
            jpItemClick(2,(jp2Adapter.data.get(position) as HomeJpEntity.Data.Activity.Commodity).commodityId)
        }
        jp2Adapter.setOnItemChildClickListener { adapter, view, position ->
            if(view.id==R.id.iv_add_car){
                addToShoppingCarClick((jp2Adapter.data.get(position) as HomeJpEntity.Data.Activity.Commodity).commodityId)
            }
        }
        //精品推荐第三个图片跳转
        requireView().findViewById<ImageView>(R.id.iv_jp_3).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                RouterManager.routerToProductListActivity(requireActivity(),getJpFirstClassifyId(3))
            }
        })
        jp3Adapter.setOnItemClickListener { adapter, view, position ->
            jpItemClick(3,(jp3Adapter.data.get(position) as HomeJpEntity.Data.Activity.Commodity).commodityId)
        }
        jp3Adapter.setOnItemChildClickListener { adapter, view, position ->
            if(view.id==R.id.iv_add_car){
                addToShoppingCarClick((jp3Adapter.data.get(position) as HomeJpEntity.Data.Activity.Commodity).commodityId)
            }
        }
        //精品推荐第四个图片跳转
        requireView().findViewById<ImageView>(R.id.iv_jp_4).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                RouterManager.routerToProductListActivity(requireActivity(),getJpFirstClassifyId(4))
            }
        })
        jp4Adapter.setOnItemClickListener { adapter, view, position ->
            jpItemClick(4,(jp4Adapter.data.get(position) as HomeJpEntity.Data.Activity.Commodity).commodityId)
        }
        jp4Adapter.setOnItemChildClickListener { adapter, view, position ->
            if(view.id==R.id.iv_add_car){
                addToShoppingCarClick((jp4Adapter.data.get(position) as HomeJpEntity.Data.Activity.Commodity).commodityId)
            }
        }
        //精品推荐第五个图片跳转
        requireView().findViewById<ImageView>(R.id.iv_jp_5).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                RouterManager.routerToProductListActivity(requireActivity(),getJpFirstClassifyId(5))
            }
        })
        jp5Adapter.setOnItemClickListener { adapter, view, position ->
            jpItemClick(5,(jp5Adapter.data.get(position) as HomeJpEntity.Data.Activity.Commodity).commodityId)
        }
        jp5Adapter.setOnItemChildClickListener { adapter, view, position ->
            if(view.id==R.id.iv_add_car){
                addToShoppingCarClick((jp5Adapter.data.get(position) as HomeJpEntity.Data.Activity.Commodity).commodityId)
            }
        }
        //精选推荐点击
        recommendProductAdapter.setOnItemClickListener { adapter, view, position ->
            RouterManager.routerToProductDetailActivity(
                requireActivity(),
                (recommendProductAdapter.data.get(position) as ProductListEntity.Data.Commodity).commodityId
            )
        }
        //分页加载监听
        requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
            .setOnLoadMoreListener { it: RefreshLayout ->
                if (recommendPage >= recommendTotalPage) {
                    // Reached once recommendPage >= recommendTotalPage. For example, with
                    // totalPage 3 and pages 1, 2 and 3 already loaded, the fourth pull ends here,
                    // and the footer stays in the no-more-data state until refreshData clears it.
                    requireView().findViewById<SmartRefreshLayout>(R.id.refresh)
                        .finishLoadMoreWithNoMoreData()
                } else {
                    // The page moves forward before the request is sent. findPubsRecommendCommList
                    // moves it back if this page returns a non-"0000" code, so the next pull asks
                    // for the same page again.
                    recommendPage++
                    findPubsRecommendCommList("00000000", recommendPage)
                }
            }
    }

    /**
     * type is the boutique section number from 1 to 5. A non-empty commodityId opens the product
     * detail; a null or empty one opens that section's category product list.
     */
    private fun jpItemClick(type:Int,commodityId:String?){
        if(!TextUtils.isEmpty(commodityId)){
            RouterManager.routerToProductDetailActivity(requireActivity(),commodityId!!)
        }else{
            RouterManager.routerToProductListActivity(requireActivity(),getJpFirstClassifyId(type))
        }
    }

    /**
     * Maps a section number to a fixed position in the first-category list: 1 to index 3, 2 to 4,
     * 3 to 0, 4 to 5 and 5 to 2. Any failure, such as a list that is too short, a wrong type or a
     * null id, is caught and leaves id empty. For example, with only four categories loaded, type
     * 4 asks for index 5, throws, and returns "". A type outside 1 to 5 also returns "".
     */
    private fun getJpFirstClassifyId(type:Int):String{
        var id=""
        return try {
            when(type){
                1->{id=(firstClassifyAdapter.data.get(3) as HomeFirstClassifyList.Data.FirstClassify).firstClassifyId!!}
                2->{id=(firstClassifyAdapter.data.get(4) as HomeFirstClassifyList.Data.FirstClassify).firstClassifyId!!}
                3->{id=(firstClassifyAdapter.data.get(0) as HomeFirstClassifyList.Data.FirstClassify).firstClassifyId!!}
                4->{id=(firstClassifyAdapter.data.get(5) as HomeFirstClassifyList.Data.FirstClassify).firstClassifyId!!}
                5->{id=(firstClassifyAdapter.data.get(2) as HomeFirstClassifyList.Data.FirstClassify).firstClassifyId!!}
            }
            id
        }catch (e:Exception){
            e.printStackTrace()
            id
        }
    }

    /**
     * Opens the login page instead of adding to the cart when no user is logged in.
     */
    private fun addToShoppingCarClick(commodityId:String?){
        if (!UserInfoManager.isLogin()) {
            UserInfoManager.startLoginPage()
            return
        }
        // Requires a non-null commodityId; the hosting activity must be a BaseActivity for this
        // cast to hold.
        CommonRequestManager.addToShoppingCar(requireActivity() as BaseActivity,commodityId!!)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only RESULT_OK results are handled, and the settings screen's return whatever
        // its result; cancelled scans and logins are ignored.
        if(resultCode== Activity.RESULT_OK || requestCode==AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE){
            when(requestCode){
                // Only logs the scanned value. The parcel may be null or an HmsScan; anything else
                // is skipped, and an empty value is not logged.
                REQUEST_CODE_SCAN->{
                    if (data != null) {
                        val `object` = data.getParcelableExtra<Parcelable>(ScanUtil.RESULT)
                        if (`object` == null || `object` is HmsScan) {
                            val hmsScan = `object` as HmsScan?
                            //输出扫描结果
                            if (!TextUtils.isEmpty(hmsScan?.originalValue)) {
                                LogUtils.d(TAG,"${hmsScan?.originalValue}")
                            }
                        }
                    }
                }
                REQUEST_CODE_LOGIN_SCAN->{
                    // Runs the stored qrContent again now that login has finished. For example, a
                    // type "2" code scanned while logged out leads to the VIP page this time.
                    scanDataHandle(qrContent)
                }
                //从应用设置页返回
                AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE ->{
                    // Returning from the system settings screen starts the scanner only if every
                    // scan permission is now granted.
                    if(PermisionManager.hasScanPermissions(requireActivity())){
                        startScan()
                    }
                }
                REQUEST_CODE_LOGIN_ACTIVITY->{
                    // A successful login under REQUEST_CODE_LOGIN_ACTIVITY leads to the invite
                    // page.
                    startActivity(Intent(context,InviteGetMoneyActivity::class.java))
                }
            }
        }
    }

    /**
     * 轮播图跳转
     */
    private fun bannerJumpInfo(it: Banner) {
        // carouselType "1" opens the activity list with the banner's activity id, "2" opens the
        // product detail with its commodity id, and any other value is routed by linkUrlAnd.
        // Exceptions from building or starting the intent are printed, not rethrown.
        try {
            when(it.carouselType){
                "1" -> {
                    startActivity(
                        Intent(activity, FindActiveListActivity::class.java).putExtra(
                            "activityId",
                            it.activity
                        )
                    )
                }
                "2" -> {
                    startActivity(
                        Intent(
                            activity,
                            ProductDetailActivity::class.java
                        ).putExtra("commodityId", it.comm)
                    )
                }
                else->{
                    RouterManager.routerByConfig(requireActivity(),it.linkUrlAnd)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 动态替换fragment
     */
    private fun replaceFragment(fragment: Fragment) {
        // Uses the hosting activity's fragment manager, so the embedded fragment belongs to the
        // activity. With no activity attached, the safe calls make this a no-op.
        val fragmentManager: FragmentManager? = activity?.supportFragmentManager
        val fragmentTransaction: FragmentTransaction? = fragmentManager?.beginTransaction()
        fragmentTransaction?.replace(R.id.fl, fragment)
        fragmentTransaction?.commit()
        fragmentTransaction?.show(fragment)
    }

    /**
     * 开始扫描
     */
    private fun startScan() {
        val options = HmsScanAnalyzerOptions.Creator().setHmsScanTypes(
            0).create()
        // REQUEST_CODE_SCAN is the code that onActivityResult matches for the scan branch.
        ScanUtil.startScan(
            activity,
            REQUEST_CODE_SCAN,
            options
        );
    }

    /**
     * 扫描权限校验
     */
    private fun checkScanPermission() {
        // Starts the scanner directly when the permissions are already held. Otherwise the
        // request's outcome comes back through onRequestPermissionsResult.
        if (PermisionManager.hasScanPermissions(requireActivity())) {
            startScan()
        } else {
            PermisionManager.requestScanPermissions(this)
        }
    }

    override fun onRequestPermissionsResult(requestCode:Int,permissions:Array<String> , grantResults:IntArray ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this fragment.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String?>) {
        // Checks the full permission set again, because this callback may report only part of a
        // multi-permission request.
        if(PermisionManager.hasScanPermissions(requireActivity())){
            startScan()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String?>) {
        // The settings dialog appears only when some permission is permanently denied. A plain
        // denial does nothing, so the next scan tap asks again. Coming back from settings lands in
        // the DEFAULT_SETTINGS_REQ_CODE branch of onActivityResult.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setNegativeButton("")
                .setPositiveButton("去设置")
                .setRationale("相机、存储权限被禁止并且选择不再询问，请到设置手动开启权限！")
                .setTitle("应用权限被禁止")
                .build().show()
        }
    }

    /**
     * The content is stored first so it can be replayed after login. It is parsed as JSON into
     * QRCodeInfoEntity and dispatched on data.type "1", "2" or "3", while any other type is
     * ignored. In every handled type, code19 and code91 are Base64-decoded into the invite code
     * and the shop id.
     */
    fun scanDataHandle(qrContent: String) {
        this.qrContent = qrContent
        LogUtils.d(TAG,"qrContent-> $qrContent")
        try {
            val qrCodeInfoEntity = Gson().fromJson(qrContent, QRCodeInfoEntity::class.java)
            when (qrCodeInfoEntity.data.type) {
                "1" -> {
                    // Type "1" stores the invite code in App.inviteCode before the login check.
                    // The login screen is started without a result code here, so no replay follows
                    // login.
                    val inviteCode = Base64Utils.decodeToString(qrCodeInfoEntity.data.code19)
                    val shopId = Base64Utils.decodeToString(qrCodeInfoEntity.data.code91)
                    LogUtils.d(TAG,"inviteCode -> $inviteCode")
                    LogUtils.d(TAG,"shopId -> $shopId")
                    App.inviteCode = inviteCode
                    LogUtils.d(TAG,"App.inviteCode -> ${App.inviteCode}")
                    if (!UserInfoManager.isLogin()) {
                        startActivity(Intent(activity,LoginActivity::class.java)
                            .putExtra("type",1)
                            .putExtra("inviteCode",inviteCode)
                            .putExtra("shopId",shopId))
                    } else {
                        ToastUtils.showShort("扫描邀请码成功")
                    }
                }
                "2" -> {
                    // Type "2" does not touch App.inviteCode. A logged-out user goes to login
                    // under REQUEST_CODE_LOGIN_SCAN, and onActivityResult then replays this same
                    // content.
                    val inviteCode = Base64Utils.decodeToString(qrCodeInfoEntity.data.code19)
                    val shopId = Base64Utils.decodeToString(qrCodeInfoEntity.data.code91)
                    LogUtils.d(TAG,"inviteCode -> $inviteCode")
                    LogUtils.d(TAG,"shopId -> $shopId")
                    if (!UserInfoManager.isLogin()) {
                        // Passes this fragment and the code to UserInfoManager.startLoginPage, so
                        // the login result can reach the REQUEST_CODE_LOGIN_SCAN branch here.
                        UserInfoManager.startLoginPage(this,REQUEST_CODE_LOGIN_SCAN)
                    } else {
                        val intent =
                            Intent(
                                activity,
                                VipActivity::class.java
                            )
                        intent.putExtra("type",1)
                        intent.putExtra("inviteCode",inviteCode)
                        intent.putExtra("shopId",shopId)
                        startActivity(intent)
                    }
                }
                "3"->{
                    // Type "3" sets App.inviteCode and, for a logged-out user, starts login for
                    // result with a source flag added. A logged-in user sees an image hint dialog,
                    // and confirming it starts getUserActivityState.
                    val inviteCode = Base64Utils.decodeToString(qrCodeInfoEntity.data.code19)
                    val shopId = Base64Utils.decodeToString(qrCodeInfoEntity.data.code91)
                    LogUtils.d(TAG,"inviteCode -> $inviteCode")
                    LogUtils.d(TAG,"shopId -> $shopId")
                    App.inviteCode = inviteCode
                    LogUtils.d(TAG,"App.inviteCode -> ${App.inviteCode}")
                    if (!UserInfoManager.isLogin()) {
                        startActivityForResult(Intent(activity,LoginActivity::class.java)
                            .putExtra("type",1)
                            .putExtra("inviteCode",inviteCode)
                            .putExtra("shopId",shopId)
                            .putExtra("source",com.company.xiaojiuwo.config.Constant.homeInviteGetMoneyCode),REQUEST_CODE_LOGIN_SCAN)
                    } else {
                        ImageHintDialog.start(requireActivity(),R.mipmap.image_invite_get_money_dialog,object :OnConfirmClickListener<View>{
                            override fun onConfirmClick(data: View?) {
                                getUserActivityState()
                            }
                        })
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception while parsing, reading fields or Base64-decoding ends here and shows a
            // "当前码无效" dialog.
            e.printStackTrace()
            CommonDialog.start(requireActivity(),"当前码无效","确定")
        }
    }

    /**
     * Checks whether the located city is served. A "0000" code with a non-empty cityId saves the
     * city and looks up its shops. An empty cityId, any other code or a null response posts
     * Constant.defaultShop, and every one of these outcomes ends in a shop post.
     */
    private fun isYourCityOpen(cityName:String,latitude:Double,longitude:Double) {
        selectShopViewModel.isYourCityOpen(IsYourCityOpenBean(cityName)).observe(this,object :
            Observer<IsYourCityOpenEntity> {
            override fun onChanged(t: IsYourCityOpenEntity?) {
                if(t?.code=="0000"){
                    // The "0000" check above already proves t is non-null here.
                    if(t?.data!!.cityId.isNotEmpty()){
                        CityInfoManager.saveCityId(t.data!!.cityId)
                        shopListInfo(t.data!!.cityId,latitude,longitude)
                    }else {
                        LiveDataManager.postShopInfo(Constant.defaultShop)
                    }
                }else{
                    //获取默认店铺信息
                    LiveDataManager.postShopInfo(Constant.defaultShop)
                }
            }
        })
    }

    private fun shopListInfo(shopCityId: String,latitude: Double,longitude: Double) {
        // ShopListBean takes longitude before latitude, the reverse of this method's own parameter
        // order.
        selectShopViewModel.shopList(ShopListBean(shopCityId, longitude, latitude)).observe(this,object :Observer<ShopListEntity>{
            override fun onChanged(t: ShopListEntity?) {
                // On success, the first shop in the list is posted, or the default shop if the
                // list is empty, and then the cart badge count is reloaded. Any other code posts
                // only the default shop.
                if(t?.code=="0000"){
                    if(t.data.shopList.isNotEmpty()){
                        LiveDataManager.postShopInfo(t.data.shopList.get(0))
                    }else{
                        LiveDataManager.postShopInfo(Constant.defaultShop)
                    }
                    CommonRequestManager.getShoppingCarTotalCount(activity as BaseActivity)
                }else{
                    //获取默认店铺信息
                    LiveDataManager.postShopInfo(Constant.defaultShop)
                }
            }
        })
    }

    /**
     * Tabs are rebuilt only on a "0000" response. On failure the existing tabs stay as they are.
     */
    private fun getTabInfo() {
        wineHouseViewModel.findPubsNameList().observe(this, object :
            Observer<FindPubsNameListEntity> {
            override fun onChanged(t: FindPubsNameListEntity?) {
                if(t?.code== "0000"){
                    initTab(t.data.pubsNameList)
                }
            }
        })
    }

    /**
     * Builds one tab per entry, after inserting a home entry at index 0 so that each tab position
     * equals its list index. Tab 0 is therefore always home and never matches "老酒".
     */
    private fun initTab(tabDatas: ArrayList<FindPubsNameListEntity.Data.PubsName>){
        requireView().findViewById<TabLayout>(R.id.tablayout).setSelectedTabIndicator(R.mipmap.icon_home_indicator)
        // Changes the caller's list in place; the selection listener below keeps this same list
        // for its pubsId lookups.
        tabDatas.add(0,FindPubsNameListEntity.Data.PubsName("home","首页"))
        // Tabs and their listeners are cleared first so that a shop change does not stack a second set.
        requireView().findViewById<TabLayout>(R.id.tablayout).clearOnTabSelectedListeners()
        // TabLayout selects the first tab added to an empty layout by itself. Because the listener
        // is attached only afterwards, no callback runs for that first selection.
        requireView().findViewById<TabLayout>(R.id.tablayout).removeAllTabs()
        homeOldWineTabPosition=-1
        tabDatas.forEachIndexed { index, it ->
            requireView().findViewById<TabLayout>(R.id.tablayout).addTab(requireView().findViewById<TabLayout>(R.id.tablayout).newTab().setText(it.activityName))
            // When several names match, the last one wins. The value stays -1 when none match.
            if(it.activityName.contains("老酒")){
                homeOldWineTabPosition=index
            }
        }
        requireView().findViewById<TabLayout>(R.id.tablayout).addOnTabSelectedListener(object :TabLayout.OnTabSelectedListener{
            override fun onTabSelected(p0: TabLayout.Tab?) {
                // Records the selected position in App.homeTabPosition, then restyles the header
                // for that position.
                App.homeTabPosition=p0!!.position
                changeStyle(p0.position)
                if(p0.position==0){
                    requireView().findViewById<RelativeLayout>(R.id.rl_home_content).visibility=View.VISIBLE
                    requireView().findViewById<LinearLayout>(R.id.ll_wine_house).visibility=View.GONE
                }else{
                    // Reads from the list that includes the inserted home entry. For example,
                    // position 3 is the third server-supplied name.
                    tabSelectId = tabDatas.get(p0.position).pubsId
                    requireView().findViewById<RelativeLayout>(R.id.rl_home_content).visibility=View.GONE
                    requireView().findViewById<LinearLayout>(R.id.ll_wine_house).visibility=View.VISIBLE
                    wineHouseFragment.refresh(tabSelectId)
                }
            }

            override fun onTabReselected(p0: TabLayout.Tab?) {
            }

            override fun onTabUnselected(p0: TabLayout.Tab?) {
            }
        })
        // The count includes the home tab. Five server names plus home makes 6, which scrolls;
        // four names plus home makes 5, which stays fixed.
        if(tabDatas.size>5){
            requireView().findViewById<TabLayout>(R.id.tablayout).setTabMode(TabLayout.MODE_SCROLLABLE)
        }else{
            requireView().findViewById<TabLayout>(R.id.tablayout).setTabMode(TabLayout.MODE_FIXED)
        }
    }

    /**
     * The old-wine tab takes priority, with bg_home_top_3. After that, position 0 gets bg_home_top
     * and every other tab gets bg_home_top_2. With no old-wine tab the index is -1, which no
     * position matches.
     */
    private fun changeStyle(position:Int){
        if(position==homeOldWineTabPosition){
            requireView().findViewById<ImageView>(R.id.iv_top_bg).setImageResource(R.mipmap.bg_home_top_3)
        }else{
            when(position){
                0->{requireView().findViewById<ImageView>(R.id.iv_top_bg).setImageResource(R.mipmap.bg_home_top)}
                else->{
                    requireView().findViewById<ImageView>(R.id.iv_top_bg).setImageResource(R.mipmap.bg_home_top_2)
                }
            }
        }
    }

    /**
     * Only a "0000" response updates the banner. Exceptions while setting it up are printed.
     */
    private fun getBannerInfo() {
        viewModel.banner().observe(this, object : Observer<HomeBannerEntity> {
            override fun onChanged(t: HomeBannerEntity?) {
                if (t?.code == "0000") {
                    try {
                        setBannerInfo(t.data.bannerList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Creates a fresh adapter on each call, sets up the indicator, then starts auto-play.
     */
    private fun setBannerInfo(infos: List<Banner>) {
        val adapter: HomeBannerAdapter = HomeBannerAdapter(infos)
        requireView().findViewById<com.youth.banner.Banner<Any?, HomeBannerAdapter>>(R.id.banner).setAdapter(adapter)
        requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner)
            .setIndicator(RectangleIndicator(requireActivity()))
        requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner)
            .setIndicatorNormalColor(ContextCompat.getColor(requireActivity(), R.color.color_42000000))
        requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner)
            .setIndicatorSelectedColor(ContextCompat.getColor(requireActivity(), R.color.white))
        requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner)
            .setIndicatorWidth(Utils.dp2px(requireActivity(), 10f), Utils.dp2px(requireActivity(), 20f))
        requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner).setIndicatorRadius(6)
        requireView().findViewById<com.youth.banner.Banner<*, *>>(R.id.banner).start()

        // A click resolves the banner from the adapter's data at that position and sends it
        // through bannerJumpInfo.
        adapter.setOnBannerListener(object : OnBannerListener<Any?> {
            override fun OnBannerClick(data: Any?, position: Int) {
                bannerJumpInfo(adapter.getData(position) as Banner)
            }
        })
    }

    private fun getSendInfo(){
        // When no user id is stored, the literal "123" is sent in its place.
        val userId= if(!TextUtils.isEmpty(UserInfoManager.getUserId())) UserInfoManager.getUserId() else "123"
        payViewModel.getSendInfo(SendInfoBean(userId,ShopInfoManager.getShopId(),"0")).observe(this,object :Observer<SendInfoEntity>{
            override fun onChanged(t: SendInfoEntity?) {
                try{
                    if(t?.code=="0000"){
                        // Builds the header texts from the merchant rules. For example,
                        // deliveryTime 30 with deliveryMoney 50 gives "30分钟极速达", "满50元起送" and
                        // "30分钟为您送上放心酒！".
                        requireView().findViewById<TextView>(R.id.tv_send_time).text="${t.data.merchantRules.deliveryTime}分钟极速达"
                        requireView().findViewById<TextView>(R.id.tv_send_money).text="满${t.data.merchantRules.deliveryMoney}元起送"
                        requireView().findViewById<TextView>(R.id.tv_search_hint).text="${t.data.merchantRules.deliveryTime}分钟为您送上放心酒！"
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * The function list comes synchronously from the view model and is split into pages by
     * TopFunctionCreator.
     */
    private fun getTopFunctionList() {
        requireView().findViewById<PageMenuLayout<FunctionEntity.Data.Function>>(R.id.pagemenu)
            .setPageDatas(viewModel.getTopFunctionList(requireActivity()),
                TopFunctionCreator(this))

        // The page count is read only after setPageDatas, so the indicator count matches the pages
        // just built.
        requireView().findViewById<IndicatorView>(R.id.indicator_view)
            .setIndicatorCount(requireView().findViewById<PageMenuLayout<FunctionEntity.Data.Function>>(R.id.pagemenu).getPageCount())

        requireView().findViewById<PageMenuLayout<FunctionEntity.Data.Function>>(R.id.pagemenu)
            .setOnPageListener(object :ViewPager.SimpleOnPageChangeListener(){
                override fun onPageSelected(position: Int) {
                    requireView().findViewById<IndicatorView>(R.id.indicator_view).setCurrentIndicator(position)
                }
            })
    }

    /**
     * Loads a bundled image with both the memory and disk caches skipped, so every refresh decodes
     * it again.
     */
    private fun getActivityInfo() {
        Glide.with(requireActivity()).load(R.mipmap.image_home_activity).skipMemoryCache(true).diskCacheStrategy(
            DiskCacheStrategy.NONE).into(requireView().findViewById(R.id.iv_activity))
    }

    /**
     * Success here is ret == 1 rather than code "0000". Each photo path is prefixed with a fixed
     * host, and the resulting URLs are handed to setActivityBannerInfo.
     */
    private fun getCutPriceList() {
        viewModel.getCutPriceList(CutPriceListBean(0, 10)).observe(this, object : Observer<HomeCutBannerEntity> {
            override fun onChanged(t: HomeCutBannerEntity?) {
                if (t?.ret == 1) {
                    val imageList = mutableListOf<String>()
                    t.data.list.forEach { it ->
                        imageList.add("http://mall.shop.example/" + it.commActivityPhoto)
                    }
                    setActivityBannerInfo(imageList)
                }
            }
        })
    }

    /**
     * Same ret == 1 rule and fixed-host prefix as getCutPriceList, here using thumbPhoto for the
     * current shop.
     */
    private fun getGroupBuyList() {
        groupBuyViewModel.groupBuy(GroupBuyBean(ShopInfoManager.getShopId(),"1",0,10)).observe(this, object : Observer<GroupBuyEntity> {
            override fun onChanged(t: GroupBuyEntity?) {
                try {
                    if (t?.ret == 1) {
                        val imageList = mutableListOf<String>()
                        t.data.list.forEach { it ->
                            imageList.add("http://mall.shop.example/" + it.thumbPhoto)
                        }
                        setActivityBannerInfo(imageList)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Asks for the first 20 commodities of a fixed activity id and turns their thumbnails into
     * flipper images.
     */
    private fun getNewUserProductList(){
        newPersonGifViewModel.giftInfo(NewPerSonInfoBean(pageNo = 1, pageSize = 20,activityId = "d8ca6247e0f34c6e910a9516805e45c6")).observe(this,object :Observer<NewPersonEntity>{
            override fun onChanged(t: NewPersonEntity?) {
                try {
                    if(t?.code=="0000"){
                        val imageList = mutableListOf<String>()
                        t.data.commodityList.forEach {
                            imageList.add("http://mall.shop.example/"+it.commodityThumb)
                        }
                        setActivityBannerInfo(imageList)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Inflates one rounded image view per URL, with Glide's RoundedCorners radius of 20 pixels.
     * Views are only ever added, so a second call appends to whatever the flipper already holds.
     * An empty list adds nothing, but flipping still starts.
     */
    private fun setActivityBannerInfo(imageList: List<String>) {
        imageList.forEach {
            val view = LayoutInflater.from(activity)
                .inflate(R.layout.item_home_cut_banner, null)
            val iv = view.findViewById<ImageView>(R.id.iv)
            Glide.with(requireActivity())
                .load(it)
                .apply(RequestOptions.bitmapTransform(RoundedCorners(20)))
                .into(iv)
            requireView().findViewById<ViewFlipper>(R.id.vf_activity).addView(view)
        }
        requireView().findViewById<ViewFlipper>(R.id.vf_activity).startFlipping()
    }

    /**
     * Replaces the category list. Its order also supplies the ids that getJpFirstClassifyId reads
     * by fixed index, so those reads return "" until this data arrives.
     */
    private fun getFirstClassifyList() {
        viewModel.firstClassifyList().observe(this, object : Observer<HomeFirstClassifyList> {
            override fun onChanged(t: HomeFirstClassifyList?) {
                if (t?.code == "0000") {
                    try {
                        firstClassifyAdapter.setNewData(t.data.firstClassifyList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Response handling depends on activityId, and loadingSuccess runs afterwards in every case,
     * even after a failed code or an exception.
     */
    private fun getActivityCommodityList(activityId:String) {
        viewModel.commodityList(
            HomeLifeBean(
                activityId = activityId
            )
        )
            .observe(
                this,
                object : Observer<HomeJpEntity> {
                    override fun onChanged(t: HomeJpEntity?) {
                        try {
                            if (t?.code == "0000") {
                                // Fills up to three fixed slots from the front of the list. For
                                // example, with two items slots 1 and 2 are updated and slot 3
                                // keeps its previous content. Prices are shown as "¥ " followed by
                                // retailPrice.
                                if(activityId=="fa5689c1c6d34c5aba7f85544a9a1a09"){
                                    val dataList=t.data.activity.commodityList
                                    if(dataList.isNotEmpty()){
                                        requireView().findViewById<TextView>(R.id.tv_life_name1).text=dataList.get(0).commodityName
                                        requireView().findViewById<TextView>(R.id.tv_life_price1).text="¥ ${dataList.get(0).retailPrice}"
                                        Glide.with(this@HomeFragment).load("http://mall.shop.example/"+dataList.get(0).commodityUrl).into(requireView().findViewById<ImageView>(R.id.iv_product1))
                                        if(dataList.size>1){
                                            requireView().findViewById<TextView>(R.id.tv_life_name2).text=dataList.get(1).commodityName
                                            requireView().findViewById<TextView>(R.id.tv_life_price2).text="¥ ${dataList.get(1).retailPrice}"
                                            Glide.with(this@HomeFragment).load("http://mall.shop.example/"+dataList.get(1).commodityUrl).into(requireView().findViewById<ImageView>(R.id.iv_product2))
                                        }
                                        if(dataList.size>2){
                                            requireView().findViewById<TextView>(R.id.tv_life_name3).text=dataList.get(2).commodityName
                                            requireView().findViewById<TextView>(R.id.tv_life_price3).text="¥ ${dataList.get(2).retailPrice}"
                                            Glide.with(this@HomeFragment).load("http://mall.shop.example/"+dataList.get(2).commodityUrl).into(requireView().findViewById<ImageView>(R.id.iv_product3))
                                        }
                                    }
                                }else if(activityId=="85316b82ed6844ae93361f3e984f2af7"){
                                    // The second known id only refreshes activityProductAdapter;
                                    // any other id is ignored.
                                    activityProductAdapter.setNewData(t.data.activity.commodityList)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        loadingSuccess(requireView().findViewById(R.id.root))
                    }
                }
            )
    }

    /**
     * Banners from type "6" are cut into pairs by fixed index. Entries 0 to 3 are not used here.
     */
    private fun getDynamicModuleInfo() {
        viewModel.bannerInfo(TypeInfo("6")).observe(this, object : Observer<HomeBannerInfoEntity> {
            override fun onChanged(t: HomeBannerInfoEntity?) {
                if (t?.code == "0000") {
                    try {
                        val bannerList=t.data.bannerList
                        val realHorList=ArrayList<ArrayList<Banner>>()
                        // Indices 4 to 11 form four pairs, (4,5), (6,7), (8,9) and (10,11), for
                        // the horizontal grid. With fewer than 12 banners a get call throws before
                        // setNewData, so neither grid changes.
                        for(index in 4..11 step 2){
                            val list=ArrayList<Banner>()
                            list.add(bannerList.get(index))
                            list.add(bannerList.get(index+1))
                            realHorList.add(list)
                        }
                        activeHorAdapter.setNewData(realHorList)

                        val realVerList=ArrayList<ArrayList<Banner>>()
                        // From index 12 onward, the remaining banners pair up for the vertical
                        // grid. With 15 banners, the pair (12,13) is built, then index 14 reads
                        // index 15 and throws. The horizontal grid has already been updated by
                        // then, but the vertical one is not.
                        for(index in 12 until bannerList.size step 2){
                            val list=ArrayList<Banner>()
                            list.add(bannerList.get(index))
                            list.add(bannerList.get(index+1))
                            realVerList.add(list)
                        }
                        activeVerAdapter.setNewData(realVerList)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Success here is ret == 1. An empty list hides the section. Otherwise the section is shown
     * and a countdown is chosen from the activity status.
     */
    private fun getFlashSaleActivityHotList(){
        flashSaleViewModel.flashSaleActivityHotList(FlashSaleActivityHotListBean()).observe(this,object :Observer<FlashSaleActivityHotListEntity>{
            override fun onChanged(t: FlashSaleActivityHotListEntity?) {
                try {
                    if(t?.ret==1){
                        flashSaleActivityHotAdapter.setNewData(t.data.list)
                        if(t.data.list.isNotEmpty()){
                            // Status 0 counts down to endTime and -1 counts down to beginTime. Any
                            // other status starts no timer and leaves the label unchanged, but the
                            // section is still shown.
                            val status=TimeUtils.currentTime(t.data.beginTime,t.data.endTime, t.data.nowTime)
                            when(status){
                                0->{
                                    //活动进行中  显示距离结束时间
                                    val timeDifference=TimeUtils.currentTimeResidue(t.data.nowTime,t.data.endTime)
                                    // A countdown starts only for a positive remaining time. Zero
                                    // or less leaves the digits as they were.
                                    if(timeDifference>0){
                                        startCountDown(timeDifference)
                                    }
                                    requireView().findViewById<TextView>(R.id.tv_flash_sale_activity_status).text="距离结束"
                                }
                                -1->{
                                    //未开始  显示距离开始时间
                                    val timeDifference=TimeUtils.currentTimeResidue(t.data.nowTime,t.data.beginTime)
                                    if(timeDifference>0){
                                        startCountDown(timeDifference)
                                    }
                                    requireView().findViewById<TextView>(R.id.tv_flash_sale_activity_status).text="距离开始"
                                }
                            }
                            requireView().findViewById<LinearLayout>(R.id.ll_flash_sale_activity_hot).visibility=View.VISIBLE
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.ll_flash_sale_activity_hot).visibility=View.GONE
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Ticks once per second for duration milliseconds. Each call cancels any running timer, then
     * creates and starts a new one.
     * When one finishes, the hot list is fetched again, which can start the next countdown, for
     * example from "not started" to "running".
     */
    private fun startCountDown(duration:Long){
        countDownTimer?.cancel()
        countDownTimer=object :CountDownTimer(duration,1000){
            override fun onTick(p0: Long) {
                // Ticks that arrive after the fragment has detached skip the view updates.
                if(activity==null){
                    return
                }
                try {
                    // Splits the remaining time into parts. For example, 3,725,000 ms is 3725 s,
                    // which gives hour 1, minute 62 % 60 = 2 and second 5. Hours are not capped,
                    // so 90,000,000 ms shows 25.
                    val hour=p0/1000/60/60
                    val minute=p0/1000/60%60
                    val second=p0/1000%60
                    requireView().findViewById<TextView>(R.id.tv_flash_sale_activity_hot_hour).text=TimeUtils.numberFormat(hour)
                    requireView().findViewById<TextView>(R.id.tv_flash_sale_activity_hot_minute).text=TimeUtils.numberFormat(minute)
                    requireView().findViewById<TextView>(R.id.tv_flash_sale_activity_hot_second).text=TimeUtils.numberFormat(second)
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }

            override fun onFinish() {
                // Fetching again picks up the next phase, and a new timer may start for it.
                getFlashSaleActivityHotList()
            }
        }
        countDownTimer?.start()
    }

    /**
     * Asks for the first page of promotions. It is called only when getOnlineActivity reports
     * saleInfoState.
     */
    private fun getPromoteSalesHotList(){
        promoteSalesViewModel.getPromoteSalesList(PromoteSalesListBean(page = 1)).observe(this,object :Observer<PromoteSalesListEntity>{
            override fun onChanged(t: PromoteSalesListEntity?) {
                try {
                    if(t?.code== "0000"){
                        // The section is shown only when items exist. Nothing here hides it again
                        // if a later response is empty.
                        if(t.data.commList.isNotEmpty()){
                            promoteSalesHotAdapter.setNewData(t.data.commList)
                            requireView().findViewById<LinearLayout>(R.id.ll_promote_sales_hot).visibility=View.VISIBLE
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Starts five requests, one per section, in the order of category ids "4", "1", "3", "5" and
     * "2", feeding sections 1 to 5. Each success loads that section's header image from
     * AppConfig.imageBaseUrl plus activityPhoto with 5dp rounded corners.
     */
    private fun getJpInfo(){
        viewModel.homeJp(HomeJpBean(activityCategoryId = "4")).observe(this,object :Observer<HomeJpEntity>{
            override fun onChanged(t: HomeJpEntity?) {
                if(t?.code=="0000"){
                    try {
                        ImageLoadManager.loadRoundImage(requireContext(),"${AppConfig.imageBaseUrl}${t.data.activity.activityPhoto}",requireView().findViewById<ImageView>(R.id.iv_jp_1),Utils.dp2px(requireContext(),5f))
                        // Appends the shared moreItem to the response list in place, so every
                        // section ends with the entry that routes to its category list.
                        t.data.activity.commodityList.add(moreItem)
                        jp1Adapter.setNewData(t.data.activity.commodityList)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
                // Only this first section's callback clears the loading overlay, and it does so
                // whatever the response code.
                loadingSuccess(requireView().findViewById(R.id.root))
            }
        })
        // Feeds section 2; its header image goes into iv_jp_2 and its products into jp2Adapter.
        viewModel.homeJp(HomeJpBean(activityCategoryId = "1")).observe(this,object :Observer<HomeJpEntity>{
            override fun onChanged(t: HomeJpEntity?) {
                if(t?.code=="0000"){
                    try {
                        ImageLoadManager.loadRoundImage(requireContext(),"${AppConfig.imageBaseUrl}${t.data.activity.activityPhoto}",requireView().findViewById<ImageView>(R.id.iv_jp_2),Utils.dp2px(requireContext(),5f))
                        t.data.activity.commodityList.add(moreItem)
                        jp2Adapter.setNewData(t.data.activity.commodityList)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }
        })
        viewModel.homeJp(HomeJpBean(activityCategoryId = "3")).observe(this,object :Observer<HomeJpEntity>{
            override fun onChanged(t: HomeJpEntity?) {
                if(t?.code=="0000"){
                    try {
                        ImageLoadManager.loadRoundImage(requireContext(),"${AppConfig.imageBaseUrl}${t.data.activity.activityPhoto}",requireView().findViewById<ImageView>(R.id.iv_jp_3),Utils.dp2px(requireContext(),5f))
                        t.data.activity.commodityList.add(moreItem)
                        jp3Adapter.setNewData(t.data.activity.commodityList)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }
            }
        })
        viewModel.homeJp(HomeJpBean(activityCategoryId = "5")).observe(this,object :Observer<HomeJpEntity>{
            override fun onChanged(t: HomeJpEntity?) {
                if(t?.code=="0000"){
                    try {
                        ImageLoadManager.loadRoundImage(requireContext(),"${AppConfig.imageBaseUrl}${t.data.activity.activityPhoto}",requireView().findViewById<ImageView>(R.id.iv_jp_4),Utils.dp2px(requireContext(),5f))
                        t.data.activity.commodityList.add(moreItem)
                        jp4Adapter.setNewData(t.data.activity.commodityList)
                    }catch (e:Exception){
                        e.printStackTrace()
                    }
                }

            }
        })
        // Unlike the other four callbacks, the code check here sits inside the try, so a null
        // response also passes through without error.
        viewModel.homeJp(HomeJpBean(activityCategoryId = "2")).observe(this,object :Observer<HomeJpEntity>{
            override fun onChanged(t: HomeJpEntity?) {
                try {
                    if(t?.code=="0000"){
                        ImageLoadManager.loadRoundImage(requireContext(),"${AppConfig.imageBaseUrl}${t.data.activity.activityPhoto}",requireView().findViewById<ImageView>(R.id.iv_jp_5),Utils.dp2px(requireContext(),5f))
                        t.data.activity.commodityList.add(moreItem)
                        jp5Adapter.setNewData(t.data.activity.commodityList)
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Type "9" banners feed a pop-up dialog. Because refreshData calls this, the dialog can appear
     * again after each shop change.
     */
    private fun getAdDialogBannerInfo() {
        viewModel.bannerInfo(TypeInfo("9")).observe(this, object : Observer<HomeBannerInfoEntity> {
            override fun onChanged(t: HomeBannerInfoEntity?) {
                if (t?.code == "0000") {
                    try {
                        // An empty banner list shows no dialog.
                        if(t.data.bannerList.isNotEmpty()){
                            showBannerDialog(t.data.bannerList)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        })
    }

    /**
     * Each tapped banner in the dialog is routed like a carousel banner. The banner is expected to
     * be non-null.
     */
    private fun showBannerDialog(bannerList:ArrayList<Banner>){
        HomeBannerDialog.start(requireActivity(),bannerList,object :OnBannerListener<Banner>{
            override fun OnBannerClick(data: Banner?, position: Int) {
                bannerJumpInfo(data!!)
            }
        })
    }

    /**
     * Shows a loading state and closes it as soon as any response arrives.
     */
    private fun getUserActivityState(){
        loading()
        inviteGetMoneyViewModel.getUserActivityState().observe(this,object :Observer<UserActivityStateEntity>{
            override fun onChanged(t: UserActivityStateEntity?) {
                finishLoading()
                try {
                    if(t?.code=="0000"){
                        // userType "1" opens the new-person gift page with a fixed activity id and
                        // type "1"; any other userType opens the invite page. A non-"0000" code
                        // opens nothing.
                        if(t.data.userType=="1"){
                            requireActivity().startActivity(Intent(context, NewPersonGiftActivity::class.java).putExtra("activityId","d8ca6247e0f34c6e910a9516805e45c6").putExtra("type","1"))
                        }else{
                            startActivity(Intent(context,InviteGetMoneyActivity::class.java))
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * The activity banner rl_activity is visible only when activityType is "1"; any other value
     * hides it.
     */
    private fun getInviteReturnMoneyState(){
        inviteGetMoneyViewModel.getInviteReturnMoneyState().observe(this,object :Observer<InviteReturnMoneyStateEntity>{
            override fun onChanged(t: InviteReturnMoneyStateEntity?) {
                try {
                    if(t?.code=="0000"){
                        requireView().findViewById<RelativeLayout>(R.id.rl_activity).visibility=if(t.data.activityType=="1") View.VISIBLE else View.GONE
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Stores the data for the function-key gate in setListener, then loads the promotion row when
     * saleInfoState is true.
     */
    private fun getOnlineActivity(){
        commonViewModel.getOnlineActivity(GetOnlineActivityBean()).observe(this,object :Observer<GetOnlineActivityEntity>{
            override fun onChanged(t: GetOnlineActivityEntity?) {
                try {
                    if(t?.code=="0000"){
                        onlineActivityData=t.data
                        if(t.data.saleInfoState){
                            getPromoteSalesHotList()
                        }
                        if(t.data.buyCouponInfoState){

                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * Decides whether the flash-sale section is reloaded or hidden, based on the shop's usable
     * activities.
     */
    private fun getShopCanUsedActivity(){
        commonViewModel.getShopCanUsedActivity(GetShopCanUsedActivityBean()).observe(this,object :Observer<GetShopCanUsedActivityEntity>{
            override fun onChanged(t: GetShopCanUsedActivityEntity?) {
                try {
                    if(t?.code=="0000"){
                        // When `2` is true, the flash-sale list reloads. When it is false, or
                        // on any exception, the section is hidden.
                        if(t.data.`2`){
                            getFlashSaleActivityHotList()
                        }else{
                            requireView().findViewById<LinearLayout>(R.id.ll_flash_sale_activity_hot).visibility=View.GONE
                        }
                    }
                }catch (e:Exception){
                    e.printStackTrace()
                    requireView().findViewById<LinearLayout>(R.id.ll_flash_sale_activity_hot).visibility=View.GONE
                }
            }
        })
    }

    /**
     * Page 1 replaces the grid and any later page appends to it. The total page count is updated
     * only on success.
     */
    private fun findPubsRecommendCommList(pubsId: String,page:Int) {
        wineHouseViewModel.findPubsRecommendCommList(PubsRecommendBean(pubsActivityId = pubsId,pageNo = page)).observe(this, object : Observer<ProductListEntity> {
                override fun onChanged(t: ProductListEntity?) {
                    try {
                        if (t?.code == "0000") {
                            recommendTotalPage = t.data.totalPage
                            if (page == 1) {
                                recommendProductAdapter.setNewData(t.data.commodityList)
                            } else {
                                recommendProductAdapter.addData(t.data.commodityList)
                            }
                        } else if (page > 1 && recommendPage == page) {
                            // Moves back only if recommendPage still equals the failed page, so a
                            // reset to 1 by refreshData in the meantime is kept. For example, if
                            // page 3 fails, recommendPage becomes 2 and the next pull asks for
                            // page 3 again.
                            recommendPage = page - 1
                        }
                        // Both refresh and load-more states are closed on every response that gets
                        // here, so the footer never stays spinning after a failure code.
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishRefresh()
                        requireView().findViewById<SmartRefreshLayout>(R.id.refresh).finishLoadMore()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Runs outside the try, so the loading overlay is cleared even when handling
                    // the response threw.
                    loadingSuccess(requireView().findViewById(R.id.root))
                }
            })
    }

    /**
     * Stops the countdown so that neither its ticks nor its finish callback runs after the
     * fragment is destroyed.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        countDownTimer=null
        super.onDestroy()
    }

    /**
     * Supplies fragment_home as the layout of this screen.
     */
    override fun setContentView(): Int {
        return R.layout.fragment_home
    }
}
