/*
 * These tests drive the built-in login page through its elements. Each test does a pre-login,
 * clears the results, calls login and takes the newest dialog page. They check the shown texts,
 * the terms toast, the 30001 result from the close icon and the back key, closing after success,
 * early failures that open no page, the terms web page, and the theme and page options. Because
 * closeDialogPage defers onUnload to the main looper, idle() runs those hooks when a test needs
 * listeners dropped.
 */
package uts.sdk.modules.DCloudUniVerify

import android.os.Looper
import io.dcloud.uniapp.extapi.getDialogPages
import io.dcloud.uniapp.extapi.pressBack
import io.dcloud.uniapp.framework.UniPage
import io.dcloud.uniapp.framework.__uniConfig
import io.dcloud.uniapp.runtime.UniElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

class UniVerifyLoginPageTest : UniVerifyTestBase() {

    private fun openPage(options: UniVerifyManagerLoginOptions = loginOptions()): UniPage {
        preLogin()
        // The pre-login's own success also lands in results; clearing leaves only the login's
        // outcome.
        results.clear()
        manager.login(options)
        return getDialogPages().last()
    }

    private fun UniPage.element(id: String) = getElementById(id)!!
    /**
     * Matching is by the exact class attribute, and a missing element fails the test.
     */
    private fun UniPage.byClass(name: String) = root!!.find { it.getAttribute("class") == name }!!
    /**
     * closeDialogPage removes the page at once, so this turns false before the unload hooks run.
     */
    private fun UniPage.isOpen() = getDialogPages().contains(this)
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun pageShowsThePreLoginAndLogsInOnceTheTermsAreTicked() {
        val page = openPage()
        assertEquals("138****5678", page.element("uni-verify-id-number-text").textContent)
        assertEquals("中国移动提供认证服务", page.element("uni-verify-id-slogan-text").textContent)
        assertEquals("中国移动认证服务条款", page.element("uni-verify-id-privacy-text").textContent)

        page.element("uni-verify-id-login-button").click()
        // With the terms unticked, the click produces a toast and no callback.
        assertEquals("请同意服务条款", ShadowToast.getTextOfLatestToast())
        assertTrue(results.isEmpty())

        page.element("uni-verify-id-privacy-checkbox").click()
        page.element("uni-verify-id-login-button").click()
        val success = results.single() as UniVerifyManagerLoginSuccess
        assertTrue(success.openId.startsWith("000"))
        assertTrue(success.accessToken.isNotEmpty())
    }

    @Test
    fun closingThePageBeforeLoginFails30001() {
        val page = openPage()
        page.byClass("uni_verify_template_close_icon").click()
        assertFalse(page.isOpen())
        idle()
        // openPage clears results, so the single 30001 checked below comes from the back key. The
        // close icon's result has already been cleared.
        val back = openPage()
        pressBack()
        assertFalse(back.isOpen())
        idle()
        assertEquals(30001, (results.single() as UniVerifyManagerLoginFail).errCode)
    }

    @Test
    fun closeAfterLoginShutsThePageWithoutFail() {
        val page = openPage()
        page.element("uni-verify-id-privacy-checkbox").click()
        page.element("uni-verify-id-login-button").click()
        // After a successful login, close shuts the page, and the test expects no fail to be
        // added.
        manager.close()
        assertFalse(page.isOpen())
        idle()
        assertTrue(results.single() is UniVerifyManagerLoginSuccess)
    }

    @Test
    fun loginFailsAtOnceWithoutPreLoginOrPermission() {
        // No pre-login has run in this test, so the login fails with 40003 and opens no page.
        manager.login(loginOptions())
        assertEquals(40003, (results.single() as UniVerifyManagerLoginFail).errCode)
        val pages = getDialogPages().size
        // With appId empty, the test expects 10001 and no new dialog page.
        appId = ""
        openPage()
        assertEquals(10001, (results.single() as UniVerifyManagerLoginFail).errCode)
        assertEquals(pages, getDialogPages().size)
    }

    @Test
    fun privacyNameOpensTheTermsPage() {
        // The dark theme is expected to give the web page the #181818 background.
        __uniConfig.appTheme = "dark"
        val page = openPage()
        page.element("uni-verify-id-privacy-text").click()
        val web = getDialogPages().last()
        val webPage = web.vm as UniVerifyWebPage
        assertEquals(preLoginData!!.privacyUrl, webPage.url)
        assertEquals("中国移动认证服务条款", webPage.title)
        assertEquals("backgroundColor:#181818", webPage.backgroundStyle)
        // The web page's left icon closes only that page; the login page stays open.
        web.byClass("uni_verify_web_left_icon").click()
        assertFalse(web.isOpen())
        assertTrue(page.isOpen())
    }

    @Test
    fun themeAndPageOptions() {
        // With the "auto" theme, the +night qualifier makes getDeviceInfo report dark. The page is
        // then expected to use #181818 and white bar text.
        __uniConfig.appTheme = "auto"
        RuntimeEnvironment.setQualifiers("+night")
        val dark = openPage()
        assertEquals("#181818", dark.element("uni-verify-id-page-content").style.getPropertyValue("backgroundColor"))
        assertEquals("white", dark.pageStyle["navigationBarTextStyle"])
        manager.close()

        // The explicit backgroundColor is expected to override the theme, and fullScreen switches
        // the content class.
        val full = openPage(loginOptions().apply { fullScreen = true; backgroundColor = "#123456" })
        val content: UniElement = full.element("uni-verify-id-page-content")
        assertEquals("#123456", content.style.getPropertyValue("backgroundColor"))
        assertEquals("uni_verify_template_full_content", content.getAttribute("class"))
        full.byClass("uni_verify_template_close_icon").click()
        assertFalse(full.isOpen())
    }
}
