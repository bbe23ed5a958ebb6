/*
 * Immutable record of a product's id, name, number, photo, size and quantity fields, all strings,
 * and Serializable.
 */
package com.company.xiaojiuwo.ui.product.entity.response

import java.io.Serializable

data class GiveProductEntity(
        val commId: String,
        val commName: String,
        val commNum: String,
        val commPhoto: String,
        val commsize: String,
        val qty: String,
        val isUseNum: String
) : Serializable
