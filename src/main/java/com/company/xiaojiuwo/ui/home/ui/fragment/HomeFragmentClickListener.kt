/*
 * On a tap, turns off clicks on the ll_life_container view of the fragment, posts a
 * LifeContainerClickRunnable that is given this listener, and starts FindActiveListActivity with a
 * fixed activityId extra. The tapped view passed in as v is never read.
 */
package com.company.xiaojiuwo.ui.home.ui.fragment

import android.content.Intent
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.ui.find.ui.activity.FindActiveListActivity

internal class HomeFragmentClickListener(val fragment:HomeFragment): View.OnClickListener {

    override fun onClick(v: View?) {

        // requireView throws IllegalStateException if the fragment has no view, so this listener
        // must only fire while the view exists.
        fragment.requireView().findViewById<ConstraintLayout>(R.id.ll_life_container).apply {
            isClickable = false  // 设置不可点击
            // Taps stay disabled, and LifeContainerClickRunnable runs with this listener 2000 ms later.
            postDelayed(LifeContainerClickRunnable(this@HomeFragmentClickListener), 2000)
        }

        fragment.startActivity(Intent(fragment.activity, FindActiveListActivity::class.java)
            .putExtra("activityId", "fa5689c1c6d34c5aba7f85544a9a1a09")
        )
    }
}
