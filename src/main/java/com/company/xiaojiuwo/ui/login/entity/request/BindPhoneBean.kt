/*
 * Phone-binding request holder: store_id takes ShopInfoManager's shop id when each instance is
 * built, and channel defaults to "android".
 */
package com.company.xiaojiuwo.ui.login.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

data class BindPhoneBean(
    var mobile:String,
    var code:String,
    var session:String,
    var store_id: String? = ShopInfoManager.getShopId(),
    var channel: String? = "android",
    var activityFrom:String

)
