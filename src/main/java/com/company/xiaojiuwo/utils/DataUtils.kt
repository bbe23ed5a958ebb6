/*
 * Formats amounts for display; BigDecimal.valueOf uses the double's decimal string, so 2.675
 * rounds half-up to "2.68".
 */
package com.company.xiaojiuwo.utils

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * 数据格式化工具
 */
object DataUtils {

    /**
     * 金额显示：最多两位小数，去掉末尾的 0，如 99.0 -> "99"，9.50 -> "9.5"
     */
    fun formatDouble(value: Double): String {
        return BigDecimal.valueOf(value).setScale(2, RoundingMode.HALF_UP).stripTrailingZeros().toPlainString()
    }
}
