/*
 * Lets the user choose a shop, shown both as a list and as markers on a Tencent map. Startup sets
 * up the map and checks location permission; the located city, or a default one, supplies the
 * query coordinates and is sent to an open-city check, and only a city id returned by that check
 * leads to the first shop list request. Map flings, marker taps, searches and city picks each edit
 * the one shared request bean `data` and then call shopListInfo, which refills the adapter and
 * redraws the markers. The centre pixel recorded when the window gains focus is what a fling turns
 * into coordinates.
 */
package com.company.xiaojiuwo.ui.selectshop.ui

import android.app.Activity
import android.app.Service
import android.content.Intent
import android.graphics.Point
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager

import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.Constant
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.PermisionManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.TitleBarManager
import com.company.xiaojiuwo.manager.location.LocationManager
import com.company.xiaojiuwo.manager.location.OnLocationCompleteListener
import com.company.xiaojiuwo.manager.map.MapGestureListener
import com.company.xiaojiuwo.manager.map.MapManager
import com.company.xiaojiuwo.manager.map.MarkerManager
import com.company.xiaojiuwo.ui.common.entity.LocationBean
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.selectshop.adapter.ShopAdapter
import com.company.xiaojiuwo.ui.selectshop.entity.request.IsYourCityOpenBean
import com.company.xiaojiuwo.ui.selectshop.entity.request.ShopListBean
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity
import com.company.xiaojiuwo.ui.selectshop.viewmodel.SelectShopViewModel
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.tencent.tencentmap.mapsdk.maps.TencentMap

import kotlinx.android.synthetic.main.activity_select_shop.*

import pub.devrel.easypermissions.EasyPermissions

class SelectShopActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {
    /**
     * Becomes true once a city comes back from SelectCityActivity and is never reset; after that,
     * every non-empty list moves the camera to its first shop.
     */
    var isSelectCity = false
    private lateinit var mTencentMap: TencentMap
    private val viewModel: SelectShopViewModel by lazy {
        SelectShopViewModel()
    }
    internal val adapter: ShopAdapter by lazy { ShopAdapter() }
    /**
     * Stays at (0,0) until onWindowFocusChanged first measures iv_center, so a fling before then
     * reads the coordinates under the map's top-left pixel.
     */
    private var centerImagePosition = Point()

    /**
     * The single request bean shared by every trigger; fields persist between requests, so a city
     * id set by one path still applies to later fling or marker queries.
     */
    private var data =
        ShopListBean("", 0.0, 0.0, "")

    override fun setContentView(): Int {
        return R.layout.activity_select_shop
    }

    override fun init() {
        rc_shop.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        rc_shop.adapter = adapter

        // The projection is read once here and reused by the fling listener below.
        mTencentMap = mapview.map
        val projection = mTencentMap.projection
        mTencentMap.uiSettings.isRotateGesturesEnabled = false
        mTencentMap.uiSettings.isTiltGesturesEnabled = false
        mTencentMap.uiSettings.isScaleViewEnabled = false
        mTencentMap.addTencentMapGestureListener(object : MapGestureListener() {
            // A fling replaces the query coordinates with the map point under the centre image,
            // then reloads; returning true consumes the gesture.
            override fun onFling(velocityX: Float, velocityY: Float): Boolean {
                val lng = projection.fromScreenLocation(centerImagePosition)
                data.latitude = lng.latitude
                data.longitude = lng.longitude
                shopListInfo()
                return true
            }
        })
        // Runs after the map is set up, because a successful location moves the map camera.
        checkLocationPermission()
    }

