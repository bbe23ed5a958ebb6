/*
 * Robolectric tests of SubmitOrderActivity against the fake server. Commodities go into the seed
 * user's cart through ShopFixture, and the screen opens with type "1" and an empty
 * "shoppingCarInfo". Each test waits until the settle button shows the line count and no
 * LoadingDialog is up, then checks prices, delivery options, hints and dialogs. The current shop
 * is saved through ShopInfoManager before launch. Addresses saved on the server decide which
 * delivery type is preselected and which distance hints appear. A submit is checked on the server
 * by listing the user's unpaid orders.
 */
package com.company.xiaojiuwo.ui.topay

import android.app.Activity
import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.dialogText
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.shown
import com.company.xiaojiuwo.TestSupport.texts
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.config.Constant
import com.company.xiaojiuwo.manager.LiveDataManager
import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.ui.address.ui.AddressListActivity
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.shoppingcar.ShopFixture
import com.company.xiaojiuwo.ui.topay.ui.activity.PayWeChatActivity
import com.company.xiaojiuwo.ui.topay.ui.activity.SubmitOrderActivity
import com.company.xiaojiuwo.ui.vip.ui.VipActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SubmitOrderTest {

    @Before
    fun setUp() {
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
        // Opening hours that cover the whole day keep the out-of-hours warning away, except where
        // a test saves other hours itself.
        openAllDay()
    }

    /**
     * A copy of Constant.defaultShop with the given id, coordinates and hours is saved. A later
     * call in a test replaces the one from setUp.
     */
    private fun openAllDay(start: String = "00:00", end: String = "23:59", shopId: String = "1", lat: String = "31.2304", lon: String = "121.4737") =
        ShopInfoManager.saveShopInfo(Constant.defaultShop.copy(shopId = shopId, latitude = lat, longitude = lon, startTime = start, endTime = end))

    /**
     * Saves an address for user "10001" in the given district. addressClassify 4 is what the
     * review screen shows as the tag checked in chooseAnotherAddress.
     */
    private fun address(district: String) = ShopFixture.post("a/api/h5/address/edit", "userId" to "10001", "name" to "张三",
        "phoneNum" to "13800138000", "province" to "上海市", "city" to "上海市", "district" to district, "detailAddress" to "1号", "addressClassify" to 4)

    /**
     * Set by checkout. view(), text() and click() all read from it, so checkout must run before
     * them.
     */
    private lateinit var submit: SubmitOrderActivity

    /** The cart's checkout: the selected lines go to the submit screen (type "1"); waits for the settlement. */
    private fun checkout(vararg cids: String, shopId: String = "1"): SubmitOrderActivity {
        // Each commodity is added once to the given shop's cart.
        cids.forEach { ShopFixture.post("api/rest/1.0/shoppingCartNew/add", "userId" to "10001", "shopId" to shopId, "commodityId" to it) }
        submit = launch(SubmitOrderActivity::class.java, Intent().putExtra("type", "1").putExtra("shoppingCarInfo", "[]"))
        // With two ids the button must read "结算(2)", and no loading dialog may be showing, before
        // any amounts are read.
        waitFor("settlement") { text(R.id.tv_to_pay) == "结算(${cids.size})" && !loading() }
        return submit
    }

    /**
     * Dialogs are matched by simple class name, so any showing dialog named LoadingDialog counts.
     */
    private fun loading() = ShadowDialog.getShownDialogs().any { it.isShowing && it.javaClass.simpleName == "LoadingDialog" }
    private fun view(id: Int) = submit.findViewById<View>(id)
    private fun text(id: Int) = (view(id) as TextView).text.toString()
    private fun pay() = text(R.id.tv_pay_total_amount)
    /**
     * idle() after the click lets the click's posted work and any UI updates run before the next
     * assertion.
     */
    private fun click(id: Int) {
        view(id).performClick()
        idle()
    }

    private fun started(from: Activity, cls: Class<*>): Intent = next(from)!!.also { assertEquals(cls.name, it.component!!.className) }

    @Test
    fun reviewShowsShopProductsAndSelfPickupWithoutAddress() {
        checkout("1001", "1005")
        // 499 for commodity 1001 plus 88 for 1005 gives 587.
        assertEquals("¥587.00", text(R.id.tv_total_amount))
        assertEquals("2件", text(R.id.tv_product_count))
        // Advances the main looper 50 ms so the posted layout of the product list has run before
        // its rows are read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        assertTrue(texts(view(R.id.rv_product)).containsAll(listOf("酱香典藏 53度", "莫斯卡托起泡酒", "¥88.00", "x1")))
        // No address is saved, so self pickup is preselected and the delivery-time row stays
        // hidden.
        assertTrue((view(R.id.radio_delivery_type_self_get) as RadioButton).isChecked)
        assertTrue(view(R.id.ll_self_get).isShown)
        assertTrue(texts(view(R.id.rec_discounts)).contains("到店自提"))
        assertEquals("-¥64.00", text(R.id.tv_discounts_amount))   // 1005's 新人有礼 39 and 限时促销 20, pick-up 5
        assertEquals("应付：¥ 523.00", pay())   // 587 less those
        assertFalse(view(R.id.rl_send_time).isShown)
        waitFor("lottery hint") { view(R.id.ll_bottom_lottery_hint_1).isShown }
    }

    @Test
    fun bundleLinesShowUnderTheirProduct() {
        checkout("1003")
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        // A bundle's lines come in order: the product and its count, then the bundled item and its
        // count.
        assertEquals(listOf("酱香典藏 53度", "x1", "赤霞珠干红葡萄酒", "x1"), texts(view(R.id.rv_group)))
    }

    @Test
    fun outsideOpeningHoursWarns() {
        // Opening and closing at the same minute puts the current time outside the hours, so the
        // screen warns and shows the shop's hours.
        openAllDay("23:59", "23:59")
        checkout("1005")
        assertTrue(ShadowDialog.getShownDialogs().any { texts(it.window!!.decorView).contains("超出配送时间") })
        assertTrue(view(R.id.rl_send_time).isShown)
        assertEquals("门店配送时间为23:59-23:59", text(R.id.tv_send_time))
    }

    @Test
    fun callTheShop() {
        checkout("1005")
        // The phone icon starts a dial intent, not a direct call, with the shop's number.
        click(R.id.iv_shop_phone_call)
        val dial = next(submit)!!
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:4000000000", dial.dataString)
    }

    @Test
    fun chooseAnotherAddress() {
        address("浦东新区")
        address("长宁区")
        checkout("1001")
        // Of the two saved addresses, the first one saved (浦东新区) is shown at first.
        assertTrue(text(R.id.tv_address).contains("浦东新区"))
        click(R.id.ll_shop_send)
        val ask = started(submit, AddressListActivity::class.java)
        assertTrue(ask.getBooleanExtra("isSelect", false))
        val list = launch(AddressListActivity::class.java, ask)
        val rows = list.findViewById<RecyclerView>(R.id.rc_address_list)
        waitFor("addresses") { rows.adapter!!.itemCount == 2 }
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        // Tapping row 1 in select mode picks the second address, and the list returns it as its
        // result and finishes.
        rows.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertTrue(list.isFinishing)
        // The result is handed to the submit screen by hand through its shadow, since the list was
        // launched on its own.
        shadowOf(submit).receiveResult(ask, Activity.RESULT_OK, shadowOf(list).resultIntent)
        // The new address is in delivery range, so the hint shows the distance and the promised
        // time, and shop delivery is selected.
        waitFor("new address") { text(R.id.tv_address).contains("长宁区") && text(R.id.tv_send_hint).startsWith("当前配送距离为") && !loading() }
        assertTrue(text(R.id.tv_send_hint).endsWith("45分钟内为您送达"))
        assertTrue((view(R.id.radio_delivery_type_shop_trans) as RadioButton).isChecked)
        assertEquals("公司", text(R.id.tv_address_tag))
    }

    @Test
    fun couponIsOfferedAppliedAndCleared() {
        ShopFixture.post("a/api/coupon/acquire", "userId" to "10001", "activityId" to "cp1")
        checkout("1005", "1004")
        // The coupon the user acquired is applied on its own once the settlement loads.
        waitFor("coupon") { text(R.id.tv_coupon) == "-¥10.00" }
        assertEquals("应付：¥ 142.00", pay())   // 216 - 59 on 1005 - 10 coupon - 5 self-pickup
        click(R.id.rl_coupon)
        ShadowDialog.getLatestDialog().cancel()
        idle()
        // Closing the sheet without a choice clears the coupon. Only the count of usable coupons
        // is shown, and the 10 comes back onto the total: 142 + 10 = 152.
        assertEquals("(1)张可用", text(R.id.tv_coupon))
        assertEquals("应付：¥ 152.00", pay())
        click(R.id.rl_coupon)
        val sheet = ShadowDialog.getLatestDialog()
        val rows = sheet.findViewById<RecyclerView>(R.id.rc_cut)
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50))
        // Picking the first coupon shows its value in the sheet; confirming applies it again,
        // bringing the total back to 142.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        assertEquals("10.0", sheet.findViewById<TextView>(R.id.tv_dialog_cut_money).text.toString())
        sheet.findViewById<View>(R.id.tv_dialog_to_pay).performClick()
        idle()
        assertEquals("-¥10.00", text(R.id.tv_coupon))
        assertEquals("应付：¥ 142.00", pay())
    }

    @Test
    fun switchDeliveryType() {
        address("长宁区")
        checkout("1001")
        // With an in-range address, shop delivery is preselected and the delivery-fee row shows.
        assertTrue((view(R.id.radio_delivery_type_shop_trans) as RadioButton).isChecked)
        assertTrue(view(R.id.ll_send_money).isShown)
        assertEquals("应付：¥ 499.00", pay())
        click(R.id.radio_delivery_type_self_get)
        assertTrue(view(R.id.ll_self_get).isShown)
        assertFalse(view(R.id.ll_send_money).isShown)
        // Self pickup takes 5 off: 499 becomes 494, and the fee row is hidden.
        assertEquals("应付：¥ 494.00", pay())
        assertTrue(view(R.id.tv_self_get_discounts_hint).isShown)
        click(R.id.radio_delivery_type_create_gift_card)
        assertTrue(view(R.id.ll_gift_card).isShown)
        // The gift-card option drops the pickup discount line, and the total goes back to 499.
        assertFalse(texts(view(R.id.rec_discounts)).contains("到店自提"))
        assertEquals("应付：¥ 499.00", pay())
    }

    @Test
    fun deliveryFeeRulesAndFreePlus() {
        address("长宁区")
        checkout("1001")
        click(R.id.iv_send_money)
        // The fee icon opens the fee-rules dialog, which is dismissed before the membership row is
        // checked.
        assertTrue(dialogText().contains("配送费计价规则"))
        ShadowDialog.getLatestDialog().dismiss()
        assertTrue(view(R.id.rl_vip_open).isShown)
        assertEquals("4", text(R.id.tv_send_money_vip_times))
        click(R.id.tv_send_money_vip_open)
        started(submit, VipActivity::class.java)
    }

    @Test
    fun giftCardExplanation() {
        checkout("1005")
        click(R.id.radio_delivery_type_create_gift_card)
        val hint = view(R.id.tv_gift_card_hint) as TextView
        (hint.text as Spanned).getSpans(0, hint.text.length, ClickableSpan::class.java).single().onClick(hint)
        idle()
        assertTrue(dialogText().contains("礼品卡说明"))
    }

    @Test
    fun outOfRangeOffersTheNearestShop() {
        // Shop "2" is saved at other coordinates, so the 浦东新区 address is out of its range and self
        // pickup is preselected.
        openAllDay(shopId = "2", lat = "31.1885", lon = "121.4365")
        address("浦东新区")
        checkout("1004", shopId = "2")
        assertTrue(text(R.id.tv_send_hint).startsWith("当前地址已经超出配送范围"))
        assertTrue((view(R.id.radio_delivery_type_self_get) as RadioButton).isChecked)
        click(R.id.radio_delivery_type_shop_trans)
        // Choosing delivery anyway and submitting is refused with a toast.
        click(R.id.tv_to_pay)
        assertEquals("选择的地址超出配送范围", ShopFixture.toast())
        val hint = view(R.id.tv_send_hint) as TextView
        val span = (hint.text as Spanned).getSpans(0, hint.text.length, ClickableSpan::class.java).single()
        // The hint's only link is the text of the span that names a nearer shop.
        assertEquals("陆家嘴店", (hint.text as Spanned).let { it.subSequence(it.getSpanStart(span), it.getSpanEnd(span)).toString() })
        span.onClick(hint)
        idle()
        // Tapping the link stores shop "3" as the current shop, opens MainActivity and finishes
        // the submit screen.
        assertEquals("3", LiveDataManager.getShopInfo().value!!.shopId)
        started(submit, MainActivity::class.java)
        assertTrue(submit.isFinishing)
    }

    @Test
    fun underTheMinimumForDeliveryHintsAndRefuses() {
        address("浦东新区")       // 5–8 km: delivery from ¥99
        checkout("1005")
        assertTrue((view(R.id.radio_delivery_type_self_get) as RadioButton).isChecked)
        click(R.id.radio_delivery_type_shop_trans)
        assertTrue(view(R.id.rl_bottom_hint).isShown)
        assertEquals("再购70.0元,可享受99.0元免费配送", text(R.id.tv_bottom_hint))   // 99 − 29 (88 less 1005's 39 and 20)
        // Submitting for delivery under the minimum is refused with a toast, and the close icon
        // hides the hint.
        click(R.id.tv_to_pay)
        assertEquals("商品总额不足免费配送金额", ShopFixture.toast())
        click(R.id.iv_bottom_hint_close)
        assertFalse(view(R.id.rl_bottom_hint).isShown)
    }

    @Test
    fun lotteryHintLeadsHomeOrCloses() {
        checkout("1005")
        waitFor("lottery hint") { view(R.id.ll_bottom_lottery_hint_2).isShown }
        assertEquals("170.0元", text(R.id.tv_bottom_lottery_hint_money))   // 199 − 29 (88 less 39 and 20, under pick-up's 39)
        // The select action opens MainActivity with main tab 0 set, and the close icon hides the
        // hint.
        click(R.id.tv_bottom_lottery_select)
        started(submit, MainActivity::class.java)
        assertEquals(0, LiveDataManager.getMainTabId().value)
        click(R.id.iv_bottom_lottery_hint_close)
        assertFalse(view(R.id.rl_bottom_lottery_hint).isShown)
    }

    @Test
    fun submitForPickupOpensPayAndTheServerHoldsTheOrder() {
        checkout("1001", "1005")
        submit.findViewById<TextView>(R.id.et_remark).text = "请包装好"
        click(R.id.tv_to_pay)
        // peekNextStartedActivity does not consume the intent, so started() below can still take
        // it.
        waitFor("pay screen") { shadowOf(submit).peekNextStartedActivity() != null }
        val pay = started(submit, PayWeChatActivity::class.java)
        // Exactly one unpaid order must exist, and its id goes to the pay screen.
        val order = ShopFixture.post("api/rest/1.0/order/list", "userId" to "10001", "state" to "unpaid")["data"].asJsonObject["orders"].asJsonArray.single().asJsonObject
        assertEquals(order["orderId"].asString, pay.getStringExtra("orderId"))
        assertEquals("00", pay.getStringExtra("orderType"))
        // The pay screen gets the same 523 that the review showed, with zero pay enabled.
        assertEquals(523f, pay.getFloatExtra("payAmount", 0f))
        assertTrue(pay.getBooleanExtra("zeroPayEnable", false))
        assertEquals("523.00", order["realTotal"].asString)
        // The server keeps the remark under the field "remake", and "deliveryType" "2" for pickup.
        assertEquals("请包装好", order["remake"].asString)
        assertEquals("2", order["deliveryType"].asString)
        // Submitting empties the user's cart on the server.
        assertEquals(0, ShopFixture.cart().size())
    }

    @Test
    fun submitForDeliverySendsTheAddress() {
        address("长宁区")
        checkout("1001")
        click(R.id.tv_to_pay)
        waitFor("pay screen") { shadowOf(submit).peekNextStartedActivity() != null }
        started(submit, PayWeChatActivity::class.java)
        val id = ShopFixture.post("api/rest/1.0/order/list", "userId" to "10001", "state" to "unpaid")["data"].asJsonObject["orders"].asJsonArray.single().asJsonObject["orderId"].asString
        val order = ShopFixture.post("api/rest/1.0/order/detail", "orderId" to id)["data"].asJsonObject["orders"].asJsonObject
        // A delivery order is stored with "deliveryType" "1" and the chosen address's consignee
        // and district.
        assertEquals("1", order["deliveryType"].asString)
        assertEquals("张三", order["consigneeName"].asString)
        assertEquals("长宁区", order["district"].asString)
    }

    @Test
    fun deliveryNeedsAnAddress() {
        checkout("1001")
        click(R.id.radio_delivery_type_shop_trans)
        // Choosing delivery with no address shows the no-address row, and submitting is refused
        // with a toast and an on-screen prompt.
        assertTrue(view(R.id.rl_no_address).isShown)
        click(R.id.tv_to_pay)
        assertEquals("请选择地址", ShopFixture.toast())
        assertTrue(shown(submit).contains("请选择收货地址"))
    }
}
