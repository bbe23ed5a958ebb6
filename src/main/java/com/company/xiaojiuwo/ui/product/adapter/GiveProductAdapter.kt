/*
 * Binds gift product rows in a list. Each row shows the name, the quantity, a no-stock marker when
 * isUseNum is negative, and opens the product detail screen on tap. setType sets type, size and
 * buyAGiveBNum, which persist across binds. In type 2 mode with a non-empty buyAGiveBNum, the row
 * whose layout position equals size - 1 also gets the purchase condition appended to its name.
 */
package com.company.xiaojiuwo.ui.product.adapter

import android.content.Intent
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.product.entity.response.GiveProductEntity
import com.company.xiaojiuwo.ui.product.ui.activity.ProductDetailActivity

class GiveProductAdapter : BaseQuickAdapter<GiveProductEntity, BaseViewHolder>(R.layout.item_give_product) {
    /**
     * type等于1为跟随赠品，等于2为满赠
     */
    private var type = 1
    private var size = 0
    private var buyAGiveBNum = ""

    override fun convert(helper: BaseViewHolder?, item: GiveProductEntity) {
        helper?.setText(R.id.tv_product_name, (if (type == 1) "[赠品]" else "") + item.commName)
        helper?.setText(R.id.tv_product_number, "x" + item.commNum)
        // A non-numeric isUseNum is treated as 0, so that row shows as in stock.
        val isUseNum = try {
            item.isUseNum.toInt()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
        if (isUseNum < 0) {
            helper?.setText(R.id.tv_no_stock, "（无货）")
            helper?.setGone(R.id.tv_no_stock, true)
            helper?.setGone(R.id.ll_right, false)
        } else {
            helper?.setGone(R.id.tv_no_stock, false)
            helper?.setGone(R.id.ll_right, true)
        }
        val position = helper?.layoutPosition
        if (type == 2 && buyAGiveBNum != "") {
            // With size 3, only the row at layout position 2 gets the condition line.
            if (position == size - 1) {
                val num = "(条件：购买${buyAGiveBNum}份及以上 赠完即止)"
                helper?.setText(R.id.tv_product_name, (if (type == 1) "[赠品]" else "") + item.commName + "\n$num")
            }
        }
        helper?.itemView?.setOnClickListener {
            // The row's commId is passed as the commodityId extra.
            mContext.startActivity(Intent(mContext, ProductDetailActivity::class.java).putExtra("commodityId", item.commId))
        }
    }

    /**
     * This only stores the values and requests no redraw, so rows bound earlier keep their old
     * text until they are bound again.
     */
    fun setType(type: Int, size: Int, buyAGiveBNum: String) {
        this.type = type
        this.size = size
        this.buyAGiveBNum = buyAGiveBNum
    }
}
