/*
 * Holds the user's and the shop's coordinates plus the shop id, all as strings; callers pass the
 * user's coordinates, and the shop values default from ShopInfoManager.
 */
package com.company.xiaojiuwo.ui.topay.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

class ShopDistanceBean (
    var userLongitude: String,//    使用者经度
    var userLatitude: String,//       使用者纬度
    var shopLongitude: String = ShopInfoManager.shoplongitude,//    商家经度
    var shopLatitude: String = ShopInfoManager.shopLatitude,//    商家纬度
    var shopId: String = ShopInfoManager.shopId,
)
