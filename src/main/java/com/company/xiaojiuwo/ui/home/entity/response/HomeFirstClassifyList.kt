package com.company.xiaojiuwo.ui.home.entity.response

/**
 * 首页楼层分类. The list order is the order of the home icons and the category tabs; it is an
 * ArrayList so it can go straight to an adapter.
 */
data class HomeFirstClassifyList(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val firstClassifyList: ArrayList<FirstClassify>
    ) {
        class FirstClassify(
            val firstClassifyId: String,
            val firstClassifyName: String,
            val firstClassifyThumb: String
        )
    }
}
