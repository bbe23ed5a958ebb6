/*
 * Reply carrying the discounts-card rules as a single string, inside a nested Data that shadows
 * the package-level Data.
 */
package com.company.xiaojiuwo.ui.discountscard.entity.response

data class DiscountsCardRulesEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    data class Data(
        val rules: String
    )
}
