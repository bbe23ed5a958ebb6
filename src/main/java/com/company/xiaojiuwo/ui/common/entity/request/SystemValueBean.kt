/*
 * Request body carrying only a setup key string.
 */
package com.company.xiaojiuwo.ui.common.entity.request

class SystemValueBean (
        var setupKey:String
)
