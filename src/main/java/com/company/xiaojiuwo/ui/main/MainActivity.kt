/*
 * Hosts the app's five main tabs behind a bottom navigation bar and drives the startup location
 * flow. `init` fills `mFragments` in the same order as the `TAB_ID_*` constants. It then sends
 * every tab change through `navigationSelect`, which updates the icons, the status bar, fragment
 * visibility and `currentTabId` in that order. Other screens can change the tab or the cart badge
 * only through the `LiveDataManager` observers. Location runs in this order:
 * `checkLocationPermission`, then either `initLocation` or a permission request, then the
 * EasyPermissions callbacks, with `switchLocationStatus` updating the UI at each outcome. Activity
 * results from login, scanning and the settings screen come back through `onActivityResult`, and
 * sticky EventBus events bind or unbind the push device.
 */
package com.company.xiaojiuwo.ui.main

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.config.Constant
import com.company.xiaojiuwo.manager.CityInfoManager
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.PermisionManager
import com.company.xiaojiuwo.manager.StatusBarManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.manager.location.LocationManager
import com.company.xiaojiuwo.manager.location.OnLocationCompleteListener
import com.company.xiaojiuwo.ui.base.BaseActivity
import com.company.xiaojiuwo.ui.base.BaseFragment
import com.company.xiaojiuwo.ui.category.ui.CategoryFragment
import com.company.xiaojiuwo.ui.common.entity.LocalEvent
import com.company.xiaojiuwo.ui.common.entity.LocationBean
import com.company.xiaojiuwo.ui.common.manager.CommonRequestManager
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog
import com.company.xiaojiuwo.ui.home.ui.fragment.HomeFragment
import com.company.xiaojiuwo.ui.mine.ui.MineFragment
import com.company.xiaojiuwo.ui.order.ui.fragment.OrderCenterFragment
import com.company.xiaojiuwo.ui.selectshop.ui.SelectShopActivity
import com.company.xiaojiuwo.ui.shoppingcar.ui.fragment.ShoppingCarFragment
import com.company.xiaojiuwo.utils.ToastUtils
import com.company.xiaojiuwo.views.Utils
import com.google.android.material.bottomnavigation.BottomNavigationItemView
import com.google.android.material.bottomnavigation.BottomNavigationMenuView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.huawei.hms.ml.scan.HmsScan
import kotlin.system.exitProcess
import kotlinx.android.synthetic.main.activity_main.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import pub.devrel.easypermissions.AppSettingsDialog
import pub.devrel.easypermissions.EasyPermissions

class MainActivity : BaseActivity(), EasyPermissions.PermissionCallbacks {

    /**
     * Menu item id of the selected tab, used by the navigation listener to ignore taps on the tab
     * that is already showing; it starts at the home item to match the first
     * `navigationSelect(TAB_ID_HOME)` call in `init`.
     */
    private var currentId = R.id.navigation_home

    /**
     * Time of the last back press that showed the exit toast. It starts at 0, so the first press
     * always takes the toast branch, because the current time minus 0 is far above 2000.
     */
    private var mExitTime: Long = 0

    /**
     * The index of each fragment equals its `TAB_ID_*` constant, so the order of the adds in
     * `init` must match the companion constants.
     */
    private var mFragments: ArrayList<BaseFragment> = ArrayList()
    /**
     * Index of the fragment currently shown; `setContentFragment` hides it on the next switch. It
     * starts at 0, the home fragment.
     */
    var lastIndex: Int = 0
    /**
     * Read from new intents and handed to `OrderCenterFragment` each time the order tab is shown;
     * 0 when no extra was given.
     */
    private var orderType: Int = 0
    /**
     * Last `TAB_ID_*` selected, reapplied to the status bar in `onResume`.
     */
    private var currentTabId = 0

    /**
     * Kept apart from the list so scan results in `onActivityResult` can reach the home fragment;
     * it is non-null once `init` has run.
     */
    private var homeFragment: HomeFragment? = null

    override fun setContentView(): Int {
        return R.layout.activity_main
    }

