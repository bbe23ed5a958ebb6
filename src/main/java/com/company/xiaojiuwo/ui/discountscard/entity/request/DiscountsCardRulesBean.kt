/*
 * Request payload that carries one required card id and nothing else.
 */
package com.company.xiaojiuwo.ui.discountscard.entity.request

data class DiscountsCardRulesBean(
    var cardId: String
)
