/*
 * Serves the invite-gift screen's two data requests by handing each straight to Api.api and
 * returning its LiveData as is; the view model keeps no state.
 */
package com.company.xiaojiuwo.ui.inventgift.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel

import com.company.xiaojiuwo.net.Api
import com.company.xiaojiuwo.ui.inventgift.entity.response.InventGiftEntity
import com.company.xiaojiuwo.ui.inventgift.entity.response.InvitedUsersRankingListEntity

class InventGiftViewModel : ViewModel() {

    /**
     * params is forwarded as given, with no checks or changes.
     */
    fun inviteActivity(params: String):LiveData<InventGiftEntity> = Api.api.inviteActivity(params)

    fun invitedUsersRankingList():LiveData<InvitedUsersRankingListEntity> = Api.api.invitedUsersRankingList()
}
