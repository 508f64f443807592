/*
 * These tests check the manager's calls against GYManager's answers, without the built-in page.
 * They cover what init reads, pre-login success and failure, customLogin with hand-built elements,
 * and the message rules of the fail types with the source error's JSON. Most callbacks append to
 * results, so entries are checked by position. A fail and its complete show up as the same object
 * twice.
 */
package uts.sdk.modules.DCloudUniVerify

import android.content.ContextWrapper
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

class UniVerifyManagerTest : UniVerifyTestBase() {

    private fun text(value: String) = UniElement("text").apply { textContent = value }

    /** The elements of an app's own page, showing the pre-login result. */
    private fun customOptions(number: String = "138****5678", checked: Boolean = true): UniVerifyManagerCustomLoginOptions {
        // The attribute is stored as a Boolean so that privacyChecked sees true. The default texts
        // match the pre-login of the base SIM.
        val checkbox = UniElement("checkbox").apply { attributes["checked"] = checked }
        return UniVerifyManagerCustomLoginOptions(
            text(number), text("中国移动提供认证服务"), UniElement("button"), checkbox, text("中国移动认证服务条款"),
            { results.add(it) }, { results.add(it) }
        ).apply { complete = { results.add(it) } }
    }

    @Test
    fun initReadsPackageAppIdAndManifest() {
        assertEquals("__UNI__TEST", appId)
        assertEquals("example-gy-app-id", GYAppId)
        assertEquals(0, baseFlag)
        // Only the package name is overridden. init then sees "io.dcloud.uniappx", and the test
        // expects baseFlag 2 and no GYAppId.
        UTSAndroid.attach(object : ContextWrapper(app) {
            override fun getPackageName() = "io.dcloud.uniappx"
        }, "__UNI__TEST")
        UniVerifyManagerImpl()
        assertEquals(2, baseFlag)
        assertNull(GYAppId)
    }

    @Test
    fun preLoginGivesMaskedNumberAndOperatorTerms() {
        // complete is expected to receive the very object given to success.
        manager.preLogin(UniVerifyManagerPreLoginOptions(success = { results.add(it) }, complete = { results.add(it) }))
        val success = results[0] as UniVerifyManagerPreLoginSuccess
        assertEquals("138****5678", success.number)
        assertEquals("中国移动提供认证服务", success.slogan)
        assertEquals("中国移动认证服务条款", success.privacyName)
        assertTrue(success.privacyUrl.startsWith("https://"))
        assertSame(success, results[1])
        assertSame(success, preLoginData)
        assertTrue(manager.isPreLoginValid())
    }

    @Test
    fun preLoginFailsWithSdkCodeOrPermissionCode() {
        // An empty number gives fewer than 7 digits, so GYManager fails with -20301. Operator
        // 46001 maps to "CU", whose index 1 plus 1 yields operatorType 2.
        setSim("", "46001")
        manager.preLogin(UniVerifyManagerPreLoginOptions(fail = { results.add(it) }, complete = { results.add(it) }))
        val fail = results[0] as UniVerifyManagerPreLoginFail
        assertEquals(-20301, fail.errCode)
        assertSame(fail, results[1])
        val cause = fail.cause as UniVerifyManagerSourceError
        assertEquals(2, cause.operatorType)
        assertTrue(cause.processID.isNotEmpty())
        assertFalse(manager.isPreLoginValid())

        // A new manager is built after attaching with an empty appId, so its init reads that id.
        // The pre-login should then fail with 10001 and its uniErrors message.
        UTSAndroid.attach(app, "")
        UniVerifyManagerImpl.instance = UniVerifyManagerImpl()
        preLogin()
        assertEquals(10001, (results[2] as UniVerifyManagerPreLoginFail).errCode)
        assertEquals(uniErrors[10001], (results[2] as UniVerifyManagerPreLoginFail).errMsg)
    }

    @Test
    fun customLoginSucceedsOnceAndEndsThePreLogin() {
        preLogin()
        results.clear()
        manager.customLogin(customOptions())
        val success = results[0] as UniVerifyManagerLoginSuccess
        // GYManager's gyuid is a dash-free UUID of 32 hex characters. The test expects the openId
        // to be "000" followed by those characters.
        assertTrue(success.openId.matches(Regex("000[0-9a-f]{32}")))
        assertTrue(success.accessToken.isNotEmpty())
        assertSame(success, results[1])
        assertFalse(manager.isPreLoginValid())

        // GYManager's pre-login is spent by the first login, so this call gets -20302.
        manager.customLogin(customOptions())
        val fail = results[2] as UniVerifyManagerLoginFail
        assertEquals(-20302, fail.errCode)
        assertTrue(fail.cause is UniVerifyManagerSourceError)
    }

    @Test
    fun customLoginChecksThePageAndTheTerms() {
        // This call comes before any pre-login. Each failure adds a fail and a complete, so the
        // six codes are three pairs: no pre-login, wrong number, then unticked terms. None of them
        // spends the pre-login.
        manager.customLogin(customOptions())
        preLogin()
        manager.customLogin(customOptions(number = "139****0000"))
        manager.customLogin(customOptions(checked = false))
        val codes = results.filterIsInstance<UniVerifyManagerLoginFail>().map { it.errCode }
        assertEquals(listOf(40002, 40002, 40002, 40002, 40001, 40001), codes)
        assertTrue(manager.isPreLoginValid())
    }

    @Test
    fun failMessagesAndSourceErrorJson() {
        // A code listed in uniErrors takes that message over the given text. An unknown code keeps
        // the given text, or "" when no text is given.
        assertEquals("未同意服务条款", UniVerifyManagerLoginFailImpl(40001, "given").errMsg)
        assertEquals("given", UniVerifyManagerLoginFailImpl(-1, "given").errMsg)
        assertEquals("", UniVerifyManagerPreLoginFailImpl(-1).errMsg)
        assertEquals(uniErrorSubject, UniVerifyManagerPreLoginFailImpl(-1).errSubject)

        val json = UniVerifyManagerSourceError(-2, "msg", "uid", "pid", 3).toJSON() as UTSJSONObject
        assertEquals(listOf(-2, "gysdk", "uid", "pid", 3), listOf("code", "subject", "gyuid", "processID", "operatorType").map { json[it] })
    }
}
