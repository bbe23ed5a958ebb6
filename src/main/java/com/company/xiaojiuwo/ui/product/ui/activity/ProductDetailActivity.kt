/*
 * Shows one product's detail page: a two-tab pager (detail and evaluation) and a bottom action bar
 * whose buttons depend on the page type read from the intent. init reads the extras, builds the
 * fragments and shows a loading state. productDetailInfo later hands in the loaded product data,
 * ends the loading state and draws the follow and bottom-bar state; the click handlers dereference
 * that data with !! and assume it has arrived. Buying either chains a stock-sync request into an
 * immediate-add request before the order screen opens, or passes the data on to the flash-sale or
 * promotion payment screens. When stock is out, a chain of permission, location, city check and
 * shop list switches to the first shop the server returns and refreshes the detail fragment.
 */
package com.company.xiaojiuwo.ui.product.ui.activity

import android.content.Intent
import android.text.TextUtils
import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.company.xiaojiuwo.App
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.H5Config
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.listener.RequestCompleteListener
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.PermisionManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.location.LocationManager
import com.company.xiaojiuwo.manager.location.OnLocationCompleteListener
import com.company.xiaojiuwo.manager.unicorn.UnicornManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.LocationBean
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityDetailEntity
import com.company.xiaojiuwo.ui.flashsale.ui.FlashSalePayActivity
import com.company.xiaojiuwo.ui.product.entity.request.AddAtonceBean
import com.company.xiaojiuwo.ui.product.entity.request.AddUserShopCommBean
import com.company.xiaojiuwo.ui.product.entity.request.Item
import com.company.xiaojiuwo.ui.product.entity.request.LimitCommNumBean
import com.company.xiaojiuwo.ui.product.entity.request.MerchantListBean
import com.company.xiaojiuwo.ui.product.entity.request.ProductCollectBean
import com.company.xiaojiuwo.ui.product.entity.response.ProductDetailCommodityEntity
import com.company.xiaojiuwo.ui.product.entity.response.ProductDetailEntity
import com.company.xiaojiuwo.ui.product.ui.dialog.ProductDetailNowBuyDialog
import com.company.xiaojiuwo.ui.product.ui.fragment.ProductDetailFragment
import com.company.xiaojiuwo.ui.product.ui.fragment.ProductEvaluationFragment
import com.company.xiaojiuwo.ui.product.viewmodel.ProductViewModel
import com.company.xiaojiuwo.ui.promotesales.entity.response.PromoteSalesListEntity
import com.company.xiaojiuwo.ui.promotesales.ui.activity.PromoteSalesPayActivity
import com.company.xiaojiuwo.ui.selectshop.entity.request.IsYourCityOpenBean
import com.company.xiaojiuwo.ui.selectshop.viewmodel.SelectShopViewModel
import com.company.xiaojiuwo.ui.topay.ui.activity.SubmitOrderActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.android.synthetic.main.activity_product_detail.*
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions
import java.io.Serializable
import java.net.URLDecoder

/**
 * @describe 商品详情
 */
class ProductDetailActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * 0 普通商品详情
     * 1 秒杀商品详情
     * 2 促销商品详情
     */
    internal var type = 0
    /**
     * Created on first use; every request below observes its LiveData with this activity as the
     * lifecycle owner.
     */
    private val viewModel by lazy { ProductViewModel() }
    private val selectShopViewModel by lazy { SelectShopViewModel() }
    /**
     * Tab labels, indexed by the same position as the pager list built in initFragments.
     */
    private var titles = arrayListOf("商品", "评价")
    /**
     * Holds the size list and the isAddShop flag; it is null until productDetailInfo runs.
     */
    private var productInfo: ProductDetailEntity.Data? = null
    /**
     * Holds the stock, the follow flag, the price and the images. It is filled by
     * productDetailInfo, and the handlers here change its qty, isCollect and commodityNumber
     * locally after successful requests.
     */
    internal var productCommodityInfo: ProductDetailCommodityEntity? = null
    private var flashSaleActivityInfo: FlashSaleActivityDetailEntity.Data? = null
    internal var promoteSalesInfo: PromoteSalesListEntity.Data.Comm? = null
    /**
     * Index into productInfo.sizeList, set through guigeChange; limitCommNum uses it to pick the
     * size that is sent.
     */
    private var guigePosition = 0

    override fun setContentView() = R.layout.activity_product_detail

    override fun init() {
        // The extras must be read before initFragments, because the detail fragment is built from
        // commodityId, type, activityId and promoteSalesInfo.
        intent.getStringExtra("commodityId")?.let { commodityId = it }
        type = intent.getIntExtra("type", 0)
        intent.getStringExtra("activityId")?.let { activityId = it }
        intent.getStringExtra("flashSaleProductImageUrl")
            ?.let { flashSaleProductImageUrl = it }
        intent.getSerializableExtra("promoteSalesInfo")?.let {
            promoteSalesInfo = it as PromoteSalesListEntity.Data.Comm
        }
        initFragments()
        shoppingCarCountObserve()
        // The loading state over ll_content stays until productDetailInfo calls loadingSuccess.
        loading(ll_content)
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) { finish() }
        TitleBarManager
            .share(this, toolbar)
            .shareListener(toolbar) {
                WeChatManager.shareToWeChatMiniProgram(
                    this,
                    "http://img.shop.example/${productCommodityInfo?.detailsPhoto1}",
                    H5Config.getProductDetailPath(commodityId, App.inviteCode),
                    "我在畅饮【畅饮商城】发现一款好喝的酒，我猜你一定也想尝一尝！",
                    ""
                )
            }
        rl_car.setOnClickListener { RouterManager.routerToShoppingCarFragment(this) }
        rel_collect.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            // Toggles the follow state: a current isCollect of "1" sends "2" (unfollow), and any
            // other value sends "1" (follow).
            collect(if (productCommodityInfo!!.isCollect == "1") "2" else "1")
        }
        // The stock check runs before the login check. A qty that is not numeric counts as 0, so
        // "" or "abc" shows the out-of-stock toast and no request is sent.
        add_to_car.setOnClickListener {
            if (
                try {
                    productCommodityInfo!!.qty.toInt()
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                } <= 0
            ) {
                ToastUtils.showShort("库存不足")
                return@setOnClickListener
            }
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            addToShoppingCar(commodityId)
        }
        tv_buy_now.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            // The dialog reports the chosen quantity, and limitCommNum starts the stock-sync, add,
            // then order chain with it.
            ProductDetailNowBuyDialog.start(
                this,
                productCommodityInfo!!,
                promoteSalesInfo,
                type,
                OnConfirmClickListener<Int> { limitCommNum(it) }
            )
        }
        rl_add_shop.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            addUserShopComm(commodityId)
        }
        rel_service.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            // Opens the customer-service page with the product name, the decoded carousel image
            // URL and the price prefixed with the yuan sign.
            UnicornManager.openServicePage(
                this, "客服", "ProductDetailActivity", "商品详情",
                UnicornManager.getProductDetail(
                    productCommodityInfo!!.commodityName,
                    "",
                    URLDecoder.decode(
                        "http://img.shop.example/${productCommodityInfo!!.carouselPhoto1}",
                        "UTF-8"
                    ),
                    "￥${productCommodityInfo!!.price}"
                )
            )
        }
        tv_flash_sale_buy.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            // Going by the branches below and in setFlashSaleStatus, a result of -1 is treated as
            // not started, 1 as ended and 0 as running.
            val currentTime = TimeUtils
                .currentTime(
                    flashSaleActivityInfo!!.beginTime,
                    flashSaleActivityInfo!!.endTime,
                    flashSaleActivityInfo!!.nowTime
                )
            if (currentTime == -1) {
                ToastUtils.showShort("活动未开始")
                return@setOnClickListener
            }
            if (currentTime == 1) {
                ToastUtils.showShort("活动已结束")
                return@setOnClickListener
            }
            // Sold out when saleVolume reaches totalVolume; for example, 50 sold of 50 stops the
            // purchase here.
            if (flashSaleActivityInfo!!.saleVolume >= flashSaleActivityInfo!!.totalVolume) {
                ToastUtils.showShort("已抢完")
                return@setOnClickListener
            }
            // A userLimit of "0" limits the item to members, so users who are not members are sent
            // to the membership screen.
            if (flashSaleActivityInfo!!.userLimit == "0" && !UserInfoManager.isVip()) {
                ToastUtils.showShort("请先开通畅饮PLUS会员")
                startActivity(Intent(this, VipActivity::class.java))
                return@setOnClickListener
            }
            startActivity(
                Intent(this, FlashSalePayActivity::class.java)
                    .putExtra("flashSaleActivityInfo", flashSaleActivityInfo as Serializable?)
                    .putExtra("productInfo", productCommodityInfo as Serializable?)
                    .putExtra("productImageUrl", flashSaleProductImageUrl)
            )
        }
        // Only reachable while stock is out. It starts the location chain that may switch the user
        // to another shop stocking this product.
        tv_switch_have.setOnClickListener { checkLocationPermission() }
        tv_promote_sales_buy.setOnClickListener {
            if (!UserInfoManager.isLogin()) {
                UserInfoManager.startLoginPage()
                return@setOnClickListener
            }
            // Unlike tv_buy_now, this path skips the stock sync and the immediate-add request; the
            // chosen quantity goes straight to the promotion payment screen as "number".
            ProductDetailNowBuyDialog.start(
                this,
                productCommodityInfo!!,
                promoteSalesInfo,
                type,
                object : OnConfirmClickListener<Int> {
                    override fun onConfirmClick(model: Int) {
                        startActivity(
                            Intent(this@ProductDetailActivity, PromoteSalesPayActivity::class.java)
                                .putExtra(
                                    "promoteSalesInfo",
                                    promoteSalesInfo as Serializable?
                                )
                                .putExtra("productInfo", productCommodityInfo as Serializable?)
                                .putExtra("number", model)
                        )
                    }
                }
            )
        }
    }

    /**
     * Kept as a field so that setCollectStatus and shopListInfo can reach the detail page; it is
     * assigned in initFragments, called from init, so both must run after init.
     */
    private lateinit var productDetailFragment: ProductDetailFragment

    private fun initFragments() {
        // FragmentStateAdapter tags its fragments "f" plus the item id, which by default is the
        // position. After the activity is recreated, "f0" finds the restored detail page, so the
        // field points at the instance actually on screen instead of a new one that is never
        // shown.
        productDetailFragment = supportFragmentManager.findFragmentByTag("f0") as? ProductDetailFragment
            ?: ProductDetailFragment.newInstance(
                commodityId,
                type,
                activityId,
                promoteSalesInfo
            )
        // Builds the pager's page list; index 0 is the detail page and index 1 the evaluation
        // page, matching titles and jumpTo.
        vp.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        val list = arrayListOf(
            productDetailFragment,
            ProductEvaluationFragment.newInstance(commodityId)
        )
        // Always hands back the same prebuilt instances. productDetailFragment is also kept in a
        // field so that shopListInfo can call refreshData on it and setCollectStatus redraw its
        // follow button.
        vp.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int {
                return list.size
            }

            override fun createFragment(position: Int): Fragment {
                return list[position]
            }

        }
        // With two pages, a limit of 2 keeps both fragments alive, so the detail page can still be
        // refreshed while the evaluation tab is showing.
        vp.offscreenPageLimit = list.size
        //绑定
        TabLayoutMediator(tablayout, vp) { tab, position ->
            tab.text = titles[position]
        }.attach()
    }

    /**
     * 购物车中商品的数量 监听
     */
    private fun shoppingCarCountObserve() {
        // The badge hides when the posted count is empty or "0"; any other string is shown exactly
        // as posted.
        LiveDataManager.shoppingCarCount.observe(this) {
            if (TextUtils.isEmpty(it) || it == "0") {
                shopping_car_num.visibility = View.GONE
                return@observe
            }
            shopping_car_num.text = it
            shopping_car_num.visibility = View.VISIBLE
        }
    }

    /**
     * Ends the loading state from init and stores the loaded data. productCommodityInfo must not
     * be null, or the !! throws before anything is stored.
     */
    fun productDetailInfo(
        productDetailInfo: ProductDetailEntity.Data?,
        productCommodityInfo: ProductDetailCommodityEntity?,
        flashSaleActivityInfo: FlashSaleActivityDetailEntity.Data?
    ) {
        loadingSuccess(ll_content)
        // Replaces the commodityId from the intent with the server's value; the later cart,
        // follow, add and shop-list requests use this value.
        commodityId = productCommodityInfo!!.commodityId
        productInfo = productDetailInfo
        this.productCommodityInfo = productCommodityInfo
        this.flashSaleActivityInfo = flashSaleActivityInfo
        // Both calls read the fields set just above, so they must come after the assignments.
        setCollectStatus()
        setBottomFunctionStatus()
    }

    /**
     * Chooses the bottom bar by type. 0 shows the cart, buy and frequent-list controls, or the
     * switch-shop controls when stock is 0. 1 shows only the flash-sale button, and 2 only the
     * promotion button. Any other type value changes nothing.
     */
    private fun setBottomFunctionStatus() {
        when (type) {
            0 -> {
                val qty = try {
                    // An empty qty becomes 0 without throwing, and a value that is not numeric is
                    // caught and becomes 0; for example, "12" gives ll_have, while "" or "0" gives
                    // the switch-shop text and hint.
                    productCommodityInfo!!.qty.takeIf { it.isNotEmpty() }?.toInt() ?: 0
                } catch (e: Exception) {
                    e.printStackTrace()
                    0
                }
                if (qty > 0) {
                    ll_have.visibility = View.VISIBLE
                    tv_no_have.visibility = View.GONE
                    tv_switch_have.visibility = View.GONE
                    tv_switch_have_hint.visibility = View.GONE
                } else {
                    ll_have.visibility = View.GONE
                    // tv_no_have stays hidden here in both branches; only shopListInfo shows it,
                    // after the shop search finds no shop.
                    tv_no_have.visibility = View.GONE
                    tv_switch_have.visibility = View.VISIBLE
                    tv_switch_have_hint.visibility = View.VISIBLE
                }
                // The frequent-purchase-list button shows only while isAddShop is "1";
                // addUserShopComm sets it to "2" after a successful add.
                if (productInfo?.isAddShop == "1") {
                    rl_add_shop.visibility = View.VISIBLE
                } else {
                    rl_add_shop.visibility = View.GONE
                }
                // The add-to-cart button is hidden for products carrying this label.
                if (productCommodityInfo!!.commodityLabel == "新人有礼") {
                    add_to_car.visibility = View.GONE
                }
                tv_flash_sale_buy.visibility = View.GONE
                tv_promote_sales_buy.visibility = View.GONE
            }
            1 -> {
                ll_have.visibility = View.GONE
                tv_no_have.visibility = View.GONE
                tv_switch_have.visibility = View.GONE
                tv_switch_have_hint.visibility = View.GONE
                tv_flash_sale_buy.visibility = View.VISIBLE
                tv_promote_sales_buy.visibility = View.GONE
                setFlashSaleStatus()
            }
            2 -> {
                ll_have.visibility = View.GONE
                tv_no_have.visibility = View.GONE
                tv_switch_have.visibility = View.GONE
                tv_switch_have_hint.visibility = View.GONE
                tv_flash_sale_buy.visibility = View.GONE
                tv_promote_sales_buy.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The flash-sale button gets the active background only while the sale is running and not sold
     * out. For example, 30 sold of 50 during the sale is active, while 50 of 50, or any time
     * before or after the sale, is gray.
     */
    private fun setFlashSaleStatus() {
        if (
            TimeUtils
                .currentTime(
                    flashSaleActivityInfo!!.beginTime,
                    flashSaleActivityInfo!!.endTime,
                    flashSaleActivityInfo!!.nowTime
                ) == 0
        ) {
            if (flashSaleActivityInfo!!.saleVolume < flashSaleActivityInfo!!.totalVolume) {
                tv_flash_sale_buy.setBackgroundResource(R.drawable.shape_now_buy)
            } else {
                tv_flash_sale_buy.setBackgroundResource(R.drawable.shape_now_buy_gray)
            }
        } else {
            tv_flash_sale_buy.setBackgroundResource(R.drawable.shape_now_buy_gray)
        }
    }

    /**
     * Called when the selected size changes; the stored position must be a valid index into
     * productInfo.sizeList, or limitCommNum throws.
     */
    fun guigeChange(position: Int) {
        this.guigePosition = position
    }

    /**
     * Switches the pager to the evaluation tab at index 1.
     */
    fun jumpTo() {
        vp.currentItem = 1
    }

    /**
     * flashSale 的一些参数
     */
    private var flashSaleProductImageUrl = ""
    /**
     * Starts empty. init may fill it from the intent, and productDetailInfo overwrites it with the
     * server's commodityId.
     */
    private var commodityId = ""
    private var activityId = ""

    /**
     * 加入购物车
     */
    private fun addToShoppingCar(commodityId: String) {
        // After a successful add, the local stock is lowered by one and the bar is redrawn. For
        // example, qty "1" becomes "0", which swaps ll_have for the switch-shop controls. A qty
        // that is not numeric throws; the throw is caught, so the value stays as it was.
        CommonRequestManager.addToShoppingCar(
            this,
            commodityId,
            object : RequestCompleteListener {
                override fun onRequestComplete() {
                    try {
                        this@ProductDetailActivity.productCommodityInfo!!.qty =
                            (this@ProductDetailActivity.productCommodityInfo!!.qty.toInt() - 1).toString()
                        setBottomFunctionStatus()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        )
    }

    /**
     * 商品库存同步（商品详情页立即购买）
     */
    internal fun limitCommNum(num: Int) {
        // The loading state set here lasts across both requests: this method ends it only on
        // failure, and on success addAtonce ends it.
        loading()
        val dataList = ArrayList<Item>()
        // The item sent carries the commodityId and size of the selected sizeList entry, which can
        // differ from the page's own commodityId used later by addAtonce.
        dataList.add(
            Item(
                productInfo!!.sizeList[guigePosition].commodityId,
                productCommodityInfo!!.commodityName,
                productInfo!!.sizeList[guigePosition].commoditySize,
                num.toString()
            )
        )
        viewModel.limitCommNum(LimitCommNumBean(items = dataList))
            .observe(this) {
                try {
                    // "0000" is the success code checked by every request in this class.
                    if (it?.code == "0000") {
                        addAtonce(num)
                    } else {
                        it?.msg?.let { msg -> ToastUtils.showShort(msg) }
                        finishLoading()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    finishLoading()
                }
            }
    }

    /**
     * 商品详情页加入购物车提交我的订单接口
     */
    private fun addAtonce(num: Int) {
        viewModel
            .addAtonce(
                AddAtonceBean(
                    commodityId = commodityId,
                    number = num.toString()
                )
            )
            .observe(this) {
                try {
                    if (it?.code == "0000") {
                        // Records the chosen quantity on the shared product object, then opens the
                        // order screen with type "2".
                        productCommodityInfo!!.commodityNumber = num.toString()
                        startActivity(
                            Intent(this, SubmitOrderActivity::class.java)
                                .putExtra("type", "2")
                        )
                    } else it?.msg?.let { msg -> ToastUtils.showShort(msg) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Runs after both success and failure, ending the loading state that limitCommNum
                // started.
                finishLoading()
            }
    }

    /**
     * 收藏接口
     * @param collectType 1 收藏 2 取消收藏
     */
    private fun collect(collectType: String) {
        loading()
        viewModel
            .collect(ProductCollectBean(commodity = commodityId, collectType = collectType))
            .observe(this) {
                try {
                    if (it?.code == "0000") {
                        // On success, the local flag is set to the state that was requested, so
                        // the icon and the detail fragment's button change without reloading.
                        productCommodityInfo!!.isCollect = if (collectType == "1") "1" else "2"
                        setCollectStatus()
                    }
                    // The server's message is shown whether the request succeeded or failed.
                    it?.msg?.let { msg -> ToastUtils.showShort(msg) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                finishLoading()
            }
    }

    /**
     * Draws the follow icon and text here and passes the same product to the detail fragment so
     * that its button matches. Both productCommodityInfo and productDetailFragment must already be
     * set.
     */
    fun setCollectStatus() {
        if (productCommodityInfo!!.isCollect == "1") {
            iv_collect.setImageResource(R.mipmap.icon_collected)
            tv_collect.text = "已关注"
        } else {
            iv_collect.setImageResource(R.mipmap.icon_no_collect)
            tv_collect.text = "关注"
        }
        productDetailFragment.setCollectStatus(productCommodityInfo!!)
    }

    /**
     * 添加到常购清单接口
     */
    private fun addUserShopComm(commodityId: String) {
        loading()
        viewModel
            .addUserShopComm(AddUserShopCommBean(commodityId = commodityId))
            .observe(this) {
                try {
                    if (it?.code == "0000") {
                        // Marks the product as already added and hides the button, matching the
                        // isAddShop rule in setBottomFunctionStatus.
                        productInfo?.isAddShop = "2"
                        rl_add_shop.visibility = View.GONE
                        ToastUtils.showShort("添加成功")
                    } else it?.msg?.let { msg -> ToastUtils.showShort(msg) }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                finishLoading()
            }
    }

    /**
     * The loading state ends once the location result comes back. On success, isYourCityOpen
     * starts its own loading state for the next request.
     */
    private fun startRequestLocation() {
        loading()
        LocationManager.startRequestSingleLocation(
            this,
            true,
            object : OnLocationCompleteListener {
                override fun onLocationComplete(isSuccess: Boolean, locationBean: LocationBean) {
                    finishLoading()
                    if (isSuccess) {
                        // Passes the located coordinates, the city name and the current
                        // commodityId on to the city check.
                        isYourCityOpen(
                            locationBean.latitude,
                            locationBean.longitude,
                            locationBean.city,
                            commodityId
                        )
                    } else {
                        ToastUtils.showShort("获取位置失败，请重试")
                    }
                }

            }
        )
    }

    /**
     * 用户所在城市是否开通
     */
    private fun isYourCityOpen(
        latitude: Double,
        longitude: Double,
        cityName: String,
        commodityId: String
    ) {
        loading()
        selectShopViewModel
            .isYourCityOpen(IsYourCityOpenBean(cityName))
            .observe(this) {
                try {
                    if (it?.code == "0000") {
                        // An empty cityId means the city is not served, so the chain stops with a
                        // toast. Otherwise shopListInfo continues and is responsible for ending
                        // the loading state.
                        if (it.data.cityId.isNotEmpty()) {
                            shopListInfo(
                                latitude,
                                longitude,
                                it.data.cityId,
                                commodityId
                            )
                        } else {
                            ToastUtils.showShort("您所在的城市还未开通")
                            finishLoading()
                        }
                    } else {
                        // A code other than "0000" ends the loading state without any message.
                        finishLoading()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    finishLoading()
                }
            }
    }

    /**
     * 商品门店列表
     */
    private fun shopListInfo(
        latitude: Double,
        longitude: Double,
        shopCityId: String,
        commodityId: String
    ) {
        // Sends the city id, longitude, latitude and commodityId as strings, in that order.
        viewModel
            .getMerchantList(
                MerchantListBean(
                    shopCityId,
                    longitude.toString(),
                    latitude.toString(),
                    commodityId
                )
            )
            .observe(this) {
                try {
                    if (it?.code == "0000") {
                        // When no shop is returned, the switch-shop controls are replaced by the
                        // no-stock text, so the user cannot retry from this page.
                        if (it.data.shopList.isNullOrEmpty()) {
                            ToastUtils.showShort("附件无符合条件门店")
                            tv_switch_have.visibility = View.GONE
                            tv_switch_have_hint.visibility = View.GONE
                            tv_no_have.visibility = View.VISIBLE
                        } else {
                            // Takes the first shop in the returned list. It saves that shop, posts
                            // it to the other observers and reloads the detail fragment, which
                            // supplies new data through productDetailInfo.
                            val shopInfo = it.data.shopList[0]
                            ShopInfoManager.saveShopInfo(shopInfo)
                            //通知附近门店发生了切换
                            LiveDataManager.postShopInfo(shopInfo)
                            ToastUtils.showShort("已切换到" + shopInfo.shopName)
                            productDetailFragment.refreshData()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // Ends the loading state from isYourCityOpen in every outcome, including failure
                // codes and exceptions.
                finishLoading()
            }
    }

    /**
     * 检测定位权限
     */
    private fun checkLocationPermission() {
        // With permission already granted, the location request starts at once. Otherwise the
        // request result returns through onRequestPermissionsResult.
        if (PermisionManager.hasLocationPermissions(this)) {
            startRequestLocation()
        } else {
            PermisionManager.requestLocationPermissions(this)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Checks all the location permissions again, because the grant callback can report only
        // some of the permissions that were requested.
        if (PermisionManager.hasLocationPermissions(this)) {
            startRequestLocation()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only a permanent denial opens the dialog that leads to the system settings; an ordinary
        // denial does nothing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // 当权限被拒绝且选中再不提示时
            AppSettingsDialog
                .Builder(this)
                .setNegativeButton("")
                .setPositiveButton("去设置")
                .setRationale("定位权限被禁止并且选择不再询问，请到设置手动开启权限！")
                .setTitle("应用权限被禁止")
                .build()
                .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs when the user comes back from the settings screen opened by that dialog. It starts
        // locating only if the permissions have now been granted.
        if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            if (PermisionManager.hasLocationPermissions(this)) startRequestLocation()
        }
    }
}