    override fun init() {
        // Clearing the tint list lets the selected and normal icon drawables set in
        // `setNavigation` keep their own colours.
        nav_view.itemIconTintList = null
        homeFragment = HomeFragment()
        mFragments.add(homeFragment!!)
        mFragments.add(CategoryFragment())
        mFragments.add(ShoppingCarFragment())
        mFragments.add(OrderCenterFragment())
        mFragments.add(MineFragment())
        // Selects home directly instead of through `nav_view.selectedItemId`, so neither the
        // listener's login check nor its same-tab check is involved.
        navigationSelect(TAB_ID_HOME)
        // Null or empty counts are ignored. A count such as "0" still reaches
        // `initUnReadMessageViews`, which then removes the badge.
        LiveDataManager.getShoppingCarCount().observe(this, Observer { count ->
            run {
                if (count != null && count.isNotEmpty()) {
                    initUnReadMessageViews(count)
                }
            }
        })
        // Setting `selectedItemId` runs the listener from `setListener`, so tab requests from
        // other screens still pass the order tab's login gate and the same-tab check. Tab ids
        // outside the five constants are ignored.
        LiveDataManager.getMainTabId().observe(this, Observer { tabId ->
            run {
                when (tabId) {
                    TAB_ID_HOME -> nav_view.selectedItemId = R.id.navigation_home
                    TAB_ID_SHOPPING_CAR -> nav_view.selectedItemId = R.id.navigation_shopping_car
                    TAB_ID_MINE -> nav_view.selectedItemId = R.id.navigation_mine
                    TAB_ID_CATEGORY -> nav_view.selectedItemId = R.id.navigation_category
                    TAB_ID_ORDER_CENTER -> nav_view.selectedItemId = R.id.navigation_order
                }
            }
        })
        checkLocationPermission()
    }

    override fun initStatusBar() {
        StatusBarManager.setStatusBar(this, R.color.transparent, false, false, true)
    }

    override fun onResume() {
        super.onResume()
        // VIP info is refreshed on every resume while logged in, and the status bar style of the
        // current tab is applied again.
        if (UserInfoManager.isLogin()) {
            CommonRequestManager.getVipInfo(this)
        }
        setStatusBar(currentTabId)
    }

    override fun setListener() {
        super.setListener()
        // Returning false leaves the previous item highlighted; returning true lets the bar mark
        // the tapped item.
        nav_view.setOnNavigationItemSelectedListener(object : BottomNavigationView.OnNavigationItemSelectedListener {
            override fun onNavigationItemSelected(item: MenuItem): Boolean {
                // The order tab needs a login. Without one, the login page is opened and the
                // selection is refused. On success, the `REQUEST_CODE_LOGIN` branch of
                // `onActivityResult` selects the order tab.
                if (item.itemId == R.id.navigation_order) {
                    if (!UserInfoManager.isLogin()) {
                        UserInfoManager.startLoginPage(
                            this@MainActivity,
                            REQUEST_CODE_LOGIN
                        )
                        return false
                    }
                }
                if (item.itemId == currentId) {
                    return false
                }
                // `currentId` is updated before the switch so a repeated tap on the same tab is
                // refused by the check above.
                currentId = item.itemId
                when (item.itemId) {
                    R.id.navigation_home -> navigationSelect(TAB_ID_HOME)
                    R.id.navigation_category -> navigationSelect(TAB_ID_CATEGORY)
                    R.id.navigation_shopping_car -> navigationSelect(TAB_ID_SHOPPING_CAR)
                    R.id.navigation_order -> navigationSelect(TAB_ID_ORDER_CENTER)
                    R.id.navigation_mine -> navigationSelect(TAB_ID_MINE)
                }
                return true
            }

        })
        // Opens shop selection with `REQUEST_CODE_SELECT_SHOP`; its result arrives in
        // `onActivityResult`.
        tv_select_address.setOnClickListener {
            startActivityForResult(
                Intent(this, SelectShopActivity::class.java),
                REQUEST_CODE_SELECT_SHOP
            )
        }
        // Lets the user retry the whole permission and location flow.
        tv_get_location.setOnClickListener {
            checkLocationPermission()
        }
    }

