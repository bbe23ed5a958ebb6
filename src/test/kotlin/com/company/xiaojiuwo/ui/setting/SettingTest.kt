/*
 * Robolectric tests of SettingActivity: cache size and clearing, the address and version rows,
 * logout, and what a logged-out user sees. Each test starts from a reset server. The tests with a
 * logged-in user log the seed user in before launching, since the account rows show only for a
 * logged-in user.
 */
package com.company.xiaojiuwo.ui.setting

import android.os.Looper
import android.view.View
import android.widget.TextView
import com.company.xiaojiuwo.R
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.dialogText
import com.company.xiaojiuwo.TestSupport.launch
import com.company.xiaojiuwo.TestSupport.next
import com.company.xiaojiuwo.TestSupport.tap
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.manager.UserInfoManager
import com.company.xiaojiuwo.ui.address.ui.AddressListActivity
import com.company.xiaojiuwo.ui.setting.ui.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.time.Duration

/** SettingActivity is opened from the mine tab's "设置" entry (see MineTest). */
@RunWith(RobolectricTestRunner::class)
class SettingTest {

    @Before
    fun setUp() = TestSupport.freshServer()

    /** Taps a row of the list (the row, not its label, takes the tap). */
    private fun row(screen: SettingActivity, id: Int) {
        // Idling lets the row's posted work run, so a dialog, a toast or a started activity is
        // there to check.
        screen.findViewById<View>(id).performClick()
        TestSupport.idle()
    }

    private fun text(screen: SettingActivity, id: Int) = screen.findViewById<TextView>(id).text.toString()

    @Test
    fun addressesCacheAndUpdateCheck() {
        TestSupport.loginSeedUser()
        // 300 × 1024 bytes show as 300KB, so the size is counted in units of 1024 bytes. After
        // clearing, it reads 0M.
        File(RuntimeEnvironment.getApplication().cacheDir, "img.bin").writeBytes(ByteArray(300 * 1024))
        val setting = launch(SettingActivity::class.java)
        assertTrue(text(setting, R.id.tv_version_name).startsWith("v"))
        assertEquals("300KB", text(setting, R.id.tv_cache_size))
        row(setting, R.id.rl_address)
        assertEquals(AddressListActivity::class.java.name, next(setting)!!.component!!.className)
        row(setting, R.id.rl_clear_cache)
        assertEquals("清理完成", ShadowToast.getTextOfLatestToast())
        assertEquals("0M", text(setting, R.id.tv_cache_size))
        // Bugly's update check: no network here, the screen carries on
        row(setting, R.id.rl_version)
        assertFalse(setting.isFinishing)
    }

    @Test
    fun logoutAfterConfirm() {
        TestSupport.loginSeedUser()
        val setting = launch(SettingActivity::class.java)
        // Logout asks for confirmation first.
        row(setting, R.id.rl_logout)
        assertTrue(dialogText().contains("退出登录？"))
        tap(ShadowDialog.getLatestDialog().window!!.decorView, "确定")
        // the screen logs out 500 ms after the server's answer
        waitFor("logged out") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); setting.isFinishing }
        // After logout the login state is cleared, not just the screen closed.
        assertFalse(UserInfoManager.isLogin())
    }

    @Test
    fun loggedOutHasNoAccountRows() {
        // No login in this test, so the account rows stay hidden.
        val setting = launch(SettingActivity::class.java)
        assertFalse(setting.findViewById<View>(R.id.rl_address).isShown)
        assertFalse(setting.findViewById<View>(R.id.rl_logout).isShown)
    }
}
