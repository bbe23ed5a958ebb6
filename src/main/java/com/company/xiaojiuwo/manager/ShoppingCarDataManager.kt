/*
 * Derives shopping-cart figures from entities whose numbers arrive as strings: discount totals,
 * amount totals, item and gift counts, and the unit price to show. Each summing method walks the
 * list it is given, skips entries with empty fields, and parses with toFloat or toInt. It catches
 * exceptions, so a bad value ends the sum early instead of crashing. getProductCountTotal adds two
 * of the counters together, and promotionInfoConvert and mapConvertList turn loosely typed
 * promotion data into typed objects.
 */
package com.company.xiaojiuwo.manager

import android.text.TextUtils
import com.company.xiaojiuwo.ui.shoppingcar.entity.response.ShoppingCarListEntity
import com.google.gson.Gson

object ShoppingCarDataManager {

    /**
     * Treats promotionInfo's toString as JSON and parses it with Gson. An empty string gives null,
     * and malformed JSON makes Gson throw, which is not caught here.
     */
    fun promotionInfoConvert(promotionInfo: Any): ShoppingCarListEntity.Data.PromotionInfo? {
        if (promotionInfo.toString() != "") {
            val result = promotionInfo.toString()
            return Gson().fromJson(result, ShoppingCarListEntity.Data.PromotionInfo::class.java)
        }
        return null
    }

    //将Map的值转换为List
    fun mapConvertList(promotionDetailMap: Map<String, ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail>): ArrayList<ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail> {
        val list = arrayListOf<ShoppingCarListEntity.Data.PromotionInfo.PromotionDetail>()
        // Keys are dropped, and the list follows the map's iteration order.
        for ((_, value) in promotionDetailMap) {
            list.add(value)
        }
        return list
    }

    /**
     * 获取购物车新用户专享价的总优惠金额
      */
     fun getNewUserDiscountsAmount(commodityList: List<ShoppingCarListEntity.Data.Commodity>): Float {
        var money: Float = 0f
        // The try wraps the whole loop, so one unparsable value ends it and returns the sum of the
        // earlier items.
        try {
            commodityList.forEach {
                //判空
                if (!TextUtils.isEmpty(it.price) && !TextUtils.isEmpty(it.astrictPriceApp) && !TextUtils.isEmpty(
                        it.commodityNumber
                    ) && !TextUtils.isEmpty(it.astrictQty)
                ) {
                    //优惠金额 (单价 - 限制单价) * min(购买数量, 限购数量)
                    var discountsAmountPerGoods = (it.price.toFloat() - it.astrictPriceApp.toFloat()) * (if (it.commodityNumber.toInt() < it.astrictQty.toInt()) it.commodityNumber else it.astrictQty).toInt()
                    money += discountsAmountPerGoods
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return money
    }

    /**
     * 获取购物车总金额
     */
     fun getOrderTotalAmount(commodityList: List<ShoppingCarListEntity.Data.Commodity>): Float {
        var money: Float = 0f
        try {
            commodityList.forEach lit@{
                if (TextUtils.isEmpty(it.commodityTotal)) {
                    return@lit
                }
                // Items with an empty commodityTotal add nothing, and a parse failure returns the
                // sum so far.
                money += it.commodityTotal.toFloat()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return money
    }

    /**
     * 获取勾选的商品数量
     */
     fun getSelectProductCount(commodityList: List<ShoppingCarListEntity.Data.Commodity>): Int {
        var productCount = 0
        try {
            commodityList.forEach lit@{
                if (TextUtils.isEmpty(it.commodityNumber)) {
                    return@lit
                }
                // Adds the quantity of every item in the given list; no selection flag is checked
                // here.
                productCount += it.commodityNumber.toInt()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return productCount
    }

    /**
     * 获取勾选的赠品商品数量
     */
     fun getSelectGiveCount(commodityList: List<ShoppingCarListEntity.Data.Commodity>): Int {
        var giveCount = 0
        try {
            commodityList.forEach lit@{
                if (TextUtils.isEmpty(it.commodityNumber)) {
                    return@lit
                }
                if (it.activityAbComms == null || it.activityAbComms.isEmpty()) {
                    return@lit
                }
                // The inner try lets one bad gift entry be skipped while the remaining entries
                // still count.
                it.activityAbComms.forEach { it2 ->
                    try {
                        // For example, commodityNumber "3", buyAGiveBNum "2", and gift entries
                        // with commNum "1" and "2" and isUseNum "0": since 3 >= 2, the gift count
                        // is 3.
                        if (it.commodityNumber.toInt() >= it.buyAGiveBNum.toInt() && it2.isUseNum.toInt() >= 0) {
                            giveCount += it2.commNum.toInt()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return giveCount
    }

    /**
     * 获取所有勾选的商品和赠品数量
     */
     fun getProductCountTotal(commodityList: List<ShoppingCarListEntity.Data.Commodity>): Int {
        // Walks the list twice, once for each counter.
        return getSelectProductCount(commodityList) + getSelectGiveCount(commodityList)
    }

    fun getPrice(data: ShoppingCarListEntity.Data.Commodity): String? {
        var proPrice = 0f
        try {
            proPrice = data.proPrice.toFloat()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Priority order: a non-empty astrictPriceApp wins. Next comes proPrice, if it parses
        // above 0 and UserInfoManager.isVip() is true. Otherwise price is used. A proPrice that
        // fails to parse stays 0 and falls through to price.
        return if (!TextUtils.isEmpty(data.astrictPriceApp)) {
            data.astrictPriceApp
        } else if (proPrice > 0 && UserInfoManager.isVip()) {
            data.proPrice
        } else {
            data.price
        }
    }
}
