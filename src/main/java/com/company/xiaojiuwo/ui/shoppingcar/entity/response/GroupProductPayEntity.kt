package com.company.xiaojiuwo.ui.shoppingcar.entity.response

/**
 * 团购商品的结算实体
 */
data class GroupProductPayEntity(
        val id: String,//	id	String	团购分享的ID
        val name: String,//	name	String	团购名称
        val count: String//	count	String	团购价和原价的差价
)
