/*
 * Reply to committing a discounts-card order: a code and a message, plus a nested payload holding
 * the order id and the WeChatPayBean payment data.
 */
package com.company.xiaojiuwo.ui.discountscard.entity.response

import com.company.xiaojiuwo.manager.wechat.entity.request.WeChatPayBean

data class DiscountsCardCommitOrderEntity(
        val code: String,
        val data: Data,
        val msg: String
){
    /**
     * Inside this class, this nested Data shadows the package-level Data, so the data field above
     * uses this type.
     */
    data class Data(
            val orderId: String,
            val payData: WeChatPayBean
    )
}
