/*
 * Wraps a failure from the underlying SDK as a SourceError and adds its code, subject, ids and
 * operator type to its JSON form.
 */
package uts.sdk.modules.DCloudUniVerify

import io.dcloud.uniapp.SourceError
import io.dcloud.uts.UTSJSONObject

open class UniVerifyManagerSourceError : SourceError {

    constructor(code: Number, message: String, gyuid: String, processID: String, operatorType: Number, cause: SourceError? = null) : super(message) {
        this.gyuid = gyuid
        this.processID = processID
        this.operatorType = operatorType
        this.code = code
        // Every instance gets this fixed subject, whatever the caller passes.
        this.subject = "gysdk"
        // A null cause leaves the inherited cause untouched.
        if (cause != null) {
            this.cause = cause
        }
    }
    var gyuid: String
    var processID: String
    var operatorType: Number

	override fun toJSON(): Any? {
		val res = super.toJSON()
        // The extra fields are added only when the parent's JSON is a UTSJSONObject; any other
        // result is returned unchanged.
        if (res is UTSJSONObject) {
            res.set("code", this.code)
            res.set("subject", this.subject)
            res.set("gyuid", this.gyuid)
            res.set("processID", this.processID)
            res.set("operatorType", this.operatorType)
        }
		return res
	}
}
