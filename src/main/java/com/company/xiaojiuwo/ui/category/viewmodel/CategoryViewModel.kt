/*
 * Serializes a FirstIdBean to JSON with Gson and passes the string to the secondClassifyList API
 * call, returning that call's LiveData.
 */
package com.company.xiaojiuwo.ui.category.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.category.entity.request.FirstIdBean
import com.company.xiaojiuwo.ui.category.entity.response.SecondClassifyListEntity
import com.google.gson.Gson

class CategoryViewModel: ViewModel() {

    /**
     * Keeps no state: each call creates its own Gson and calls the API again.
     */
    fun secondClassifyList(dataBean: FirstIdBean): LiveData<SecondClassifyListEntity> =
        Api.getApi().secondClassifyList(Gson().toJson(dataBean))

}
