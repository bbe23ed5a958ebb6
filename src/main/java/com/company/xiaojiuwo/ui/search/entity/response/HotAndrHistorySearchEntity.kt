/*
 * Search response holding a code, a message and two lists, history and hot, that both use the Hot
 * entry type.
 */
package com.company.xiaojiuwo.ui.search.entity.response

data class HotAndrHistorySearchEntity(
    val code: String,
    val data: Data,
    val msg: String
) {
    class Data(
        val historyList: List<Hot>,
        val hotList: List<Hot>
    ) {
        class Hot(
            val isNewRecord: Boolean,
            val seekContent: String
        )
    }
}
