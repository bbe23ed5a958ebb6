/*
 * Shows a shop picker dialog pinned to the top of the screen, with the selected shop's name in a
 * header row and every shop of shopList below it. Tapping the header only closes the dialog, while
 * tapping a list row closes it and hands that row's shop to the listener. Both click handlers
 * share the local dialog reference and clear it after dismissing, so once either one has run,
 * later taps do nothing.
 */
package com.company.xiaojiuwo.ui.promotesales.ui.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.ui.promotesales.adapter.PromoteSalesShopAdapter
import com.company.xiaojiuwo.ui.selectshop.entity.response.ShopEntity
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 *    desc   : 促销安心购 选择门店
 */
object PromoteSalesShopSelectDialog {


    fun start(
        context: Context, shopList: List<ShopEntity>, selectedShop: ShopEntity,
        onConfirmClickListener: OnConfirmClickListener<ShopEntity>
    ) {
        // The view is inflated without a parent, so the dialog builder becomes its owner through
        // setView.
        val contentView =
            LayoutInflater.from(context).inflate(R.layout.dialog_promote_sales_shop_select, null, false)

        val tvCurrentShopName = contentView.findViewById<TextView>(R.id.tv_currentShopName)
        val rlTopBg = contentView.findViewById<RelativeLayout>(R.id.rl_top)
        val rvShopList = contentView.findViewById<RecyclerView>(R.id.rv_shopList)

        // selectedShop only supplies the header text; the list does not mark which shop is
        // selected.
        tvCurrentShopName.text = selectedShop.shopName
        rvShopList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        val adapter = PromoteSalesShopAdapter()
        rvShopList.adapter = adapter
        adapter.setNewData(shopList)
        // Declared as a nullable var before the dialog exists so the click lambdas below can
        // capture it and set it to null.
        var dialog: AlertDialog? = null

        dialog = MaterialAlertDialogBuilder(context).setView(contentView).show().apply {
            // Makes the window background transparent, so only the inflated layout draws the
            // dialog's look.
            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window!!.setGravity(Gravity.TOP)
        }

        rlTopBg.setOnClickListener {
            dialog?.let {
                it.dismiss()
                dialog = null
            }
        }


        adapter.setOnItemClickListener { _, _, position ->
            dialog?.let {
                it.dismiss()
                dialog = null
                // The listener is called after dismissal, with the row's ShopEntity taken from the
                // adapter data by position.
                onConfirmClickListener.onConfirmClick(adapter.data[position] as ShopEntity)
            }

        }


    }


}
