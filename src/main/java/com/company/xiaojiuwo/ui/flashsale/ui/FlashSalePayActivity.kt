/*
 * Drives a checkout screen for one flash-sale item that is collected at a shop. Product and price
 * details arrive as intent extras and are drawn at once. Location permission, a one-shot location
 * fix, a city check and a shop lookup then run in that order, and each step starts the next only
 * from its callback. The shop list they produce feeds a selection dialog, and the chosen shop is
 * sent with the commodity and activity ids when the pay button commits the order. shopList and
 * selectedShopInfo are the state shared by the lookup, the dialog, the shop display and the order
 * request.
 */
package com.company.xiaojiuwo.ui.flashsale.ui

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
import android.text.TextUtils
import android.view.View

import androidx.lifecycle.Observer

import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.manager.PermisionManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.location.LocationManager
import com.company.xiaojiuwo.manager.location.OnLocationCompleteListener
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.common.entity.LocationBean
import com.company.xiaojiuwo.ui.flashsale.entity.request.FlashSaleCommitOrderBean
import com.company.xiaojiuwo.ui.flashsale.entity.response.FlashSaleActivityDetailEntity
import com.company.xiaojiuwo.ui.flashsale.viewmodel.FlashSaleViewModel
import com.company.xiaojiuwo.ui.product.entity.response.ProductDetailCommodityEntity
import com.company.xiaojiuwo.ui.promotesales.entity.request.MerchantListByTinyShopBean
import com.company.xiaojiuwo.ui.promotesales.ui.dialog.PromoteSalesShopSelectDialog
import com.company.xiaojiuwo.ui.promotesales.viewmodel.PromoteSalesViewModel
import com.company.xiaojiuwo.ui.selectshop.entity.request.IsYourCityOpenBean
import com.company.xiaojiuwo.ui.selectshop.entity.response.IsYourCityOpenEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopListEntity
import com.company.xiaojiuwo.ui.selectshop.viewmodel.SelectShopViewModel
import com.company.xiaojiuwo.ui.topay.entity.response.CommitOrderEntity
import com.company.xiaojiuwo.utils.SystemUtils
import com.company.xiaojiuwo.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_pay_flash_sale.*

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

/**
 * Implements the EasyPermissions callbacks so that the permission result forwarded in
 * onRequestPermissionsResult reaches onPermissionsGranted or onPermissionsDenied below.
 */
class FlashSalePayActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Set once in init from the intent. The price text, the shop query and the order all
     * dereference it with !!, so the caller must supply this extra.
     */
    private var flashSaleActivityInfo: FlashSaleActivityDetailEntity.Data? = null
    /**
     * Read from the intent at the same time as flashSaleActivityInfo. Its commodityId goes to both
     * the shop query and the order.
     */
    private var productInfo: ProductDetailCommodityEntity? = null
    private val viewModel by lazy { FlashSaleViewModel() }
    private val selectShopViewModel by lazy { SelectShopViewModel() }
    /**
     * Filled only from a non-empty shop lookup result. It stays null when no shops come back, and
     * that keeps the shop dialog from opening.
     */
    private var shopList: List<ShopEntity>? = null
    /**
     * Defaults to the first shop of the list and is replaced by the dialog's choice. Its id and
     * name go into the order, and both are sent as null when no shop was found.
     */
    private var selectedShopInfo: ShopEntity? = null
    private val promoteSalesViewModel by lazy { PromoteSalesViewModel() }
    /**
     * Optional override for the product picture. When it is left empty, the product's first
     * carousel photo is loaded instead.
     */
    private var productImageUrl = ""

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(this, R.color.color_0085f6, false, true, true)
    }

    override fun setContentView(): Int {
        return R.layout.activity_pay_flash_sale
    }

    override fun init() {
        // Both extras are cast as nullable types, so a missing extra leaves the field null instead
        // of throwing here.
        flashSaleActivityInfo =
            intent.getSerializableExtra("flashSaleActivityInfo") as FlashSaleActivityDetailEntity.Data?
        productInfo = intent.getSerializableExtra("productInfo") as ProductDetailCommodityEntity?
        if (intent.getStringExtra("productImageUrl") != null) {
            productImageUrl = intent.getStringExtra("productImageUrl")!!
        }
        // Must run after the extras are read because it dereferences productInfo. The location
        // chain starts only afterwards.
        setFlashSaleInfo()
        checkLocationPermission()
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        iv_shop_phone_call.setOnClickListener {
            SystemUtils.callPhonePage(this, tv_shop_phone.text.toString())
        }
        tv_select_shop.setOnClickListener {
            // The dialog needs both a list and a current selection. The shop lookup sets them
            // together, so a tap does nothing until that lookup succeeds.
            if (shopList.isNullOrEmpty()) return@setOnClickListener
            if (selectedShopInfo == null) return@setOnClickListener
            PromoteSalesShopSelectDialog.start(
                this,
                shopList!!,
                selectedShopInfo!!,
                object : OnConfirmClickListener<ShopEntity> {
                    override fun onConfirmClick(entity: ShopEntity) {
                        selectedShopInfo = entity
                        setShopInfo()
                    }
                })
        }

        // Sends the activity price as the unit price along with the remark the user typed. The
        // selected shop may still be null at this point.
        tv_to_pay.setOnClickListener {
            commitOrder(
                productInfo!!.commodityId,
                flashSaleActivityInfo!!.activityId,
                flashSaleActivityInfo!!.activityPrice.toString(),
                et_remark.text.toString()
            )
        }
    }

    private fun setFlashSaleInfo() {
        // Picks productImageUrl when it is non-empty and carouselPhoto1 otherwise, then appends it
        // to a fixed base path.
        Glide.with(this)
            .load(
                "http://store.example/" + if (TextUtils.isEmpty(
                        productImageUrl
                    )
                ) productInfo?.carouselPhoto1 else productImageUrl
            )
            .into(iv_flash_sale_product_image)
        tv_flash_sale_product_name.text = productInfo?.commodityName
        tv_flash_sale_product_price.text = "￥" + flashSaleActivityInfo?.activityPrice
        tv_flash_sale_product_original_price.text = "￥" + productInfo!!.originalPrice1
        // ORs in the strike-through bit so the original price is drawn crossed out while the
        // paint's other flags are kept.
        tv_flash_sale_product_original_price.paint.flags = tv_flash_sale_product_original_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
        tv_flash_sale_product_number.text = "x1"
        // Quantity is fixed at one, so the total shown is the single original price.
        tv_total_amount.text = "￥" + productInfo!!.originalPrice1
        var discountsAmount: Float = 0.0f
        try {
            // The discount is the original price minus the activity price. It falls back to price
            // when the original price parses to zero or less. For example, originalPrice1 "99"
            // with activityPrice 59 gives 40, shown as "-￥40.00"; originalPrice1 "0" with price
            // "79" gives 20.
            discountsAmount =
                if (productInfo!!.originalPrice1.toFloat() > 0) productInfo!!.originalPrice1.toFloat() - flashSaleActivityInfo!!.activityPrice
                else productInfo!!.price.toFloat() - flashSaleActivityInfo!!.activityPrice
            // A flash price at or above the reference price is clamped to zero, so no negative
            // discount is shown.
            if (discountsAmount <= 0) discountsAmount = 0.0f
        } catch (e: Exception) {
            e.printStackTrace()
        }
        tv_discounts_amount.text = "-￥" + "%.2f".format(discountsAmount)
        tv_pay_total_amount.text = "应付 ¥ " + flashSaleActivityInfo?.activityPrice
    }

    /**
     * 判断当前定位城市是否已开通服务
     */
    private fun isYourCityOpen(cityName: String, lng: Double, lat: Double) {
        // Each early exit in the observer below closes this loading state itself. The successful
        // path hands it to getMerchantListByTinyShop, which closes it.
        loading()
        selectShopViewModel.isYourCityOpen(IsYourCityOpenBean(cityName))
            .observe(this, object : Observer<IsYourCityOpenEntity> {
                override fun onChanged(isYourCityOpenEntity: IsYourCityOpenEntity?) {
                    // A null response or any code other than "0000" ends the chain with no change
                    // to the shop section.
                    if (isYourCityOpenEntity == null || isYourCityOpenEntity.code != "0000") {
                        finishLoading()
                        return
                    }
                    if (isYourCityOpenEntity.code == "0000") {
                        try {
                            // An empty cityId shows the not-open toast. A non-empty one starts the
                            // shop query for one unit of the item at the located coordinates.
                            if (isYourCityOpenEntity.data.cityId.isNotEmpty()) {
                                getMerchantListByTinyShop(
                                    isYourCityOpenEntity.data.cityId,
                                    lng,
                                    lat,
                                    productInfo!!.commodityId,
                                    flashSaleActivityInfo!!.activityId,
                                    1
                                )
                            } else {
                                ToastUtils.showShort("您所在的城市还未开通")
                                finishLoading()
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            finishLoading()
                        }
                    }
                }
            })
    }

    /**
     * 获取门店列表接口
     */
    private fun getMerchantListByTinyShop(
        shopCityId: String,
        longitude: Double,
        latitude: Double,
        commodityId: String,
        activityId: String,
        commNum: Int
    ) {
        promoteSalesViewModel.getMerchantListByTinyShop(
            MerchantListByTinyShopBean(
                shopCityId = shopCityId,
                longitude = longitude.toString(),
                latitude = latitude.toString(),
                commodityId = commodityId,
                activityId = activityId,
                commNum = commNum.toString()
            )
        )
            .observe(this, object : Observer<ShopListEntity> {
                override fun onChanged(shopListEntity: ShopListEntity?) {
                    try {
                        if (shopListEntity != null && shopListEntity.code == "0000") {
                            // A null or empty shop list swaps the shop block for the no-shop
                            // block. shopList and selectedShopInfo keep their earlier values.
                            if (shopListEntity.data.shopList.isNullOrEmpty()) {
                                ll_shop_info.visibility = View.GONE
                                ll_no_shop.visibility = View.VISIBLE
                            } else {
                                shopList = shopListEntity.data.shopList
                                // The first shop in the returned list becomes the default
                                // selection before it is displayed.
                                selectedShopInfo = shopList!![0]
                                setShopInfo()
                                ll_shop_info.visibility = View.VISIBLE
                                ll_no_shop.visibility = View.GONE
                            }

                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Runs after the try in every case, closing the loading state opened in
                    // isYourCityOpen.
                    finishLoading()
                }

            })
    }

    /**
     * 显示当前选中的门店信息
     */
    fun setShopInfo() {
        // Requires selectedShopInfo to be set. Both callers, the shop lookup and the dialog,
        // assign it just before calling. The address line appends the distance, for example "…
        // 距离您1.2km".
        tv_shop_name.text = selectedShopInfo!!.shopName
        tv_shop_address.text =
            selectedShopInfo!!.shopAddress + " 距离您" + selectedShopInfo!!.kilometer + "km"
        tv_shop_phone.text = selectedShopInfo!!.tel
    }

    private fun commitOrder(commodityId: String, activityId: String, price: String, remark: String) {
        // The observer ends this loading state before it inspects the response, whether the order
        // succeeded or not.
        loading(false)
        viewModel.flashSaleCommitOrder(
            FlashSaleCommitOrderBean(
                deliveryType = "7",
                commodityId = commodityId,
                activityId = activityId,
                unitPrice = price,
                remake = remark,
                shopId = selectedShopInfo?.shopId,
                shopName = selectedShopInfo?.shopName
            )
        ).observe(this, object : Observer<CommitOrderEntity> {
            override fun onChanged(commitOrderEntity: CommitOrderEntity?) {
                finishLoading()
                if (commitOrderEntity == null) return
                // On code "0000", the new order id, the activity id and the price parsed back to
                // Float go to the pay screen, together with 900000L (15 * 60 * 1000). Any other
                // code shows the server message if one is present.
                if (commitOrderEntity.code == "0000") {
                    RouterManager.routerToPayActivity(
                        this@FlashSalePayActivity,
                        commitOrderEntity.data.orderId, "30", activityId,
                        price.toFloat(), 15 * 60 * 1000L, true
                    )
                } else {
                    commitOrderEntity.msg?.let {
                        ToastUtils.showShort(it)
                    }
                }

            }
        })
    }

    //获取定位
    private fun startRequestLocation() {
        loading()
        // Loading is closed when the fix arrives so that isYourCityOpen can open its own. A failed
        // fix shows a retry toast and stops the chain.
        LocationManager.startRequestSingleLocation(this, true, object : OnLocationCompleteListener {
            override fun onLocationComplete(state: Boolean, locationBean: LocationBean) {
                finishLoading()
                if (state) {
                    isYourCityOpen(
                        locationBean.city,
                        locationBean.longitude,
                        locationBean.latitude
                    )
                } else {
                    ToastUtils.showShort("获取位置失败，请重试")
                }
            }
        })
    }

    /**
     * 检查定位权限
     */
    private fun checkLocationPermission() {
        // Either starts locating now or asks for permission. In the second case the chain resumes
        // from onPermissionsGranted.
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
        // Forwards the system result to EasyPermissions, which dispatches it to this activity's
        // granted or denied callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Calls hasLocationPermissions again instead of relying on perms, and locates only when
        // that check passes.
        if (PermisionManager.hasLocationPermissions(this)) {
            startRequestLocation()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Only a permanent denial opens the app settings dialog. An ordinary denial leaves the
        // screen without shop information.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            AppSettingsDialog.Builder(this)
                .setNegativeButton("")
                .setPositiveButton("去设置")
                .setRationale("定位权限被禁止并且选择不再询问，请到设置手动开启权限！")
                .setTitle("应用权限被禁止")
                .build().show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Both result codes are accepted because the user can return from settings either way.
        // Permission is then checked again, and locating restarts if it is now held.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
            if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
                if (PermisionManager.hasLocationPermissions(this)) {
                    startRequestLocation()
                }
            }
        }
    }
}
