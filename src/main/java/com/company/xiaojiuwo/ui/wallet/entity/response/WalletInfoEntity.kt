/*
 * Wallet info response: a ret code plus a Data block of balances and account states.
 */
package com.company.xiaojiuwo.ui.wallet.entity.response

data class WalletInfoEntity(
    val `data`: Data,
    val ret: Int
) {
    class Data(
        val balance: Float,
        val passwordState: Int,
        val frozenBalance: Float,
        var state: Int,
        val userId: String
    )
}
