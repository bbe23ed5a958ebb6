package com.company.xiaojiuwo.ui.shoppingcar.entity.response

import com.company.xiaojiuwo.ui.product.entity.response.GiveProductEntity

/**
 * 购物车列表
 */
data class ShoppingCarListEntity(
        val code: String,
        val msg: String?,
        val `data`: Data
) {
    /**
     * Plain class, not data, so no copy() and equality is by reference. Prices, counts and flags
     * all arrive as non-null strings and must be parsed before any arithmetic or comparison.
     */
    class Data(
            val commodityList: List<Commodity>,//	commodityList	Array	购物车商品列表
            val promotionInfo: Any,
            val commodityTotal: String,//	commodityTotal	String	购物车商品数量
            val NULPrice: String,//	NULPrice	String	新用户升级差价
            val PULPrice: String,//	PULPrice	String	新用户升级VIP差价
            val ALLLPrice: String,//	ALLLPrice	String	VIP升级VIP差价
            val ifProLosePrice: String,//	ifProLosePrice	String	1减3是否生效
            val freightCost: String,//	freightCost	String	运费
            val specialRemarks: String,//	specialRemarks	String	特殊优惠备注
            val specialCommodityId: String,//	specialCommodityId	String	特殊优惠商品ID
            val vipUserNumber: String,//	vipUserNumber	String	升级VIP人数
            val timeRemark: String,//	timeRemark	String	商户时间备注
            val dateRemark: String //	dateRemark	String	商户日期备注
    ) {
        /**
         * Only isSelect, price and commodityNumber are var, so selection and price can be changed
         * on the held item without rebuilding it. Every other field is fixed once built.
         * commodityLabel and commodityLabels are the only nullable fields here and need a null
         * check. The list fields are not nullable.
         */
        class Commodity(
                val activityDescribe: String,//	activityDescribe	String	活动提示
                val activityDescribes: List<String>,//	activityDescribes	Array	当有多个活动提示时，此字段才起作用
                val commodityId: String,//	commodityId	String	商品ID
                val commodityLabel: String?,//	commodityLabel	String	标签
                val commodityLabels: List<String>?,//	commodityLabels	Array	标签列表
                val commodityName: String,//	commodityName	String	商品名称
                var commodityNumber: String,//	commodityNumber	String	商品货号
                val commoditySize: String,
                val commodityThumb: String,//	commodityThumb	String	商品图片
                val commodityTotal: String,//	commodityTotal	String	商品件数
                val end: Int,
                val isNewRecord: Boolean,
                var isSelect: String,//isSelect	String	是否选中
                val originalPrice1: String,//	originalPrice1	String	原价
                var price: String,//	price	String	售价
                val qty: String,//	qty	String	商品库存
                val remarks: String,
                val shoppingCartId: String,
                val sort: Int,
                val str: Int,
                val summary: String,
                val returnMoneyUserId: String,//	returnMoneyUserId	String	类型
                val astrictPrice: String,//	astrictPrice	String	满足条件金额
                val astrictQty: String,//	astrictQty	String	单次限购
                val commLimit: String,//	commLimit	String	商品限购
                val yetCommLimit: String,//	yetCommLimit	String	已限购数量
                val buyAGiveBNum: String,//	buyAGiveBNum	String
                val activityAbComms: List<GiveProductEntity>,//给的商品的详情
                val proPrice: String,//商品的团购价
                val pulprice: String,//普通的--升级差价
                val nulprice: String,//新用户--升级差价
                val astrictPriceApp: String,//大于限购价
                val groupList: List<GroupProductPayEntity>
        )

        /**
         * 优惠活动
         */
        class PromotionInfo(
                val promotionTotalPrice: String,//	promotionTotalPrice	String	优惠总额（除满减的活动）
                val promotionDetailMap: Map<String, PromotionDetail>//	promotionDetailMap	Map	优惠活动详情
        ) {
            // One entry of promotionDetailMap, looked up by its String key. promotionPrice is text
            // and must be parsed before summing.
            class PromotionDetail(
                    val saleActivityType: String,//		saleActivityType	String	优惠类型
                    val promotionPrice: String//		promotionPrice	String	优惠金额
            )
        }
    }
}
