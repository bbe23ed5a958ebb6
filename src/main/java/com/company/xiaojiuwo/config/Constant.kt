/*
 * Shared fallback values and the login-source mapping. It supplies a default location and a
 * default shop for when no real one is available, plus the source code the home screen passes to
 * login, which getLoginSource turns into the activityFrom value.
 */
package com.company.xiaojiuwo.config

import com.company.xiaojiuwo.ui.common.entity.LocationBean
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity

/**
 * 常量
 */
object Constant {

    /**
     * 定位失败或未授权时使用的默认位置（上海市）
     */
    val defaultLocation = LocationBean("上海市", "上海市", "黄浦区", 31.2304, 121.4737)

    /**
     * 附近没有门店时首页使用的默认门店
     */
    val defaultShop = ShopEntity(
        communityScore = "5.0",
        isNewRecord = false,
        kilometer = "0",
        latitude = "31.2304",
        logisticsScore = "5.0",
        longitude = "121.4737",
        shopAddress = "上海市黄浦区示例路1号",
        shopCityId = "310100",
        shopId = "1",
        shopName = "示例门店",
        storesScore = "5.0",
        synthesizeScore = "5.0",
        tel = "4000000000",
        startTime = "09:00",
        endTime = "22:00",
        shopType = "1"
    )

    /**
     * 首页扫"邀请得现金"二维码进入登录页时带的 source
     */
    const val homeInviteGetMoneyCode = "home_invite_get_money"

    /**
     * 登录页的 source 转成登录/注册接口的 activityFrom：邀请得现金带来的登录记为该活动，其他来源
     * （含未传 source 的 ""）为 ""。
     */
    fun getLoginSource(source: String): String {
        // Matching is exact and case-sensitive, so a source with extra text or a different case
        // falls to the else branch.
        return when (source) {
            homeInviteGetMoneyCode -> "invite_get_money"
            else -> ""
        }
    }
}
