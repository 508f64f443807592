/*
 * Implements UniverifyManager on top of GYManager, with the shared module-level state baseFlag,
 * appId, GYAppId, permissionCheckResult and preLoginData. The singleton's init sets that state and
 * runs the first permission check. preLogin and customLogin each re-check permission before
 * calling GYManager. They report through fail or success and then always through complete, with
 * the same object. preLogin stores its result in preLoginData, which login and customLogin then
 * read.
 */
package uts.sdk.modules.DCloudUniVerify

import com.g.gysdk.GYManager
import com.g.gysdk.GYResponse
import com.g.gysdk.GyCallBack
import io.dcloud.uts.JSON
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.plus

class UniVerifyManagerImpl : UniverifyManager {

    init {
        // Only these two package names set baseFlag; any other package leaves it unchanged. It
        // later becomes the first digits of the openId that login gives.
        when (UTSAndroid.getAppContext()?.packageName) {
            "io.dcloud.HBuilder" -> {
                baseFlag = 1
            }

            "io.dcloud.uniappx" -> {
                baseFlag = 2
            }
        }

        val context = UTSAndroid.getAppContext()
        // Both callbacks are empty, so the outcome of init is not reported anywhere here.
        GYManager.getInstance().init(context, object : GyCallBack {
            override fun onSuccess(res: GYResponse) {
            }

            override fun onFailed(res: GYResponse) {
            }
        })

        appId = UTSAndroid.getAppId()
        GYAppId = getMetaValue(context, context?.packageName, "GY_APP_ID")

        // The outcome is read from permissionCheckResult right after each checkPermission call.
        checkPermission(appId, GYAppId)
    }

    companion object {
        /**
         * Created eagerly when the companion loads, so the init block's side effects run once, on
         * first use of instance.
         */
        var instance = UniVerifyManagerImpl()
    }

    override fun preLogin(
        options: UniVerifyManagerPreLoginOptions
    ) {
        checkPermission(appId, GYAppId)
        // On an invalid permission, GYManager is never called and success is never invoked.
        if (!permissionCheckResult.valid) {
            val fail = UniVerifyManagerPreLoginFailImpl(
                permissionCheckResult.code, permissionCheckResult.desc
            )
            options.fail?.invoke(fail)
            options.complete?.invoke(fail)
            return
        }

        GYManager.getInstance().ePreLogin(TIMEOUT, object : GyCallBack {
            override fun onSuccess(res: GYResponse) {
                if (res.isSuccess) {
                    // 预登录成功
                    val preLoginResult = GYManager.getInstance().preLoginResult
                    // Any operator code other than the three listed gives an empty slogan.
                    val slogan = when (preLoginResult.operator) {
                        "CM" -> {
                            "中国移动提供认证服务"
                        }

                        "CU" -> {
                            "认证服务由联通统一认证提供"
                        }

                        "CT" -> {
                            "天翼账号提供认证服务"
                        }

                        else -> {
                            ""
                        }
                    }
                    // The number comes from the "number" field of the JSON in res.msg. A null
                    // parse or a missing field gives "".
                    val success = UniVerifyManagerPreLoginSuccess(
                        JSON.parseObject(res.msg)?.getString("number") ?: "",
                        slogan,
                        preLoginResult.privacyName,
                        preLoginResult.privacyUrl
                    )
                    // Set only on success, so a failed pre-login leaves any earlier preLoginData
                    // in place.
                    preLoginData = success
                    options.success?.invoke(success)
                    options.complete?.invoke(success)
                } else {
                    // A response delivered to onSuccess but with isSuccess false is reported the
                    // same way as onFailed.
                    val fail = UniVerifyManagerPreLoginFailImpl(
                        res.code, null, buildSourceError(res)
                    )
                    options.fail?.invoke(fail)
                    options.complete?.invoke(fail)
                }
            }

            override fun onFailed(res: GYResponse) {
                val fail = UniVerifyManagerPreLoginFailImpl(
                    res.code, null, buildSourceError(res)
                )
                options.fail?.invoke(fail)
                options.complete?.invoke(fail)
            }
        })
    }

    /**
     * Skips the permission check and passes uniVerifyLogin a snapshot of the current state. The
     * snapshot is taken when the object is built, and a null preLoginData gives empty strings.
     */
    override fun login(
        options: UniVerifyManagerLoginOptions
    ) {
        // Copied to locals because, inside the object, appId would name the object's own property
        // and this would be the object itself.
        val appid = appId
        val manager = this
        uniVerifyLogin(options, object : UTSJSONObject() {
            var appId = appid
            var gyAppId = GYAppId
            var isPreLogin = manager.isPreLoginValid()
            var number = preLoginData?.number ?: ""
            var slogan = preLoginData?.slogan ?: ""
            var privacyName = preLoginData?.privacyName ?: ""
            var privacyUrl = preLoginData?.privacyUrl ?: ""
        })
    }

    override fun customLogin(
        options: UniVerifyManagerCustomLoginOptions
    ) {
        checkPermission(appId, GYAppId)
        if (!permissionCheckResult.valid) {
            val fail = UniVerifyManagerLoginFailImpl(
                permissionCheckResult.code, permissionCheckResult.desc
            )
            options.fail?.invoke(fail)
            options.complete?.invoke(fail)
            return
        }

        // Checks run in order: permission, then verificationPassed against preLoginData, then the
        // privacy checkbox. Only when all pass is GYManager.login called.
        if (verificationPassed(options, preLoginData)) {
            if (privacyChecked(options.privacyCheckBoxElement)) {
                GYManager.getInstance().login(TIMEOUT, null, object : GyCallBack {
                    override fun onSuccess(res: GYResponse) {
                        if (res.isSuccess) {
                            // 认证成功
                            val openId =
                                ((baseFlag + "00") + res.gyuid)
                            // The token is read from data.token in the JSON of res.msg. It is ""
                            // if any step yields null.
                            val appToken = JSON.parseObject(res.msg)?.getJSON("data")?.getString("token") ?: ""

                            val successData = UniVerifyManagerLoginSuccess(
                                openId, appToken
                            )
                            options.success?.invoke(successData)
                            options.complete?.invoke(successData)
                        } else {
                            val fail = UniVerifyManagerLoginFailImpl(
                                res.code, null, buildSourceError(res)
                            )
                            options.fail?.invoke(fail)
                            options.complete?.invoke(fail)
                        }
                    }

                    override fun onFailed(res: GYResponse) {
                        val fail = UniVerifyManagerLoginFailImpl(
                            res.code, null, buildSourceError(res)
                        )
                        options.fail?.invoke(fail)
                        options.complete?.invoke(fail)
                    }
                })
            } else {
                // Code 40001 is reported when privacyChecked returns false.
                val fail = UniVerifyManagerLoginFailImpl(
                    40001
                )
                options.fail?.invoke(fail)
                options.complete?.invoke(fail)
            }
        } else {
            // Code 40002 is reported when verificationPassed returns false.
            val fail = UniVerifyManagerLoginFailImpl(
                40002
            )
            options.fail?.invoke(fail)
            options.complete?.invoke(fail)
        }
    }

    /**
     * 关闭页面回调
     */
    override fun close() {
        // Hands uniVerifyClose the current pre-login validity, as reported by GYManager.
        uniVerifyClose(isPreLoginValid())
    }

    /**
     * 判断预登录是否有效
     * @returns Boolean 预登录是否有效
     */
    override fun isPreLoginValid(): Boolean {
        return GYManager.getInstance().isPreLoginResultValid()
    }

}
