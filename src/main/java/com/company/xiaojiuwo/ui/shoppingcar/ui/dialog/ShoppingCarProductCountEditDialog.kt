/*
 * Shows a dialog for editing the quantity of one cart item and passes a checked count back through
 * the listener. The dialog's fields are first filled from the commodity. The confirm handler then
 * parses the text field and turns away a non-number, a value below one, or a value above the
 * commodity's qty, each with a toast. Only a count that passes all three checks reaches
 * onConfirmClick, and the dialog is dismissed after that call.
 */
package com.company.xiaojiuwo.ui.shoppingcar.ui.dialog

import android.content.Context
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.bumptech.glide.Glide
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.ui.shoppingcar.entity.response.ShoppingCarListEntity
import com.company.xiaojiuwo.utils.ToastUtils
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object ShoppingCarProductCountEditDialog {

    fun start(
        context: Context,
        commodity: ShoppingCarListEntity.Data.Commodity,
        onConfirmClickListener: OnConfirmClickListener<Int>
    ) {
        // The view is inflated without a parent; MaterialAlertDialogBuilder.setView attaches it to
        // the dialog.
        val v = LayoutInflater.from(context).inflate(R.layout.dialog_add_product_count, null, false)
        val ivImage = v.findViewById<ImageView>(R.id.iv_image)
        val tvName = v.findViewById<TextView>(R.id.tv_name)
        val tvPrice = v.findViewById<TextView>(R.id.tv_price)
        val etCount = v.findViewById<EditText>(R.id.et_count)
        val tvConfirm = v.findViewById<TextView>(R.id.tv_confirm)

        Glide.with(v)
            .load("http://mall.example/" + commodity.commodityThumb)
            .into(ivImage)
        tvName.text = commodity.commodityName
        etCount.setText(commodity.commodityNumber)
        tvPrice.text = "¥${commodity.price}"
        var tempCount = commodity.commodityNumber.toInt()

        // 弹出提示弹窗
        val dialog: AlertDialog = MaterialAlertDialogBuilder(context).setView(v).show()

        // Checks run in order: parse, then lower bound, then stock. With qty "5", input 7 shows
        // the stock toast and leaves the dialog open; input 5 is accepted.
        tvConfirm.setOnClickListener {
            val count = etCount.text.toString().toIntOrNull()
            if (count == null) {
                ToastUtils.showShort("数量输入错误")
                return@setOnClickListener
            }
            if (count <= 0) {
                ToastUtils.showShort("至少购买一个")
                return@setOnClickListener
            }
            if (count > commodity.qty.toInt()) {
                ToastUtils.showShort("库存不足")
            } else {
                onConfirmClickListener.onConfirmClick(count)
                dialog.dismiss()
            }
        }
    }


}
