/*
 * Shows an order's pickup code as an image and a list of nearby shops, with their phone numbers,
 * that are fetched by the device's location. init reads the order id and payment flag from the
 * intent, wires the list, requests the code image and starts the location flow. That flow goes
 * from a permission check, through the EasyPermissions callbacks or a return from the settings
 * page, to one location fix whose coordinates feed the shop-list request. Both requests return
 * LiveData observed with this activity as owner. The isFromPay flag set in init is read later by
 * finish.
 */
package com.company.xiaojiuwo.ui.order.ui.activity

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.manager.PermisionManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.location.LocationManager
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.mygiftcard.entity.request.MyGiftCardCodeBean
import com.company.xiaojiuwo.ui.mygiftcard.entity.response.MyGiftCodeDetailEntity
import com.company.xiaojiuwo.ui.mygiftcard.viewmodel.MyGiftCardViewModel
import com.company.xiaojiuwo.ui.order.adapter.PickUpCodeShopAdapter
import com.company.xiaojiuwo.ui.order.entity.request.OrderIdBean
import com.company.xiaojiuwo.ui.order.viewmodel.OrderViewModel
import com.company.xiaojiuwo.utils.ImageUtils
import com.company.xiaojiuwo.utils.SystemUtils
import com.company.xiaojiuwo.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_pick_up_code_shop_list.*
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class PickUpCodeShopListActivity: BaseActivity(), EasyPermissions.PermissionCallbacks {

    private val viewModel by lazy { OrderViewModel() }
    private val myGiftCardViewModel by lazy { MyGiftCardViewModel() }
    private val adapter by lazy { PickUpCodeShopAdapter() }
    private var orderId=""
    /**
     * Set once in init from the "isFromPay" extra, defaulting to false, and only read in finish.
     */
    private var isFromPay=false

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(this,R.color.color_0085f6,false)
    }

    override fun setContentView(): Int {
        return R.layout.activity_pick_up_code_shop_list
    }

    override fun init() {
        orderId=intent.getStringExtra("orderId")
        isFromPay=intent.getBooleanExtra("isFromPay",false)
        rc_address_list.layoutManager=LinearLayoutManager(this)
        rc_address_list.adapter=adapter
        // The code request and the location flow start independently, so the code image and the
        // shop list can arrive in either order.
        getOrderPickupCode(orderId)
        checkLocationPermission()
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar){
            finish()
        }
        // Only the call button is handled; it opens the phone page with the tel of the shop at the
        // clicked position.
        adapter.setOnItemChildClickListener { adapter, view, position ->
            when(view.id){
                R.id.tv_call_phone->{
                    SystemUtils.callPhonePage(this,(adapter.data[position] as MyGiftCodeDetailEntity.Data.Shop).tel)
                }
            }
        }
    }


    /**获取当前位置的经纬度，根据经纬度获取附近的商家
     * 需要定位权限
     */
    private fun startRequestLocation(){
        LocationManager.startRequestSingleLocation(this,true){ isSuccess,location->
            if(isSuccess){
                // The order id read in init goes with the coordinates, so this must run after init
                // has set it.
                shopGiftCardList(location.latitude,location.longitude,orderId)
            }else{
                ToastUtils.showShort("获取位置失败，请重试")
            }
        }
    }

    /**
     * 获取自提码
     */
    private fun getOrderPickupCode(orderId:String){
        loading(rl_content)
        // A "0000" code decodes the Base64 image and shows the content; any other code shows the
        // failure state with the server message.
        viewModel.orderPickupCode(OrderIdBean(orderId)).observe(this, Observer {
            try {
                if (it?.code.equals("0000")){
                    iv_code.setImageBitmap(ImageUtils.base64ToBitmap(it.data.code))
                    loadingSuccess(rl_content)
                }else{
                    loadingFail(rl_content,it.msg)
                }
            } catch (e: Exception) {
                e.printStackTrace()
                loadingFail(rl_content)
            }
        })
    }

    /**根据经纬度获取商家列表数据
     *
     */
    private fun shopGiftCardList(latitude: Double, longitude: Double, orderId: String) {
        // The constructor takes longitude first, then latitude, both as decimal strings.
        myGiftCardViewModel.shopGiftCardList(MyGiftCardCodeBean(longitude.toString(),latitude.toString(),orderId)).observe(this, Observer {
            if (it?.code.equals("0000")){
                // Only a "0000" response replaces the list; other responses leave the current list
                // unchanged and show no message.
                adapter.setNewData(it!!.data.shopList)
            }
        })
    }
    /**
     *检查位置权限
     */
    private fun checkLocationPermission(){
        if (PermisionManager.hasLocationPermissions(this)) {
            startRequestLocation()
        }else{
            // The user's answer returns through onRequestPermissionsResult below.
            PermisionManager.requestLocationPermissions(this)
        }
    }
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Hands the result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Checked again because the granted callback can report only part of the requested
        // permissions.
        if (PermisionManager.hasLocationPermissions(this))
            startRequestLocation()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // The settings dialog appears only when a permission was denied with "don't ask again"; a
        // plain denial does nothing and no location is requested.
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
        // The settings page can come back as either OK or canceled, so both are accepted and the
        // permission is checked again directly.
        if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
            // returning from the app settings page opened by AppSettingsDialog
            if (requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
                if (PermisionManager.hasLocationPermissions(this))
                    startRequestLocation()
            }
        }
    }

    /**
     * 处理某些页面结束后需要进入订单中心，finish()的时候进入订单中心
     */
    override fun finish() {
        // Because it overrides finish, the toolbar back listener and any other finish call also
        // open the order center with 0 when the page was reached from payment; routing runs before
        // the activity closes.
        if (isFromPay)
            RouterManager.routerToOrderCenterFragment(this,0)
        super.finish()
    }


}
