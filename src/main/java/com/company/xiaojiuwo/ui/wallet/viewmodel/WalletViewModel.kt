/*
 * Fetches wallet info and opens the wallet through the Api. Both calls send a newly built default
 * UserIdBean, so callers pass no user id and get the Api's LiveData back.
 */
package com.company.xiaojiuwo.ui.wallet.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.common.entity.request.UserIdBean
import com.company.xiaojiuwo.ui.common.entity.response.BaseResponseTwoEntity
import com.company.xiaojiuwo.ui.wallet.entity.response.WalletInfoEntity

class WalletViewModel : ViewModel() {
    fun walletInfo(): LiveData<WalletInfoEntity> {
        return Api.api.walletInfo(UserIdBean())
    }

    fun walletOpen(): LiveData<BaseResponseTwoEntity> {
        return Api.api.walletOpen(UserIdBean())
    }
}