    override fun setListener() {
        super.setListener()
        TitleBarManager.backListener(toolbar) {
            finish()
        }
        // Only the search key is handled: it hides the keyboard, stores the typed name as a filter
        // and reloads; other actions return false so default handling continues.
        et_search.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val imm =
                    getSystemService(Service.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(et_search?.windowToken, 0)
                data.merchantName = et_search.text.toString()
                shopListInfo()
                return@setOnEditorActionListener true
            }
            false
        }
        // mTencentMap is lateinit, so this relies on init having assigned it first; tapping a
        // marker re-centres the query on that marker and consumes the tap.
        mTencentMap.setOnMarkerClickListener {
            data.longitude = it?.position!!.longitude
            data.latitude = it.position!!.latitude
            shopListInfo()
            true
        }
        iv_reLocation.setOnClickListener {
            requestLocation()
        }
        // Picking a shop saves and publishes it, refreshes the cart count for it, and after
        // confirmation returns RESULT_OK to the caller.
        adapter.setOnItemClickListener { _, _, position ->
            ShopInfoManager.saveShopInfo(this@SelectShopActivity.adapter.data[position] as ShopEntity)
            LiveDataManager.postShopInfo(this@SelectShopActivity.adapter.data[position] as ShopEntity)
            CommonRequestManager.getShoppingCarTotalCount(this)
            CommonDialog.start(this, "提示", "门店切换已成功", "确定", "", onClickListener = View.OnClickListener {
                RouterManager.routerHomeFragment(this)
                setResult(Activity.RESULT_OK)
                finish()
            })

        }
        tv_current_city.setOnClickListener {
            startActivityForResult(Intent(this@SelectShopActivity, SelectCityActivity::class.java), REQUEST_CODE_SELECT_CITY)
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            val location = IntArray(2)
            iv_center.getLocationInWindow(location)
            // Midpoint of the view's bounds, which are relative to its parent: left 100 and right
            // 300 give x = 200.
            val x: Int = iv_center.left + (iv_center.right - iv_center.left) / 2
            val y: Int = iv_center.top + (iv_center.bottom - iv_center.top) / 2
            centerImagePosition.x = x
            centerImagePosition.y = y
        }
    }


    /**
     * Without permission the result comes back through onRequestPermissionsResult, which
     * EasyPermissions routes to onPermissionsGranted or onPermissionsDenied.
     */
    private fun checkLocationPermission() {
        if (PermisionManager.hasLocationPermissions(this)) {
            requestLocation()
        } else {
            PermisionManager.requestLocationPermissions(this)
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private val REQUEST_CODE_SELECT_CITY = 0x01
    /**
     * Checks again, because the callback may report only some of the requested permissions; if
     * location is still not allowed, the default location is used.
     */
    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        if (PermisionManager.hasLocationPermissions(this)) {
            requestLocation()
        } else {
            setDefaultLocation()
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        setDefaultLocation()
    }

    private fun requestLocation() {
        // One location fix; if it fails, the default location is used, so the screen always gets a
        // city and coordinates.
        LocationManager.startRequestSingleLocation(this, true, object : OnLocationCompleteListener {
            override fun onLocationComplete(success: Boolean, locationBean: LocationBean) {
                if (success) {
                    setInfo(locationBean.city, locationBean.latitude, locationBean.longitude)
                } else {
                    setDefaultLocation()
                }
            }
        })
    }

    /**
     * Updates the label, the query coordinates and the camera, but loads no shops itself; the list
     * waits for the open-city check.
     */
    private fun setInfo(city: String, latitude: Double, longitude: Double) {
        tv_current_city.text = city
        data.latitude = latitude
        data.longitude = longitude
        MapManager.moveCamera(mTencentMap, latitude, longitude)
        //请求是否开放
        isYourCityOpen(city)
    }

    private fun setDefaultLocation() {
        setInfo(Constant.defaultLocation.city, Constant.defaultLocation.latitude, Constant.defaultLocation.longitude)
        // The OK button's listener does nothing, so the dialog only informs the user.
        CommonDialog.start(this, "定位权限未开启，无法获取到您的位置，为您定位到示例街旗舰店", "确定", "", View.OnClickListener {})
    }

    private fun isYourCityOpen(cityName: String) {
        viewModel.isYourCityOpen(IsYourCityOpenBean(cityName)).observe(this, Observer {
            // A shop list is requested only when the code is "0000" and the city id is non-empty;
            // otherwise nothing loads and the list stays as it was.
            if (it?.code == "0000" && it.data.cityId.isNotEmpty()) {
                data.shopCityId = it.data.cityId
                shopListInfo()
            }
        })
    }

    /**
     * Only results with RESULT_OK and the city request code are handled; an empty city name
     * returns early, leaving the label and the query unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                REQUEST_CODE_SELECT_CITY -> {
                    val cityId = data?.getStringExtra("cityId")
                    val city = data?.getStringExtra("city")
                    if (city.isNullOrEmpty()) return
                    tv_current_city.text = city
                    // The query coordinates are not changed here, so the request still uses the
                    // last located or flung position along with the new city id.
                    this.data.shopCityId = cityId.toString()
                    isSelectCity = true
                    shopListInfo()
                }
            }
        }
    }

    /**
     * Each call observes a new LiveData from the view model, and every "0000" response replaces
     * the shown list and markers.
     */
    private fun shopListInfo() {
        viewModel.shopList(data).observe(this, Observer {
            if (it?.code == "0000") {
                // A search by name that finds nothing keeps the list shown; its name is cleared all
                // the same, so later requests are not filtered by it.
                if (this.data.merchantName.isNotEmpty() && it.data.shopList.isEmpty()) {
                    this.data.merchantName = ""
                    return@Observer
                }
                this.data.merchantName = ""
                adapter.setNewData(it.data.shopList)
                // The camera jumps to the first shop only after a city pick, since coordinates
                // from the device's location or a fling already match the view.
                if (isSelectCity && adapter.data.size > 0) {
                    MapManager.moveCamera(mTencentMap, (adapter.data[0] as ShopEntity).latitude.toDouble(),
                        (adapter.data[0] as ShopEntity).longitude.toDouble())
                }
                // Removes the old markers, then adds one marker for each shop in the response.
                mTencentMap.clear()
                it.data.shopList.forEach { //标注点
                    MarkerManager.addMarker(mTencentMap, it.latitude.toDouble(), it.longitude.toDouble())
                }
            }
        })
    }

    /**
     * The map view gets each activity lifecycle event forwarded, so the map starts, pauses and is
     * destroyed together with the screen.
     */
    override fun onStart() {
        super.onStart()
        mapview.onStart()
    }

    override fun onResume() {
        super.onResume()
        mapview.onResume()
    }

    override fun onPause() {
        super.onPause()
        mapview.onPause()
    }

    override fun onStop() {
        super.onStop()
        mapview.onStop()
    }

    override fun onRestart() {
        super.onRestart()
        mapview.onRestart()
    }

    override fun onDestroy() {
        super.onDestroy()
        mapview.onDestroy()
    }
}
