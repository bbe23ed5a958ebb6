/*
 * Checks the network layer against the local ShopServer that setUp restarts before each test: the
 * configured addresses, a successful call reaching its observer as the entity, a failed call
 * reaching it as null, and the preference helper's defaults. first runs the main looper until a
 * LiveData posts once, so each network test waits for exactly one answer.
 */
package com.company.xiaojiuwo.net

import androidx.lifecycle.LiveData
import com.company.xiaojiuwo.TestSupport
import com.company.xiaojiuwo.TestSupport.waitFor
import com.company.xiaojiuwo.config.AppConfig
import com.company.xiaojiuwo.ui.common.entity.request.SystemValueBean
import com.company.xiaojiuwo.ui.common.viewmodel.CommonViewModel
import com.company.xiaojiuwo.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import shopserver.ShopServer

@RunWith(RobolectricTestRunner::class)
class ApiTest {

    @Before
    fun setUp() = TestSupport.freshServer()

    /** Observes [data] forever and returns the first value posted (null included). */
    private fun <T> first(data: LiveData<T>): T? {
        // A separate flag is needed because null is a valid answer and cannot mark "not yet".
        var got = false
        var value: T? = null
        data.observeForever { value = it; got = true }
        waitFor("the answer") { got }
        return value
    }

    @Test
    fun serverAddressIsTheLocalSetting() {
        assertEquals("http://localhost:${TestSupport.PORT}/", AppConfig.serverBaseUrl)
        assertEquals(AppConfig.serverBaseUrl + "image/", AppConfig.imageBaseUrl)
    }

    @Test
    fun successReachesTheObserverAsTheEntity() {
        val answer = first(CommonViewModel().getSystemValue(SystemValueBean("order_lottery_condition")))!!
        assertEquals("0000", answer.code)
        assertEquals("199", answer.data.setupValue)
    }

    @Test
    fun noServerReachesTheObserverAsNull() {
        // Stopping the server after setUp makes the call fail, yet the observer still gets a
        // value: null.
        ShopServer.stop()
        assertNull(first(Api.getApi().getSystemValue("order_lottery_condition")))
    }

    @Test
    fun preferencesKeepValuesWithDefaults() {
        val sp = SPUtils.getInstance()
        // A missing key reads as the empty string, as false, or as the default given.
        assertEquals("", sp.getString("nothing"))
        assertFalse(sp.getBoolean("nothing"))
        assertTrue(sp.getBoolean("nothing", true))
        sp.put("userId", "10001")
        sp.put("isNotFirst", true)
        // Values are read back through a fresh getInstance call, not through sp.
        assertEquals("10001", SPUtils.getInstance().getString("userId"))
        assertTrue(SPUtils.getInstance().getBoolean("isNotFirst", false))
    }
}
