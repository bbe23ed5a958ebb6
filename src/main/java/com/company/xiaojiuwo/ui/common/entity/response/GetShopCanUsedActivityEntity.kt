/*
 * Response envelope whose data reports, for each numbered activity type, whether the shop can use
 * it.
 */
package com.company.xiaojiuwo.ui.common.entity.response

data class GetShopCanUsedActivityEntity(
        val code: String,
        val data: Data,
        val msg: String
) {
    data class Data(
            val `1`: Boolean, //满减
            val `2`: Boolean, //打折
            val `3`: Boolean  //免单
    ) {
        override fun toString(): String {
            // The quoted numeric names print without backticks, for example Data(1=true, 2=false,
            // 3=true).
            return "Data(1=${`1`}, 2=${`2`}, 3=${`3`})"
        }
    }
}