    /**
     * 设置底部导航栏未读消息角标
     */
    @SuppressLint("RestrictedApi")
    private fun initUnReadMessageViews(count: String) {
        // Looks for the `BottomNavigationMenuView` among `nav_view`'s direct children; if none is
        // found, the `let` below does nothing.
        var bottomNavigationMenuView: BottomNavigationMenuView? = null
        val count1 = nav_view.childCount
        for (i in 0 until count1) {
            val child = nav_view.getChildAt(i)
            if (child is BottomNavigationMenuView) {
                bottomNavigationMenuView = child
                break
            }
        }
        bottomNavigationMenuView?.let { itemView ->
            run {
                // Margins come from `Utils.dp2px` of 10: the right margin is twice this value and
                // the top margin half of it. Width and height are a fixed 40 pixels.
                val marginHorizontal = Utils.dp2px(this, 10f);
                val params = FrameLayout.LayoutParams(
                    ConstraintLayout.LayoutParams.WRAP_CONTENT,
                    ConstraintLayout.LayoutParams.WRAP_CONTENT
                ).apply {
                    gravity = Gravity.RIGHT
                    width = 40
                    height = 40
                    rightMargin = marginHorizontal * 2
                    topMargin = marginHorizontal / 2
                }
                // Takes the third item view, index 2, as the one that carries the count badge.
                val bottomNavigationItemView =
                    itemView.getChildAt(2)
                (bottomNavigationItemView as BottomNavigationItemView).run {
                    // Child views past the first two are treated as badges added by an earlier
                    // call and removed, so a new count replaces the old badge instead of stacking
                    // on it.
                    val childCount = bottomNavigationItemView.childCount
                    if (childCount > 2) {
                        for (childIndex in 2 until childCount) {
                            removeViewAt(childIndex)
                        }
                    }
                    val badgeViews = TextView(this@MainActivity)
                    // An empty or non-positive count only clears the badge and returns. For
                    // example, "3" adds a badge reading 3, while "0" leaves none.
                    if (TextUtils.isEmpty(count) || count.toInt() <= 0) {
                        val childCount = bottomNavigationItemView.childCount
                        if (childCount > 2) {
                            for (childIndex in 2 until childCount) {
                                removeViewAt(childIndex)
                            }
                        }
                        return@run
                    }
                    badgeViews.text = count
                    badgeViews.setBackgroundResource(R.drawable.shopping_car_count)
                    badgeViews.setTextColor(Color.WHITE)
                    badgeViews.gravity = Gravity.CENTER
                    badgeViews.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10f)
                    addView(badgeViews, params)
                }
            }
        }
    }

    /**
     * Does not call super, so nothing is written into `outState` for this activity's views or
     * fragments.
     */
    override fun onSaveInstanceState(outState: Bundle) {
    }

    /**
     * Only records `orderType`; it takes effect the next time the order tab goes through
     * `setContentFragment` and does not switch tabs itself.
     */
    override fun onNewIntent(intent: Intent?) {
        if (intent != null) {
            orderType = intent.getIntExtra("orderType", 0)
        }
        super.onNewIntent(intent)


    }

    /**
     * `currentTabId` is set last, after the icons, status bar and fragment have been updated for
     * `id`.
     */
    private fun navigationSelect(id: Int) {
        setNavigation(id)
        setStatusBar(id)
        setContentFragment(id)
        currentTabId = id
    }

    /**
     * Hides the last fragment and shows the new one in a single transaction. A fragment that is
     * not yet added is first removed in its own immediate transaction, then added to `fl_content`
     * here.
     */
    private fun setContentFragment(id: Int) {
        val fragmentTransaction = supportFragmentManager.beginTransaction()
        val fragment = mFragments[id]
        val lastFragment = mFragments[lastIndex]
        // `lastIndex` moves to `id` before commit so the next call hides this fragment. On the
        // first call both indexes are 0, so home is hidden and then shown; the later show wins.
        lastIndex = id
        fragmentTransaction.hide(lastFragment)
        if (!fragment.isAdded) {
            supportFragmentManager.beginTransaction().remove(fragment).commitNow()
            fragmentTransaction.add(R.id.fl_content, fragment)
        }
        fragmentTransaction.show(fragment)
        // Allowing state loss lets a switch made from callbacks such as `onActivityResult` commit
        // after the state has been saved, without throwing.
        fragmentTransaction.commitAllowingStateLoss()

        // The cast holds because index 3 of `mFragments` is the `OrderCenterFragment`. The order
        // type is passed on every switch to this tab.
        if (id == TAB_ID_ORDER_CENTER) {
            (fragment as OrderCenterFragment).setOrderType(orderType)
        }
    }

    /**
     * Checks the chosen item and gives it its selected icon, while every other item gets its
     * normal icon. An id outside 0 to 4 changes nothing.
     */
    private fun setNavigation(id: Int) {
        var homeItem = nav_view.menu.findItem(R.id.navigation_home)
        var categoryItem = nav_view.menu.findItem(R.id.navigation_category)
        var shoppingCarItem = nav_view.menu.findItem(R.id.navigation_shopping_car)
        var orderItem = nav_view.menu.findItem(R.id.navigation_order)
        var mineItem = nav_view.menu.findItem(R.id.navigation_mine)
        when (id) {
            TAB_ID_HOME -> {
                homeItem.isChecked = true
                homeItem.setIcon(R.mipmap.icon_navigation_home_selected)
                categoryItem.setIcon(R.mipmap.icon_navigation_category_normal)
                shoppingCarItem.setIcon(R.mipmap.icon_navigation_shopping_car_normal)
                orderItem.setIcon(R.mipmap.icon_navigation_order_normal)
                mineItem.setIcon(R.mipmap.icon_navigation_mine_normal)
            }
            TAB_ID_CATEGORY -> {
                categoryItem.isChecked = true
                homeItem.setIcon(R.mipmap.icon_navigation_home_normal)
                categoryItem.setIcon(R.mipmap.icon_navigation_category_selected)
                shoppingCarItem.setIcon(R.mipmap.icon_navigation_shopping_car_normal)
                orderItem.setIcon(R.mipmap.icon_navigation_order_normal)
                mineItem.setIcon(R.mipmap.icon_navigation_mine_normal)
            }
            TAB_ID_SHOPPING_CAR -> {
                shoppingCarItem.isChecked = true
                homeItem.setIcon(R.mipmap.icon_navigation_home_normal)
                categoryItem.setIcon(R.mipmap.icon_navigation_category_normal)
                shoppingCarItem.setIcon(R.mipmap.icon_navigation_shopping_car_selected)
                orderItem.setIcon(R.mipmap.icon_navigation_order_normal)
                mineItem.setIcon(R.mipmap.icon_navigation_mine_normal)
            }
            TAB_ID_ORDER_CENTER -> {
                orderItem.isChecked = true
                homeItem.setIcon(R.mipmap.icon_navigation_home_normal)
                categoryItem.setIcon(R.mipmap.icon_navigation_category_normal)
                shoppingCarItem.setIcon(R.mipmap.icon_navigation_shopping_car_normal)
                orderItem.setIcon(R.mipmap.icon_navigation_order_selected)
                mineItem.setIcon(R.mipmap.icon_navigation_mine_normal)
            }
            TAB_ID_MINE -> {
                mineItem.isChecked = true
                homeItem.setIcon(R.mipmap.icon_navigation_home_normal)
                categoryItem.setIcon(R.mipmap.icon_navigation_category_normal)
                shoppingCarItem.setIcon(R.mipmap.icon_navigation_shopping_car_normal)
                orderItem.setIcon(R.mipmap.icon_navigation_order_normal)
                mineItem.setIcon(R.mipmap.icon_navigation_mine_selected)
            }
        }
    }

    /**
     * Home and mine use a transparent bar with the same three flags as `initStatusBar`; category,
     * shopping car and order use white with dark text. Unknown ids leave the bar as it is.
     */
    private fun setStatusBar(id: Int) {
        when (id) {
            TAB_ID_HOME -> StatusBarManager.setStatusBar(
                this,
                R.color.transparent,
                false,
                false,
                true
            )
            TAB_ID_CATEGORY, TAB_ID_SHOPPING_CAR -> StatusBarManager.setStatusBar(
                this,
                R.color.white,
                statusBarDarkFont = true
            )
            TAB_ID_ORDER_CENTER -> StatusBarManager.setStatusBar(
                this,
                R.color.white,
                statusBarDarkFont = true
            )
            TAB_ID_MINE -> StatusBarManager.setStatusBar(
                this,
                R.color.transparent,
                false,
                false,
                true
            )

        }
    }

    /**
     * Shows the locating state, then asks `LocationManager` for one location. On success, the city
     * is saved and the bean posted to `LiveDataManager` observers; on failure, state 3 applies the
     * default location.
     */
    private fun initLocation() {
        switchLocationStatus(1)
        LocationManager.startRequestSingleLocation(
            this,
            true,
            object :
                OnLocationCompleteListener {
                override fun onLocationComplete(success: Boolean, locationBean: LocationBean) {
                    if (success) {
                        switchLocationStatus(2)
                        CityInfoManager.saveCityName(locationBean.city)
                        LiveDataManager.postLocationInfo(locationBean)
                    } else {
                        switchLocationStatus(3)
                    }
                }
            })
    }

    override fun onBackPressed() {
        // Two presses within 2000 ms exit, and `exitProcess(0)` ends the whole process after the
        // normal back handling. For example, a press at t=10000 records the time; a press at 11500
        // gives a gap of 1500 and exits, while a press at 12500 gives 2500, so the time is
        // recorded and the toast shown again.
        if (System.currentTimeMillis() - mExitTime < 2000) {
            super.onBackPressed()
            exitProcess(0)
        } else {
            mExitTime = System.currentTimeMillis()
            ToastUtils.showShort("再按一次返回键退出应用");
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Only RESULT_OK results are handled, except for the settings screen's return, which is
        // handled for any result.
        if (resultCode == RESULT_OK || requestCode == AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE) {
            when (requestCode) {
                // After a successful login, the order tab is selected directly and `currentId` set
                // by hand, since this path bypasses the navigation listener.
                REQUEST_CODE_LOGIN -> {
                    currentId = R.id.navigation_order
                    navigationSelect(TAB_ID_ORDER_CENTER)
                }
                // The scan result is a Parcelable under "SCAN_RESULT". Only an `HmsScan` with a
                // non-empty original value reaches the home fragment; a null extra or empty value
                // shows the error toast, and any exception is caught and shows the same toast.
                // Other Parcelable types are ignored.
                HomeFragment.REQUEST_CODE_SCAN -> {
                    if (intent == null) {
                        ToastUtils.showShort("二维码数据错误")
                        return
                    }
                    try {
                        val obj =
                            intent.getParcelableExtra<Parcelable>("SCAN_RESULT")
                        if (obj == null || obj is HmsScan) {
                            val hmsScan = obj as HmsScan?
                            if (!TextUtils.isEmpty(hmsScan?.getOriginalValue())) {
                                homeFragment!!.scanDataHandle(hmsScan!!.originalValue)
                            } else {
                                ToastUtils.showShort("二维码数据错误")
                            }
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                        ToastUtils.showShort("二维码数据错误")
                    }
                }
                // Reached for any result code. Location starts only if the permissions are now
                // granted; otherwise the status stays as it was.
                AppSettingsDialog.DEFAULT_SETTINGS_REQ_CODE -> {
                    if (PermisionManager.hasLocationPermissions(this)) {
                        initLocation()
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // The `isRegistered` guard keeps repeated `onStart` calls from registering twice;
        // `onDestroy` removes the registration.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Sticky, so an event posted before registration is still delivered, on the main thread, once
     * `onStart` registers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    fun bindPush(event: LocalEvent<Any>) {
        // "push_event" binds the push device id when logged in and the id is non-empty;
        // "un_push_event" unbinds when logged in. Any other status type is ignored.
        if (event.status_type == "push_event") {
            if (!UserInfoManager.isLogin()) {
                return
            }
            val pushService = PushServiceFactory.getCloudPushService()
            val deviceId = pushService.deviceId
            if (null != deviceId && !deviceId.isEmpty()) {
                CommonRequestManager.bindPushDevice(this, deviceId)
            }
        } else if (event.status_type == "un_push_event") {
            if (!UserInfoManager.isLogin()) {
                return
            }
            CommonRequestManager.unBindPushDevice(this)
        }
    }

    companion object {

        /**
         * These values double as indexes into `mFragments`.
         */
        const val TAB_ID_HOME = 0
        const val TAB_ID_CATEGORY = 1
        const val TAB_ID_SHOPPING_CAR = 2
        const val TAB_ID_ORDER_CENTER = 3
        const val TAB_ID_MINE = 4

        /**
         * Request codes that `onActivityResult` tells apart; scan results use
         * `HomeFragment.REQUEST_CODE_SCAN`.
         */
        const val REQUEST_CODE_LOGIN = 0
        const val REQUEST_CODE_SELECT_SHOP = 2
    }

    /**
     * Runs at startup and from the retry button. If the permissions are already held, location
     * starts at once; otherwise the request's outcome arrives through the EasyPermissions
     * callbacks.
     */
    private fun checkLocationPermission() {
        if (PermisionManager.hasLocationPermissions(this)) {
            initLocation()
        } else {
            PermisionManager.requestLocationPermissions(this)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // EasyPermissions turns the raw result into calls to `onPermissionsGranted` and
        // `onPermissionsDenied` on this activity.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    override fun onPermissionsGranted(requestCode: Int, perms: List<String>) {
        // Reacts only when coarse location is among the granted permissions, then checks the full
        // set again. If coarse location is granted but the set is still incomplete, the failure
        // state is shown.
        if (perms.contains("android.permission.ACCESS_COARSE_LOCATION")) {
            if (PermisionManager.hasLocationPermissions(this)) {
                initLocation()
            } else {
                switchLocationStatus(3)
            }
        }
    }

    override fun onPermissionsDenied(requestCode: Int, perms: List<String>) {
        // Any denial that includes coarse location leads to the failure state and the default
        // location.
        if (perms.contains("android.permission.ACCESS_COARSE_LOCATION")) {
            switchLocationStatus(3)
        }
    }

    /**
     * 1. 正在定位
     * 2. 定位成功
     * 3. 定位失败
     */
    private fun switchLocationStatus(type: Int) {
        // State 1 shows the loading image and status layout. States 2 and 3 both hide the status
        // layout. `ll_location_fail` is hidden in all three states, and other values do nothing.
        when (type) {
            1 -> {
                tv_location_status.text = "正在定位..."
                Glide.with(this)
                    .load(R.mipmap.loading)
                    .into(iv_location_status)
                ll_location_fail.visibility = View.GONE
                ll_location_status.visibility = View.VISIBLE
            }
            2 -> {
                tv_location_status.text = "定位成功"
                ll_location_fail.visibility = View.GONE
                ll_location_status.visibility = View.GONE
            }
            3 -> {
                tv_location_status.text = "定位失败"
                Glide.with(this)
                    .load(R.mipmap.icon_notification_empty)
                    .into(iv_location_status)
                ll_location_fail.visibility = View.GONE
                ll_location_status.visibility = View.GONE
                // On failure the default location is saved and posted, so observers of the
                // location still receive a value. The dialog's click listener is empty.
                CityInfoManager.saveCityName(Constant.defaultLocation.city)
                LiveDataManager.postLocationInfo(Constant.defaultLocation)
                CommonDialog.start(this, "定位权限未开启，无法给您定位到最近的门店，为您切换到示例路旗舰店", "确定", "", object: View.OnClickListener {
                    override fun onClick(p0: View?) {
                    }
                })
            }
        }
    }

}
