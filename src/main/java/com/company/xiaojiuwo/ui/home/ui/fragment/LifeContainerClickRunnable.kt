package com.company.xiaojiuwo.ui.home.ui.fragment

import androidx.constraintlayout.widget.ConstraintLayout
import com.company.xiaojiuwo.R

internal class LifeContainerClickRunnable(
        private val outer: HomeFragmentClickListener
) :
        Runnable {
    override fun run() {
        // The fragment's view may already be gone when this runs; then there is nothing to do.
        val viewById =outer.fragment.view?.findViewById<ConstraintLayout>(R.id.ll_life_container) ?: return
        // This makes the life container respond to clicks again.
        viewById.isClickable = true
    }

}
