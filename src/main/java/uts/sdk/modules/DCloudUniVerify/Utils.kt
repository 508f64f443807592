/*
 * This code keeps the module's shared state: the two ids, the pre-login result, the permission
 * check and the running login's close event. uniVerifyLogin checks the ids and the pre-login flag
 * and registers both built-in pages. It then subscribes to four events whose names carry this
 * login's number, records the close event and opens the template page with a query. The page later
 * emits success or fail to answer the options, and emits unload to drop all four listeners.
 * uniVerifyClose reaches the page only through the recorded close event.
 */
package uts.sdk.modules.DCloudUniVerify

import android.content.Context
import android.content.pm.PackageManager
import com.g.gysdk.GYResponse
import io.dcloud.uniapp.SourceError
import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import io.dcloud.uniapp.extapi.`$off` as uni__off
import io.dcloud.uniapp.extapi.`$on` as uni__on
import io.dcloud.uniapp.extapi.openDialogPage as uni_openDialogPage
import io.dcloud.uniapp.framework.extapi.OpenDialogPageOptions
import io.dcloud.uniapp.framework.registerPage
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.encodeURIComponent

// Set by UniVerifyManagerImpl's init: 1 or 2 for the two base app packages, else it stays 0.
var baseFlag: Number = 0
var appId: String? = null
var GYAppId: String? = null
/**
 * verificationPassed compares a custom page's texts against this value.
 */
var preLoginData: UniVerifyManagerPreLoginSuccess? = null
const val TIMEOUT = 5000

open class PermissionCheckResult(open var valid: Boolean, open var code: Number, open var desc: String)

/**
 * The result starts out invalid with code 10001, and each checkPermission call replaces it.
 */
var permissionCheckResult = PermissionCheckResult(false, 10001, "")

const val UniVerifyTemplatePagePath = "uni:verifyTemplatePage"
const val UniVerifyWebPagePath = "uni:verifyWebPage"

/**
 * The close event of the open built-in page, null when none is open.
 */
private var closeEventName: String? = null
/**
 * This counter gives each login its own event names, so the second login listens on
 * uniVerifyLoginSuccess2. It is incremented only after both checks pass, so a login that fails
 * early uses up no number.
 */
private var loginCount = 0

/**
 * A string of the application meta-data of the package, or null.
 */
fun getMetaValue(context: Context?, packageName: String?, key: String): String? {
    if (context == null || packageName == null) {
        return null
    }
    // An unknown package yields null, and so does a missing meta-data bundle or key.
    return try {
        context.packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData?.getString(key)
    } catch (e: PackageManager.NameNotFoundException) {
        null
    }
}

/**
 * Both ids must be set before the SDK is called.
 */
fun checkPermission(appId: String?, gyAppId: String?) {
    // The order decides the code: with both ids empty the result is 10001. An empty string counts
    // as missing. Code 0 has no entry in uniErrors, so its desc is "".
    val code = if (appId.isNullOrEmpty()) {
        10001
    } else if (gyAppId.isNullOrEmpty()) {
        10002
    } else {
        0
    }
    permissionCheckResult = PermissionCheckResult(code == 0, code, uniErrors[code] ?: "")
}

fun buildSourceError(res: GYResponse): UniVerifyManagerSourceError {
    // processID and operatorType are read from the JSON text in msg and default to "" and 0. For
    // example, a failure for operator "CU" carries operatorType 2.
    val msg = JSON.parseObject(res.msg)
    return UniVerifyManagerSourceError(
        res.code, res.msg, res.gyuid ?: "", msg?.getString("processID") ?: "", msg?.get("operatorType") as? Number ?: 0
    )
}

/**
 * Whether the login page shows the number, slogan and privacy name of the pre-login.
 */
fun verificationPassed(options: UniVerifyManagerCustomLoginOptions, preLoginData: UniVerifyManagerPreLoginSuccess?): Boolean {
    if (preLoginData == null) {
        return false
    }
    // Only exact text matches pass, so the page must show the masked number, such as 138****5678.
    // The privacy URL is not compared.
    return options.numberTextElement.textContent == preLoginData.number &&
        options.sloganTextElement.textContent == preLoginData.slogan &&
        options.privacyTextElement.textContent == preLoginData.privacyName
}

fun privacyChecked(element: UniElement): Boolean {
    // Only the Boolean true counts as checked; the string "true" or a missing attribute does not.
    return element.getAttribute("checked") == true
}

