package com.company.xiaojiuwo.ui.vip

import android.app.Activity
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.provider.MediaStore
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.RouterManager
import com.company.xiaojiuwo.manager.wechat.WeChatManager
import com.company.xiaojiuwo.ui.home.ui.fragment.HomeFragment
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.shoppingcar.ShopFixture
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject
import com.tencent.mm.opensdk.openapi.IWXAPI
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.ByteArrayOutputStream
import java.lang.reflect.Proxy

/** Shared by the VIP, invite, gift and find tests: routes, another user acting, WeChat and the gallery as the device has them. */
internal object GiftFixture {

    /** A screen that starts others (the app's routes need an activity). */
    fun host(): Activity = launch(Activity::class.java)

    /** The screen the app's route config opens (banners, VIP activities, notices carry these). */
    fun <T : Activity> route(config: String): T = started(host().also { RouterManager.routerByConfig(it, config) })

    /** The screen [from] started last, launched as the app started it. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Activity> started(from: Activity): T {
        val intent = next(from)!!
        return launch(Class.forName(intent.component!!.className) as Class<T>, intent)
    }

    /** A code scanned with the home tab's scanner (the scanner hands its text to the home fragment). */
    fun scanOnHome(code: String): MainActivity = launch(MainActivity::class.java).also { main ->
        (main.supportFragmentManager.fragments.first { it is HomeFragment } as HomeFragment).scanDataHandle(code)
        TestSupport.idle()
    }

    /** A friend registers with the SMS code, carrying [inviter]'s invite code (as the invite link/QR gives it). */
    fun friendRegisters(phone: String, inviter: String = "10001") {
        ShopFixture.post("a/api/app/sms/code", "mobile" to phone)
        ShopFixture.post("a/api/app/user/login", "mobile" to phone, "code" to phone.takeLast(6), "refereeId" to "INV$inviter", "store_id" to "1")
    }

    fun Activity.text(id: Int): String = findViewById<TextView>(id).text.toString()
    fun View.text(id: Int): String = findViewById<TextView>(id).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    /** The user answers the permission request [activity] made last. */
    fun answerPermissions(activity: Activity, grant: Boolean) {
        val req = shadowOf(activity).lastRequestedPermission!!
        if (grant) shadowOf(activity.application).grantPermissions(*req.requestedPermissions)
        activity.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
            IntArray(req.requestedPermissions.size) { if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED })
        TestSupport.idle()
    }

    /** The row at [i] of a list, laid out. */
    fun row(rv: RecyclerView, i: Int): View {
        waitFor("row $i") { rv.adapter!!.itemCount > i }
        if (rv.findViewHolderForAdapterPosition(i) == null) {
            rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
            rv.layout(0, 0, rv.measuredWidth, rv.measuredHeight)
        }
        return rv.findViewHolderForAdapterPosition(i)!!.itemView
    }

    /** What a QR code image says. */
    fun qrText(image: ImageView): String = qrText((image.drawable as BitmapDrawable).bitmap)

    fun qrText(bitmap: Bitmap): String {
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))).text
    }

    /** The seed user logged in on a fresh server, what the app hands WeChat and the gallery watched. */
    fun start() {
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
        watchWeChat()
        watchGallery()
    }

    /** What the app asked WeChat for (the SDK still gets each request). */
    val sentToWeChat = mutableListOf<BaseReq>()

    fun watchWeChat() {
        sentToWeChat.clear()
        val real = WeChatManager.api ?: return
        WeChatManager::class.java.getDeclaredField("api").apply { isAccessible = true }.set(null,
            Proxy.newProxyInstance(IWXAPI::class.java.classLoader, arrayOf(IWXAPI::class.java)) { _, m, args ->
                if (m.name == "sendReq") sentToWeChat.add(args[0] as BaseReq)
                m.invoke(real, *(args ?: arrayOf()))
            })
    }

    /** The mini-program path of the last card shared to a WeChat chat. */
    fun sharedPath(): String {
        val req = sentToWeChat.last() as SendMessageToWX.Req
        return (req.message.mediaObject as WXMiniProgramObject).path
    }

    /** The device's photo gallery: the images the app saved to it (the first save of a screen). */
    val gallery = mutableListOf<ByteArrayOutputStream>()

    fun watchGallery() {
        gallery.clear()
        shadowOf(RuntimeEnvironment.getApplication().contentResolver).registerOutputStreamSupplier(
            Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1")) { ByteArrayOutputStream().also { gallery += it } }
    }
}
