/*
 * Request data holding one required, mutable id string, with no default value.
 */
package com.company.xiaojiuwo.ui.category.entity.request

data class FirstIdBean(
    var firstClassifyId : String  //	string  	商品一级分类Id
)
