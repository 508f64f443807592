/*
 * Error raised when login fails; it tags itself with the module's shared error subject and picks
 * its message by code.
 */
package uts.sdk.modules.DCloudUniVerify

import io.dcloud.uniapp.SourceError
import io.dcloud.uniapp.UniError

open class UniVerifyManagerLoginFailImpl : UniError, UniVerifyManagerLoginFail {
    constructor(errCode: Number, errMsg: String? = null, cause: SourceError? = null) : super() {
        this.errSubject = uniErrorSubject
        this.errCode = errCode
        // The code's entry in uniErrors wins over the passed errMsg, and an empty string is the
        // fallback.
        this.errMsg = uniErrors[errCode] ?: errMsg ?: ""
        if (cause != null) {
            this.cause = cause
        }
    }
    override var errCode: Number
}
