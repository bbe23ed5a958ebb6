/*
 * Checks the gift page that a banner route opens, in its three list types: new-user gift, 给力好物 and
 * member products. Each test starts from a reset server and a logged-in seed user, then opens the
 * page through GiftFixture.route. Rows are read back as "|"-joined strings through the line
 * helper. The tests cover new-user prices and the page background, opening a product, adding to
 * the cart, sold-out rows, and the redirect to login when logged out.
 */
package com.company.xiaojiuwo.ui.newpersongift

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.dialogText
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.login.ui.LoginActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.newpersongift.ui.NewPersonGiftActivity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity
import com.company.xiaojiuwo.ui.shoppingcar.ShopFixture
import com.company.xiaojiuwo.ui.vip.GiftFixture
import com.company.xiaojiuwo.ui.vip.GiftFixture.row
import com.company.xiaojiuwo.ui.vip.GiftFixture.text
import com.company.xiaojiuwo.ui.vip.GiftFixture.toast
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NewPersonGiftTest {

    @Before
    fun setUp() {
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
    }

    /** The gift page as a banner's route opens it: type 1 new-user gift, 2 给力好物, 3 member products. */
    private fun gift(type: String): NewPersonGiftActivity = GiftFixture.route("""{"name":"NewPersonGiftActivity","type":"$type"}""")

    /**
     * The product list's RecyclerView. The helpers and the tests below all read rows from it.
     */
    private fun NewPersonGiftActivity.list() = findViewById<RecyclerView>(R.id.rc_new_person)

    /** Name, price, crossed-out price and the new-user tag of row [i]. */
    private fun NewPersonGiftActivity.line(i: Int) = row(list(), i).let {
        // Reads the tag and the crossed-out price only when they are shown, and writes an empty
        // field when they are not. That keeps four fields in the string: a plain row such as
        // 赤霞珠干红葡萄酒 at ¥128.00 comes out as "赤霞珠干红葡萄酒|¥128.00||".
        listOf(it.text(R.id.tv_title), it.text(R.id.tv_price_nomer), if (it.findViewById<View>(R.id.tv_tag).isShown) "新人价" else "",
            if (it.findViewById<View>(R.id.cut_price).isShown) it.text(R.id.cut_price) else "").joinToString("|")
    }

    @Test
    fun newUserGiftAtNewUserPrices() {
        // an order not paid does not make the user a returning buyer
        ShopFixture.post("api/rest/1.0/shoppingCartNew/addAtonce", "userId" to "10001", "shopId" to "1", "commodityId" to "1001", "number" to 1)
        // The order is committed but never paid. The asserts below show the user still gets
        // new-user prices and no 温馨提示 dialog.
        ShopFixture.post("api/rest/1.0/order/commitOrder", "userId" to "10001", "stationId" to "1", "commitType" to "2", "deliveryType" to "2")
        val gift = gift("1")
        // Type 1 lists two products. Waiting on itemCount avoids reading rows before the response
        // is bound.
        waitFor("products") { gift.list().adapter!!.itemCount == 2 }
        assertEquals("小麦精酿啤酒|¥19.90|新人价|¥59.00", gift.line(0))
        // The new-user page has its own background colour on ll_content, and it must be a
        // ColorDrawable for this cast to work.
        assertEquals(Color.parseColor("#FFF1E6"), (gift.findViewById<View>(R.id.ll_content).background as ColorDrawable).color)
        // Gives any delayed dialog 500 ms to appear before the test checks that none did.
        idle(500)
        assertFalse(dialogText().contains("温馨提示"))
    }

    @Test
    fun otherListsAtPlainPrices() {
        val goods = gift("2")
        // Type 2 lists three products, and the first one has no tag and no crossed-out price.
        waitFor("给力好物") { goods.list().adapter!!.itemCount == 3 }
        assertEquals("赤霞珠干红葡萄酒|¥128.00||", goods.line(0))
        val members = gift("3")
        // Type 3 lists five products. Only the price of the first row is checked.
        waitFor("member products") { members.list().adapter!!.itemCount == 5 }
        assertEquals("member price", "¥469.00", row(members.list(), 0).text(R.id.tv_price_nomer))
    }

    @Test
    fun openProduct() {
        val gift = gift("1")
        // Row 1 is commodity 1005, as the extra checked below shows. Tapping a row starts the
        // product detail and passes it that id.
        row(gift.list(), 1).performClick()
        next(gift)!!.let {
            assertEquals(ProductDetailActivity::class.java.name, it.component!!.className)
            assertEquals("1005", it.getStringExtra("commodityId"))
        }
    }

    @Test
    fun addToCartBadgeAndGoToCart() {
        val gift = gift("1")
        // Row 0's cart button adds commodity 1006, as the cart check below confirms.
        row(gift.list(), 0).findViewById<View>(R.id.iv_add_to_shopping_car).performClick()
        waitFor("added") { toast() == "添加成功" }
        // The badge must be both visible and read "1" after one item is added.
        waitFor("badge") { gift.findViewById<View>(R.id.tv_shop_num).isShown && gift.text(R.id.tv_shop_num) == "1" }
        assertEquals("1006", ShopFixture.cart()[0].asJsonObject["commodityId"].asString)
        gift.findViewById<View>(R.id.iv_go_to_shopping_car).performClick()
        // Going to the cart starts MainActivity and finishes the gift page.
        assertEquals(MainActivity::class.java.name, next(gift)!!.component!!.className)
        assertTrue(gift.isFinishing)
    }

    @Test
    fun soldOutHasNoCartButton() {
        // Another buyer takes 15 of commodity 1005 (row 1), which leaves it sold out.
        ShopFixture.someoneBuys("1005", 15)
        val gift = gift("1")
        waitFor("products") { gift.list().adapter!!.itemCount == 2 }
        assertTrue(row(gift.list(), 0).findViewById<View>(R.id.iv_add_to_shopping_car).isShown)
        // A sold-out row hides its cart button, and row 0 keeps its button.
        assertFalse(row(gift.list(), 1).findViewById<View>(R.id.iv_add_to_shopping_car).isShown)
    }

    @Test
    fun loggedOutGoesToLogin() {
        // Clears the login that setUp made, so the route below has no user.
        UserInfoManager.clearUserInfo()
        val host = GiftFixture.host()
        // Starts from a host activity rather than the gift page itself, because the login check is
        // made by the route.
        com.company.xiaojiuwo.manager.RouterManager.routerToNewUserGiftActivity(host)
        assertEquals(LoginActivity::class.java.name, next(host)!!.component!!.className)
    }
}
