/*
 * Drives the address list and form screens against the local ShopServer with seed user 10001
 * logged in, checking both what the screens show and what the server stores. post talks to the
 * server directly over OkHttp to plant addresses and read back the first page, bypassing the app.
 * openList launches the list and waits for its content; openForm follows the intent the list
 * started. Tests that need a location set it through Device first.
 */
package com.company.xiaojiuwo.ui.address

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.texts
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.ui.address.entity.response.AddressListEntity
import com.company.xiaojiuwo.ui.address.entity.response.EditAddressEntity
import com.company.xiaojiuwo.ui.address.ui.AddAddressActivity
import com.company.xiaojiuwo.ui.address.ui.AddressListActivity
import com.company.xiaojiuwo.ui.selectshop.Device
import com.google.gson.Gson
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import shopserver.ShopServer

@RunWith(RobolectricTestRunner::class)
class AddressTest {

    @Before
    fun setUp() {
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
    }

    /**
     * Runs after every test, failed ones included.
     */
    @After
    fun tearDown() = Device.noFix()

    /**
     * A blocking call on the test thread; use closes the response after its body is read in full.
     */
    private fun post(path: String, json: String): String = OkHttpClient().newCall(Request.Builder().url(ShopServer.url() + path)
        .post(json.toRequestBody("application/json".toMediaType())).build()).execute().use { it.body!!.string() }

    /** An address of user 10001 written straight to the server (as an earlier visit to the form would have). */
    private fun serverAddress(name: String, district: String) = post("a/api/h5/address/edit",
        """{"userId":"10001","name":"$name","phoneNum":"13900139000","gender":2,"province":"上海市","city":"上海市","district":"$district","detailAddress":"1号","addressClassify":4}""")

    /**
     * Asks for page 0 with 10 per page, so only the first ten addresses are returned.
     */
    private fun serverAddresses() = Gson().fromJson(post("a/api/address/list", """{"userId":"10001","pageNo":0,"pageSize":10}"""),
        AddressListEntity::class.java).data.addressList

    private fun openList(intent: Intent? = null): AddressListActivity = launch(AddressListActivity::class.java, intent).also(::loaded)

    /**
     * The content area being shown is taken as the list having loaded, whether or not it holds any
     * rows.
     */
    private fun loaded(list: Activity) = waitFor("addresses") { list.findViewById<View>(R.id.rl_content).isShown }

