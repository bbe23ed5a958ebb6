/*
 * Asset reply carried as data, with the status in ret and errmsg rather than a code.
 */
package com.company.xiaojiuwo.ui.mine.entity.response

data class UserAssetInfoEntity(
    val data: Data,
    val ret: Int,
    val errmsg: String
) {
    class Data(
        val coupon: Int, // 优惠卷
        val balance: Double, // 总资产
        val credit: Double, // 冻结金额
        val favorite: Int // 关注店铺的个数
    )
}
