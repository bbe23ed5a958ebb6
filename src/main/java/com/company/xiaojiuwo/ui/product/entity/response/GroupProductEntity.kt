/*
 * Immutable id, image, name and price record, all strings, and Serializable.
 */
package com.company.xiaojiuwo.ui.product.entity.response

import java.io.Serializable

data class GroupProductEntity(
        val id: String,
        val image: String,
        val name: String,
        val price: String
) : Serializable
