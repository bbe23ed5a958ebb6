/*
 * Shows the logged-in user's shopping cart and lets them select, change, delete and check out
 * items. Each refresh first fetches the free-delivery threshold, then loads the cart list. The
 * response fills the adapter, the select-all icon, the checkout count, the discount breakdown and
 * the delivery hint. Every item action sends a server request and then reloads the whole list. The
 * discount detail panel is closed whenever the user acts elsewhere or leaves the screen. Checkout
 * runs a purchase-limit check before opening the order screen.
 */
package com.company.xiaojiuwo.ui.shoppingcar.ui.fragment

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.ShoppingCarDataManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.product.entity.request.Item
import com.company.xiaojiuwo.ui.product.entity.request.LimitCommNumBean
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.product.viewmodel.ProductViewModel
import com.company.xiaojiuwo.ui.shoppingcar.adapter.ShoppingCarAdapter
import com.company.xiaojiuwo.ui.shoppingcar.adapter.ShoppingCarDiscountsAdapter
import com.company.xiaojiuwo.ui.shoppingcar.entity.request.ShoppingCarAddRemoveDeleteBean
import com.company.xiaojiuwo.ui.shoppingcar.entity.request.ShoppingCarCountBean
import com.company.xiaojiuwo.ui.shoppingcar.entity.request.ShoppingCarSelectBean
import com.company.xiaojiuwo.ui.shoppingcar.entity.response.ShoppingCarListEntity
import com.company.xiaojiuwo.ui.shoppingcar.ui.dialog.ShoppingCarProductCountEditDialog
import com.company.xiaojiuwo.ui.shoppingcar.viewmodel.ShoppingCarViewModel
import com.company.xiaojiuwo.ui.topay.entity.request.SendInfoBean
import com.company.xiaojiuwo.ui.topay.ui.activity.SubmitOrderActivity
import com.company.xiaojiuwo.ui.topay.viewmodel.PayViewModel
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.EmptyView
import com.google.gson.Gson
import kotlinx.android.synthetic.main.fragment_shopping_car.*

class ShoppingCarFragment : BaseFragment() {

    /**
     * [shoppingCarInfo]:购物车数据
     */
    private lateinit var shoppingCarInfo: ShoppingCarListEntity.Data


    /**
     * 选择标志
     */
    private var isAllClick = false

    /**
     * 起送价格
     */
    private var sendMoney = 0f

    /**
     * VM
     */
    private val viewModel: ShoppingCarViewModel by lazy {
        // Created lazily on first use; it serves the cart query, selection and quantity-edit
        // requests.
        ShoppingCarViewModel()
    }

    // Used only by checkLimit for the purchase-limit check before checkout.
    private val productViewModel: ProductViewModel by lazy {
        ProductViewModel()
    }

    // Used only by getSendInfo to read the delivery threshold stored in sendMoney.
    private val payViewModel: PayViewModel by lazy {
        PayViewModel()
    }

    /**
     * 适配器
     */
    val adapter: ShoppingCarAdapter by lazy {
        // Public, and its data list is changed in place by setEmpty and shoppingCarEdit before the
        // next reload replaces it through setNewData.
        ShoppingCarAdapter()
    }

    override fun setContentView() = R.layout.fragment_shopping_car

