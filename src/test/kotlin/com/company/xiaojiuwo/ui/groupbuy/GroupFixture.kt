package com.company.xiaojiuwo.ui.groupbuy

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.home.viewmodel.HomeViewModel
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.order.Orders
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy
import java.time.Duration

/**
 * Shared by the group-buy tests: what other users' apps send to the stand-in server, the WeChat requests this app
 * sends (no WeChat installed), and the home screen the app starts on.
 */
internal object GroupFixture {
    private val http = OkHttpClient()

    fun post(path: String, vararg fields: Pair<String, Any>): JsonObject {
        val body = Gson().toJson(mapOf(*fields)).toRequestBody("application/json".toMediaType())
        http.newCall(Request.Builder().url("http://localhost:${TestSupport.PORT}/$path").post(body).build()).execute()
            .use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }

    /** [userId]'s unpaid order for opening a group of [activityId] in shop 1, as 发起拼团 sends it; the order id. */
    fun openGroupOrder(userId: String = "10001", activityId: String = "gb1"): String =
        post("a/api/sdk/android/group/buying/create/instance", "userId" to userId, "activityId" to activityId, "storeId" to "1")["data"]
            .asJsonObject["orderId"].asString

    /** The group order's state as payment, the group filling up or the shop would set it (the server has no such path). */
    fun setState(orderId: String, state: String) = Orders.set(orderId, "orderState", state, "groupOrders")

    fun instanceOf(orderId: String): String =
        post("a/api/group/buying/order/detail", "orderId" to orderId)["data"].asJsonObject["instanceId"].asString

    /** Another user's open group; its instance id. */
    fun openGroup(userId: String = "10002", activityId: String = "gb1"): String = instanceOf(openGroupOrder(userId, activityId))

    val sent = mutableListOf<BaseReq>()
    private val api = WeChatManager::class.java.getDeclaredField("api").apply { isAccessible = true }
    private var sdkApi: Any? = null

    /** The seed user logged in on a fresh server, what the app hands WeChat recorded. */
    fun start() {
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
        recordWeChat()
    }

    /** Records what the app hands the WeChat SDK (sendReq answers false, as with no WeChat installed). */
    fun recordWeChat() {
        sent.clear()
        sdkApi = api.get(null)
        api.set(null, Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
            if (m.name == "sendReq") sent.add(args[0] as BaseReq)
            if (m.returnType == java.lang.Boolean.TYPE) false else if (m.returnType == Integer.TYPE) 0 else null
        })
    }

    /** The SDK's own api back, for the tests that follow. */
    fun stopRecording() = api.set(null, sdkApi)

    fun sharedPath(): String = ((sent.last() as SendMessageToWX.Req).message.mediaObject as WXMiniProgramObject).path

    /** The app's main screen, as in a fresh process (no tab asked for, no location or shop posted yet). */
    fun home(): ActivityController<MainActivity> {
        LiveDataManager.mainTabId = MutableLiveData()
        LiveDataManager.locationInfo = MutableLiveData()
        LiveDataManager.shopInfo = MutableLiveData()
        return Robolectric.buildActivity(MainActivity::class.java).setup().also { TestSupport.idle() }
    }

    /** The start of [cls] that [from] asked for (other starts on the way are passed over). */
    fun started(from: Activity, cls: Class<*>): Intent {
        var found: Intent? = null
        waitFor("${cls.simpleName} started") {
            found = generateSequence { next(from) }.firstOrNull { it.component?.className == cls.name }
            found != null
        }
        return found!!
    }

    /** A shown dialog holding [text] (a loading dialog may have opened after it). */
    fun dialogWith(text: String): Dialog {
        var found: Dialog? = null
        waitFor(text) {
            found = ShadowDialog.getShownDialogs().firstOrNull { it.isShowing && TestSupport.texts(it.window!!.decorView).contains(text) }
            found != null
        }
        return found!!
    }

    /** The link the home screen's key [name] carries (assets/home_function_data.json, read as the home screen reads it). */
    fun homeKeyLink(name: String): String =
        HomeViewModel().getTopFunctionList(RuntimeEnvironment.getApplication()).first { it.name == name }.link

    /** Runs one pull to its end (the layout's animations run on the looper's clock); false when it is refused. */
    fun pull(refresh: SmartRefreshLayout, start: () -> Boolean): Boolean = start().also {
        if (it) waitFor("pull done") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300)); refresh.state == RefreshState.None }
    }
}
