package com.company.xiaojiuwo

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.login.entity.response.UserEntity
import com.company.xiaojiuwo.config.Constant
import com.tencent.map.geolocation.TencentLocationManager
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import shopserver.ShopServer

/**
 * Shared by the tests: the stand-in shop server on the port AppConfig reads (a fresh seed for each test), the main
 * looper (network and Glide results arrive from other threads), and what a screen shows.
 */
object TestSupport {
    /** The port the build reserved for this run (pom: build-helper), the one AppConfig's address names. */
    val PORT: Int = System.getProperty("shop.server.port", "18080").toInt()

    /**
     * A fresh stand-in server: what earlier tests wrote is gone. Test classes may run in different Robolectric
     * sandboxes (each with its own ShopServer class): the one that started the server last leaves a way to stop
     * it in the JVM-wide system properties, so the port is free for this one.
     */
    fun freshServer() {
        // activities an earlier test left open still observe the app-wide LiveData: close them
        launched.forEach { runCatching { it.pause().stop().destroy() } }
        launched.clear()
        (System.getProperties()["shopserver.stop"] as? Runnable)?.run()
        ShopServer.stop()
        ShopServer.start(PORT)
        System.getProperties()["shopserver.stop"] = Runnable { ShopServer.stop() }
        // the app-wide LiveData outlive a test; a post dropped with the old looper would stop them for good
        LiveDataManager.mainTabId = MutableLiveData()
        LiveDataManager.locationInfo = MutableLiveData()
        LiveDataManager.shopInfo = MutableLiveData()
        LiveDataManager.firstClassifyId = MutableLiveData()
        LiveDataManager.shoppingCarCount = MutableLiveData("")
        // the device's location a test handed to the location stand-in
        TencentLocationManager.setLastKnownLocation(null)
    }

    /** Runs the main looper for a while, so posted network results and timers get through. */
    fun idle(millis: Long = 300) {
        val end = System.currentTimeMillis() + millis
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        } while (System.currentTimeMillis() < end)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Runs the main looper until [done] holds, or fails after [millis]. */
    fun waitFor(what: String, millis: Long = 15000, done: () -> Boolean) {
        val end = System.currentTimeMillis() + millis
        while (!done()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    private val launched = mutableListOf<ActivityController<*>>()

    fun <T : Activity> launch(cls: Class<T>, intent: Intent? = null): T {
        val controller = if (intent == null) Robolectric.buildActivity(cls) else Robolectric.buildActivity(cls, intent)
        launched += controller
        val activity = controller.setup().get()
        idle()
        return activity
    }

    /** The texts shown (visible) under [root]. */
    fun texts(root: View): List<String> = when {
        !root.isShown -> emptyList()
        root is TextView -> listOf(root.text.toString()).filter { it.isNotBlank() }
        root is ViewGroup -> (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else -> emptyList()
    }

    fun shown(activity: Activity): String = texts(activity.window.decorView).joinToString("|")

    fun dialogText(): String = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        ?.let { texts(it.window!!.decorView).joinToString("|") } ?: ""

    /** Taps the shown view whose text is [text] (or the clickable row or button it lies in). */
    fun tap(root: View, text: String) {
        var v = find(root) { it is TextView && it.isShown && it.text.toString() == text }
            ?: fail("no \"$text\" shown").let { return }
        while (!v.isClickable && v.parent is View && v !== root) v = v.parent as View
        v.performClick()
        idle()
    }

    fun find(root: View, test: (View) -> Boolean): View? {
        if (test(root)) return root
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), test)?.let { return it }
        return null
    }

    /** The seed's user 10001 (13800138000), logged in as the login screen leaves it; shop 1 chosen. */
    fun loginSeedUser(userId: String = "10001", phone: String = "13800138000") {
        UserInfoManager.saveUserInfo(UserEntity("", "registered", phone, "小酒友", "s-$userId", userId, "C$userId"))
        chooseDefaultShop()
    }

    fun chooseDefaultShop() {
        ShopInfoManager.saveShopInfo(Constant.defaultShop)
    }

    fun next(activity: Activity): Intent? = shadowOf(activity).nextStartedActivity
}
