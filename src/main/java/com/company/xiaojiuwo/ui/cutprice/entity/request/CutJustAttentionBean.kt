package com.company.xiaojiuwo.ui.cutprice.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * description:只是关注
 */
class CutJustAttentionBean(var activityId:String,var skuId:String, var userId: String = UserInfoManager.getUserId(), var userName: String = UserInfoManager.getNickname(), var userMobile: String = UserInfoManager.getPhone(),
                                var stationId:String=ShopInfoManager.getShopId(),var stationName:String=ShopInfoManager.getShopName(),var shopType:String="3")
