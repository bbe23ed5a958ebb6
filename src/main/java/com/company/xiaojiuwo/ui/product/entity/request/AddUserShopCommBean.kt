/*
 * Pairs a commodity id with a user id, which defaults to UserInfoManager.userId.
 */
package com.company.xiaojiuwo.ui.product.entity.request

import com.company.xiaojiuwo.manager.UserInfoManager

class AddUserShopCommBean(
        var userId: String = UserInfoManager.userId,
        var commodityId: String
)
