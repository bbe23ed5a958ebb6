/*
 * Shows a bottom sheet for picking one coupon and reports the pick through a callback. The adapter
 * lives on this singleton object, so every call reuses it and start resets its selection before
 * filling it with the new list. Item taps record the position and show that coupon's face value;
 * the pay button sends the chosen coupon only if one is selected, then clears the choice and
 * dismisses. Dismissing detaches the click listener and the adapter from the list.
 */
package com.company.xiaojiuwo.ui.topay.ui.dialog

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.listener.OnConfirmClickListener
import com.company.xiaojiuwo.ui.topay.adapter.PaySelectCouponAdapter
import com.company.xiaojiuwo.ui.topay.entity.response.IfHasCouponEntity
import com.google.android.material.bottomsheet.BottomSheetDialog

object SelectCouponDialog {

    /**
     * 优惠券适配器
     */
    private val selectCouponAdapter by lazy {
        // Created on first use and shared by every dialog this object shows.
        PaySelectCouponAdapter()
    }

    fun start(
        context: Context,
        couponList: ArrayList<IfHasCouponEntity.Data.Coupon>,
        onCancelListener: DialogInterface.OnCancelListener,
        onConfirmClickListener: OnConfirmClickListener<IfHasCouponEntity.Data.Coupon>
    ) {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_select_coupon, null)
        val dialog = BottomSheetDialog(context)
        dialog.setContentView(view)
        val rc_cut = view.findViewById<RecyclerView>(R.id.rc_cut)
        val tv_dialog_cut_money = view.findViewById<TextView>(R.id.tv_dialog_cut_money)
        val tv_dialog_to_pay = view.findViewById<TextView>(R.id.tv_dialog_to_pay)

        //给recyclerview添加管理器
        rc_cut.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        rc_cut.adapter = selectCouponAdapter.apply {
            // -1 means no coupon chosen; it is reset here because the shared adapter may still
            // hold the last dialog's choice.
            currentPosition = -1
            setNewData(couponList)
        }
        //给TextView设置默认显示
        tv_dialog_cut_money.text = if (selectCouponAdapter.currentPosition == -1) {
            "0"
        } else {
            selectCouponAdapter.data[selectCouponAdapter.currentPosition].face_value.toString()
        }
        dialog.setOnCancelListener {
            // Runs on back press or an outside tap; the pay button calls dismiss(), which does not
            // trigger this listener.
            onCancelListener.onCancel(it)
        }
        dialog.setOnDismissListener {
            // Clears the shared adapter's hold on this dialog's views and listener.
            selectCouponAdapter.setOnItemClickListener(null)
            rc_cut.adapter = null
        }
        // Tapping row 2 sets currentPosition to 2, shows data[2].face_value and redraws every row
        // against the new position.
        selectCouponAdapter.setOnItemClickListener { adapter, view, position ->
            selectCouponAdapter.currentPosition = position
            tv_dialog_cut_money.text = selectCouponAdapter.data[position].face_value.toString()
            selectCouponAdapter.notifyDataSetChanged()
        }
        tv_dialog_to_pay.setOnClickListener {
            // With nothing selected, the callback is skipped, but the sheet still closes.
            if (selectCouponAdapter.currentPosition != -1) {
                onConfirmClickListener.onConfirmClick(selectCouponAdapter.data[selectCouponAdapter.currentPosition])
            }
            selectCouponAdapter.currentPosition = -1
            selectCouponAdapter.notifyDataSetChanged()
            dialog.dismiss()
        }
        dialog.show()
    }
}