    private fun rows(list: Activity) = list.findViewById<RecyclerView>(R.id.rc_address_list)
    /**
     * getChildAt returns a laid-out child, so i is the i-th visible row rather than an adapter
     * position.
     */
    private fun row(list: Activity, i: Int) = rows(list).getChildAt(i)
    private fun text(activity: Activity, id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun typeInto(form: Activity, id: Int, text: String) = form.findViewById<EditText>(id).setText(text)

    /** The form AddressListActivity starts, opened as it starts it. */
    private fun openForm(list: Activity): AddAddressActivity {
        // The list only records the start under Robolectric; the form is launched with that same
        // intent, so its extras reach it.
        val intent = TestSupport.next(list)!!
        assertEquals(AddAddressActivity::class.java.name, intent.component!!.className)
        return launch(AddAddressActivity::class.java, intent)
    }

    private fun save(form: Activity) {
        form.findViewById<View>(R.id.tv_add_address).performClick()
        TestSupport.idle()
    }

    @Test
    fun addTheFirstAddressFromAnEmptyList() {
        Device.grantLocation()
        Device.at(31.1885, 121.4365, "上海市", "徐汇区")
        val list = openList()
        assertTrue(TestSupport.shown(list).contains("暂无收货地址"))
        TestSupport.tap(list.window.decorView, "新增收货地址")
        val form = openForm(list)
        assertEquals("13800138000", text(form, R.id.et_phone))
        typeInto(form, R.id.et_receive_name, "李四")
        form.findViewById<View>(R.id.et_address).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // The picker opens with the located district from Device.at checked.
        assertEquals("the located district first", "上海市 上海市 徐汇区", picker.listView.adapter.getItem(picker.listView.checkedItemPosition))
        // Position 2 is the district checked below as 浦东新区.
        picker.listView.performItemClick(picker.listView, 2, 2)
        assertEquals("上海市 上海市 浦东新区", text(form, R.id.et_address))
        typeInto(form, R.id.et_detail_address, "世纪大道100号")
        form.findViewById<View>(R.id.rb2).performClick()
        // tap climbs from the label to its nearest clickable parent, so the whole tag is clicked.
        TestSupport.tap(form.findViewById(R.id.tag), "公司")
        save(form)
        waitFor("saved") { form.isFinishing }
        assertEquals("添加地址成功", ShadowToast.getTextOfLatestToast())

        // single fails if the save stored no address or more than one.
        val saved = serverAddresses().single()
        assertEquals(listOf("李四", "浦东新区", "世纪大道100号", "公司", "1"),
            listOf(saved.name, saved.district, saved.detailAddress, saved.addressClassifyName, saved.isDefault().toString()))
        // rb2 chosen in the form is stored as sex 2.
        assertEquals("女士", 2, Gson().fromJson(post("a/api/address/detail", """{"addressId":"${saved.addressId}"}"""),
            EditAddressEntity::class.java).data.sex)
        val again = openList()
        // A row's visible texts in display order, with the full address joined from city, district
        // and detail.
        assertEquals(listOf("李四", "13800138000", "公司", "上海市浦东新区世纪大道100号", "默认地址", "编辑", "删除"), texts(row(again, 0)))
    }

    @Test
    fun pagesOfTenThenLoadMoreThenBackToTheList() {
        // Eleven addresses fill one page of ten plus one on the second page.
        repeat(11) { serverAddress("收货人$it", "黄浦区") }
        val screen = Robolectric.buildActivity(AddressListActivity::class.java).setup()
        val list = screen.get().also(::loaded)
        val refresh = list.findViewById<SmartRefreshLayout>(R.id.refresh)
        assertEquals(10, rows(list).adapter!!.itemCount)
        // The second load-more must add nothing: the count stays 11 both times.
        repeat(2) {
            refresh.autoLoadMore()
            TestSupport.idle(1500)
            assertEquals("the last page once", 11, rows(list).adapter!!.itemCount)
        }
        // back from another screen (the form): the list again from its first page
        screen.pause().resume()
        loaded(list)
        assertEquals("the first page only", 10, rows(list).adapter!!.itemCount)
        // Built here rather than through launch, so this test closes it itself.
        screen.pause().stop().destroy()
    }

    @Test
    fun formChecksEachFieldThenTheServerThePhone() {
        // An empty addressId opens the form for a new address.
        val form = launch(AddAddressActivity::class.java, Intent().putExtra("addressId", ""))
        // The form fills in the logged-in user's phone, as the first test shows, so it is cleared
        // to reach the phone check.
        typeInto(form, R.id.et_phone, "")
        // Each round saves, expects the toast for the first empty field, then fills that field; id
        // 0 marks the address, which is filled through the picker. 12345 passes the form's checks,
        // so only the server turns it down.
        for ((id, value, message) in listOf(Triple(R.id.et_receive_name, "李四", "请输入收货人姓名"),
                Triple(R.id.et_phone, "12345", "请输入电话"), Triple(0, "", "请输入地址"))) {
            save(form)
            assertEquals(message, ShadowToast.getTextOfLatestToast())
            if (id != 0) typeInto(form, id, value)
        }
        form.findViewById<View>(R.id.et_address).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).listView.let { it.performItemClick(it, 0, 0) }
        save(form)
        assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast())
        typeInto(form, R.id.et_detail_address, "1号")
        save(form)
        // The rejection comes back from the server, so the test waits for it instead of checking
        // right away.
        waitFor("server's answer") { ShadowToast.getTextOfLatestToast() == "请填写正确的手机号" }
        assertFalse(form.isFinishing)
        // The rejected address was not stored.
        assertEquals(emptyList<Any>(), serverAddresses())
    }

    @Test
    fun editAnAddressFromTheList() {
        serverAddress("张三", "黄浦区")
        val list = openList()
        TestSupport.tap(row(list, 0), "编辑")
        val form = openForm(list)
        waitFor("address loaded") { text(form, R.id.et_receive_name) == "张三" }
        assertEquals("13900139000", text(form, R.id.et_phone))
        assertEquals("上海市黄浦区", text(form, R.id.et_address))
        // Gender 2 written by serverAddress shows as rb2.
        assertTrue(form.findViewById<RadioButton>(R.id.rb2).isChecked)
        typeInto(form, R.id.et_detail_address, "2号")
        save(form)
        waitFor("saved") { form.isFinishing }
        val saved = serverAddresses().single()
        // Classify 4 written by serverAddress reads back as 公司 and is kept through the edit.
        assertEquals(listOf("张三", "黄浦区", "2号", "公司"), listOf(saved.name, saved.district, saved.detailAddress, saved.addressClassifyName))
    }

    @Test
    fun setDefaultThenDelete() {
        serverAddress("张三", "黄浦区")
        serverAddress("王五", "静安区")
        val list = openList()
        // The first address written became the default.
        assertEquals(listOf("默认地址", "设为默认"), (0..1).map { row(list, it).findViewById<TextView>(R.id.tv_default).text.toString() })
        TestSupport.tap(row(list, 1), "设为默认")
        waitFor("default moved") { row(list, 1).findViewById<TextView>(R.id.tv_default).text.toString() == "默认地址" }
        assertEquals("设为默认", row(list, 0).findViewById<TextView>(R.id.tv_default).text.toString())
        assertEquals("王五", serverAddresses().first { it.isDefault() == 1 }.name)

        TestSupport.tap(row(list, 1), "删除")
        // The confirmation is the most recent dialog still showing.
        val confirm = ShadowDialog.getShownDialogs().last { it.isShowing }.window!!.decorView
        assertTrue(texts(confirm).contains("确定删除该地址吗?"))
        TestSupport.tap(confirm, "确定")
        waitFor("row removed") { rows(list).adapter!!.itemCount == 1 }
        assertEquals(listOf("张三"), serverAddresses().map { it.name })
        // Once the default is deleted, the remaining address is the default.
        assertEquals(1, serverAddresses().single().isDefault())
    }

    @Test
    fun chooseAnAddressForTheOrder() {
        serverAddress("张三", "黄浦区")
        val manage = openList()
        // Without isSelect the list is in managing mode, where a row tap must not finish it.
        row(manage, 0).performClick()
        assertFalse("managing: a tap chooses nothing", manage.isFinishing)

        val choose = openList(Intent().putExtra("isSelect", true))
        row(choose, 0).performClick()
        assertTrue(choose.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(choose).resultCode)
        // The chosen address comes back as a serializable extra on the result intent.
        val chosen = shadowOf(choose).resultIntent.getSerializableExtra("selectedAddress") as AddressListEntity.Data.Address
        assertEquals("张三", chosen.name)
    }
}
