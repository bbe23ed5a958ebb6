/*
 * Forwards a click, such as the pay-confirm dialog's confirm button, to the activity's cutPayNow.
 */
package com.company.xiaojiuwo.ui.cutprice.ui

import android.view.View

internal class CutPayConfirmClickListener(private val activity: CutActiveChangeDetailActivity) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.cutPayNow()
    }

}
