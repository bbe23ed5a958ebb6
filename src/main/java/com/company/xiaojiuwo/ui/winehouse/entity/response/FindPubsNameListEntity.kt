/*
 * Models a response carrying a list of pub identifiers paired with activity names.
 */
package com.company.xiaojiuwo.ui.winehouse.entity.response

import java.util.ArrayList

data class FindPubsNameListEntity(
    var code: String,
    var msg: String,
    val data: Data
) {
    /**
     * Data and PubsName are plain classes, not data classes, so they lack generated equals and
     * toString.
     */
    class Data(
                val pubsNameList: ArrayList<PubsName>
    ) {
        class PubsName(
            val pubsId: String,
            val activityName: String
        )
    }
}
