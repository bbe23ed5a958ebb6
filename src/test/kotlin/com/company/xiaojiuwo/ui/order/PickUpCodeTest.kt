package com.company.xiaojiuwo.ui.order

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.drawable.BitmapDrawable
import android.widget.ImageView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.PermisionManager
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.order.ui.activity.OrderDetailActivity
import com.company.xiaojiuwo.ui.order.ui.activity.PickUpCodeActivity
import com.company.xiaojiuwo.ui.order.ui.activity.PickUpCodeShopListActivity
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

    @Before
    fun setUp() {
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
    }

    /** A paid pick-up order (paying is what the stand-in server never does). */
    private fun paidOrder(delivery: String = "2") = Orders.commit(delivery = delivery).also { Orders.setState(it, "2") }

    private fun <T : Activity> open(cls: Class<T>, orderId: String, fromPay: Boolean = false) =
        launch(cls, Intent().putExtra("orderId", orderId).putExtra("isFromPay", fromPay))

    /** The text of the QR code the screen shows, once it shows one. */
    private fun qrCode(activity: Activity): String {
        val image = activity.findViewById<ImageView>(R.id.iv_code)
        waitFor("QR code") { image.drawable != null }
        val bmp = (image.drawable as BitmapDrawable).bitmap
        val px = IntArray(bmp.width * bmp.height).also { bmp.getPixels(it, 0, bmp.width, 0, 0, bmp.width, bmp.height) }
        return QRCodeReader().decode(BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bmp.width, bmp.height, px)))).text
    }

    @Test
    fun codeOfTheOrderAndItsShop() {
        val id = paidOrder()
        val screen = open(PickUpCodeActivity::class.java, id)
        assertEquals(id, qrCode(screen))
        assertTrue(shown(screen).contains("订单编号：|$id|取货地址：|上海市黄浦区人民大道1号"))
    }

    @Test
    fun checkOrderOrGoHome() {
        val id = paidOrder()
        val screen = open(PickUpCodeActivity::class.java, id)
        tap(screen.window.decorView, "查看订单")
        val detail = next(screen)!!
        assertEquals(OrderDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(id, detail.getStringExtra("orderId"))
        tap(screen.window.decorView, "返回首页")
        assertEquals(MainActivity::class.java.name, next(screen)!!.component!!.className)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun unpaidOrderHasNoCode() {
        open(PickUpCodeActivity::class.java, Orders.commit())
        waitFor("refusal") { ShadowToast.getTextOfLatestToast() == "订单未支付，暂无取货码" }
    }

    @Test
    fun anyShopCodeAsksForLocation() {
        val id = paidOrder("7")
        val screen = open(PickUpCodeShopListActivity::class.java, id)
        assertEquals(id, qrCode(screen))
        val asked = shadowOf(screen).lastRequestedPermission
        assertTrue(asked.requestedPermissions.toList().containsAll(PermisionManager.locationPermissions.toList()))
        // denied for good: the dialog that leads to the app settings
        screen.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        assertEquals(AppSettingsDialogHolderActivity::class.java.name, next(screen)!!.component!!.className)
    }

    @Test
    fun afterPaymentLeavingGoesToOrderCenter() {
        val screen = open(PickUpCodeShopListActivity::class.java, paidOrder("7"), fromPay = true)
        screen.finish()
        val main = next(screen)!!
        assertEquals(MainActivity::class.java.name, main.component!!.className)
        assertEquals(0, main.getIntExtra("orderType", -1))
    }
}
