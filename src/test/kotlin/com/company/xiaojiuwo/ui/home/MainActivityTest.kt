/*
 * Drives MainActivity under Robolectric against the ShopServer mock server. It checks start-up
 * location handling, bottom-tab switching, the login gate on the orders tab, routing from other
 * screens and push binding for a logged-in user. Each test starts from HomeScreens.reset. It then
 * either launches the activity and answers the location request itself, or goes through startHome,
 * which refuses location and waits for the default shop's home list. Assertions read visible
 * state: which fragment is visible in fl_content, which menu item is checked, and what dialogs and
 * toasts show.
 */
package com.company.xiaojiuwo.ui.home

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.texts
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.CityInfoManager
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.category.ui.CategoryFragment
import com.company.xiaojiuwo.ui.common.entity.LocalEvent
import com.company.xiaojiuwo.ui.home.HomeScreens.dialogs
import com.company.xiaojiuwo.ui.home.HomeScreens.startHome
import com.company.xiaojiuwo.ui.home.HomeScreens.started
import com.company.xiaojiuwo.ui.home.ui.fragment.HomeFragment
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.mine.ui.MineFragment
import com.company.xiaojiuwo.ui.order.ui.fragment.OrderCenterFragment
import com.company.xiaojiuwo.ui.selectshop.Device
import com.company.xiaojiuwo.ui.selectshop.ui.SelectShopActivity
import com.company.xiaojiuwo.ui.shoppingcar.ui.fragment.ShoppingCarFragment
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import okhttp3.mockwebserver.MockWebServer
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    /**
     * Runs before every test, so LiveData posted by an earlier test cannot reach the next launch.
     */
    @Before
    fun setUp() = HomeScreens.reset()

    private fun nav(main: Activity) = main.findViewById<BottomNavigationView>(R.id.nav_view)

    private fun select(main: Activity, item: Int) {
        // Setting selectedItemId fires the navigation listener just as a tap would. The idle that
        // follows lets the fragment transaction and any calls it starts settle before callers
        // assert.
        nav(main).selectedItemId = item
        idle()
    }

    /** The tab fragment shown in fl_content (the wine-house fragment sits inside home's own view). */
    private fun shownTab(main: MainActivity): Class<out Fragment>? =
        main.supportFragmentManager.fragments.firstOrNull { it.isVisible && it.id == R.id.fl_content }?.javaClass

    /** The push devices the stand-in server holds, as "userId/deviceId". */
    private fun serverDevices(): List<String> {
        // The MockWebServer lives in a static field of ShopServer, hence get(null). Its dispatcher
        // object holds the "devices" list that bind and unbind calls change.
        val server = ShopServer::class.java.getDeclaredField("server").apply { isAccessible = true }.get(null) as MockWebServer
        val shop = server.dispatcher
        val devices = shop.javaClass.getDeclaredField("devices").apply { isAccessible = true }.get(shop) as List<*>
        // Copying under the dispatcher's lock gives a snapshot that cannot change while map
        // iterates. Each entry's toString gives the "userId/deviceId" form that callers match with
        // contains.
        return synchronized(shop) { devices.map { it.toString() } }   // the server handles each call holding its dispatcher
    }

    @Test
    fun locationRefusedFallsBackToTheDefaultShop() {
        val main = TestSupport.launch(MainActivity::class.java)
        // The permission prompt comes at launch, so the last request can be read before any answer
        // is given.
        assertTrue(shadowOf(main).lastRequestedPermission.requestedPermissions.contains("android.permission.ACCESS_COARSE_LOCATION"))
        HomeScreens.answerPermissions(main, false)
        // dialogs() joins the texts of every showing dialog, so contains still matches when other
        // dialogs are up.
        assertTrue(dialogs().contains("定位权限未开启，无法给您定位到最近的门店，为您切换到示例路旗舰店"))
        waitFor("default shop") { main.findViewById<TextView>(R.id.tv_location).text.toString() == "人民广场店" }
        // The status panel is used while locating; when location is refused it never shows.
        assertFalse(main.findViewById<View>(R.id.ll_location_status).isShown)
        // back once only warns; a second press within 2 s would end the process
        main.onBackPressed()
        assertEquals("再按一次返回键退出应用", ShadowToast.getTextOfLatestToast())
        // Only one back press was sent, so the activity stays open.
        assertFalse(main.isFinishing)
    }

    /**
     * Location allowed at the prompt: "正在定位..." with retry and the shop picker until the device's fix is delivered,
     * then the city is kept and the home loads the shop nearest to the fix.
     */
    @Test
    fun locatesAtStartAndLoadsTheNearestShop() {
        // Device.at sets the fix, city and district the device will report. The test then expects
        // shop id 3, named below, as the nearest shop.
        Device.at(31.2358, 121.5015, "上海市", "浦东新区") // by 陆家嘴店
        val main = TestSupport.launch(MainActivity::class.java)
        val req = shadowOf(main).lastRequestedPermission
        Device.grantLocation()
        // Answered by hand rather than through answerPermissions. The IntArray defaults to zeros,
        // which equal PERMISSION_GRANTED, and skipping idle keeps the locating state readable
        // before the fix is delivered.
        main.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, IntArray(req.requestedPermissions.size))
        val panel = main.findViewById<View>(R.id.ll_location_status)
        assertEquals(listOf("正在定位...", "重新定位", "手动选择门店"), texts(panel))
        main.findViewById<View>(R.id.tv_select_address).performClick()
        // The manual pick starts SelectShopActivity for a result, so it is read from the
        // started-for-result queue.
        assertEquals(SelectShopActivity::class.java.name, shadowOf(main).nextStartedActivityForResult.intent.component!!.className)
        main.findViewById<View>(R.id.tv_get_location).performClick() // asks again: still locating
        assertTrue(panel.isShown && texts(panel).contains("正在定位..."))
        // waitFor keeps the looper running until the fix arrives and the nearest shop's home has
        // loaded.
        waitFor("nearest shop") { main.findViewById<TextView>(R.id.tv_location).text.toString() == "陆家嘴店" }
        assertEquals("上海市", CityInfoManager.getCityName())
        assertEquals("浦东新区", LiveDataManager.locationInfo.value!!.district)
        assertEquals("3", ShopInfoManager.getShopId())
        assertFalse(panel.isShown)
        // A granted request must not produce the refusal dialog shown in the first test.
        assertFalse(dialogs().contains("定位权限未开启"))
    }

    @Test
    fun bottomTabsSwitchFragments() {
        val main = startHome()
        assertEquals(HomeFragment::class.java, shownTab(main))
        // Each pair is a menu item and the fragment class expected in fl_content. Ending on home
        // makes the next reselect a true reselect.
        for ((item, tab) in listOf(R.id.navigation_category to CategoryFragment::class.java,
                R.id.navigation_shopping_car to ShoppingCarFragment::class.java, R.id.navigation_mine to MineFragment::class.java,
                R.id.navigation_home to HomeFragment::class.java)) {
            select(main, item)
            assertEquals(tab, shownTab(main))
            assertTrue(nav(main).menu.findItem(item).isChecked)
        }
        select(main, R.id.navigation_home) // reselect: nothing rebuilt
        assertEquals(HomeFragment::class.java, shownTab(main))
    }

    @Test
    fun ordersTabNeedsLogin() {
        val main = startHome()
        // With no user logged in, this item starts LoginActivity for a result instead of switching
        // tabs.
        select(main, R.id.navigation_order)
        val login = shadowOf(main).nextStartedActivityForResult
        assertEquals(LoginActivity::class.java.name, login.intent.component!!.className)
        assertEquals(MainActivity.REQUEST_CODE_LOGIN, login.requestCode)
        // The tab stays on home until login returns.
        assertEquals(HomeFragment::class.java, shownTab(main))
        TestSupport.loginSeedUser()
        // receiveResult delivers the result as LoginActivity would on finishing. MainActivity
        // matches it by REQUEST_CODE_LOGIN and only then opens the orders tab.
        shadowOf(main).receiveResult(login.intent, Activity.RESULT_OK, null)
        idle()
        assertEquals(OrderCenterFragment::class.java, shownTab(main))
        select(main, R.id.navigation_home)   // the tab shown before the login can be picked again
        assertEquals(HomeFragment::class.java, shownTab(main))
    }

    @Test
    fun otherScreensOpenTabs() {
        // Logging in first lets the order route below show its fragment without the login detour.
        TestSupport.loginSeedUser()
        // buildActivity is used instead of TestSupport.launch, so the controller can later hand
        // over a new intent and tear the activity down.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = controller.get()
        idle()
        // The route starts MainActivity again, and the category tab is shown without that intent
        // being delivered.
        RouterManager.routerToCategoryFragment(main, "c2")
        idle()
        assertEquals(MainActivity::class.java.name, started(main))
        assertEquals(CategoryFragment::class.java, shownTab(main))
        RouterManager.routerToOrderCenterFragment(main, 2)
        // newIntent hands the routed intent to the running activity, carrying order tab index 2.
        controller.newIntent(TestSupport.next(main))
        idle()
        val orders = main.supportFragmentManager.fragments.first { it is OrderCenterFragment }
        assertEquals(OrderCenterFragment::class.java, shownTab(main))
        assertEquals(2, orders.requireView().findViewById<TabLayout>(R.id.order_tab).selectedTabPosition)
        RouterManager.routerHomeFragment(main)
        idle()
        assertEquals(HomeFragment::class.java, shownTab(main))
        // Tears the activity down so it does not outlive the test.
        controller.pause().stop().destroy()
    }

    @Test
    fun loggedInStartRefreshesVipAndBindsPush() {
        // Seed user 10002, the id the device checks below look for.
        TestSupport.loginSeedUser("10002", "13900139000")
        val main = startHome()
        waitFor("vip status") { UserInfoManager.isVip() }
        // Binding reaches the server asynchronously, so the device list is polled until an entry
        // holds the user id.
        waitFor("device bound") { serverDevices().any { it.contains("10002") } }
        // A sticky post is kept by EventBus, so a subscriber that registers later still receives
        // the unbind event.
        EventBus.getDefault().postSticky(LocalEvent<Any>("un_push_event"))
        waitFor("device unbound") { serverDevices().none { it.contains("10002") } }
        // Unbinding push leaves the activity running.
        assertFalse(main.isFinishing)
    }
}
