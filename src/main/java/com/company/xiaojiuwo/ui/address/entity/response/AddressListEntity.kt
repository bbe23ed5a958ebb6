/*
 * Models a paged address-list response: a ret/msg envelope around Data, which holds the addresses
 * and pageCount. Every class here implements Serializable, so the whole tree, down to each
 * Address, can be put in an Intent or Bundle extra.
 */
package com.company.xiaojiuwo.ui.address.entity.response

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class AddressListEntity(
        val ret: Int,
        val msg: String?,
        val data: Data
) : Serializable {
    class Data(
            val addressList: List<Address>,
            val pageCount: Int
    ) : Serializable {
        /**
         * Plain class, so equality is by identity. default (isDefault on the wire) is the only field that can change.
         */
        class Address(
                val address: String,
                val addressClassify: Int,
                val addressClassifyName: String,
                val addressId: String,
                val areaCode: String,
                val city: String,
                val detailAddress: String,
                val district: String,
                @SerializedName("isDefault") var default: Int,
                val name: String,
                val phoneNum: String,
                val province: String,
                val street: String,
                val streetNumber: String
        ) : Serializable {
            /**
             * Returns the raw Int read from the wire key isDefault rather than a Boolean, so
             * callers must compare the number themselves.
             */
            fun isDefault() = default
        }
    }
}
