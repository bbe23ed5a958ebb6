/*
 * Pairs an integer code with an optional message, empty when omitted.
 */
package com.company.xiaojiuwo.ui.common.entity

data class MessageEvent(val code:Int, val message: String = "")
