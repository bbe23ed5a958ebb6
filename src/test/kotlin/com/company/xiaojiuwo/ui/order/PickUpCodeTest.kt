/*
 * Robolectric tests of the two pick-up code screens, run against a freshly reset server with the
 * seed user logged in. Each test commits an order through Orders and, when the screen needs a paid
 * order, moves it to state "2" with Orders.setState. It then launches the screen with an intent
 * that carries orderId and isFromPay. The QR code is read back by decoding the ImageView's bitmap
 * with ZXing, and native graphics mode is what gives that bitmap real pixels. Navigation is
 * checked on next(), the intent the screen started last, and messages on the latest Robolectric
 * toast.
 */
package com.company.xiaojiuwo.ui.order

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.texts
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.PermisionManager
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.order.adapter.PickUpCodeShopAdapter
import com.company.xiaojiuwo.ui.order.ui.activity.OrderDetailActivity
import com.company.xiaojiuwo.ui.order.ui.activity.PickUpCodeActivity
import com.company.xiaojiuwo.ui.order.ui.activity.PickUpCodeShopListActivity
import com.company.xiaojiuwo.ui.selectshop.Device
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import pub.devrel.easypermissions.AppSettingsDialogHolderActivity

/** The pick-up code screens: one shop (PickUpCodeActivity) and any shop holding the goods (PickUpCodeShopListActivity). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PickUpCodeTest {

    /**
     * Runs before every test. The server is reset first, then the seed user logs in; the Orders
     * helpers commit every order as user 10001.
     */
    @Before
    fun setUp() {
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
    }

    /** A paid pick-up order (paying is what the stand-in server never does). */
    private fun paidOrder(delivery: String = "2") = Orders.commit(delivery = delivery).also { Orders.setState(it, "2") }

    /**
     * Both screens read orderId and isFromPay from their intent. fromPay defaults to false, so
     * only afterPaymentLeavingGoesToOrderCenter takes the after-payment path.
     */
    private fun <T : Activity> open(cls: Class<T>, orderId: String, fromPay: Boolean = false) =
        launch(cls, Intent().putExtra("orderId", orderId).putExtra("isFromPay", fromPay))

    /** The text of the QR code the screen shows, once it shows one. */
    private fun qrCode(activity: Activity): String {
        val image = activity.findViewById<ImageView>(R.id.iv_code)
        // The image's drawable stays null until the screen sets one, so without this wait the cast
        // on the next line would fail.
        waitFor("QR code") { image.drawable != null }
        // The cast expects a BitmapDrawable; any other drawable type fails the test with a
        // ClassCastException.
        val bmp = (image.drawable as BitmapDrawable).bitmap
        // With the stride equal to the width, getPixels fills the array row by row with ARGB ints,
        // which is the layout RGBLuminanceSource reads. For example, a 300×300 bitmap gives 90000
        // ints.
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        // HybridBinarizer turns the luminance into black and white for QRCodeReader. If no code is
        // found, decode throws, and the test fails there rather than on an assertion.
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
    }

    @Test
    fun codeOfTheOrderAndItsShop() {
        val id = paidOrder()
        val screen = open(PickUpCodeActivity::class.java, id)
        // The code encodes nothing but the order id.
        assertEquals(id, qrCode(screen))
        // The expected string is the screen's visible texts in order, joined by "|" as shown
        // renders them. The address is the one of shop 1, where Orders commits.
        assertTrue(shown(screen).contains("订单编号：|$id|取货地址：|上海市黄浦区人民大道1号"))
    }

    @Test
    fun checkOrderOrGoHome() {
        val id = paidOrder()
        val screen = open(PickUpCodeActivity::class.java, id)
        tap(screen.window.decorView, "查看订单")
        // next() gives the intent the screen started last, so each tap is checked before the next
        // one.
        val detail = next(screen)!!
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(id, detail.getStringExtra("orderId"))
        tap(screen.window.decorView, "返回首页")
        assertEquals(MainActivity::class.java.name, next(screen)!!.component!!.className)
        // Going home also finishes the code screen, so it is not left on the back stack.
        assertTrue(screen.isFinishing)
    }

    @Test
    fun unpaidOrderHasNoCode() {
        // The order from commit is never moved to state "2", so the screen has no code to show.
        open(PickUpCodeActivity::class.java, Orders.commit())
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "订单未支付，暂无取货码" }
    }

    @Test
    fun anyShopCodeAsksForLocation() {
        // Every test of the shop-list screen here uses delivery type "7".
        val id = paidOrder("7")
        val screen = open(PickUpCodeShopListActivity::class.java, id)
        assertEquals(id, qrCode(screen))
        // Robolectric's shadow records the last permission request the activity made. It holds the
        // request code that the answer below must carry.
        val asked = shadowOf(screen).lastRequestedPermission
        // containsAll, so the test still passes if other permissions are asked for in the same
        // request.
        assertTrue(asked.requestedPermissions.toList().containsAll(PermisionManager.locationPermissions.toList()))
        // denied for good: the dialog that leads to the app settings
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        // EasyPermissions shows its settings dialog through this holder activity, so that is the
        // intent the screen starts.
        assertEquals(AppSettingsDialogHolderActivity::class.java.name, next(screen)!!.component!!.className)
    }

    @Test
    fun locatedNearbyShopsWithDistanceAndCallOne() {
        // Location is granted before launch, so the screen gets a position without a permission
        // request.
        Device.grantLocation()
        // The coordinates are those of the first expected shop, which is why its row reads 距离您
        // 0.00km.
        Device.at(31.2304, 121.4737, "上海市", "黄浦区")
        val screen = open(PickUpCodeShopListActivity::class.java, paidOrder("7"))
        val shops = screen.findViewById<RecyclerView>(R.id.rc_address_list)
        // The rows appear only once the position and the server's shop list have arrived.
        waitFor("nearby shops") { shops.childCount > 0 }
        // The asserted order is the adapter's data order, so a change in sorting breaks this line.
        assertEquals(listOf("人民广场店", "陆家嘴店", "徐家汇店"), (shops.adapter as PickUpCodeShopAdapter).data.map { it.shopName })
        assertEquals("人民广场店|距离您 0.00km|4000000000|上海市黄浦区人民大道1号|拨打电话", texts(shops.getChildAt(0)).joinToString("|"))
        shops.getChildAt(0).findViewById<View>(R.id.tv_call_phone).performClick()
        // The call button opens the dialer with a tel: URI holding the shop's number. ACTION_DIAL
        // needs no call permission.
        assertEquals("tel:4000000000", next(screen)!!.also { assertEquals(Intent.ACTION_DIAL, it.action) }.dataString)
    }

    @Test
    fun noFixAsksToRetry() {
        // Permission is granted but Device.at is never called, so no position reaches the screen.
        Device.grantLocation()
        open(PickUpCodeShopListActivity::class.java, paidOrder("7"))
        waitFor("retry hint") { ShadowToast.getTextOfLatestToast() == "获取位置失败，请重试" }
    }

    @Test
    fun afterPaymentLeavingGoesToOrderCenter() {
        val screen = open(PickUpCodeShopListActivity::class.java, paidOrder("7"), fromPay = true)
        screen.finish()
        val main = next(screen)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        // The default of -1 tells a missing extra apart from orderType 0.
        assertEquals(0, main.getIntExtra("orderType", -1))
    }
}
