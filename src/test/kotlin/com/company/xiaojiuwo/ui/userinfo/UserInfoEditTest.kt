/*
 * Robolectric tests of the profile edit screen, driven through its views against the server state
 * that TestSupport resets before each test. profileFromMineTab reaches the screen the way a user
 * does: it opens the mine tab, taps the avatar, launches the intent that tap started and waits for
 * the form. Each test logs a user in before opening the screen. It then reads fields through text
 * and tag, sets a birthday with pickBirthday's date dialog and presses confirm. Finally it checks
 * the toast, whether the screen finished and what the server or a fresh launch shows.
 */
package com.company.xiaojiuwo.ui.userinfo

import android.app.AlertDialog
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.idle
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.ui.main.MainActivity
import com.company.xiaojiuwo.ui.shoppingcar.ShopFixture
import com.company.xiaojiuwo.ui.userinfo.ui.UserInfoEditActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class UserInfoEditTest {

    /**
     * Runs before each test and ahead of the loginSeedUser call each test makes, so the login
     * lands on the state freshServer sets up.
     */
    @Before
    fun setUp() = TestSupport.freshServer()

    /** The profile page as the mine tab opens it (tap on the avatar), once its form is loaded. */
    private fun profileFromMineTab(): UserInfoEditActivity {
        val home = launch(MainActivity::class.java)
        home.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = R.id.navigation_mine
        // Selecting the mine item only switches tabs; idle lets the tab's fragment show, since the
        // avatar is looked up and clicked right after.
        idle()
        home.findViewById<View>(R.id.iv_user_head).performClick()
        // Under Robolectric the click only records the start request; next(home) takes that intent
        // and launch builds the screen from it, so any extras the avatar click added are kept.
        val edit = launch(UserInfoEditActivity::class.java, next(home))
        // The form is shown only once loaded, so waiting on rl_content keeps the asserts from
        // reading empty fields.
        waitFor("form") { edit.findViewById<View>(R.id.rl_content).isShown }
        return edit
    }

    private fun text(screen: UserInfoEditActivity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    private fun pickBirthday(screen: UserInfoEditActivity) {
        screen.findViewById<View>(R.id.tv_birthday).performClick()
        (ShadowDialog.getLatestDialog() as android.app.DatePickerDialog).apply {
            // DatePicker months count from zero, so updateDate(1988, 2, 8) means 8 March 1988,
            // which the field shows as "1988-03-08".
            updateDate(1988, 2, 8)
            getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        }
        idle()
    }

    /**
     * Tag chips are read as Checkable for their state; a test casts one to View when it has to
     * click it.
     */
    private fun tag(screen: UserInfoEditActivity, i: Int) = (screen.findViewById<ViewGroup>(R.id.tag).getChildAt(i) as android.widget.Checkable)

    @Test
    fun editProfileFromMineAvatar() {
        TestSupport.loginSeedUser()
        var edit = profileFromMineTab()
        assertEquals("1990-05-20", text(edit, R.id.tv_birthday))
        assertTrue(edit.findViewById<RadioButton>(R.id.rb_man).isChecked)
        assertEquals(6, edit.findViewById<ViewGroup>(R.id.tag).childCount)
        assertTrue("白酒 is his hobby", tag(edit, 0).isChecked)
        // a saved birthday is locked: no picker
        edit.findViewById<View>(R.id.tv_birthday).performClick()
        // With no dialog at all the latest dialog is null, which the elvis turns into false, so
        // both no dialog and a closed one pass.
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing ?: false)

        edit.findViewById<View>(R.id.rb_woman).performClick()
        edit.findViewById<View>(R.id.tv_address).performClick()
        val picker = ShadowDialog.getLatestDialog() as AlertDialog
        // Position 3 selects the fourth entry of the address list, which fills the three-part
        // region checked next.
        picker.listView.performItemClick(picker.listView, 3, 3)
        assertEquals("江苏省 南京市 玄武区", text(edit, R.id.tv_address))
        (tag(edit, 1) as View).performClick()
        edit.findViewById<EditText>(R.id.et_signature).setText("爱喝干红")
        // The counter reads 26 once the four-character signature is typed.
        assertEquals("26", text(edit, R.id.tv_signature_input_count))
        edit.findViewById<View>(R.id.tv_confirm).performClick()
        // Saving finishes the screen, so waiting for isFinishing waits out the save; the toast is
        // read only after it.
        waitFor("saved") { edit.isFinishing }
        assertEquals("资料提交成功", ShadowToast.getTextOfLatestToast())

        // the server keeps it: the page shows it again
        edit = launch(UserInfoEditActivity::class.java)
        // A new launch loads from the server again, so matching values show the save reached it,
        // not just the old screen's views.
        waitFor("form") { edit.findViewById<View>(R.id.rl_content).isShown }
        assertTrue(edit.findViewById<RadioButton>(R.id.rb_woman).isChecked)
        assertEquals("江苏省 南京市 玄武区", text(edit, R.id.tv_address))
        assertEquals("爱喝干红", text(edit, R.id.et_signature))
        // Tag 1 was added next to tag 0, not swapped for it.
        assertTrue(tag(edit, 0).isChecked && tag(edit, 1).isChecked)
    }

    @Test
    fun newUserSavesTheGenderShownChecked() {
        ShopFixture.post("a/api/app/sms/code", "mobile" to "13700137000")
        // The login code 137000 is the phone's last six digits, the same rule friendRegisters uses
        // with takeLast(6); the userId in the reply becomes the logged-in user.
        val id = ShopFixture.post("a/api/app/user/login", "mobile" to "13700137000", "code" to "137000")["data"].asJsonObject["userId"].asString
        TestSupport.loginSeedUser(id, "13700137000")
        val edit = profileFromMineTab()
        // A new profile shows the man button checked before any choice is made.
        assertTrue(edit.findViewById<RadioButton>(R.id.rb_man).isChecked)
        // Confirm is refused without a birthday, so one is picked even though only gender is
        // checked here.
        pickBirthday(edit)
        edit.findViewById<View>(R.id.tv_confirm).performClick()
        waitFor("saved") { edit.isFinishing }
        // The server's gender reads "1" after saving with the man button left as shown, so the
        // preset is sent and not dropped.
        assertEquals("1", ShopFixture.post("a/api/user/profile/get", "userId" to id)["data"].asJsonObject["gender"].asString)
    }

    @Test
    fun birthdayNeededAndMailChecked() {
        // User 10002 is opened directly, without the mine tab, and has no birthday on file, so the
        // first confirm is refused.
        TestSupport.loginSeedUser("10002", "13900139000")
        val edit = launch(UserInfoEditActivity::class.java)
        waitFor("form") { edit.findViewById<View>(R.id.rl_content).isShown }
        edit.findViewById<View>(R.id.tv_confirm).performClick()
        assertEquals("请选择出生日期", ShadowToast.getTextOfLatestToast())
        pickBirthday(edit)
        assertEquals("1988-03-08", text(edit, R.id.tv_birthday))
        edit.findViewById<EditText>(R.id.et_email).setText("not-a-mail")
        edit.findViewById<View>(R.id.tv_confirm).performClick()
        // The mail refusal arrives later than the birthday one, hence waitFor instead of a direct
        // read.
        waitFor("refused") { ShadowToast.getTextOfLatestToast() == "邮箱格式不正确" }
        assertFalse(edit.isFinishing)
    }
}
