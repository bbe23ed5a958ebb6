/*
 * Describes one user tied to an order instance through instanceId.
 */
package com.company.xiaojiuwo.ui.groupbuyorder.entity.response

data class GroupUserEntity(
    val instanceId: String,
    val avatarUrl: String,
    val creater: Int,
    val default:Int)
