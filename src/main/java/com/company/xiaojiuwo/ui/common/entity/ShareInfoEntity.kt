/*
 * Bundles title, desc, imageUrl and linkUrl as immutable strings.
 */
package com.company.xiaojiuwo.ui.common.entity

data class ShareInfoEntity(val title: String, val desc: String, val imageUrl: String, val linkUrl: String)
