/*
 * Holds one page of commodities with total count and paging fields; items use the home module's
 * nested commodity type, not this package's Commodity.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

import com.company.xiaojiuwo.ui.home.entity.response.HomeJpEntity

data class CommData(
    val commodityList: List<HomeJpEntity.Data.Activity.Commodity>,
    val count: Int,
    val pageNo: Int,
    val pageSize: Int,
    val totalPage: Int
)
