/*
 * Paging request body holding the page number and the page size.
 */
package com.company.xiaojiuwo.ui.invitegetmoney.entity.request

data class FinishListBean(val pageNo: Int, val pageSize: Int)
