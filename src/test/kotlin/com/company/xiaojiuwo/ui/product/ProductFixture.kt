package com.company.xiaojiuwo.ui.product

import android.app.Activity
import android.view.View
import android.widget.TextView
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.find
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.config.Constant
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.ui.home.HomeScreens
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.Assert.assertEquals
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Shared by the category, search and product tests: opening screens as the app's router does, rows, toasts, the server's state. */
internal object ProductFixture {
    private val http = OkHttpClient()
    val app get() = RuntimeEnvironment.getApplication()

    /** The detail of [id] opened through RouterManager (as home, category and banners do), once its name shows. */
    fun openDetail(id: String, name: String): ProductDetailActivity {
        RouterManager.routerToProductDetailActivity(app, id, true)
        return launch(ProductDetailActivity::class.java, shadowOf(app).nextStartedActivity).also { a ->
            waitFor("detail of $id") { TestSupport.shown(a).contains(name) }
        }
    }

    /** Launches what [from] started last, as a started activity of class [cls]. */
    fun <T : Activity> follow(from: Activity, cls: Class<T>): T {
        val intent = checkNotNull(TestSupport.next(from)) { "nothing started" }
        assertEquals(cls.name, intent.component!!.className)
        return launch(cls, intent)
    }

    /**
     * A fresh server and fresh app-wide LiveData (as HomeScreens.reset, and the two it leaves): a value posted at the
     * end of an earlier test, whose delivery the looper reset dropped, leaves a LiveData deaf to every later post.
     */
    fun freshApp() {
        HomeScreens.reset()
        LiveDataManager.userInfo = MutableLiveData()
        LiveDataManager.commodityId = MutableLiveData()
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun clearToasts() = ShadowToast.reset()

    fun chooseShop(id: String) = ShopInfoManager.saveShopInfo(Constant.defaultShop.copy(shopId = id))

    fun waitToast(text: String) = waitFor("toast $text") { toast() == text }

    /** Taps the list row (the RecyclerView's child) that shows [text]. */
    fun tapRow(root: View, text: String) {
        var v: View = checkNotNull(find(root) { it is TextView && it.isShown && it.text.toString() == text }) { "no row \"$text\"" }
        while (v.parent !is RecyclerView) v = v.parent as View
        v.performClick()
        idle()
    }

    /** Texts of the rows of [rv], one string per row. */
    fun rows(rv: RecyclerView): List<String> =
        (0 until rv.childCount).map { TestSupport.texts(rv.getChildAt(it)).joinToString(" ") }

    /** What the stand-in server answers at [path] for [fields] (read back what the app wrote). */
    fun server(path: String, vararg fields: Pair<String, Any>): JsonObject {
        val body = Gson().toJson(mapOf(*fields)).toRequestBody("application/json".toMediaType())
        http.newCall(Request.Builder().url("http://localhost:${TestSupport.PORT}/$path").post(body).build()).execute()
            .use { return JsonParser.parseString(it.body!!.string()).asJsonObject }
    }
}
