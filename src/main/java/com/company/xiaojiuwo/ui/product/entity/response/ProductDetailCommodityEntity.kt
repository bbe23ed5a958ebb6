/*
 * Holds one product's detail data (text, prices, flags, photos, and nested gift and group lists)
 * in one object that Java serialization can write as a whole.
 */
package com.company.xiaojiuwo.ui.product.entity.response

import java.io.Serializable

 /**
  * Only commodityNumber, isCollect, price and qty are var, so only they can change after
  * construction. Data-class equals and hashCode read every property, so changing these changes
  * both results. Serializing succeeds only if every list element is also serializable.
  */
 data class ProductDetailCommodityEntity(
    val activityDescribe: String,
    val activityDescribes: List<String>,
    val commodityLabels: List<String>,
    val averageScore: String,
    val astrictPrice: String,
    val carouselPhoto1: String,
    val carouselPhoto2: String,
    val carouselPhoto3: String,
    val commodityId: String,
    val commodityLabel: String,
    val commodityName: String,
    val commoditySize: String,
    var commodityNumber: String,
    val commodityThumb: String,
    val detailsPhoto1: String,
    val detailsPhoto2: String,
    val detailsPhoto3: String,
    val detailsPhoto4: String,
    val detailsPhoto5: String,
    val end: Int,
    var isCollect: String,
    val isNewRecord: Boolean,
    val originalPrice1: String,
    var price: String,
    var qty: String,
    val sort: Int,
    val str: Int,
    val summary: String,
    val isReturnMoney: String,
    val returnMoney: String,
    val commLimit: String,
    val yetCommLimit: String,
    val buyAGiveBNum: String,
    val activityAbComms: List<GiveProductEntity>,
    val proPrice: String,
    val astrictPriceApp: String,
    val freeShipping:String,
    val groupList:List<GroupProductEntity>
):Serializable
