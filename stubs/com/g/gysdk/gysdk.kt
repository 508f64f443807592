// Stand-in for the carrier sign-in SDK: it reads the number and operator of the device's SIM and
// makes a new id and token for each login, so no carrier's server is asked.
package com.g.gysdk

import android.content.Context
import android.telephony.TelephonyManager
import java.util.UUID

interface GyCallBack {
    fun onSuccess(res: GYResponse)
    fun onFailed(res: GYResponse)
}

/** code is 0 on success; msg is JSON text. */
class GYResponse(val isSuccess: Boolean, val code: Int, val msg: String, val gyuid: String? = null)

/** The operator ("CM", "CU" or "CT") of the last pre-login and its terms. */
class PreLoginResult(val operator: String = "", val privacyName: String = "", val privacyUrl: String = "")

class GYManager private constructor() {
    private var context: Context? = null
    private var preLoginValid = false
    var preLoginResult = PreLoginResult()
        private set

    /** Starts anew: no pre-login is valid until ePreLogin. */
    fun init(context: Context?, callBack: GyCallBack) {
        this.context = context
        preLoginValid = false
        callBack.onSuccess(GYResponse(true, 0, "{}"))
    }

    fun ePreLogin(timeout: Int, callBack: GyCallBack) {
        val telephony = context?.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        val number = telephony?.line1Number.orEmpty().filter { it.isDigit() }.takeLast(11)
        val operator = when (telephony?.simOperator) {
            "46000", "46002", "46004", "46007", "46008" -> PreLoginResult("CM", "中国移动认证服务条款", "https://wap.cmpassport.com/resources/html/contract.html")
            "46001", "46006", "46009" -> PreLoginResult("CU", "联通统一认证服务条款", "https://opencloud.wostore.cn/authz/resource/html/disclaimer.html")
            "46003", "46005", "46011" -> PreLoginResult("CT", "天翼账号服务与隐私协议", "https://e.189.cn/sdk/agreement/detail.do")
            else -> PreLoginResult()
        }
        if (number.length < 7) {
            preLoginValid = false
            return callBack.onFailed(failure(-20301, "no number on the SIM", operator))
        }
        preLoginResult = operator
        preLoginValid = true
        callBack.onSuccess(GYResponse(true, 0, "{\"number\":\"${number.take(3)}****${number.takeLast(4)}\"}"))
    }

    fun isPreLoginResultValid(): Boolean = preLoginValid

    fun login(timeout: Int, uiConfig: Any?, callBack: GyCallBack) {
        if (!preLoginValid) return callBack.onFailed(failure(-20302, "no valid pre-login", preLoginResult))
        preLoginValid = false
        val gyuid = UUID.randomUUID().toString().replace("-", "")
        val token = UUID.randomUUID().toString()
        callBack.onSuccess(GYResponse(true, 0, "{\"data\":{\"token\":\"$token\"}}", gyuid))
    }

    private fun failure(code: Int, desc: String, operator: PreLoginResult): GYResponse {
        val operatorType = listOf("CM", "CU", "CT").indexOf(operator.operator) + 1
        val msg = "{\"errorDesc\":\"$desc\",\"processID\":\"${UUID.randomUUID()}\",\"operatorType\":$operatorType}"
        return GYResponse(false, code, msg)
    }

    companion object {
        private val instance = GYManager()

        fun getInstance(): GYManager = instance
    }
}
