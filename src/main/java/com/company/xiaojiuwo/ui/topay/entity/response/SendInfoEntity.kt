/*
 * Delivery rules response: data holds one MerchantRules plus a list of them, each giving start and
 * end distances, delivery time and delivery money, all as Strings.
 */
package com.company.xiaojiuwo.ui.topay.entity.response

data class SendInfoEntity(
        val code: String,
        val msg: String,
        val data: Data
) {
    data class Data(
            var merchantRules: MerchantRules,
            var merchantRulesList: List<MerchantRules>
    ) {
        /**
         * Every field is var, so parsed rules can be reassigned in place; callers must convert the
         * numeric-looking Strings themselves.
         */
        data class MerchantRules(
                var startDistance: String,
                var endDistance: String,
                var merchantId: String,
                var deliveryTime: String,
                var deliveryMoney: String
        )
    }
}
