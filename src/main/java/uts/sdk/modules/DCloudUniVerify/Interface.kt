package uts.sdk.modules.DCloudUniVerify

import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts.Map
import io.dcloud.uts.UTSError
import io.dcloud.uts.utsMapOf

interface UniverifyManager {
    fun preLogin(options: UniVerifyManagerPreLoginOptions)
    fun login(options: UniVerifyManagerLoginOptions)
    fun customLogin(options: UniVerifyManagerCustomLoginOptions)
    fun close()
    fun isPreLoginValid(): Boolean
}

open class UniVerifyManagerPreLoginSuccess(
    open var number: String,
    open var slogan: String,
    open var privacyName: String,
    open var privacyUrl: String
)

interface UniVerifyManagerPreLoginFail {
    val errCode: Number
    val errMsg: String
    val cause: UTSError?
}

open class UniVerifyManagerPreLoginOptions(
    open var success: ((res: UniVerifyManagerPreLoginSuccess) -> Unit)? = null,
    open var fail: ((err: UniVerifyManagerPreLoginFail) -> Unit)? = null,
    // Called after success or fail with the same object.
    open var complete: ((res: Any) -> Unit)? = null
)

open class UniVerifyManagerLoginSuccess(
    open var openId: String,
    open var accessToken: String
)

interface UniVerifyManagerLoginFail {
    val errCode: Number
    val errMsg: String
    val cause: UTSError?
}

/**
 * Login through the built-in page; the four page options are read by its onLoad.
 */
open class UniVerifyManagerLoginOptions(
    open var fullScreen: Boolean? = null,
    open var logoPath: String? = null,
    open var loginBtnText: String? = null,
    open var backgroundColor: String? = null,
    open var success: ((res: UniVerifyManagerLoginSuccess) -> Unit)? = null,
    open var fail: ((err: UniVerifyManagerLoginFail) -> Unit)? = null,
    open var complete: ((res: Any) -> Unit)? = null
)

/**
 * Login with the elements of the app's own page, which must show the pre-login result.
 */
open class UniVerifyManagerCustomLoginOptions(
    open var numberTextElement: UniElement,
    open var sloganTextElement: UniElement,
    open var loginButtonElement: UniElement,
    open var privacyCheckBoxElement: UniElement,
    open var privacyTextElement: UniElement,
    open var success: ((res: UniVerifyManagerLoginSuccess) -> Unit)? = null,
    open var fail: ((err: UniVerifyManagerLoginFail) -> Unit)? = null,
    open var complete: ((res: Any) -> Unit)? = null
)

const val uniErrorSubject = "uni-verify"

/**
 * Messages of the codes that the module gives itself; other codes come from the SDK.
 */
val uniErrors: Map<Number, String> = utsMapOf(
    10001 to "缺少 appId",
    10002 to "缺少 GY_APP_ID 配置",
    30001 to "用户关闭了登录页面",
    40001 to "未同意服务条款",
    40002 to "登录页面校验失败",
    40003 to "预登录无效，请先调用 preLogin"
)
