package com.company.xiaojiuwo.ui.category.entity.request

import com.company.xiaojiuwo.manager.ShopInfoManager
import com.company.xiaojiuwo.manager.UserInfoManager

/**
 * Store and user ids are read from the managers when each instance is built, so later shop or
 * login changes don't update it. Paging starts at page 1, ten per page.
 */
data class ProductBean(
    var firstClassifyId: String = "",
    //   string 	否	商品一级分类Id

    var secondClassifyId: String = "",
    //   string 	否	商品二级分类Id

    var isHaveGoods: String = "",
    //  string 	否	有货标志 true有货 全部不传

    var priceRank: String = "",
    //  string 	否	价格排序 ASC低到高  DESC高到低

    var discountRank: String = "",
    //  string 	否	折扣排序 ASC低到高  DESC高到低

    var labelingId: String = "",
    //  string 	否	标记Id (热销推荐、时令)

    var pageNo: Int = 1,
    //  int 	否	页码，默认：1

    var pageSize: Int = 10,
    //  int 	否	每页记录数，默认：10

    var content: String = "",
    //  string 	否	搜索内容

    var storeId: String = ShopInfoManager.getShopId(),
    //  string 		门店id

    var userId: String = UserInfoManager.getUserId(),
    //   string      用户Id

    var isProPrice: String = ""  //   string  true||false
)
