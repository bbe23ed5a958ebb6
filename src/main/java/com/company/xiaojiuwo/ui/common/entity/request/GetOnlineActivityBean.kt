/*
 * Request body holding a station id, which defaults to the current shop id at construction.
 */
package com.company.xiaojiuwo.ui.common.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

data class GetOnlineActivityBean(
        var stationId:String=ShopInfoManager.getShopId()
)
