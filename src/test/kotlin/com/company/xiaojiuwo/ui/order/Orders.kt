package com.company.xiaojiuwo.ui.order

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockWebServer
import shopserver.ShopServer
import java.net.URLEncoder

/**
 * Orders of the seed user 10001 in shop 1, made on the stand-in server the way the cart makes them (add to cart,
 * commitOrder), and the states only payment or the shop could bring them to.
 */
object Orders {
    private val http = OkHttpClient()

    fun call(path: String, params: String, root: String = "api/rest/1.0/"): JsonObject {
        val url = ShopServer.url() + root + path + "?params=" + URLEncoder.encode(params, "UTF-8")
        val body = http.newCall(Request.Builder().url(url).post("".toRequestBody()).build()).execute().use { it.body!!.string() }
        return JsonParser.parseString(body).asJsonObject
    }

    /**
     * A new unpaid order of one unit of each product (a product named twice: two units); its id. [more]: further
     * fields of the commit, e.g. `"coupon":[...]`.
     */
    fun commit(vararg products: String = arrayOf("1004"), delivery: String = "2", more: String = ""): String {
        products.forEach { call("shoppingCartNew/add", """{"userId":"10001","shopId":"1","commodityId":"$it"}""") }
        val r = call("order/commitOrder", """{"userId":"10001","shopId":"1","deliveryType":"$delivery","commitType":"1"$more}""")
        return r["data"].asJsonObject["orderId"].asString
    }

    /** A new unpaid order of 1004 delivered (type 1) to 张三's new address in 黄浦区, as the submit screen sends it. */
    fun delivered(): String {
        val a = """{"userId":"10001","name":"张三","phoneNum":"13900000000","province":"上海市","city":"上海市","district":"黄浦区","detailAddress":"南京东路1号"}"""
        call("h5/address/edit", a, "a/api/")
        val list = call("address/list", """{"userId":"10001"}""", "a/api/")["data"].asJsonObject["addressList"].asJsonArray
        val id = list[0].asJsonObject["addressId"].asString
        return commit(delivery = "1", more = ""","addressId":"$id","consigneeName":"张三","consigneeMobile":"13900000000"""")
    }

    /** The order as the server now holds it. */
    fun state(orderId: String): String =
        call("order/detail", """{"orderId":"$orderId"}""")["data"].asJsonObject["orders"].asJsonObject["state"].asString

    /**
     * Payment never completes in the stand-in server, and shipping is the shop's part: sets the state the order
     * would reach, in the server's memory (through reflection; the server has no such path).
     */
    fun setState(orderId: String, state: String) = set(orderId, "state", state)

    /**
     * Sets field [key] of the order in the server's memory (a state, or a createTime as if time had passed); [list]:
     * the server's list that holds it.
     */
    @Suppress("UNCHECKED_CAST")
    fun set(orderId: String, key: String, value: String, list: String = "orders") {
        val server = ShopServer::class.java.getDeclaredField("server").apply { isAccessible = true }.get(null) as MockWebServer
        val shop = server.dispatcher
        val orders = shop.javaClass.getDeclaredField(list).apply { isAccessible = true }.get(shop) as List<JsonObject>
        orders.first { it["orderId"].asString == orderId }.addProperty(key, value)
    }
}
