/*
 * Wraps a data object holding a type and the code19 and code91 strings.
 */
package com.company.xiaojiuwo.ui.common.entity

data class QRCodeInfoEntity(val data: Data){
    class Data(val type:String,val code19:String,val code91:String)
}
