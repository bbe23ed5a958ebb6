/*
 * Robolectric tests of choosing a shop. The fix set through Device decides which city and shops
 * SelectShopActivity loads. Tests then tap shops or markers, drag the map, search by name, or
 * change the city. A picked shop is posted to LiveDataManager.shopInfo, which the main screen
 * observes, so some checks run on home and the cart badge. The server is reset before each test,
 * and the fix and the app-wide LiveData are cleared both before and after.
 */
package com.company.xiaojiuwo.ui.selectshop

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Point
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.texts
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.CityInfoManager
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.selectshop.ui.SelectCityActivity
import com.company.xiaojiuwo.ui.selectshop.ui.SelectShopActivity
import com.company.xiaojiuwo.ui.shoppingcar.ShopFixture
import com.tencent.tencentmap.mapsdk.maps.MapView
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/** A phone tall enough to show the three shops below the map. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h800dp")
class SelectShopTest {

    @Before
    fun setUp() {
        // Calling tearDown here as well means each test starts from the same empty state that the
        // previous one leaves behind.
        TestSupport.freshServer()
        tearDown()
    }

    /** No device fix, and nothing these screens post app-wide (location, shop) left for the next test. */
    @After
    fun tearDown() {
        Device.noFix()
        // These are new LiveData objects, not cleared values. Observers that earlier screens
        // registered on the old ones no longer hear what the next test posts.
        LiveDataManager.locationInfo = MutableLiveData()
        LiveDataManager.shopInfo = MutableLiveData()
    }

    /** Near 人民广场店 (about 100 m away). */
    private fun openNearPeoplesSquare(): SelectShopActivity {
        Device.grantLocation()
        Device.at(31.2310, 121.4745, "上海市", "黄浦区")
        return open()
    }

    /** Opened as the app opens it; the window gets focus once shown, as on a device (the map's centre is read then). */
    private fun open(): SelectShopActivity = launch(SelectShopActivity::class.java).also { shop ->
        shop.onWindowFocusChanged(true)
        // Only rows ending in 店 count as shops. The list fills after both the location and the
        // shop request, hence the wait.
        waitFor("shops") { names(shop).isNotEmpty() }
    }

    private fun rows(shop: Activity) = texts(shop.findViewById<RecyclerView>(R.id.rc_shop))
    /**
     * The list's texts mix names and distances. Names are told apart by the 店 ending, distances by
     * the 距离您 prefix.
     */
    private fun names(shop: Activity) = rows(shop).filter { it.endsWith("店") }
    private fun firstDistance(shop: Activity) = rows(shop).first { it.startsWith("距离您") }
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun map(shop: Activity) = shop.findViewById<MapView>(R.id.mapview)

    /**
     * The map centre is the projection of the view's middle pixel, so it is only meaningful once
     * the map is laid out.
     */
    private fun center(shop: Activity): LatLng = map(shop).let { it.map.projection.fromScreenLocation(Point(it.width / 2, it.height / 2)) }

    /**
     * Keeps only dialogs still showing, newest last.
     */
    private fun dialogs() = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }

    /** A finger on the map: down at (x, y), moved by (dx, dy) in five steps within 50 ms, up. */
    private fun touch(view: View, x: Float, y: Float, dx: Float = 0f, dy: Float = 0f) {
        val down = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // Moves come 10 ms apart and the up event comes at 50 ms. For example, dx = -250 moves in
        // steps of -50 until x - 250.
        if (dx != 0f || dy != 0f) for (i in 1..5) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + 10L * i, MotionEvent.ACTION_MOVE, x + dx * i / 5, y + dy * i / 5, 0))
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x + dx, y + dy, 0))
        // The map handles the gesture on the main looper, so the looper is idled before any check.
        idle()
    }

    @Test
    fun locatedShopsNearestFirstThenPickOne() {
        val shop = openNearPeoplesSquare()
        assertEquals("上海市", text(shop, R.id.tv_current_city))
        assertEquals(listOf("人民广场店", "陆家嘴店", "徐家汇店"), names(shop))
        // Shops are listed nearest the fix first, with the distance in km to two places.
        assertEquals("距离您 0.10km", firstDistance(shop))
        // The camera is centred on the device fix to within 1e-4 degrees.
        assertEquals(31.2310, center(shop).latitude, 1e-4)
        assertEquals(121.4745, center(shop).longitude, 1e-4)

        TestSupport.tap(shop.findViewById(R.id.rc_shop), "陆家嘴店")
        // The tap posts the chosen shop app-wide before the success dialog is even confirmed.
        assertEquals("陆家嘴店", LiveDataManager.shopInfo.value!!.shopName)
        val dialog = dialogs().last()
        assertTrue(texts(dialog).contains("门店切换已成功"))
        TestSupport.tap(dialog, "确定")
        // Confirming returns RESULT_OK and starts MainActivity.
        assertTrue(shop.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(shop).resultCode)
        assertEquals(MainActivity::class.java.name, TestSupport.next(shop)!!.component!!.className)
    }

    @Test
    fun pickedShopsCartCountsOnTheCartTab() {
        TestSupport.loginSeedUser()
        // The one item added in shop 3 is what the badge should read once 陆家嘴店 is picked, while
        // home starts on 人民广场店.
        ShopFixture.post("api/rest/1.0/shoppingCartNew/add", "userId" to "10001", "shopId" to "3", "commodityId" to "1006")
        Device.grantLocation()
        Device.at(31.2310, 121.4745, "上海市", "黄浦区")
        val main = launch(MainActivity::class.java)
        waitFor("home") { text(main, R.id.tv_location) == "人民广场店" }
        main.findViewById<View>(R.id.ll_select_shop).performClick()
        assertEquals(SelectShopActivity::class.java.name, TestSupport.next(main)!!.component!!.className)
        // A new SelectShopActivity is launched rather than the recorded intent. The pick reaches
        // the main screen only through the shared LiveData.
        TestSupport.tap(open().findViewById(R.id.rc_shop), "陆家嘴店")
        waitFor("badge of 陆家嘴店's cart") { texts(main.findViewById(R.id.navigation_shopping_car)).contains("1") }
    }

    @Test
    fun refusedLocationFallsBackThenRelocates() {
        val shop = launch(SelectShopActivity::class.java)
        // Nothing was granted, so the screen asked for permission. The test answers every
        // requested permission with a denial.
        val req = shadowOf(shop).lastRequestedPermission
        shop.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
            IntArray(req.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // Without a fix the screen falls back to a default location, whose nearest shop is 人民广场店.
        waitFor("shops of the default location") { names(shop).isNotEmpty() }
        assertTrue(dialogs().any { texts(it).any { t -> t.startsWith("定位权限未开启") } })
        assertEquals("人民广场店", names(shop).first())

        Device.grantLocation()
        Device.at(31.2360, 121.5020, "上海市", "浦东新区")
        // Re-locating reads the new fix, which is near 陆家嘴店.
        shop.findViewById<View>(R.id.iv_reLocation).performClick()
        waitFor("shops near the device") { names(shop).first() == "陆家嘴店" }
    }

    @Test
    fun cityNotOpenShowsNoShops() {
        Device.grantLocation()
        // The city shows from the fix, but no shop names are listed for it.
        Device.at(39.9042, 116.4074, "北京市", "东城区")
        val shop = launch(SelectShopActivity::class.java)
        assertEquals("北京市", text(shop, R.id.tv_current_city))
        assertEquals(emptyList<String>(), names(shop))
    }

    @Test
    fun searchByNameKeepsTheListWhenNothingMatches() {
        val shop = openNearPeoplesSquare()
        val search = shop.findViewById<EditText>(R.id.et_search)
        search.setText("徐家汇")
        // The search runs on the keyboard's search action, not while typing.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        waitFor("found by name") { names(shop) == listOf("徐家汇店") }
        search.setText("静安")
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        // There is nothing to wait for when no shop matches, so the test idles 500 ms and checks
        // that the list kept its last result.
        idle(500)
        assertEquals(listOf("徐家汇店"), names(shop))
        // the word that found nothing no longer filters: re-locating lists every shop nearby
        shop.findViewById<View>(R.id.iv_reLocation).performClick()
        waitFor("all shops again") { names(shop) == listOf("人民广场店", "陆家嘴店", "徐家汇店") }
        TestSupport.tap(shop.findViewById(R.id.rc_shop), "徐家汇店")
        assertEquals("徐家汇店", LiveDataManager.shopInfo.value!!.shopName)
    }

    @Test
    fun tapAMarkerOrMoveTheMapToSearchThere() {
        val shop = openNearPeoplesSquare()
        // The screen point of 人民广场店's own coordinates. Tapping there searches at the shop itself,
        // so the nearest distance becomes 0.00km.
        val marker = map(shop).map.projection.toScreenLocation(LatLng(31.2304, 121.4737))
        touch(map(shop), marker.x.toFloat(), marker.y.toFloat())
        waitFor("shops at the marker") { firstDistance(shop) == "距离您 0.00km" }
        // drag the map westwards twice: its centre moves east, towards 陆家嘴
        repeat(2) { touch(map(shop), map(shop).width - 10f, map(shop).height / 2f, dx = -250f) }
        // Each drag starts 10 px from the right edge, so the 250 px move stays inside the view.
        // After two drags 陆家嘴店 is nearest the new centre.
        waitFor("shops at the new centre") { names(shop).first() == "陆家嘴店" }
    }

    @Test
    fun changeCityFromTheCityList() {
        // The saved city is the one the city list shows as current and ticks.
        CityInfoManager.saveCityName("上海市")
        val shop = openNearPeoplesSquare()
        shop.findViewById<View>(R.id.tv_current_city).performClick()
        // The city list is started for a result. The test launches it from the recorded intent and
        // later hands the result back itself.
        val pick = shadowOf(shop).nextStartedActivityForResult
        val city = launch(SelectCityActivity::class.java, pick.intent)
        val list = city.findViewById<RecyclerView>(R.id.rc_city)
        waitFor("cities") { list.childCount > 0 }
        assertEquals("上海市", text(city, R.id.tv_current_city))
        assertEquals(listOf("上海市"), texts(list))
        assertTrue("current city ticked", list.getChildAt(0).findViewById<View>(R.id.iv_select).isShown)
        list.getChildAt(0).performClick()
        assertTrue(city.isFinishing)
        // Picking the only listed city stores its id in CityInfoManager and finishes the list.
        assertEquals("310100", CityInfoManager.cityId)

        // receiveResult passes the city screen's result code and intent to the shop screen, which
        // then moves the camera to the first shop.
        shadowOf(shop).receiveResult(pick.intent, shadowOf(city).resultCode, shadowOf(city).resultIntent)
        // 121.4737 is 人民广场店's longitude, the same point the marker test taps.
        waitFor("camera on the first shop") { Math.abs(center(shop).longitude - 121.4737) < 1e-4 }
        assertEquals("人民广场店", names(shop).first())
    }

    /** LocationManager at the app's start: MainActivity locates the device, home takes the nearest shop. */
    @Test
    fun startLocatesTheDeviceAndHomeTakesTheNearestShop() {
        Device.grantLocation()
        Device.at(31.2360, 121.5020, "上海市", "浦东新区")
        val main = launch(MainActivity::class.java)
        // MainActivity locates the device at start, and home takes the nearest shop without any
        // tap.
        waitFor("home of the nearest shop") { text(main, R.id.tv_location) == "陆家嘴店" }
        // The located city name is saved in CityInfoManager on the way.
        assertEquals("上海市", CityInfoManager.getCityName())
    }
}
