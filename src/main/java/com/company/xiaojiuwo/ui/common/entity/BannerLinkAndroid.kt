/*
 * Holds a name, type and id, all mutable after construction.
 */
package com.company.xiaojiuwo.ui.common.entity

data class BannerLinkAndroid(
    var name: String,
    var type: String,
    var id: String,
)