    // Attaches the adapter once; later loads only swap its data, so the RecyclerView never needs
    // re-binding.
    override fun init() {
        rc_shopping_car.layoutManager = LinearLayoutManager(activity, RecyclerView.VERTICAL, false)
        rc_shopping_car.adapter = adapter
    }

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(requireActivity(), R.color.white, true)
    }

    // Reloads on every resume so that changes made on other screens, such as the product page or
    // the order page, show up here.
    override fun onResume() {
        super.onResume()
        refresh()
    }

    // A hidden-to-shown switch reloads the cart. Hiding closes the discount panel so it is not
    // left open when the fragment comes back.
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) refresh()
        else {
            setDiscountsVisibility(false)
        }
    }

    override fun onPause() {
        super.onPause()
        setDiscountsVisibility(false)
    }

    // Logged-out users get the empty state at once and no request is sent. Logged-in users go
    // through getSendInfo, which loads the list only after the threshold arrives.
    fun refresh() {
        if (UserInfoManager.isLogin()) getSendInfo()
        else {
            setEmpty()
        }
    }

    override fun setListener() {
        super.setListener()
        iv_hint_close.setOnClickListener {
            rl_send_hint.visibility = View.GONE
        }
        // isAllClick is set in setShoppingCarInfo to true when nothing is selected. The toggle
        // here then decides the request. With nothing selected it becomes false and sends "1",
        // which selects all items. With some or all items selected it becomes true and sends "2",
        // which deselects all.
        rl_select_all.setOnClickListener {
            setDiscountsVisibility(false)
            isAllClick = !isAllClick
            val selectedCirData = adapter.data
            // All visible cart ids are sent in one request as a comma-joined list, for example
            // "11,12,13".
            val shoppingIds = selectedCirData.map { it.shoppingCartId }.joinToString(",")
            if (isAllClick) {
                isSelect(shoppingIds, "2")
            } else {
                isSelect(shoppingIds, "1")
            }
        }

        tv_pay.setOnClickListener {
            setDiscountsVisibility(false)
            // Only items whose isSelect is "1" go to checkout; an empty selection stops here with
            // a toast.
            val selectData = adapter.data.filter { it?.isSelect == "1" }
            if (selectData.isEmpty()) {
                ToastUtils.showShort("您还没有选择产品")
                return@setOnClickListener
            }
            // If any selected item carries the gift-card label, a confirm dialog appears first.
            // Only its confirm button goes on to checkLimit.
            if (ifHaveGift(selectData)) {
                CommonDialog.start(requireActivity(),
                    "提示",
                    "购物车中含有礼品卡专区商品,我们\n将优先推荐您购买礼品卡哟",
                    "确定",
                    "取消",
                    View.OnClickListener { checkLimit(selectData) })
            } else {
                checkLimit(selectData)
            }
        }

        // The commodityId of the tapped row is passed to the product detail screen under the
        // "commodityId" key.
        adapter.onItemClickListener =
            BaseQuickAdapter.OnItemClickListener { _, _, position ->
                startActivity(
                    Intent(activity, ProductDetailActivity::class.java).putExtra(
                        "commodityId", adapter.data[position].commodityId
                    )
                )
            }
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view.id) {
                //判断是否选中
                R.id.iv_is_select -> {

                    // An unselected item with zero or negative stock (qty) cannot be selected. A
                    // selected item can still be deselected whatever its stock.
                    if (adapter.data[position].isSelect != "1" && adapter.data[position].qty.toInt() <= 0) {
                        ToastUtils.showShort("库存不足")
                        return@setOnItemChildClickListener
                    }
                    if (adapter.data[position].isSelect == "1") {
                        isSelect(adapter.data[position].shoppingCartId, "2")
                    } else {
                        // Selection also needs stock to cover the cart quantity. For example, qty
                        // 3 with commodityNumber 5 is refused, while qty 5 with commodityNumber 5
                        // is allowed.
                        if (adapter.data[position].qty.toInt() < adapter.data[position].commodityNumber.toInt()) {
                            ToastUtils.showShort("库存不足")
                            return@setOnItemChildClickListener
                        }
                        isSelect(adapter.data[position].shoppingCartId, "1")
                    }
                }
                //删除
                R.id.iv_delete -> {
                    CommonDialog.start(requireActivity(),
                        "提示",
                        "确定放弃购买该产品吗?",
                        "确定",
                        "取消",
                        View.OnClickListener {
                            shoppingCarEdit(
                                adapter.data[position].shoppingCartId,
                                "0",
                                "",
                                adapter.data[position].returnMoneyUserId,
                                position,
                                true
                            )
                        })
                }
                //加
                R.id.tv_plus -> {
                    // The cart quantity may never exceed stock. With qty 5, a row already at 5
                    // refuses the plus button and the request is not sent.
                    if (adapter.data[position].commodityNumber.toInt() >= adapter.data[position].qty.toInt()) {
                        ToastUtils.showShort("您最多只能购买${adapter.data[position].qty}产品")
                        return@setOnItemChildClickListener
                    }
                    shoppingCarEdit(
                        adapter.data[position].shoppingCartId,
                        "",
                        "1",
                        adapter.data[position].returnMoneyUserId,
                        position,
                        true
                    )
                }
                //减
                R.id.tv_minus -> {
                    // Minus is refused when stock is zero or when the quantity is already 1 or
                    // less. Removing a row goes through the delete button instead.
                    val parseInt = adapter.data[position].commodityNumber.toInt()
                    if (adapter.data[position].qty.toInt() <= 0) {
                        ToastUtils.showShort("库存不足")
                        return@setOnItemChildClickListener
                    }
                    if (parseInt <= 1) {
                        ToastUtils.showShort("购买数量最小为1")
                        return@setOnItemChildClickListener
                    }
                    shoppingCarEdit(
                        adapter.data[position].shoppingCartId,
                        "",
                        "2",
                        adapter.data[position].returnMoneyUserId,
                        position,
                        true
                    )
                }

                //编辑数量
                R.id.tv_num -> {
                    // The dialog returns the new absolute quantity, which is sent as the number
                    // argument with an empty type, so shoppingCarEdit stores it as given.
                    ShoppingCarProductCountEditDialog.start(requireActivity(),
                        adapter.data[position],
                        OnConfirmClickListener {
                            shoppingCarEdit(
                                adapter.data[position].shoppingCartId,
                                "$it",
                                "",
                                adapter.data[position].returnMoneyUserId,
                                position,
                                true
                            )
                        })
                }
            }
        }

        // Toggles the discount panel by reading its current visibility.
        tv_discounts_detail.setOnClickListener {
            val view = requireView().findViewById<View>(R.id.layout_shopping_car_discounts)
            setDiscountsVisibility(view.visibility == View.GONE)
        }

        tv_vip_open.setOnClickListener {
            startActivity(Intent(activity, VipActivity::class.java))
        }
    }

    /**
     * 购物车列表
     */
    private fun getShoppingCarList(isShowLoading: Int) {
        // 1 shows a loader over rl_content only, and 2 shows the page-wide loader. The same value
        // picks the matching finish call after the response; any other value shows no loader.
        when (isShowLoading) {
            1 -> {
                loading(rl_content)
            }
            2 -> {
                loading()
            }
        }

        // Only code "0000" counts as success and stores the data in shoppingCarInfo. Any other
        // response, or a null one, clears the list to the empty state.
        viewModel.shoppingCarQuery(
            ShoppingCarCountBean()
        ).observe(this, { entity ->

            if (entity?.code == "0000") {
                shoppingCarInfo = entity.data
                setShoppingCarInfo()
            } else {
                setEmpty()
            }
            // The cart badge count is requested again after every load, on success or failure.
            val activity = requireActivity() as BaseActivity

            CommonRequestManager.getShoppingCarTotalCount(activity)

            when (isShowLoading) {
                1 -> {
                    loadingSuccess(rl_content)
                }
                2 -> {
                    finishLoading()
                }
            }
        })
    }


    /**
     * 空状态
     */
    private fun setEmpty() {
        // Hides the shop name, bottom bar and delivery hint, clears the adapter data in place and
        // installs an empty view. Its button routes to the home fragment.
        rl_send_hint.visibility = View.GONE
        tv_shop_name.visibility = View.GONE
        bottom.visibility = View.GONE
        adapter.data.clear()
        adapter.notifyDataSetChanged()
        adapter.emptyView = EmptyView(requireActivity()).setEmptyText("购物车空空如也~")
            .setImage(R.mipmap.shop_empty).setButtonEnable(
                true, "去逛逛"
            ) { RouterManager.routerHomeFragment(requireActivity()) }

    }

    /**
     * 设置购物车数据
     */
    private fun setShoppingCarInfo() {
        // setNewData replaces the adapter list with the response list, so the size check below
        // reflects the server data.
        bottom.visibility = View.VISIBLE
        adapter.setNewData(shoppingCarInfo.commodityList)
        if (adapter.data.size > 0) {
            tv_shop_name.text = ShopInfoManager.getShopName()
            tv_shop_name.visibility = View.VISIBLE
            tv_total_price.text = "¥${shoppingCarInfo.commodityTotal}"
            val selectedCirData: List<ShoppingCarListEntity.Data.Commodity> =
                shoppingCarInfo.commodityList.filter { it.isSelect == "1" }
            // The select-all icon shows as selected only when every item has isSelect "1".
            // isAllClick is true only when none are selected.
            isAllClick = selectedCirData.isEmpty()
            if (selectedCirData.size != shoppingCarInfo.commodityList.size) {
                iv_select_all.setImageResource(R.mipmap.shopping_unselect)
            } else {
                iv_select_all.setImageResource(R.mipmap.shopping_select)
            }

            // The new-user discount comes from NULPrice. A missing or non-numeric value counts as
            // 0 rather than failing the screen.
            val newUserDiscountsTotal = try {
                shoppingCarInfo.NULPrice.toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
                0f
            }

            //订单总结
            val orderTotalAmount = ShoppingCarDataManager.getOrderTotalAmount(selectedCirData)
            tv_pay.text =
                "结算(${ShoppingCarDataManager.getProductCountTotal(selectedCirData)})"

            //计算优惠
            val discountsPrice =
                if (ShoppingCarDataManager.promotionInfoConvert(shoppingCarInfo.promotionInfo) != null) {
                    // The promotion total is read only when promotionInfoConvert returns non-null,
                    // and a parse error falls back to 0.
                    try {
                        ShoppingCarDataManager.promotionInfoConvert(shoppingCarInfo.promotionInfo)?.promotionTotalPrice!!.toFloat()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        0f
                    }
                } else {
                    0f
                }
            // ifProLosePrice only decides whether the open-membership hint appears for non-VIP
            // users. It is not added to the discount total below.
            val vipDiscountsTotal = try {
                shoppingCarInfo.ifProLosePrice.toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
                0f
            }
            // The hint is shown only when the user is not a VIP and ifProLosePrice is above 0.
            if (!UserInfoManager.isVip() && vipDiscountsTotal > 0) {
                (requireView().findViewById(R.id.tv_vip_hint) as TextView).text =
                    "开通${resources.getString(R.string.vip_name)}会员后享受更多福利"
                rl_vip_open_hint.visibility = View.VISIBLE
            } else {
                rl_vip_open_hint.visibility = View.GONE
            }
            val vipPrice = try {
                shoppingCarInfo.PULPrice.toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
                0f
            }

            // The total adds promotion, new-user (NULPrice) and member (PULPrice) amounts. For
            // example, 10 + 5 + 2.5 shows "优惠：17.50". The panel data is built only when this sum
            // is above 0.
            val discountsTotal = discountsPrice + newUserDiscountsTotal + vipPrice
            if (discountsTotal > 0) {
                val view = requireView().findViewById<TextView>(R.id.tv_discounts_total)
                view.text = "优惠：${"%.2f".format(discountsTotal)}"

                val layout = requireView().findViewById<LinearLayout>(R.id.ll_discounts)
                layout.visibility = View.VISIBLE

                setDiscountsInfo(
                    orderTotalAmount,
                    ShoppingCarDataManager.promotionInfoConvert(shoppingCarInfo.promotionInfo),
                    newUserDiscountsTotal,
                    vipPrice,
                )
            } else {
                val layout = requireView().findViewById<LinearLayout>(R.id.ll_discounts)
                layout.visibility = View.GONE
            }
            val priceTotal = try {
                shoppingCarInfo.commodityTotal.toFloat()
            } catch (e: Exception) {
                e.printStackTrace()
                0f
            }
            // Compares commodityTotal with the threshold from getSendInfo. With a total of 80 and
            // sendMoney 99, the hint shows 19.00 still to add. If sendMoney is still 0, the hint
            // stays hidden.
            if (priceTotal < sendMoney) {
                rl_send_hint.visibility = View.VISIBLE
                tv_top_desc_price.text = "%.2f".format(sendMoney - priceTotal)
                tv_top_desc_price_limit.text =
                    "元,可享受${"%.2f".format(sendMoney)}元免费配送"
            } else {
                rl_send_hint.visibility = View.GONE
            }
        } else {
            setEmpty()
            // An empty list from a successful response also resets the shared cart count to "0".
            LiveDataManager.postShoppingCarCount("0")
        }

    }


    // True when at least one item's labels contain "礼品卡". A null label list counts as no match.
    internal fun ifHaveGift(selectData: List<ShoppingCarListEntity.Data.Commodity>): Boolean {
        val categories = selectData.filter {
            it.commodityLabels?.contains("礼品卡") ?: false
        }
        return categories.isNotEmpty()
    }

    /**
     * 选中/取消选中购物车产品
     */
    internal fun isSelect(shoppingCarIds: String, type: String) {
        // Shows the blocking loader. On success the reload with mode 2 dismisses it, and on
        // failure finishLoading below dismisses it.
        loading(false)
        viewModel.isSelect(ShoppingCarSelectBean(shoppingCarIds, type))
            .observe(this, { entity ->

                if (entity?.code == "0000") {
                    // The selection state is not changed locally; the reload brings the server's
                    // new isSelect values.
                    getShoppingCarList(2)
                } else {
                    // On failure the loading is dismissed, the server message is shown, and the list is left as it was.
                    finishLoading()
                    entity?.msg?.let { ToastUtils.showShort(it) }
                }
            })
    }

    /**
     * 购物车产品数量编辑
     */
    internal fun shoppingCarEdit(
        shoppingCarId: String,
        number: String,
        type: String,
        returnMoneyUserId: String,
        position: Int,
        isLoading: Boolean,
    ) {
        // With isLoading true, the loader is closed by getShoppingCarList(2) on success or by
        // finishLoading on failure.
        if (isLoading) loading(false)
        viewModel.removeProduct(
            ShoppingCarAddRemoveDeleteBean(
                shoppingCarId, number, returnMoneyUserId, type
            )
        ).observe(this, { entity ->
            if (entity?.code == "0000") {
                // number "" means a step change: type "1" adds one and type "2" subtracts one, for
                // example 3 becomes 4 on plus. number "0" removes the row. Any other number is
                // stored as the new quantity.
                if (number == "") {
                    var parseInt = adapter.data[position].commodityNumber.toInt()
                    when (type) {
                        "1" -> parseInt++
                        "2" -> parseInt--
                    }
                    adapter.data[position].commodityNumber = parseInt.toString()
                } else if (number == "0") {
                    // position is the index captured when the row was tapped. Removing the last
                    // row switches to the empty state at once, before the reload.
                    adapter.data.removeAt(position)
                    if (adapter.data.size == 0) {
                        setEmpty()
                    }
                } else {
                    adapter.data[position].commodityNumber = number
                }
                adapter.notifyDataSetChanged()
                // The local edit gives instant feedback, and this reload then replaces the whole
                // list with server totals and selection.
                getShoppingCarList(2)
                val activity = (requireActivity() as BaseActivity)

                CommonRequestManager.getShoppingCarTotalCount(activity)

            } else {
                if (isLoading) finishLoading()
                entity?.msg?.let { ToastUtils.showShort(it) }
            }
        })
    }

    /**
     * 检查限购
     */
    internal fun checkLimit(selectData: List<ShoppingCarListEntity.Data.Commodity>) {
        // Each selected item goes out as id, name, size and cart quantity, so the server can check
        // limits against the amounts actually being bought.
        val limitCommNumBeans = arrayListOf<Item>()
        selectData.forEach {
            limitCommNumBeans.add(
                Item(
                    it.commodityId, it.commodityName, it.commoditySize, it.commodityNumber
                )
            )
        }
        productViewModel.limitCommNum(
            LimitCommNumBean(
                items = limitCommNumBeans
            )
        ).observe(this, { entity ->
            if (entity?.code == "0000") {
                // On success the selected items are sent to the order screen as a Gson JSON string
                // under "shoppingCarInfo", with "type" set to "1". Failure only shows the server
                // message.
                startActivity(
                    Intent(activity, SubmitOrderActivity::class.java).putExtra(
                        "shoppingCarInfo", Gson().toJson(selectData)
                    ).putExtra("type", "1")
                )
            } else {
                entity?.msg?.let {
                    ToastUtils.showShort(it)
                }
            }
        })
    }

    /**
     * 设置优惠明细
     */
    private fun setDiscountsInfo(
        orderTotalAmount: Float,
        promotionInfo: ShoppingCarListEntity.Data.PromotionInfo?,
        newUserDiscountsTotal: Float,
        vipDiscountsTotal: Float,
    ) {
        // Parses the promotion total again. A null promotionInfo hits the non-null assertion, is
        // caught and counts as 0.
        val discountsPrice = try {
            promotionInfo?.promotionTotalPrice!!.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
            0f
        }
        (requireView().findViewById(R.id.tv_layout_total) as TextView).text =
            "¥${"%.2f".format(orderTotalAmount)}"

        (requireView().findViewById(R.id.tv_layout_discounts_total) as TextView).text =
            "-￥${"%.2f".format(discountsPrice + newUserDiscountsTotal + vipDiscountsTotal)}"

        // Rows are added in a fixed order: new-user, then member, then the promotion details.
        // New-user and member rows appear only when above 0.
        val discountsList = arrayListOf<ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail>()
        if (newUserDiscountsTotal > 0) {
            discountsList.add(
                ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail(
                    "新人有礼", "%.2f".format(newUserDiscountsTotal)
                )
            )
        }
        if (vipDiscountsTotal > 0) {
            discountsList.add(
                ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail(
                    getString(R.string.vip_name) + "会员", "%.2f".format(vipDiscountsTotal)
                )
            )
        }
        // promotionDetailMap is turned into rows by ShoppingCarDataManager.mapConvertList and
        // added after the fixed rows.
        if (promotionInfo != null) {
            discountsList.addAll(
                ShoppingCarDataManager.mapConvertList(
                    promotionInfo.promotionDetailMap,
                )
            )
        }
        // A new layout manager and adapter are set on every call, so each load fully replaces the
        // previous breakdown rows.
        val rvLayoutDiscounts = requireView().findViewById<RecyclerView>(R.id.rv_layout_discounts)
        rvLayoutDiscounts.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        val shoppingCarDiscountsAdapter = ShoppingCarDiscountsAdapter()
        val rvLayoutDiscounts1 = requireView().findViewById<RecyclerView>(R.id.rv_layout_discounts)
        rvLayoutDiscounts1.adapter = shoppingCarDiscountsAdapter
        shoppingCarDiscountsAdapter.setNewData(discountsList)
        // Both the close icon and the top area of the panel close it, and the listeners are set
        // again on each call.
        requireView().findViewById<ImageView>(R.id.iv_layout_close)
            .setOnClickListener { setDiscountsVisibility(false) }
        requireView().findViewById<View>(R.id.view_layout_top)
            .setOnClickListener { setDiscountsVisibility(false) }
    }

    /**
     * 设置明细布局显示隐藏
     */
    internal fun setDiscountsVisibility(visibility: Boolean) {
        val view = requireView().findViewById<View>(R.id.layout_shopping_car_discounts)
        // Returns early when the panel already has the requested visibility, so repeated close
        // calls from pause, hide and taps do nothing.
        if (view.visibility == if (visibility) View.VISIBLE else View.GONE) {
            return
        }
        val view1 = requireView().findViewById<View>(R.id.layout_shopping_car_discounts)
        view1.visibility = if (visibility) View.VISIBLE else View.GONE
    }

    /**
     * 起送价格
     */
    private fun getSendInfo() {
        // When the stored user id is empty, the fixed literal id "123" is sent instead. The shop
        // id always comes from ShopInfoManager.
        val userId = if (!TextUtils.isEmpty(UserInfoManager.getUserId())) UserInfoManager.getUserId() else "123"
        val shopId = ShopInfoManager.getShopId()
        payViewModel.getSendInfo(SendInfoBean(userId, shopId, "0"))
            .observe(this, { entity ->
                try {
                    if (entity?.code == "0000") {
                        // sendMoney must be set before the list loads, because setShoppingCarInfo
                        // compares it with the cart total. On a non-"0000" response, or a parse
                        // failure caught below, the list is not loaded.
                        sendMoney = entity.data.merchantRules.deliveryMoney.toFloat()
                        getShoppingCarList(1)
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            })
    }
}
