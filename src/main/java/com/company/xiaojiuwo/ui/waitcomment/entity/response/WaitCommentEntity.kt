/*
 * Models a page of Comm entries under a code and message, keeping the count, page number, page
 * size and total page count beside the list.
 */
package com.company.xiaojiuwo.ui.waitcomment.entity.response

data class WaitCommentEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val commList: List<Comm>,
        val count: Int,
        val pageNo: Int,
        val pageSize: Int,
        val totalPage: Int
    ) {
        class Comm(
            val commodityId: String,
            val commodityName: String,
            val commodityPhoto: String,
            val isNewRecord: Boolean,
            val orderId: String,
            val spec: String
        )
    }
}
