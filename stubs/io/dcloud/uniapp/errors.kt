// Stand-in for the app runtime that loads the module: its error types.
package io.dcloud.uniapp

import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject

/** An error that a source outside the runtime (an SDK) gave. */
open class SourceError(message: String) : UTSError(message) {
    var code: Number = 0
    var subject: String? = null

    open fun toJSON(): Any? = UTSJSONObject().also { it["message"] = message }
}

open class UniError : UTSError() {
    var errSubject = ""
    open var errCode: Number = 0
    var errMsg = ""
}