private fun loginFailed(options: UniVerifyManagerLoginOptions, fail: UniVerifyManagerLoginFailImpl) {
    // fail and complete receive the same object, in that order.
    options.fail?.invoke(fail)
    options.complete?.invoke(fail)
}

/**
 * Opens the built-in page; its events, named for this login alone, answer the options until it
 * unloads.
 */
fun uniVerifyLogin(options: UniVerifyManagerLoginOptions, params: UTSJSONObject) {
    checkPermission(params.getString("appId"), params.getString("gyAppId"))
    if (!permissionCheckResult.valid) {
        loginFailed(options, UniVerifyManagerLoginFailImpl(permissionCheckResult.code, permissionCheckResult.desc))
        return
    }
    // This check comes after the id check, so missing ids report 10001 even without a pre-login.
    if (params.get("isPreLogin") != true) {
        loginFailed(options, UniVerifyManagerLoginFailImpl(40003))
        return
    }
    // Registering again on each login overwrites the same two paths. openDialogPage can then find
    // the template page, and the template can open the web page.
    registerPage(UniVerifyTemplatePagePath, UniVerifyTemplatePageClass)
    registerPage(UniVerifyWebPagePath, UniVerifyWebPageClass)

    loginCount++
    val successEventName = "uniVerifyLoginSuccess$loginCount"
    val failEventName = "uniVerifyLoginFail$loginCount"
    val pageCloseEventName = "uniVerifyLoginClose$loginCount"
    val unloadEventName = "uniVerifyLoginUnload$loginCount"
    uni__on(successEventName, fun(res: UTSJSONObject) {
        // A missing openId or accessToken becomes "".
        val success = UniVerifyManagerLoginSuccess(res.getString("openId") ?: "", res.getString("accessToken") ?: "")
        options.success?.invoke(success)
        options.complete?.invoke(success)
    })
    uni__on(failEventName, fun(res: UTSJSONObject) {
        loginFailed(options, UniVerifyManagerLoginFailImpl(res.get("code") as Number, null, res.get("cause") as? SourceError))
    })
    uni__on(unloadEventName, fun(_: UTSJSONObject) {
        // Dropping all four listeners keeps events from reaching these options after the page is
        // gone.
        listOf(successEventName, failEventName, pageCloseEventName, unloadEventName).forEach { uni__off(it) }
        // The name is cleared only while it is still this login's, so a newer login's page stays
        // reachable.
        if (closeEventName == pageCloseEventName) {
            closeEventName = null
        }
    })
    // Recorded before the page opens. A later login overwrites it, so uniVerifyClose always
    // targets the newest page.
    closeEventName = pageCloseEventName

    val fullScreen = options.fullScreen == true
    // filterValues drops null values such as an unset logoPath or loginBtnText. backgroundColor
    // stays present as "". Only privacyUrl is encoded, so its own '&' or '=' cannot split the
    // query.
    val query = mapOf(
        "successEventName" to successEventName,
        "failEventName" to failEventName,
        "closeEventName" to pageCloseEventName,
        "unloadEventName" to unloadEventName,
        "fullScreen" to fullScreen.toString(),
        "logoPath" to options.logoPath,
        "loginBtnText" to options.loginBtnText,
        "backgroundColor" to (options.backgroundColor ?: ""),
        "phoneNumber" to params.getString("number"),
        "slogan" to params.getString("slogan"),
        "privacyName" to params.getString("privacyName"),
        "privacyUrl" to encodeURIComponent(params.getString("privacyUrl") ?: "")
    ).filterValues { it != null }.map { it.key + "=" + it.value }.joinToString("&")
    // The slide-in-bottom animation is used only in full-screen mode.
    uni_openDialogPage(OpenDialogPageOptions(
        url = "$UniVerifyTemplatePagePath?$query",
        animationType = if (fullScreen) "slide-in-bottom" else "none"
    ))
}

/**
 * Asks the open built-in page to close; it reports 30001 when isPreLogin is true.
 */
fun uniVerifyClose(isPreLogin: Boolean) {
    // With no built-in page open, this does nothing.
    val eventName = closeEventName ?: return
    // A differently named local is used so that the initializer below cannot resolve to the
    // property being declared.
    val preLogin = isPreLogin
    uni__emit(eventName, object : UTSJSONObject() {
        var isPreLogin = preLogin
    })
}
