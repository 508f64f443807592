// The start: an app's part, on Robolectric's Android. It puts a SIM in the device, signs in with its
// number through the built-in page as a user would, and prints what it gets. It asserts nothing.
// Run: mvn -B -q test -Dtest=ExampleApp [-Dnumber=+8613812345678] [-Doperator=46000] [-DappId=__UNI__EXAMPLE]
package example

import android.os.Looper
import android.telephony.TelephonyManager
import io.dcloud.uniapp.extapi.getDialogPages
import io.dcloud.uniapp.extapi.getUniVerifyManager
import io.dcloud.uts.UTSAndroid
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import uts.sdk.modules.DCloudUniVerify.UniVerifyManagerLoginOptions
import uts.sdk.modules.DCloudUniVerify.UniVerifyManagerPreLoginOptions

/**
 * The run asserts nothing, so a failed pre-login or login shows only as a printed fail line.
 */
@RunWith(RobolectricTestRunner::class)
class ExampleApp {
    @Test
    fun start() {
        // The SIM values set on this application's telephony service are the ones GYManager reads
        // during the pre-login. UTSAndroid.attach hands the same application to the module.
        val app = RuntimeEnvironment.getApplication()
        val sim = shadowOf(app.getSystemService(TelephonyManager::class.java))
        // Each value can be overridden with a -D property. With the default number, the last 11
        // digits 13812345678 are printed masked as 138****5678.
        sim.setLine1Number(System.getProperty("number", "+8613812345678"))
        sim.setSimOperator(System.getProperty("operator", "46000"))
        UTSAndroid.attach(app, System.getProperty("appId", "__UNI__EXAMPLE"))

        val manager = getUniVerifyManager()
        manager.preLogin(UniVerifyManagerPreLoginOptions(
            success = { println("preLogin success: number ${it.number}, slogan ${it.slogan}, terms ${it.privacyName} ${it.privacyUrl}") },
            fail = { println("preLogin fail: errCode ${it.errCode}, errMsg \"${it.errMsg}\", cause ${it.cause?.message}") }
        ))
        // A failed pre-login ends the run here, after its fail line has been printed.
        if (!manager.isPreLoginValid()) {
            return
        }
        manager.login(UniVerifyManagerLoginOptions(
            success = { println("login success: openId ${it.openId}, accessToken ${it.accessToken}") },
            fail = { println("login fail: errCode ${it.errCode}, errMsg \"${it.errMsg}\", cause ${it.cause?.message}") }
        ))
        // An early login failure opens no page. In that case nothing can be tapped, and the run
        // stops.
        val page = getDialogPages().lastOrNull() ?: return
        val shown = listOf("number", "slogan", "privacy").map { page.getElementById("uni-verify-id-$it-text")?.textContent }
        println("the page shows: " + shown.joinToString(" | ") + " | button " + page.getElementById("uni-verify-id-login-button")?.textContent)
        println("the user ticks the terms and taps the button")
        // The box is ticked first because the page answers an unticked login with a toast and no
        // callback.
        page.getElementById("uni-verify-id-privacy-checkbox")?.click()
        page.getElementById("uni-verify-id-login-button")?.click()
        // closeDialogPage posts the page's onUnload hooks to the main looper. Idling the looper
        // runs them before the pages are counted.
        manager.close()
        shadowOf(Looper.getMainLooper()).idle()
        println("close(): open pages ${getDialogPages().size}")
    }
}
