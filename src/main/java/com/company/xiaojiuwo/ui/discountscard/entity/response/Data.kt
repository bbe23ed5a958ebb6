/*
 * Groups the two card lists of a discounts-card response: mouthCard and privilegeCard.
 */
package com.company.xiaojiuwo.ui.discountscard.entity.response

data class Data(
    val mouthCard: List<MouthCard>,
    val privilegeCard: List<PrivilegeCard>
)
