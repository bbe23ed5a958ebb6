/*
 * Runs an order checkout screen. It shows the current shop, the delivery address, the products and
 * the discounts, and it lets the user pick shop delivery, self pickup or a gift card before
 * submitting. Loading is a chain of callbacks that refreshData starts, in this order: the
 * self-pickup discount setting, the default or chosen address, its coordinates, the shop distance
 * check, the delivery rules, the settlement data, the available coupons and finally the lottery
 * threshold. Each request is started from the previous one's response handler. The money figures
 * live in float fields and are combined by getPayTotalAmount and getDiscountsTotalAmount, so
 * coupon or delivery-type changes end by re-rendering through setSelfGet or setPayTotalAmount.
 * Picking another address returns through onActivityResult, which resets the amounts and runs the
 * chain again with load type 2.
 */
package com.company.xiaojiuwo.ui.topay.ui.activity

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Paint
import android.text.Spannable
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.UnderlineSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.ShoppingCarDataManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.address.entity.request.AddressInfoBean
import com.company.xiaojiuwo.ui.address.entity.request.AddressListBean
import com.company.xiaojiuwo.ui.address.entity.response.AddressListEntity
import com.company.xiaojiuwo.ui.address.ui.AddressListActivity
import com.company.xiaojiuwo.ui.address.viewmodel.AddressViewModel
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.request.SystemValueBean
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager
import com.company.xiaojiuwo.ui.common.ui.dialog.TextDialog
import com.company.xiaojiuwo.ui.common.viewmodel.CommonViewModel
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity
import com.company.xiaojiuwo.ui.shoppingcar.entity.response.ShoppingCarListEntity
import com.company.xiaojiuwo.ui.topay.adapter.PayDiscountsAdapter
import com.company.xiaojiuwo.ui.topay.adapter.PayProductAdapter
import com.company.xiaojiuwo.ui.topay.entity.request.CommitOrderBean
import com.company.xiaojiuwo.ui.topay.entity.request.CouponInfo
import com.company.xiaojiuwo.ui.topay.entity.request.GoodsDetail
import com.company.xiaojiuwo.ui.topay.entity.request.IfHasCouponBean
import com.company.xiaojiuwo.ui.topay.entity.request.SendInfoBean
import com.company.xiaojiuwo.ui.topay.entity.request.SettlementInfoBean
import com.company.xiaojiuwo.ui.topay.entity.request.ShopDistanceBean
import com.company.xiaojiuwo.ui.topay.entity.request.Tran
import com.company.xiaojiuwo.ui.topay.entity.response.IfHasCouponEntity
import com.company.xiaojiuwo.ui.topay.entity.response.SendInfoEntity
import com.company.xiaojiuwo.ui.topay.ui.dialog.GiftCardExplainDialog
import com.company.xiaojiuwo.ui.topay.ui.dialog.OutSendTimeHintDialog
import com.company.xiaojiuwo.ui.topay.ui.dialog.SelectCouponDialog
import com.company.xiaojiuwo.ui.topay.viewmodel.PayViewModel
import com.company.xiaojiuwo.utils.StyleString
import com.company.xiaojiuwo.utils.StyleStringBuilder
import com.company.xiaojiuwo.utils.SystemUtils
import com.company.xiaojiuwo.utils.TimeUtils
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_submit_order.*
import java.math.BigDecimal

class SubmitOrderActivity : BaseActivity() {
    private val TAG = "SubmitOrderActivity"
    /**
     * The view models are built directly by constructor on first use, and each LiveData they
     * return is observed with this activity as owner.
     */
    private val payViewModel by lazy {
        PayViewModel()
    }
    private val addressViewModel by lazy {
        AddressViewModel()
    }
    private val commonViewModel by lazy {
        CommonViewModel()
    }
    private val payProductAdapter by lazy {
        PayProductAdapter()
    }
    private val discountsAdapter by lazy {
        PayDiscountsAdapter()
    }
    //地址标签数据
    private var tagData: Map<Int, String> = mapOf(
        1 to "家",
        2 to "父母家",
        3 to "朋友家",
        4 to "公司",
        5 to "学校",
        6 to "其他"
    )
    private var selectedAddress: AddressListEntity.Data.Address? = null   //已选择的地址
    /**
     * Filled from the matching merchant rule's deliveryMoney in setSendDistance. It serves as the
     * minimum payable amount for delivery in the submit check, setSendHint,
     * selectDeliveryTypeDefault and setLotteryHint.
     */
    private var deliveryPrice = 0f      //起送费
    private var freightCost = 0f        //配送费
    private var freightCostReal = 0f        //真实计算的配送费
    private var discountsTotalAmount = 0f       //商家优惠总计
    private var newUserDiscountsTotal = 0f       //新人有礼优惠总计
    private var vipDiscountsTotal = 0f       //plus会员优惠总计
    /**
     * refreshData(2) restores this default, and getSendInfo may raise it to the first delivery
     * rule above the pickup discount.
     */
    private var discountsSelfGetLimitPrice = 39f       //达到多少执行到店自提优惠,默认39元
    private var discountsSelfGet = 0f       //到店自提优惠
    private var discountsSelfGetValue = 0f       //到店自提优惠-值
    private var discountsSelfGetBean: ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail? = null       //到店自提优惠-对象（防止重复添加进优惠列表）
    private var couponAmount = 0f       //优惠券金额
    private var payTotalAmount = 0f     //支付总额
    private var selectedCoupon: IfHasCouponEntity.Data.Coupon? = null   //已选择的优惠券
    /**
     * Filled from the coupon query and handed to SelectCouponDialog; its size is shown when no
     * coupon is chosen.
     */
    private var coupons = arrayListOf<IfHasCouponEntity.Data.Coupon>()
    /**
     * Read from the launching intent's "type" extra and sent both as the settlement type and as
     * commitType on submit.
     */
    private var commitType = "1"   //提交类型
    private var deliveryType = "1"  //配送类型
    private var distance = ""       //配送距离
    /**
     * Set by sendMoneyHint; changeDeliveryType uses it to decide whether shop delivery shows the
     * fee row.
     */
    private var canSend = false
    /**
     * sendMoneyHint makes freight 0 for a VIP whose count is below this, and shows this number in
     * the VIP texts.
     */
    private var vipSendFree = 4     //会员免费配送次数
    private var isAddressDistanceCanSend = false        //所选择的配送地址距离是否在配送范围内
    private var orderLotteryCondition = 0f              //抽奖活动门槛
    /**
     * Read by selectDeliveryTypeDefault to choose between the first-load default rules and forcing
     * shop delivery after an address change.
     */
    private var loadType = 1        //加载类型（1：首次加载，2：修改地址后重新加载）
    private val REQUEST_CODE_SELECT_ADDRESS = 2

