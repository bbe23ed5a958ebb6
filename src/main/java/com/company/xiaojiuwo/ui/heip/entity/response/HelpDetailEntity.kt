/*
 * Help detail response: a ret status plus the column's content string.
 */
package com.company.xiaojiuwo.ui.heip.entity.response

data class HelpDetailEntity(val data: Data, val ret: Int) {
    class Data(val content: String)
}
