package com.company.xiaojiuwo.ui.cutprice.entity.response

data class CutDetailEntity(
    val code: String,
    val `data`: Data,
    val msg: String
) {
    /**
     * Fields from unitPrice on are var and may be reassigned after parsing; prices and stock stay
     * Strings.
     */
    class Data(
        val commModel: CommModel,
        val flag: String,//*是否新人 0是 1不是
        val isUserId: String, //* 是否是本人 0是 1不是
        var unitPrice: String,//* 当前金额
        var floorPrice: String,//* 底价
        var commActivityName: String,//* 正文标题
        var itemTitle: String,//* 商品标题
        var activityPhoto: String,//* 活动医标
        var activityName: String,//* 活动标题
        var detailsPhoto1: String,
        var detailsPhoto2: String,
        var detailsPhoto3: String,
        var detailsPhoto4: String,
        var detailsPhoto5: String,
        var activityId: String,//* 活动Id
        var powerFrequency: String,//* 能量值领取次数
        var commActivityPhoto: String,//* 活动商品图
        var beginTime: String,//* 砍价开始时间
        var endTime: String,//* 砍价结束时间
        var skuId: String,//* 商品Id
        var commNum: String //* 当前活动商品库存
    )
}
