/*
 * Describes a response carrying one address's stored fields inside a ret/msg envelope. Unlike
 * AddressListEntity, none of these classes implements Serializable.
 */
package com.company.xiaojiuwo.ui.address.entity.response

data class EditAddressEntity(
        val ret: Int,
        val msg: String?,
        val data: Data
) {
    /**
     * latitude and longitude are declared as String, so callers must parse them before any numeric
     * use.
     */
    class Data(
            val address: String,
            val addressClassify: Int,
            val areaCode: String,
            val city: String,
            val detailAddress: String,
            val district: String,
            val latitude: String,
            val longitude: String,
            val name: String,
            val phoneNum: String,
            val province: String,
            val sex: Int,
            val street: String,
            val streetNumber: String
    )
}
