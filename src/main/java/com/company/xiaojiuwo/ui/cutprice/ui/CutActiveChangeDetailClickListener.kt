/*
 * Routes a click on the detail screen's right-hand button by the activity's rightTag, calling back
 * into the activity for the actual work.
 */
package com.company.xiaojiuwo.ui.cutprice.ui

import android.view.View
import com.company.xiaojiuwo.ui.common.ui.dialog.CommonDialog

internal class CutActiveChangeDetailClickListener(private val activity: CutActiveChangeDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (activity.rightTag == 2) {  //去支付
            // While cuttentState is "1", paying first needs confirmation, because paying ends
            // friends' help. Confirming goes through cutPayNow, while other states pay directly.
            if(activity.cuttentState == "1") {
                CommonDialog.start(
                    activity,
                    "确定支付?",
                    "点击确定,则不能邀请好友继续帮您砍价!",
                    "确定",
                    "取消",
                    CutPayConfirmClickListener(activity)
                )
            }else{
                activity.toPay()
            }
        } else if (activity.rightTag == 4) { //去赞一下
            activity.justAttention()
        } else if (activity.rightTag == 5) { //查看我的(查看帮助我的人)
            // Both running subscriptions are disposed before orderId is switched, so their
            // callbacks cannot act on the old order.
            activity.subscribe?.dispose()
            activity.cutsubscribe?.dispose()
            activity.orderId = activity.helpOrderIdString.toString()
            activity.getCutOrderDetail()
        }
    }

}
