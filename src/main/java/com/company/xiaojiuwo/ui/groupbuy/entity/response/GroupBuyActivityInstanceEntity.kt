/*
 * Response to an instance lookup by activity id: ret plus an unpaged list of instance records.
 */
package com.company.xiaojiuwo.ui.groupbuy.entity.response

/**
 * des 通过活动id查询实例列表
 */
data class GroupBuyActivityInstanceEntity(
    val ret: Int,
    val data: List<Data>
) {
    /**
     * This is a plain class, not a data class, so two Data objects compare by reference and not by
     * field values.
     */
    class Data(
        val instanceId: String,
        val surplus: Int,
        val instanceBeginDate: String,
        val avatarUrl: String,
        val nickName: String,
        val instanceEndDate: String
    )
}
