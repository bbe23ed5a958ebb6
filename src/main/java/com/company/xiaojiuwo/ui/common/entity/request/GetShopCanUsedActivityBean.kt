/*
 * Request body holding a station id, taken from the current shop id when the caller omits it.
 */
package com.company.xiaojiuwo.ui.common.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager

 data class GetShopCanUsedActivityBean(
        var stationId: String= ShopInfoManager.getShopId()
)
