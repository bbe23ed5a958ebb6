/*
 * Holds the reply after following a shop. Its review state sits in data.resultShopUser as mutable
 * strings.
 */
package com.company.xiaojiuwo.ui.mine.entity.response

/**
 * 用户关注店铺后，查询返回的数据
 */
data class FindUserShopEntity(
    val code: String,
    val data: Data
) {
    class Data(
        val resultShopUser: ResultShopUser
    ) {
        class ResultShopUser(
            val isNewRecord: Boolean,
            var isAudit: String, // 是否审核通过
            var failedCause: String, // 未通过原因
            var isValid: String // 是否有效
        )
    }
}
