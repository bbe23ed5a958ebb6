package com.company.xiaojiuwo.ui.cutprice

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.RouterManager
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationManager
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/**
 * Shared by the cut-price, flash-sale and promotion tests: what other users' apps send to the stand-in server and
 * what it holds, where the device is (the stand-in location SDK reports it), and how the app opens these screens.
 */
internal object Area {
    private val http = OkHttpClient()

    fun post(path: String, vararg fields: Pair<String, Any>): JsonObject {
        val body = Gson().toJson(mapOf(*fields)).toRequestBody("application/json".toMediaType())
        http.newCall(Request.Builder().url("http://localhost:${TestSupport.PORT}/$path").post(body).build()).execute()
            .use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** [userId] joins the seed's bargain ca1 in shop 1; the new cut order's id. */
    fun join(userId: String = "10001"): String = post("api/rest/1.0/activityHelp/preOrder", "userId" to userId,
        "activityId" to "ca1", "skuId" to "1005", "stationId" to "1")["data"].asJsonObject["orderId"].asString

    fun order(orderId: String, viewer: String = "10001"): JsonObject =
        post("api/rest/1.0/activityHelp/helpActivityDetails", "orderId" to orderId, "userId" to viewer)["data"].asJsonObject

    fun payNow(orderId: String) = post("api/rest/1.0/activityHelp/purchaseNow", "orderId" to orderId, "userId" to "10001")

    fun started(from: Activity, cls: Class<*>): Intent =
        next(from)!!.also { assertEquals(cls.name, it.component!!.className) }

    /** A banner / function link to [name] tapped on some screen; that screen. */
    fun route(name: String): Activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        .also { RouterManager.routerByConfig(it, """{"name":"$name"}""") }

    /** A shown dialog holding [text] (a loading dialog may have come up after it). */
    fun dialogWith(text: String): View {
        var found: View? = null
        waitFor(text) {
            found = ShadowDialog.getShownDialogs().filter { it.isShowing }.map { it.window!!.decorView }
                .firstOrNull { TestSupport.texts(it).contains(text) }
            found != null
        }
        return found!!
    }

    /** Location allowed; the device in [city] at [lat],[lng], or with no fix when [city] is null. */
    fun device(city: String?, lat: Double = 31.2304, lng: Double = 121.4737) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        TencentLocationManager.setLastKnownLocation(city?.let {
            object : TencentLocation {
                override fun getLatitude() = lat
                override fun getLongitude() = lng
                override fun getProvince() = city
                override fun getCity() = city
                override fun getDistrict() = ""
            }
        })
    }

    /**
     * The pick-up shop of a pay screen ([open]) needs the device's city: a city not open, no fix, and location
     * refused for good (the app's settings are offered).
     */
    fun locationErrors(open: () -> Activity) {
        device("北京市", 39.9042, 116.4074)
        open()
        waitFor("not open") { ShadowToast.getTextOfLatestToast() == "您所在的城市还未开通" }
        device(null)
        open()
        waitFor("locate failed") { ShadowToast.getTextOfLatestToast() == "获取位置失败，请重试" }
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION)
        val pay = open()
        val req = shadowOf(pay).lastRequestedPermission
        pay.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
            IntArray(req.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals("pub.devrel.easypermissions.AppSettingsDialogHolderActivity", next(pay)!!.component!!.className)
    }

    /** Pull-to-refresh, then [loads] load-mores (each answered, the animations run out), then no more data. */
    fun pullToTheLastPage(refresh: SmartRefreshLayout, loads: Int) {
        for (pull in listOf({ refresh.autoRefresh() }) + List(loads) { { refresh.autoLoadMore() } }) {
            assertTrue(pull())
            waitFor("answer") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400)); refresh.state == RefreshState.None }
        }
        assertFalse("no more data", refresh.autoLoadMore())
    }
}
