/*
 * Parsed notification list response: a ret code, then paging counts and one page of notifications.
 */
package com.company.xiaojiuwo.ui.news.entity.response

data class NotificationListEntity(
    var ret: Int,
    var data: Data
) {
    data class Data(
        var total: String,
        var totalPage: String,
        var pageNo: Int = 0,
        var pageSize: String,
        var list: List<Notification>
    ) {
        /**
         * One notification; NotificationAdapter shows its createDate, title and content.
         */
        data class Notification(
            var extraParam: String,
            var id: String,
            var title: String,
            var type: String,
            var content: String,
            var createDate: String
        )
    }
}
