/*
 * Before each test, the shared module state is reset. The SIM is set, the app is attached as
 * __UNI__TEST, baseFlag, preLoginData and the theme are cleared, and a new UniVerifyManagerImpl is
 * installed for getUniVerifyManager to return. The helpers send success and fail callbacks into
 * results.
 */
package uts.sdk.modules.DCloudUniVerify

import android.telephony.TelephonyManager
import io.dcloud.uniapp.extapi.getUniVerifyManager
import io.dcloud.uniapp.framework.__uniConfig
import io.dcloud.uts.UTSAndroid
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An app with a China Mobile SIM, and the manager as it gets it. */
@RunWith(RobolectricTestRunner::class)
abstract class UniVerifyTestBase {
    val app = RuntimeEnvironment.getApplication()
    val results = ArrayList<Any>()
    lateinit var manager: UniverifyManager

    @Before
    fun startApp() {
        // This number masks to 138****5678, and operator 46000 gives the "CM" terms.
        setSim("+8613812345678", "46000")
        UTSAndroid.attach(app, "__UNI__TEST")
        // These are top-level values that outlive a test, so they are cleared before the new
        // manager is built.
        baseFlag = 0
        preLoginData = null
        __uniConfig.appTheme = null
        // Built after attach, so init reads this test's app id.
        UniVerifyManagerImpl.instance = UniVerifyManagerImpl()
        manager = getUniVerifyManager()
    }

    fun setSim(number: String, operator: String) {
        val telephony = shadowOf(app.getSystemService(TelephonyManager::class.java))
        telephony.setLine1Number(number)
        telephony.setSimOperator(operator)
    }

    /**
     * No complete callback is passed, so each call adds exactly one entry to results.
     */
    fun preLogin() = manager.preLogin(UniVerifyManagerPreLoginOptions(success = { results.add(it) }, fail = { results.add(it) }))

    fun loginOptions() = UniVerifyManagerLoginOptions(success = { results.add(it) }, fail = { results.add(it) })
}
