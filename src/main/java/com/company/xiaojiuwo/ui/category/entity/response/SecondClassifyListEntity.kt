/*
 * Models a response that carries a code, a message and a list of SecondClassify entries, each with
 * an id, name, photo and record flag.
 */
package com.company.xiaojiuwo.ui.category.entity.response

data class SecondClassifyListEntity(val code: String, val data: Data, val msg: String) {
    class Data(val secondClassifyList: List<SecondClassify>) {

        class SecondClassify(val isNewRecord: Boolean,
                             val secondClassifyId: String,
                             val secondClassifyName: String,
                             val secondClassifyPhoto: String)
    }

}
