/*
 * Shows a checkout page for one promotional item: it reads the item and quantity from the
 * launching Intent, fills in the price fields, then finds pickup shops near the user and submits
 * the order. Control moves from a permission check to one location fix, then to a city-open
 * lookup, then to a shop-list request, and each step starts only from the previous step's
 * callback. The shop list and the selected shop are shared state. The shop-list response fills
 * them, and the shop dialog, the pay button and setShopInfo read them. The type field decides
 * whether the shop dialog opens once shops arrive.
 */
package com.company.xiaojiuwo.ui.promotesales.ui.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Paint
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
import com.company.xiaojiuwo.ui.promotesales.entity.request.MerchantListByTinyShopBean
import com.company.xiaojiuwo.ui.promotesales.entity.request.PromoteSalesCommitOrderBean
import com.company.xiaojiuwo.ui.promotesales.entity.response.PromoteSalesListEntity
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

import kotlinx.android.synthetic.main.activity_promote_sales_pay.*

import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class PromoteSalesPayActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

  /**
   * The item passed in by the launching screen. Every price shown and every id sent in the shop
   * query and the order comes from it.
   */
  private var promoteSalesInfo: PromoteSalesListEntity.Data.Comm? = null
  /**
   * The pickup shop. It stays null until the first non-empty shop list arrives, which sets it to
   * that list's first entry. The pay button will not submit while it is null.
   */
  private var selectedShopInfo: ShopEntity? = null
  /**
   * The shops returned for the latest location. When it is null or empty, tapping select shop
   * reruns the location lookup instead of opening the dialog.
   */
  private var shopList: List<ShopEntity>? = null

  private val viewModel: PromoteSalesViewModel by lazy {
    PromoteSalesViewModel()
  }

  private val selectShopViewModel: SelectShopViewModel by lazy {
    SelectShopViewModel()
  }

  /**
   * The quantity from the Intent, defaulting to 1. It multiplies every amount shown and is sent as
   * the quantity in both the shop query and the order.
   */
  private var number = 1
  /**
   * With 1 the shop lookup only fills in the default shop. With 2, set by the select-shop tap, the
   * dialog opens as soon as a non-empty list arrives. Nothing sets it back to 1 after a tap.
   */
  private var type = 1

  override fun initStatusBar() {
    StatusBarManager.setStatusBar(this, R.color.color_0085f6, false, true, true)
  }

  override fun setContentView(): Int {
    return R.layout.activity_promote_sales_pay
  }

  override fun init() {
    promoteSalesInfo = intent.getSerializableExtra("promoteSalesInfo") as PromoteSalesListEntity.Data.Comm
    number = intent.getIntExtra("number", 1)
    // This reads both fields assigned above, so it must run after them.
    setPromoteSalesInfo()
    type = 1
    // Starts the lookup with type 1, so the first shop is preselected without opening the dialog.
    checkLocationPermission()
  }

  override fun setListener() {
    super.setListener()
    TitleBarManager.backListener(toolbar) {
      finish()
    }
    iv_shop_phone_call.setOnClickListener {
      val phone = tv_shop_phone.text.toString()
      SystemUtils.callPhonePage(this, phone)
    }
    tv_select_shop.setOnClickListener {
      type = 2
      // Without permission or shops, the whole location-to-shop chain runs again. Its response
      // opens the dialog because type is now 2.
      if (!PermisionManager.hasLocationPermissions(this@PromoteSalesPayActivity) || shopList.isNullOrEmpty()) {
        checkLocationPermission()
      } else {
        startShopSelectDialog()
      }
    }
    tv_to_pay.setOnClickListener {
      val note = et_remark.text.toString().trim()
      if (promoteSalesInfo == null) {
        return@setOnClickListener
      }
      if (selectedShopInfo == null) {
        ToastUtils.showShort("请选择取货门店")
        return@setOnClickListener
      }
      // The order combines the item's ids, the chosen shop's id and name, and the trimmed remark.
      commitOrder(promoteSalesInfo!!.commodityId, number, promoteSalesInfo!!.commodityJoinActivityId, selectedShopInfo!!.shopId, selectedShopInfo!!.shopName, note)
    }
  }

  private fun startShopSelectDialog() {
    if (shopList.isNullOrEmpty()) {
      return
    }
    // The dialog receives the current selection. Confirming replaces that selection and redraws
    // the shop card.
    PromoteSalesShopSelectDialog.start(this, shopList!!, selectedShopInfo!!, object : OnConfirmClickListener<ShopEntity> {
      override fun onConfirmClick(data: ShopEntity) {
        selectedShopInfo = data
        setShopInfo()
      }
    })
  }

  private fun setPromoteSalesInfo() {
    // The stored photo path is appended to a fixed host.
    Glide.with(this).load("http://mall.example/${promoteSalesInfo!!.carouselPhoto1}").into(iv_flash_sale_product_image)
    tv_flash_sale_product_name.text = promoteSalesInfo?.commodityJoin!!.commodityName
    tv_flash_sale_product_price.text = "￥${promoteSalesInfo?.activityPrice}"
    // Prices arrive as strings. One that cannot be parsed becomes 0, which hides the
    // struck-through original price.
    val retailPrice = try {
      promoteSalesInfo!!.commodityJoin!!.retailPrice.toFloat()
    } catch (e: Exception) {
      e.printStackTrace()
      0F
    }
    if (retailPrice > 0) {
      tv_flash_sale_product_original_price.text = "￥${promoteSalesInfo!!.commodityJoin!!.retailPrice}"
      // The OR keeps the existing paint flags and adds strikethrough.
      tv_flash_sale_product_original_price.paint.flags = tv_flash_sale_product_original_price.paint.flags or Paint.STRIKE_THRU_TEXT_FLAG
      tv_flash_sale_product_original_price.visibility = View.VISIBLE
    } else {
      tv_flash_sale_product_original_price.visibility = View.GONE
    }
    tv_flash_sale_product_number.text = "x$number"
    tv_total_amount.text = "￥" + getPriceTotalAmount()
    val promotePrice = try {
      promoteSalesInfo!!.activityPrice.toFloat()
    } catch (e: Exception) {
      e.printStackTrace()
      0F
    }
    // For example, a retail price of 100, an activity price of 80 and a quantity of 2 give a
    // discount of 40. The row then shows -￥40.00, the original total shows ￥200.00 and the amount
    // due shows 160.00.
    val discountsPrice = try {
      (promoteSalesInfo!!.commodityJoin!!.retailPrice.toFloat() - promotePrice) * number
    } catch (e: Exception) {
      e.printStackTrace()
      0F
    }
    // A zero or negative saving hides the discount row. That happens when the activity price is
    // not lower or a parse failed.
    if (discountsPrice > 0) {
      tv_discounts_amount.text = "-￥${String.format("%.2f", discountsPrice)}"
      rl_discounts.visibility = View.VISIBLE
    } else {
      rl_discounts.visibility = View.GONE
    }
    // The amount due is the activity price times the quantity. The same figure goes to the payment
    // screen.
    tv_pay_total_amount.text = "应付 ¥ ${String.format("%.2f", getPayTotalAmount())}"
  }

  /**
   * Returns the activity price times the quantity, or 0 if the price cannot be parsed.
   */
  private fun getPayTotalAmount(): Float {
    val promotePrice = try {
      promoteSalesInfo!!.activityPrice.toFloat()
    } catch (e: Exception) {
      e.printStackTrace()
      0F
    }
    return promotePrice * number
  }

  /**
   * Returns the retail total formatted to two decimals, giving "0.00" when the price cannot be
   * parsed.
   */
  private fun getPriceTotalAmount(): String {
    val price = try {
      promoteSalesInfo!!.commodityJoin!!.retailPrice.toFloat()
    } catch (e: Exception) {
      e.printStackTrace()
      0F
    }
    return String.format("%.2f", (price * number))
  }

  /**
   * 根据城市判断是否开通，开通则用城市id和经纬度去获取门店列表
   */
  private fun isYourCityOpen(cityName: String, longitude: Double, latitude: Double) {
    // The loading indicator stays up on success. getMerchantListByTinyShop hides it once the shop
    // list returns.
    loading()
    selectShopViewModel.isYourCityOpen(IsYourCityOpenBean(cityName)).observe(this, Observer<IsYourCityOpenEntity> {
      try {
        // A response with any other code just hides the loading indicator and shows no message.
        if (it?.code == "0000") {
          // An empty cityId means the city is not open, so no shop request is made.
          if (it.data.cityId.isNotEmpty()) {
            getMerchantListByTinyShop(it.data.cityId, longitude, latitude, promoteSalesInfo!!.commodityId, promoteSalesInfo!!.commodityJoinActivityId, number)
          } else {
            ToastUtils.showShort("您所在的城市还未开通")
            finishLoading()
          }
        } else {
          finishLoading()
        }
      } catch (e: Exception) {
        e.printStackTrace()
        finishLoading()
      }
    })
  }

  /**
   * 获取门店列表
   */
  private fun getMerchantListByTinyShop(shopCityId: String, longitude: Double, latitude: Double, commodityId: String, activityId: String, commNum: Int) {
    viewModel.getMerchantListByTinyShop(MerchantListByTinyShopBean(
            shopCityId = shopCityId,
            longitude = longitude.toString(),
            latitude = latitude.toString(),
            commodityId = commodityId,
            activityId = activityId,
            commNum = commNum.toString()
    )).observe(this, Observer<ShopListEntity> {
      try {
        if (it?.code == "0000") {
          // An empty list switches to the no-shop view and leaves any earlier shopList and
          // selection unchanged.
          if (it.data.shopList.isNullOrEmpty()) {
            ll_shop_info.visibility = View.GONE
            ll_no_shop.visibility = View.VISIBLE
          } else {
            shopList = it.data.shopList
            // The first shop becomes the selection and replaces any earlier choice.
            selectedShopInfo = shopList!![0]
            setShopInfo()
            ll_shop_info.visibility = View.VISIBLE
            ll_no_shop.visibility = View.GONE
            if (type == 2) {
              startShopSelectDialog()
            }
          }
        }
      } catch (e: Exception) {
        e.printStackTrace()
      }
      // Runs after success, failure or an exception, closing the loading indicator started in
      // isYourCityOpen.
      finishLoading()
    })
  }

  private fun setShopInfo() {
    tv_shop_name.text = selectedShopInfo!!.shopName
    // Shows the address followed by the distance taken from the kilometer field.
    tv_shop_address.text = "${selectedShopInfo!!.shopAddress} 距离您${selectedShopInfo!!.kilometer}km"
    tv_shop_phone.text = selectedShopInfo!!.tel
  }

  private fun commitOrder(commodityId: String, commNum: Int, activityId: String, shopId: String, shopName: String, note: String) {
    loading(false)
    viewModel.promoteSalesCommitOrder(PromoteSalesCommitOrderBean(
            payType = "8",
            commodityId = commodityId,
            commodityNum = commNum.toString(),
            activityId = activityId,
            shopId = shopId,
            shopName = shopName,
            note = note
    )).observe(this, Observer<CommitOrderEntity> {
      // The loading indicator is cleared before the result is checked, so it closes on both
      // outcomes.
      finishLoading()
      if (it?.code == "0000") {
        // 跳转支付界面
        RouterManager.routerToPayActivity(
                this@PromoteSalesPayActivity,
                it.data.orderId,
                "40",
                activityId,
                getPayTotalAmount(),
                15 * 60 * 1000L,
                true
        )
      } else {
        // On failure a message is shown only when the server supplied one.
        it?.msg?.let { it1 -> ToastUtils.showShort(it1) }
      }
    })
  }

  /**
   * 开始请求定位
   */
  private fun startRequestLocation() {
    loading()
    LocationManager.startRequestSingleLocation(this, true, object : OnLocationCompleteListener {
      override fun onLocationComplete(success: Boolean, location: LocationBean) {
        // Closed here because isYourCityOpen shows its own loading indicator when it starts.
        finishLoading()
        if (success) {
          isYourCityOpen(location.city, location.longitude, location.latitude)
        } else {
          // 提示定位失败，请重新定位
          ToastUtils.showShort("获取位置失败，请重试")
        }
      }
    })
  }

  /**
   * 检查定位权限
   */
  private fun checkLocationPermission() {
    // The entry point of the location-to-shop chain. Without permission, the chain resumes from
    // onPermissionsGranted or from onActivityResult.
    if (PermisionManager.hasLocationPermissions(this)) {
      startRequestLocation()
    } else {
      PermisionManager.requestLocationPermissions(this)
    }
  }

  override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Passes the result to EasyPermissions, which then calls onPermissionsGranted or
    // onPermissionsDenied.
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
  }

  override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
    // Permission is checked again, because this callback can fire when only some of the requested
    // permissions were granted.
    if (PermisionManager.hasLocationPermissions(this)) {
      startRequestLocation()
    }
  }

  override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
    // The settings prompt appears only after a permanent denial. Otherwise nothing happens until
    // the user taps select shop again.
    if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
      AppSettingsDialog.Builder(this)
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
    // Because of the OR, a return from the settings screen is handled whatever resultCode it
    // carries. Other request codes need RESULT_OK, but no branch handles them.
    if (resultCode == Activity.RESULT_OK || requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
      when (requestCode) {
        AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE -> {
          // Permission is checked again after the user comes back from settings, and the lookup
          // restarts only if it is now granted.
          if (PermisionManager.hasLocationPermissions(this)) {
            startRequestLocation()
          }
        }
      }
    }
  }
}
