/*
 * Help list response: a ret status and columns, each with id and name.
 */
package com.company.xiaojiuwo.ui.heip.entity.response

data class HelpEntity(val data: Data, val ret: Int) {
    class Data(val columns: List<Column>) {
        class Column(val id: String, val name: String)
    }
}
