/*
 * Checks two helpers that FeedbackActivity inherits from its base: a loading dialog tied to a
 * content view's visibility, and the test of whether a touch should hide the soft keyboard. Each
 * test launches the screen against a fresh server, calls the helpers directly and reads the
 * outcome through Robolectric's dialog and toast shadows.
 */
package com.company.xiaojiuwo.ui.base

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.ui.feedback.ui.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class BaseActivityTest {

    @Before
    fun setUp() = TestSupport.freshServer()

    @Test
    fun loadingDialogAndFailure() {
        val activity = launch(FeedbackActivity::class.java)
        val content = activity.findViewById<View>(R.id.et_feed)
        // loading(view) both shows the dialog and sets the view INVISIBLE; loadingSuccess undoes
        // both, so the asserts check them in pairs.
        activity.loading(content)
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(View.INVISIBLE, content.visibility)
        activity.loadingSuccess(content)
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(View.VISIBLE, content.visibility)
        activity.loading(false)
        // With an empty message, the toast shows the fixed failure text the assert expects, and
        // the dialog stays closed.
        activity.loadingFail(content, "")
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("加载失败，请重试", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun keyboardClosesOnlyForTapsOutsideTheField() {
        val activity = launch(FeedbackActivity::class.java)
        val edit = activity.findViewById<EditText>(R.id.et_feed)
        val loc = IntArray(2).also { edit.getLocationInWindow(it) }
        // A bare ACTION_DOWN at window coordinates; the field's position from getLocationInWindow
        // is the origin the offsets are added to.
        fun down(x: Float, y: Float) = MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0)
        assertFalse(activity.isShouldHideInput(edit, down(loc[0] + 5f, loc[1] + 5f)))
        // A point 5 px inside the field's top-left corner keeps the keyboard. A point 20 px below
        // its bottom edge (top + height + 20) hides it.
        assertTrue(activity.isShouldHideInput(edit, down(loc[0] + 5f, loc[1] + edit.height + 20f)))
        assertFalse("only an EditText keeps the keyboard question", activity.isShouldHideInput(edit.rootView, down(1f, 1f)))
    }
}