    override fun setContentView(): Int {
        return R.layout.activity_submit_order
    }

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(this, R.color.color_0085f6, false, true, true)
    }

    override fun init() {
        // This value is passed on unchanged to getSettlementInfo and commitOrder.
        commitType = intent.getStringExtra("type")
        //订单商品列表
        rv_product.layoutManager = object : LinearLayoutManager(this, RecyclerView.VERTICAL, false) {
            // Scrolling is switched off in both directions, so the product list does not scroll on
            // its own.
            override fun canScrollVertically(): Boolean {
                return false
            }

            override fun canScrollHorizontally(): Boolean {
                return false
            }
        }
        rv_product.adapter = payProductAdapter
        //门店信息
        tv_shop_name.text = ShopInfoManager.shopName
        //门店位置信息 距离
        var distance = 0f
        // If the shop distance does not parse, the value stays 0 and the address line gets no
        // distance suffix. This local shadows the distance field.
        try {
            distance = ShopInfoManager.getShopDistance().toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tv_shop_address.text = "${ShopInfoManager.shopAddress}${if (distance > 0) {
            " 距离您${distance}km"
        } else {
            ""
        }}"
        //门店电话
        tv_shop_phone.text = ShopInfoManager.shopPhone
        //门店配送时间
        tv_send_time.text = "门店配送时间为${ShopInfoManager.getShopStartTime()}-${ShopInfoManager.getShopEndTime()}"
        //设置礼品卡文案
        initGiftCardHintStyle()
        //刷新界面数据（初始化默认数据）
        refreshData(1)
        // The warning dialog appears once on entry when isOpenTime is false. The in-page
        // rl_send_time row repeats the same check on every delivery type change.
        if (!isOpenTime()) {
            startOutSendTimeHintDialog(ShopInfoManager.getShopStartTime(), ShopInfoManager.getShopEndTime())
        }
    }

    override fun setListener() {
        super.setListener()
        //初始化标题栏
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        //门店电话-拨打
        iv_shop_phone_call.setOnClickListener {
            SystemUtils.callPhonePage(this, tv_shop_phone.text.toString())
        }
        //新增地址 - 跳转
        ll_shop_send.setOnClickListener {
            // The pick comes back in onActivityResult, matched by REQUEST_CODE_SELECT_ADDRESS and
            // read from the selectedAddress extra.
            startActivityForResult(Intent(this, AddressListActivity::class.java).putExtra("isSelect", true), REQUEST_CODE_SELECT_ADDRESS)
        }
        //优惠券 - 点击
        rl_coupon.setOnClickListener {
            showSelectCouponDialog()
        }
        // Fires only when the checked button changes, including the programmatic checks in
        // selectDeliveryTypeDefault. Each id maps to the deliveryType code sent with the order.
        rg_delivery_type.setOnCheckedChangeListener { radioGroup, id ->
            when (id) {
                R.id.radio_delivery_type_shop_trans -> {                //到店配送
                    changeDeliveryType("1")
                }
                R.id.radio_delivery_type_self_get -> {                  //到店自提
                    changeDeliveryType("2")
                }
                R.id.radio_delivery_type_create_gift_card -> {          //制作礼品卡
                    changeDeliveryType("3")
                }
            }
        }
        //配送费 - 显示减免文案
        iv_send_money.setOnClickListener {
            TextDialog.start(
                this, "配送费计价规则",
                "配送费受配送距离、难度、时段、天气、运力、商品（数量、价格）等因素影响，商户首页及商品浏览页的配送费仅为预估配送费金额，最终以订单结算页显示的配送费金额为准，当商品在享受各项优惠的减免金额后，如遇价格为0元时，配送费为0元。"
            )
        }
        //VIP免费开通按钮 - 点击
        tv_send_money_vip_open.setOnClickListener {
            RouterManager.routerToVipActivity(this)
        }
        //无法配送提示 取消 - 点击
        iv_bottom_hint_close.setOnClickListener {
            rl_bottom_hint.visibility = View.GONE
        }
        //抽奖提示取消 - 点击
        iv_bottom_lottery_hint_close.setOnClickListener {
            rl_bottom_lottery_hint.visibility = View.GONE
        }
        //去抽奖 - 点击
        tv_bottom_lottery_select.setOnClickListener {
            RouterManager.routerHomeFragment(this)
        }
        //提交订单 - 点击事件
        tv_to_pay.setOnClickListener {
            // Only shop delivery is validated, in this order: an address, then a distance in
            // range, then the payable amount (freight included) against deliveryPrice. Self pickup
            // and gift card go straight to commitOrder. Example: payable 30 with deliveryPrice 39
            // shows the shortfall toast.
            when(deliveryType){
                "1"->{
                    when{
                        //是否有选择配送地址
                        selectedAddress == null ->{
                            ToastUtils.showShort("请选择地址")
                        }
                        !isAddressDistanceCanSend ->{
                            ToastUtils.showShort("选择的地址超出配送范围")
                        }
                        getPayTotalAmount() < deliveryPrice ->{
                            ToastUtils.showShort("商品总额不足免费配送金额")
                        }
                        else->{
                            commitOrder()
                        }
                    }
                }
                else ->{
                    commitOrder()
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //是否是选择了地址
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_SELECT_ADDRESS) {
            if (data != null) {
                // After storing the returned address, the page shows it and refreshData(2) resets
                // the amounts and reloads the whole chain.
                selectedAddress = data.getSerializableExtra("selectedAddress") as AddressListEntity.Data.Address
                //设置地址
                selectedAddress?.let {
                    setAddressInfo(it)
                    //刷新付款金额
                    refreshData(2)
                }
            }
        }
    }

    /**
     * Type 1 only shows loading. Type 2 also clears the amounts and selections tied to the old
     * address, restores the 39 pickup threshold and sets deliveryType back to "1" before the chain
     * restarts.
     */
    private fun refreshData(loadType: Int) {
        this.loadType = loadType
        when (loadType) {
            1 -> {
                loading(rl_content)
            }
            2 -> {
                //重置部分数据
                loading(rl_content)
                deliveryPrice = 0f
                isAddressDistanceCanSend = false
                payTotalAmount = 0f
                discountsTotalAmount = 0f
                discountsSelfGet = 0f
                discountsSelfGetLimitPrice = 39f
                discountsSelfGetValue = 0f
                discountsSelfGetBean = null
                // Coupons are cleared because they are queried again against the new settlement
                // total.
                coupons.clear()
                couponAmount = 0f
                deliveryType = "1"
                distance = ""
                selectedCoupon = null
            }
        }
        //开始请求数据
        getSystemValue("oneself_take_money")        //获取到店自提优惠文案
    }

    /**
     * 获取系统数据
     */
    private fun getSystemValue(setupKey: String) {
        // Each call registers a new observer, and the response is dispatched by setupKey. A code
        // other than "0000" only shows the message. Any exception, such as a setupValue that is
        // not a number, is printed and ends that branch, so later requests in the chain do not
        // start.
        commonViewModel.getSystemValue(SystemValueBean(setupKey)).observe(this) {
            try {
                if (it?.code == "0000") {
                    when (setupKey) {
                        "oneself_take_money" -> {                   //到店自提优惠
                            if (!it.data.setupValue.isNullOrEmpty()) {
                                tv_self_get_discounts_hint.text = "立减${it.data.setupValue}元"
                                // Example: setupValue "5" gives the label 立减5元, a discount value
                                // of 5.0 and a list entry whose amount reads "5.0".
                                discountsSelfGetValue = it.data.setupValue.toFloat()
                                discountsSelfGetBean = ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail("到店自提", discountsSelfGetValue.toString())
                            }
                            //获取默认地址
                            if (selectedAddress == null) {
                                getAddressInfo()
                            } else {
                                getAddressLonLat(selectedAddress!!.addressId)
                            }
                        }
                        "order_lottery_condition" -> {              //参与抽奖门槛
                            if (!it.data.setupValue.isNullOrEmpty()) {
                                // setLotteryHint runs against the amounts in place when this
                                // response arrives.
                                orderLotteryCondition = it.data.setupValue.toFloat()
                                setLotteryHint()
                            }
                        }
                    }
                } else {
                    it?.msg?.let { message ->
                        ToastUtils.showShort(message)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    private fun initGiftCardHintStyle() {
        val value = "支付成功后可转赠给好友凭此卡到小酒喔线下直营店均可提货。礼品卡详细介绍"
        // The styled range runs from just after the first full stop to index 35, which is the
        // text's length, so the colour, underline and click cover only the closing phrase. Editing
        // the text means updating 35.
        val startSpanPosition = value.indexOf("。")
        val spannableString = SpannableString(value)
        //文字获取下划线
        val underline: UnderlineSpan = UnderlineSpan()
        //文字改变颜色
        val color: ForegroundColorSpan = ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_0085f6))
        //点击事件
        val clickable = object : ClickableSpan() {
            override fun onClick(widget: View) {
                //弹窗显示礼品卡说明
                GiftCardExplainDialog.start(this@SubmitOrderActivity)
            }
        }
        //样式作用到文案末尾
        spannableString.setSpan(color, startSpanPosition + 1, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(underline, startSpanPosition + 1, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spannableString.setSpan(clickable, startSpanPosition + 1, 35, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tv_gift_card_hint.text = spannableString
        // LinkMovementMethod is what lets the ClickableSpan receive taps.
        tv_gift_card_hint.movementMethod = LinkMovementMethod.getInstance()
    }

    //根据类型切换配送方式
    private fun changeDeliveryType(type: String) {
        // Set first: setSendHint reads this field. setSelfGet recomputes the pay amount from the
        // freightCostReal chosen below, and setSendHint runs after it, on the amount after the switch.
        deliveryType = type
        //模块切换
        when (type) {
            "1" -> {                            //到店配送
                // With an address chosen its card is shown; otherwise the empty-address prompt is
                // shown.
                ll_shop_send.visibility = View.VISIBLE
                ll_self_get.visibility = View.GONE
                ll_gift_card.visibility = View.GONE
                //如果有选择地址需要显示地址信息
                if (selectedAddress != null) {
                    ll_address.visibility = View.VISIBLE
                    rl_no_address.visibility = View.GONE
                } else {
                    ll_address.visibility = View.GONE
                    rl_no_address.visibility = View.VISIBLE
                }
                //刷新配送地址达到配送费的最小数量 (展示时间提示文案提示)
                setSendTimeHint(true)
                //计算配送费
                freightCostReal = freightCost
                // canSend comes from sendMoneyHint. When it is false the fee row stays hidden,
                // though freightCostReal still takes freightCost.
                ll_send_money.visibility = if (canSend) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
            "2" -> {                            //到店自提
                ll_shop_send.visibility = View.GONE
                ll_self_get.visibility = View.VISIBLE
                ll_gift_card.visibility = View.GONE
                //刷新配送地址达到配送费的最小数量 (展示时间提示文案提示)
                setSendTimeHint(true)
                //计算配送费
                freightCostReal = 0f
                ll_send_money.visibility = View.GONE
            }
            "3" -> {                            //制作礼品卡
                ll_shop_send.visibility = View.GONE
                ll_self_get.visibility = View.GONE
                ll_gift_card.visibility = View.VISIBLE
                //刷新配送地址达到配送费的最小数量 (展示时间提示文案提示)
                setSendTimeHint(true)
                //计算配送费
                freightCostReal = 0f
                ll_send_money.visibility = View.GONE
            }
        }
        //金额刷新
        tv_send_money.text = "￥${freightCostReal}"
        //设置到店自提优惠
        setSelfGet(type)
        setSendHint(getPayTotalAmount(), deliveryPrice)
    }

    /**
     * 获取默认地址信息
     */
    private fun getAddressInfo() {
        val param = AddressListBean()
        // Takes the first address flagged as default. With none, or on a failed response, the page
        // shows no address and delivery info is fetched for distance "0" with no nearby shops.
        // isAddressDistanceCanSend is false then, so getSendInfo shows the out-of-range text.
        addressViewModel.addressList(param).observe(this@SubmitOrderActivity) { response ->
            try {
                if (response?.ret == 1) {
                    val defaultAddress = response.data.addressList.filter {
                        it.isDefault() == 1
                    }
                    if (defaultAddress.isNotEmpty()) {
                        //保存地址数据
                        selectedAddress = defaultAddress[0]
                        //设置默认地址数据
                        setAddressInfo(defaultAddress[0])
                        //获取默认地址的经度和纬度
                        getAddressLonLat(defaultAddress[0].addressId)
                    } else {
                        setNoAddress()
                        getSendInfo("0", arrayListOf())
                    }
                } else {
                    response?.msg?.let { msg ->
                        ToastUtils.showShort(msg)
                    }
                    setNoAddress()
                    getSendInfo("0", arrayListOf())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 设置地址数据
     */
    private fun setAddressInfo(addressInfo: AddressListEntity.Data.Address) {
        //设置姓名
        tv_name.text = addressInfo.name
        //设置电话
        tv_phone.text = addressInfo.phoneNum
        //设置地址
        tv_address.text = addressInfo.address
        //设置详细地址
        tv_detail_address.text = addressInfo.detailAddress
        // The default badge follows the isDefault() flag only.
        if (addressInfo.isDefault() == 1) {          //设置默认地址
            tv_address_default.visibility = View.VISIBLE
        } else {
            tv_address_default.visibility = View.GONE
        }
        //地址标签
        tv_address_tag.text = tagData[addressInfo.addressClassify]
        ll_address.visibility = View.VISIBLE
        rl_no_address.visibility = View.GONE
    }

    /**
     * 设置默认地址无数据
     */
    private fun setNoAddress() {
        selectedAddress = null
        rl_no_address.visibility = View.VISIBLE
        ll_address.visibility = View.GONE
    }

    /**
     * 获取地址的经度和纬度
     */
    private fun getAddressLonLat(addressId: String) {
        val param = AddressInfoBean(addressId)
        // On a failed response only the message is shown and no further request starts.
        addressViewModel.getAddressInfo(param).observe(this) { response ->
            try {
                if (response?.ret == 1) {
                    getSendDistance(response.data.latitude, response.data.longitude)
                } else {
                    response?.msg?.let { msg ->
                        ToastUtils.showShort(msg)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 根据地址的经度和纬度获取配送距离
     */
    private fun getSendDistance(lat: String, lon: String) {
        // Passed longitude first, then latitude.
        val param = ShopDistanceBean(lon, lat)
        //请求
        payViewModel.shopNearbyList(param).observe(this@SubmitOrderActivity) {
            try {
                if (it?.code == "0000") {
                    // isBeyond "1" marks the address as out of range. The text then names the
                    // nearest shop, and delivery info is fetched with distance "0". Otherwise the
                    // returned distance, or "0" when it is empty, drives the delivery rules.
                    if (it.data.isBeyond == "1") {         //当前地址超出配送范围
                        isAddressDistanceCanSend = false
                        setSendDistanceOut(it.data.shopList)
                        getSendInfo("0", it.data.shopList)
                    } else {
                        isAddressDistanceCanSend = true
                        getSendInfo(it.data?.distance?.takeIf { distanceValue ->
                            !distanceValue.isNullOrEmpty()
                        } ?: "0", it.data.shopList)
                    }
                } else {
                    it?.msg?.let { msg ->
                        ToastUtils.showShort(msg)
                    }
                    // A failed check is treated as out of range with no nearby shops, so the user
                    // is told to change the address.
                    isAddressDistanceCanSend = false
                    setSendDistanceOut(arrayListOf())
                    getSendInfo("0", arrayListOf())
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 获取配送到达时间
     */
    private fun getSendInfo(distance: String, nearbyShopList: List<ShopEntity>) {
        // Only the distance is filled in the request.
        val param = SendInfoBean(distance = distance)
        //请求
        payViewModel.getSendInfo(param).observe(this@SubmitOrderActivity) {
            try {
                if (it?.code == "0000") {
                    // This reads the field set by getSendDistance. In range, merchantRules
                    // supplies deliveryPrice and the delivery-time text.
                    if (isAddressDistanceCanSend) {
                        setSendDistance(distance, it.data.merchantRules)
                    } else {
                        //距离超出门店配送范围
                        setSendDistanceOut(nearbyShopList)
                    }
                    //设置到店自提优惠起送门槛
                    for (i in 0 until it.data.merchantRulesList.size) {
                        // The first rule in list order whose deliveryMoney exceeds the pickup
                        // discount becomes the pickup threshold. Example: discount 5 with rules 0,
                        // 29 and 49 gives 29. If no rule exceeds it, the previous threshold (39 by
                        // default) stays.
                        val limit = it.data.merchantRulesList[i].deliveryMoney.toFloat()
                        if (limit > discountsSelfGetValue) {
                            discountsSelfGetLimitPrice = limit
                            break
                        }
                    }
                    //获取结算信息
                    getSettlementInfo()
                } else {
                    it?.msg?.let { msg ->
                        ToastUtils.showShort(msg)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }


    /**
     * 设置配送距离信息
     */
    private fun setSendDistance(distance: String, sendInfo: SendInfoEntity.Data.MerchantRules) {
        this.distance = distance
        // This is the only place distance and deliveryPrice get their address-based values.
        deliveryPrice = sendInfo.deliveryMoney.toFloat()
        tv_send_hint.text = "当前配送距离为$distance" + "公里,下单我们会${sendInfo.deliveryTime}分钟内为您送达"
        tv_send_hint.setTextColor(ContextCompat.getColor(this, R.color.color_FF1A1A))
    }

    /**
     * 设置配送距离超出范围信息,并提示距离最近门店
     */
    private fun setSendDistanceOut(nearbyShopList: List<ShopEntity>) {
        // Builds a red message. With nearby shops it adds a link named after the first one;
        // otherwise it asks the user to change the address.
        val builder = StyleStringBuilder()
        val text1 = StyleString("当前地址已经超出配送范围,请选择到店自提")
            .setTextColor(ContextCompat.getColor(this, R.color.color_FF1A1A))
        builder.append(text1)
        if (nearbyShopList.isNotEmpty()) {
            val text2 = StyleString("或" + "前往").setTextColor(ContextCompat.getColor(this, R.color.color_FF1A1A))
            builder.append(text2)
            val shopName =
                StyleString(nearbyShopList[0].shopName).setTextColor(ContextCompat.getColor(this, R.color.color_0085f6)).setClickable(object : ClickableSpan() {
                    override fun onClick(widget: View) {
                        //保存最近的门店信息
                        LiveDataManager.postShopInfo(nearbyShopList[0])
                        CommonRequestManager.getShoppingCarTotalCount(this@SubmitOrderActivity)
                        RouterManager.routerHomeFragment(this@SubmitOrderActivity)
                        finish()
                    }
                })
            builder.append(shopName)
            val text3 = StyleString("重新购买").setTextColor(ContextCompat.getColor(this, R.color.color_FF1A1A))
            builder.append(text3)
        } else {
            val text2 = StyleString("或修改配送地址").setTextColor(ContextCompat.getColor(this, R.color.color_FF1A1A))
            builder.append(text2)
        }
        tv_send_hint.text = builder.build()
        tv_send_hint.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * 获取结算信息
     */
    private fun getSettlementInfo() {
        val param = SettlementInfoBean(type = commitType)
        payViewModel.settlementInfo(param).observe(this) {
            try {
                if (it?.code == "0000") {
                    // sendMoneyHint has to run first, because it sets freightCost and canSend,
                    // which changeDeliveryType reads when setSettlementInfo picks the default
                    // delivery type. The coupon query then uses the settled payTotalAmount.
                    sendMoneyHint(it.data)
                    setSettlementInfo(it.data)
                    //判断是否有可用优惠券
                    isHasCouponCanUse(it.data.commodityList)
                    //加载成功
                    loadingSuccess(rl_content)
                } else {
                    it?.msg?.let { msg ->
                        ToastUtils.showShort(msg)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * 设置结算信息
     */
    private fun setSettlementInfo(data: ShoppingCarListEntity.Data) {
        //数据
        payProductAdapter.setNewData(data.commodityList)
        val dataList = arrayListOf<ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail>()
        dataList.clear()
        try {
            // If parsing throws, the previous value stays.
            newUserDiscountsTotal = data.NULPrice.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            vipDiscountsTotal = data.PULPrice.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //新人有礼优惠
        if (newUserDiscountsTotal > 0) {
            // Amounts are shown with two decimals, so 3.5 becomes "3.50".
            dataList.add(ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail("新人有礼", String.format("%.2f", newUserDiscountsTotal)))
        }
        //PLUS会员优惠
        if (vipDiscountsTotal > 0) {
            dataList.add(ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail(getString(R.string.vip_name) + "会员", String.format("%.2f", vipDiscountsTotal)))
        }
        try {
            // commodityTotal becomes payTotalAmount, the base for the payable amount and both
            // threshold tests. An exception in this block skips the promotion entries that follow
            // it.
            payTotalAmount = data.commodityTotal.toFloat()
            val promotionInfo = ShoppingCarDataManager.promotionInfoConvert(data.promotionInfo)
            discountsTotalAmount = promotionInfo!!.promotionTotalPrice.toFloat()
            dataList.addAll(ShoppingCarDataManager.mapConvertList(promotionInfo.promotionDetailMap))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        //优惠列表
        rec_discounts.layoutManager = LinearLayoutManager(this@SubmitOrderActivity, RecyclerView.VERTICAL, false)
        // The self-pickup entry is not part of this list; setSelfGet adds or removes it
        // afterwards.
        rec_discounts.adapter = discountsAdapter
        //优惠列表数据
        discountsAdapter.setNewData(dataList)
        //优惠金额
        tv_discounts_amount.text = "-¥${String.format("%.2f", getDiscountsTotalAmount())}"
        //商品汇总
        var allPrice = 0f
        try {
            if (!data.ALLLPrice.isNullOrEmpty()) {
                allPrice = data.ALLLPrice.toFloat()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Shows payTotalAmount plus ALLLPrice, which counts as 0 when empty or unparsable.
        tv_total_amount.text = "¥${String.format("%.2f", payTotalAmount + allPrice)}"
        //判断是否显示到店自提优惠
        setSendHint(getPayTotalAmount(), deliveryPrice)
        // Shows the pickup discount label when the value is positive and the total after coupon
        // reaches the threshold, whatever the delivery type.
        setSelfGetDiscountsHint()
        //商品数量
        tv_product_count.text = "${ShoppingCarDataManager.getProductCountTotal(data.commodityList)}件"
        //底部结算信息显示
        tv_to_pay.text = "结算(${ShoppingCarDataManager.getProductCountTotal(data.commodityList)})"
        // Coupon and pickup amounts may still be zero here. The delivery type chosen next and the
        // coupon applied later both re-render the payable amount.
        setPayTotalAmount()
        //礼品卡和获取配送方式默认选择
        selectDeliveryTypeDefault(data.commodityList)
    }

    /**
     * 默认选择配送方式
     */
    private fun selectDeliveryTypeDefault(commodityList: List<ShoppingCarListEntity.Data.Commodity>) {
        // On first load the default is the gift card if any product label contains 礼品卡. Otherwise
        // it is shop delivery when an in-range address exists and the payable amount reaches
        // deliveryPrice, and self pickup in every other case. After an address change shop
        // delivery is checked. changeDeliveryType runs only if the checked button actually
        // changes.
        if (loadType == 1) {
            //根据商品信息是否包含礼品卡这里默认选择制作礼品卡（如果修改了配送地址则不会在使用此默认）
            val giftCard = commodityList.filter {
                it.commodityLabels?.contains("礼品卡") == true
            }
            if (giftCard.isNotEmpty()) {
                radio_delivery_type_create_gift_card.isChecked = true
            } else {
                //根据当前配送地址是否超出配送距离并且金额是否达到起送价默认选择到店配送
                if (selectedAddress != null && isAddressDistanceCanSend && getPayTotalAmount() >= deliveryPrice) {
                    radio_delivery_type_shop_trans.isChecked = true
                } else {
                    //默认选择自提
                    radio_delivery_type_self_get.isChecked = true
                }
            }
        } else if (loadType == 2) {
            radio_delivery_type_shop_trans.isChecked = true
        }
    }

    /**
     * 设置是否显示配送地址达到起送费文案
     */
    private fun setSendHint(payTotalAmount: Float, deliverPrice: Float) {
        // The hint appears only for shop delivery to an in-range address whose payable amount
        // falls short of the minimum.
        if (deliveryType == "1" && isAddressDistanceCanSend) {       //到店配送模式
            when {
                payTotalAmount < deliverPrice -> {      //当前购买金额未达到起送金额
                    //差价计算
                    val oneValue = BigDecimal(payTotalAmount.toString())
                    val twoValue = BigDecimal(deliverPrice.toString())
                    //设置文案
                    val hintAmount =
                        "再购" + twoValue.subtract(oneValue).toFloat().toString() + "元,可享受" + deliverPrice.toString() + "元免费配送"
                    val spannableString = SpannableString(hintAmount)
                    spannableString.setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(this, R.color.color_f49525)),
                        2, 7, Spannable.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    tv_bottom_hint.text = spannableString
                    rl_bottom_hint.visibility = View.VISIBLE
                }
                else -> {                       //当前购买金额已达到起送金额
                    //文案展示
                    rl_bottom_hint.visibility = View.GONE
                }
            }
        } else {
            rl_bottom_hint.visibility = View.GONE
        }
    }

    /**
     * 展示选择优惠券列表
     */
    private fun showSelectCouponDialog() {
        // Cancelling the dialog clears the coupon; confirming applies the chosen one.
        SelectCouponDialog.start(this, coupons, DialogInterface.OnCancelListener {
            selectCoupon(null)
        }, object : OnConfirmClickListener<IfHasCouponEntity.Data.Coupon> {
            override fun onConfirmClick(coupon: IfHasCouponEntity.Data.Coupon) {
                selectCoupon(coupon)
            }
        })
    }

    /**
     * 选择的优惠券（假如没有选择优惠券，金额为0）
     */
    private fun selectCoupon(coupon: IfHasCouponEntity.Data.Coupon?) {
        // Both branches refresh the discount total, payable amount, pickup label and pickup
        // discount, because the coupon is subtracted before the pickup threshold test. The coupon
        // is not part of getDiscountsTotalAmount, so it shows only on its own row.
        if (coupon == null) {
            selectedCoupon = null
            couponAmount = 0f
            // With no coupon chosen, the row shows how many coupons were offered.
            tv_coupon.text = "(${coupons.size})张可用"
            //优惠券金额
            tv_discounts_amount.text = "-¥${String.format("%.2f", getDiscountsTotalAmount())}"
            //支付金额
            setPayTotalAmount()
            //设置配送方式下到店自提优惠
            setSelfGetDiscountsHint()
            setSelfGet(deliveryType)
        } else {
            selectedCoupon = coupon
            // Example: face value 10 makes the row read -¥10.00 and lowers the payable amount by
            // 10.
            couponAmount = coupon.face_value.toFloat()
            tv_coupon.text = "-¥${String.format("%.2f", couponAmount)}"
            tv_discounts_amount.text = "-¥${String.format("%.2f", getDiscountsTotalAmount())}"
            setPayTotalAmount()
            //设置配送方式下到店自提优惠
            setSelfGetDiscountsHint()
            setSelfGet(deliveryType)
        }
    }

    /**
     * 支付金额
     */
    private fun getPayTotalAmount(): Float {
        // Example: goods 100, coupon 10, pickup discount 5 and no freight give 85. Shop delivery
        // with freight 6 and no pickup discount gives 96.
        return payTotalAmount - couponAmount - discountsSelfGet + freightCostReal
    }

    /**
     * 优惠合计金额
     */
    private fun getDiscountsTotalAmount(): Float {
        // The coupon amount stays out of this sum.
        return discountsTotalAmount + newUserDiscountsTotal + vipDiscountsTotal + discountsSelfGet
    }

    /**
     * 选择配送方式时是否有到店自提优惠
     * 到店自提且商品总额减去优惠券金额达到门槛时减免，否则去掉此项
     */
    private fun setSelfGet(deliveryType: String) {
        // Example: goods 50, coupon 10 and threshold 39 give 40 ≥ 39, so self pickup gets the
        // discount. A 15 coupon gives 35 < 39, and the discount is dropped. The contains check
        // keeps the entry from being listed twice when this runs again.
        if (deliveryType == "2" && payTotalAmount - couponAmount >= discountsSelfGetLimitPrice) {          //（到店自提）模式
            discountsSelfGet = discountsSelfGetValue
            if (discountsSelfGetBean != null && !discountsAdapter.data.contains(discountsSelfGetBean)) {
                discountsAdapter.data.add(discountsSelfGetBean!!)
                discountsAdapter.notifyDataSetChanged()
            }
        } else {                                                                        //（非到店自提）模块
            discountsSelfGet = 0f
            if (discountsSelfGetBean != null) {
                discountsAdapter.data.remove(discountsSelfGetBean!!)
                discountsAdapter.notifyDataSetChanged()
            }
        }
        //优惠合计设置
        tv_discounts_amount.text = "-¥${String.format("%.2f", getDiscountsTotalAmount())}"
        setPayTotalAmount()
    }

    /**
     * 设置支付金额
     */
    private fun setPayTotalAmount() {
        // Both payable labels use the same getPayTotalAmount result, formatted to two decimals.
        tv_pay_total_amount_1.text = "¥${String.format("%.2f", getPayTotalAmount())}"
        tv_pay_total_amount.text = "应付：¥ ${String.format("%.2f", getPayTotalAmount())}"
    }

    /**
     * 是否显示到店自提优惠标签
     */
    private fun setSelfGetDiscountsHint() {
        tv_self_get_discounts_hint.visibility = if (discountsSelfGetValue > 0 && payTotalAmount - couponAmount >= discountsSelfGetLimitPrice) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 设置是否显示时间信息
     */
    private fun setSendTimeHint(isShow: Boolean) {
        // Visible only outside opening hours; every caller shown passes true.
        rl_send_time.visibility = if (isShow && !isOpenTime()) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * 是否在营业时间内
     */
    private fun isOpenTime(): Boolean {
        // A TimeUtils result of 0 is treated as within the shop's hours.
        return TimeUtils.currentTime(beginTime = ShopInfoManager.getShopStartTime(), endTime = ShopInfoManager.getShopEndTime()) == 0
    }

    /**
     * 获取是否有优惠券可以使用
     */
    private fun isHasCouponCanUse(payProductList: List<ShoppingCarListEntity.Data.Commodity>) {
        // Each product becomes a GoodsDetail with its list index as a string.
        val goodsDetail = arrayListOf<GoodsDetail>()
        payProductList.forEachIndexed { index, commodity ->
            goodsDetail.add(
                GoodsDetail(
                    commodity.commodityTotal, commodity.commodityId, index.toString(),
                    commodity.commodityName, commodity.price, commodity.commodityNumber, commodity.commodityLabels
                )
            )
        }
        // The total sent is payTotalAmount rounded to two decimals, taken before coupon, pickup
        // discount or freight.
        val param = IfHasCouponBean(0, 10, ShopInfoManager.shopId, Tran("flow_no", goodsDetail, "pos_no", String.format("%.2f", payTotalAmount).toDouble(), "tran_id"), UserInfoManager.userId)
        payViewModel.ifHasCoupon(param).observe(this@SubmitOrderActivity) {
            if (it?.ret == 1 && !it.data.coupons.isNullOrEmpty()) {
                // Clearing first keeps a repeated query from duplicating coupons.
                coupons.clear()
                coupons.addAll(it.data.coupons)
                setCouponStatus(coupons)
            } else {
                setCouponStatus(null)
            }
            // Whatever the coupon result, the lottery setting is requested next, which ends the
            // load chain.
            getSystemValue("order_lottery_condition")
        }
    }

    /**
     * 设置优惠券状态
     */
    private fun setCouponStatus(couponList: List<IfHasCouponEntity.Data.Coupon>?) {
        // A non-empty list makes the coupon row tappable and applies the first coupon, so checkout
        // starts with coupons[0] selected. Otherwise the row is disabled.
        if (!couponList.isNullOrEmpty()) {
            rl_coupon.isClickable = true
            tv_coupon.setTextColor(ContextCompat.getColor(this, R.color.color_FF1A1A))
            selectCoupon(couponList[0])
        } else {
            tv_coupon.text = "暂无可用优惠券"
            rl_coupon.isClickable = false
            tv_coupon.setTextColor(ContextCompat.getColor(this, R.color.color_666666))
        }
    }

    //提交订单
    private fun commitOrder() {
        loading(false)
        val remark = et_remark.text.toString()
        // The coupons sent are the selected one plus, when the pickup discount is positive, an
        // entry with a fixed code carrying that discount.
        val couponList = arrayListOf<CouponInfo>()
        couponList.clear()
        selectedCoupon?.let {
            couponList.add(CouponInfo(it.code, it.name, it.face_value.toString()))
        }
        if (discountsSelfGet > 0) {
            couponList.add(CouponInfo("00000000", "到店自取立减", discountsSelfGet.toString()))
        }
        // The distance field is set only by setSendDistance and is cleared on reload.
        val param = CommitOrderBean(commitType = commitType, remake = remark, deliveryType = deliveryType, coupon = couponList, distance = distance)
        //设置收货信息数据
        selectedAddress?.let {
            if (it.name.isNotEmpty()) {
                param.consigneeName = it.name
            }
            if (it.phoneNum.isNotEmpty()) {
                param.consigneeMobile = it.phoneNum
            }
            param.addressId = it.addressId
            param.province = it.province
            param.city = it.city
            param.district = it.district
            param.street = it.street + it.detailAddress
        }
        //请求
        payViewModel.commitOrder(param).observe(this@SubmitOrderActivity) {
            finishLoading()
            if (it?.code == "0000") {
                //跳转到付款页面
                RouterManager.routerToPayActivity(this, it.data.orderId, "00", "", getPayTotalAmount(), 900000, true)
            } else {
                it?.msg?.let { msg ->
                    ToastUtils.showShort(msg)
                }
            }
        }
    }

    /**
     * 超出配送时间提醒
     */
    private fun startOutSendTimeHintDialog(startTime: String, endTime: String) {
        OutSendTimeHintDialog.start(this, "超出配送时间", "门店营业时间为${startTime}-${endTime}\n继续下单明日将第一时间为您送达", "确定")
    }

    /**
     * 设置领取抽奖券文案
     */
    private fun setLotteryHint() {
        // Shown only when the threshold is positive and the payable amount reaches deliveryPrice.
        // Example: threshold 100 and payable 80 show 20.0元 still needed; payable 120 shows the
        // qualified line.
        if (orderLotteryCondition > 0 && getPayTotalAmount() >= deliveryPrice) {
            if (getPayTotalAmount() >= orderLotteryCondition) {
                tv_bottom_lottery_select.visibility = View.GONE
                ll_bottom_lottery_hint_1.visibility = View.VISIBLE
                ll_bottom_lottery_hint_2.visibility = View.GONE
            } else {
                tv_bottom_lottery_hint_money.text = "${orderLotteryCondition - getPayTotalAmount()}元"
                tv_bottom_lottery_select.visibility = View.VISIBLE
                ll_bottom_lottery_hint_1.visibility = View.GONE
                ll_bottom_lottery_hint_2.visibility = View.VISIBLE
            }
            rl_bottom_lottery_hint.visibility = View.VISIBLE
        } else {
            rl_bottom_lottery_hint.visibility = View.GONE
        }
    }

    /**
     * 配送费文案提示
     */
    private fun sendMoneyHint(data: ShoppingCarListEntity.Data) {
        // A missing or non-numeric vipUserNumber counts as 0.
        var count = 0
        try {
            count = if (data.vipUserNumber.isNullOrEmpty()) 0 else data.vipUserNumber.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        var money = 0f
        try {
            money = if (data.freightCost.isNullOrEmpty()) 0f else data.freightCost.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Freight becomes 0 when the fee equals 999999, or when the user is VIP and count is below
        // vipSendFree. Example: a VIP with count 2 of 4 gets 0, and with count 4 pays the fee.
        freightCost = if (money == 999999f || (UserInfoManager.isVip() && count < vipSendFree)) {
            0f
        } else {
            money
        }
        // Only a fee other than 999999 enables the fee section. The note prefers specialRemarks
        // when specialCommodityId is set, then the VIP free line, then timeRemark, then
        // dateRemark.
        if (money != 999999f) {
            canSend = true
            ll_send_money.visibility = View.VISIBLE
            if (!data.specialCommodityId.isNullOrEmpty()) {                //服务费
                tv_send_money_add_hint.text = data.specialRemarks
                rl_vip_send_free.visibility = View.GONE
            } else if (UserInfoManager.isVip() && count < vipSendFree && !ShopInfoManager.isShopTypeJoinBusiness()) { //会员免费配送
                tv_send_money_vip_hint.text = "PLUS会员减免配送费1次（每月共${vipSendFree}次）"
                tv_send_money_original.text = "￥${data.freightCost}"
                // The strike-through flag is added to the existing paint flags so the original fee
                // shows crossed out.
                tv_send_money_original.paint.flags = tv_send_money_original.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
                rl_vip_send_free.visibility = View.VISIBLE
            } else {                                                       //时间段
                if (!data.timeRemark.isNullOrEmpty()) {
                    tv_send_money_add_hint.text = data.timeRemark
                } else if (!data.dateRemark.isNullOrEmpty()) {
                    tv_send_money_add_hint.text = data.dateRemark
                }
                rl_vip_send_free.visibility = View.GONE
            }
            if (!UserInfoManager.isVip() && !ShopInfoManager.isShopTypeJoinBusiness()) {      //免费开通PLUS会员
                tv_send_money_vip_times.text = vipSendFree.toString()
                rl_vip_open.visibility = View.VISIBLE
            } else {
                rl_vip_open.visibility = View.GONE
            }
            // freightCostReal is updated only for shop delivery; self pickup and gift card keep 0.
            // After an address change deliveryType was reset to "1", so the new fee applies even
            // if the delivery radio does not change.
            if (deliveryType == "1") {
                //刷新配送费
                freightCostReal = freightCost
                tv_send_money.text = "￥${freightCostReal}"
            }
        } else {
            canSend = false
            ll_send_money.visibility = View.GONE
        }
    }
}
