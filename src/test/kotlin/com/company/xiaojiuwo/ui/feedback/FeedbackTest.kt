/*
 * Checks the feedback screen against the fake server with the seed user logged in. Typed text
 * updates a character counter. A non-blank submission finishes the screen with a thanks toast.
 * Blank text is refused without closing the screen.
 */
package com.company.xiaojiuwo.ui.feedback

import android.widget.EditText
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.ui.feedback.ui.FeedbackActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** FeedbackActivity is opened from the mine tab's "帮助与反馈" entry (see MineTest). */
@RunWith(RobolectricTestRunner::class)
class FeedbackTest {

    @Before
    fun setUp() {
        TestSupport.freshServer()
        TestSupport.loginSeedUser()
    }

    @Test
    fun sendFeedback() {
        val feedback = launch(FeedbackActivity::class.java)
        feedback.findViewById<EditText>(R.id.et_feed).setText("配送很快")
        // Four characters typed against a limit of 50 give (4/50).
        assertEquals("(4/50)", feedback.findViewById<TextView>(R.id.tv_num).text.toString())
        tap(feedback.window.decorView, "提交")
        // Polls because the screen finishes only after the submission completes.
        waitFor("sent") { feedback.isFinishing }
        assertEquals("感谢您的反馈", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun blankFeedbackIsNotSent() {
        val feedback = launch(FeedbackActivity::class.java)
        // Text made only of spaces counts as no content.
        feedback.findViewById<EditText>(R.id.et_feed).setText("   ")
        tap(feedback.window.decorView, "提交")
        assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast())
        assertFalse(feedback.isFinishing)
    }
}
