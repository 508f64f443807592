package uts.sdk.modules.DCloudUniVerify

import io.dcloud.uniapp.extapi.`$emit` as uni__emit
import io.dcloud.uniapp.extapi.`$on` as uni__on
import io.dcloud.uniapp.extapi.closeDialogPage as uni_closeDialogPage
import io.dcloud.uniapp.extapi.getAppBaseInfo as uni_getAppBaseInfo
import io.dcloud.uniapp.extapi.getDeviceInfo as uni_getDeviceInfo
import io.dcloud.uniapp.extapi.getUniVerifyManager as uni_getUniVerifyManager
import io.dcloud.uniapp.extapi.openDialogPage as uni_openDialogPage
import io.dcloud.uniapp.extapi.showToast as uni_showToast
import io.dcloud.uniapp.framework.OnBackPressOptions
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.__uniConfig
import io.dcloud.uniapp.framework.onBackPress
import io.dcloud.uniapp.framework.onLoad
import io.dcloud.uniapp.framework.onPageShow
import io.dcloud.uniapp.framework.onReady
import io.dcloud.uniapp.framework.onUnload
import io.dcloud.uniapp.framework.extapi.CloseDialogPageOptions
import io.dcloud.uniapp.framework.extapi.OpenDialogPageFail
import io.dcloud.uniapp.framework.extapi.OpenDialogPageOptions
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.createElementVNode as _createElementVNode
import io.dcloud.uniapp.vue.createVNode as _createVNode
import io.dcloud.uniapp.vue.normalizeCssStyles
import io.dcloud.uniapp.vue.normalizePropsOptions
import io.dcloud.uniapp.vue.padStyleMapOf
import io.dcloud.uniapp.vue.resolveComponent
import io.dcloud.uniapp.vue.toDisplayString as _toDisplayString
import io.dcloud.uniapp.vue.shared.normalizeClass as _normalizeClass
import io.dcloud.uniapp.vue.shared.normalizeStyle as _normalizeStyle
import io.dcloud.uts.Map
import io.dcloud.uts.UTSError
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console
import io.dcloud.uts.decodeURIComponent
import io.dcloud.uts.numberEquals
import io.dcloud.uts.utsArrayOf
import io.dcloud.uts.utsMapOf

import kotlin.reflect.KFunction0

import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions

open class UniVerifyTemplatePage : Page {

    public constructor(__ins: ComponentInternalInstance, __renderer: String?): super(__ins, __renderer) {
        onLoad(fun(options: OnLoadOptions){
            if (options.get("successEventName") != null) {
                this.successEventName = options.get("successEventName") as String;
            }
            
            if (options.get("failEventName") != null) {
                this.failEventName = options.get("failEventName") as String;
            }
            
            if (options.get("closeEventName") != null) {
                this.closeEventName = options.get("closeEventName") as String;
                uni__on(this.closeEventName, fun(res: UTSJSONObject) {
                        if (res.get("isPreLogin") != null) {
                            this.isPreLogin = res.get("isPreLogin") as Boolean;
                        }
                    
                    this.closeFunc();
                });
            }
            
            if (options.get("unloadEventName") != null) {
                this.unloadEventName = options.get("unloadEventName") as String;
            }
            
            if (options.get("fullScreen") != null) {
                val fullScreen = options.get("fullScreen") as String;
                this.isFullScreen = fullScreen == "true";
            }
            
            if (options.get("logoPath") != null) {
                this.logoPath = options.get("logoPath") as String;
            }
            
            if (options.get("loginBtnText") != null) {
                this.buttonTitle = options.get("loginBtnText") as String;
            }
            
            val appInfo = uni_getAppBaseInfo(null);
            var theme = "light";
            val appTheme = appInfo.appTheme;
            
            // "auto" follows the system theme
            if (appTheme != null && appTheme != "auto") {
                theme = appTheme;
            } else if (appTheme == "auto") {
                val deviceInfo = uni_getDeviceInfo(null);
                val osTheme = deviceInfo.osTheme;
                if (osTheme != null) {
                    theme = osTheme;
                }
            }
            
            this.theme = theme;
            
            val frontColor = if (this.theme == "dark") {
                "white";
            } else {
                "black";
            }
            
            val style = object : UTSJSONObject() {
                            var navigationBarTextStyle = frontColor;
                            var disableSwipeBack = true;
            };
            this.`$page`.setPageStyle(style);
            if (options.get("backgroundColor") != null) {
                val backgroundColor = options.get("backgroundColor") as String;
                if (backgroundColor.length > 0) {
                    this.contentStyle = "backgroundColor:" + backgroundColor;
                } else {
                    val color = if (theme == "dark") {
                        "#181818";
                    } else {
                        "#ffffff";
                    };
                    this.contentStyle = "backgroundColor:" + color;
                }
            }
            
            if (options.get("privacyName") != null) {
                this.privacyName = options.get("privacyName") as String;
            }
            
            if (options.get("phoneNumber") != null) {
                this.phoneNumber = options.get("phoneNumber") as String;
            }
            
            if (options.get("slogan") != null) {
                this.slogan = options.get("slogan") as String;
            }
            
            if (options.get("privacyUrl") != null) {
                val privacyUrl = options.get("privacyUrl") as String;
                val url = decodeURIComponent(privacyUrl);
                if (url != null) {
                    this.privacyUrl = url;
                }
            }
            
            this.uniVerifyManager = uni_getUniVerifyManager();
        }, __ins);
        onBackPress(fun(options: OnBackPressOptions): Boolean? {
            this.closeFunc();
            return true;
        }, __ins);
        onReady(fun(){
            // slide the content in
            val pageElement = this.`$page`.getElementById("uni-verify-id-page-content");
            pageElement?.style?.setProperty("transform", "translate(0%,0%)");
        }, __ins);
        onPageShow(fun(){
            val frontColor = if (this.theme == "dark") {
                "white";
            } else {
                "black";
            };
            val style = object : UTSJSONObject() {
                            var navigationBarTextStyle = frontColor;
                            var disableSwipeBack = true;
            };
            this.`$page`.setPageStyle(style);
        }, __ins);
        onUnload(fun(){
            uni__emit(this.unloadEventName, UTSJSONObject());
        }, __ins);
    }

    companion object {
        val styles0: Map<String, Map<String, Map<String, Any>>>
            get() {
                return utsMapOf("uni_verify_template_container" to padStyleMapOf(utsMapOf("width" to "100%", "height" to "100%", "backgroundColor" to "rgba(0,0,0,0.3)")), "uni_verify_template_half_content" to padStyleMapOf(utsMapOf("width" to "100%", "top" to "30%", "height" to "70%", "backgroundColor" to "#FFFFFF", "transform" to "translate(0%, 100%)", "transitionProperty" to "transform", "transitionDuration" to "0.3s")), "uni_verify_template_full_content" to padStyleMapOf(utsMapOf("width" to "100%", "height" to "100%", "backgroundColor" to "#FFFFFF")), "uni_verify_template_full_safe_content" to padStyleMapOf(utsMapOf("paddingTop" to "env(safe-area-inset-top,0px)", "width" to "100%", "height" to "100%")), "uni_verify_template_half_safe_content" to padStyleMapOf(utsMapOf("width" to "100%", "height" to "100%")), "uni_verify_template_close_container" to padStyleMapOf(utsMapOf("paddingTop" to 20, "width" to "100%", "left" to "90%")), "uni_verify_template_close_icon" to padStyleMapOf(utsMapOf("color" to "#808080", "fontFamily" to "uni-icon", "fontSize" to 24)), "uni_verify_template_info_container" to padStyleMapOf(utsMapOf("top" to 30, "width" to "100%", "height" to "100%", "alignItems" to "center")), "uni_verify_template_logo_icon" to padStyleMapOf(utsMapOf("marginTop" to 30, "width" to 80, "height" to 80)), "uni_verify_template_phone_number" to padStyleMapOf(utsMapOf("marginTop" to 20, "fontSize" to 24, "fontWeight" to "bold", "color" to "#808080")), "uni_verify_template_slogan" to padStyleMapOf(utsMapOf("marginTop" to 10, "fontSize" to 12, "color" to "#808080")), "uni_verify_template_login_button" to padStyleMapOf(utsMapOf("color" to "#FFFFFF", "backgroundColor" to "#3973FF", "marginTop" to 40, "fontSize" to 18, "width" to 200, "height" to 48)), "uni_verify_template_privacy_checkbox" to padStyleMapOf(utsMapOf("paddingLeft" to 3, "transform" to "scale(0.65)")), "uni_verify_template_privacy_container" to padStyleMapOf(utsMapOf("position" to "absolute", "bottom" to 50, "flexDirection" to "row", "width" to "100%", "justifyContent" to "center")), "uni_verify_template_privacy_normal" to padStyleMapOf(utsMapOf("paddingTop" to 4, "fontSize" to 14, "color" to "#808080")), "uni_verify_template_privacy_href" to padStyleMapOf(utsMapOf("paddingTop" to 4, "fontSize" to 14, "color" to "#3973FF")), "@TRANSITION" to utsMapOf("uni_verify_template_half_content" to utsMapOf("property" to "transform", "duration" to "0.3s")));
            }
        
        val styles: Map<String, Map<String, Map<String, Any>>> by lazy {
            normalizeCssStyles(utsArrayOf(styles0), utsArrayOf(__uniConfig.getAppStyles()))
        }
        
        var inheritAttrs = true
        var inject: Map<String, Map<String, Any?>> = utsMapOf()
        var emits: Map<String, Any?> = utsMapOf()
        var props = normalizePropsOptions(utsMapOf())
        var propsNeedCastKeys = utsArrayOf<String>()
        var components: Map<String, CreateVueComponent> = utsMapOf()
    }
    open var successEventName: String by `$data`
    open var failEventName: String by `$data`
    open var closeEventName: String by `$data`
    open var unloadEventName: String by `$data`
    open var uniVerifyManager: UniverifyManager? by `$data`
    open var isFullScreen: Boolean by `$data`
    open var privacyUrl: String by `$data`
    open var privacyName: String by `$data`
    open var phoneNumber: String by `$data`
    open var slogan: String by `$data`
    open var buttonTitle: String by `$data`
    open var logoPath: String by `$data`
    open var contentStyle: String by `$data`
    open var closeIcon: String by `$data`
    open var theme: String by `$data`
    open var isPreLogin: Boolean by `$data`
    open var isCloseTransition: Boolean by `$data`
    override fun data(): Map<String, Any?> {
        return utsMapOf("successEventName" to "", "failEventName" to "", "closeEventName" to "", "unloadEventName" to "", "uniVerifyManager" to null, "isFullScreen" to false, "privacyUrl" to "", "privacyName" to "", "phoneNumber" to "", "slogan" to "", "buttonTitle" to "一键登录", "logoPath" to "", "contentStyle" to "", "closeIcon" to "\ue650", "theme" to "", "isPreLogin" to true, "isCloseTransition" to false);
    }
    open var close: KFunction0<Unit> = ::gen_close_fn
    open fun gen_close_fn() {
        val animationType = if (this.isFullScreen) {
            "slide-out-bottom";
        } else {
            "none";
        };
        uni_closeDialogPage(CloseDialogPageOptions(this.`$page`, animationType));
        // closing before a successful login reports a failure
        if (this.isPreLogin) {
            val loginFail = object : UTSJSONObject() {
                        var code: Number = 30001;
            };
            uni__emit(this.failEventName, loginFail);
        }
    }
    open var closeFunc: KFunction0<Unit> = ::gen_closeFunc_fn
    open fun gen_closeFunc_fn() {
        if (this.isFullScreen) {
            this.close();
        } else {
            // half screen slides out first and closes when the transition ends
            this.isCloseTransition = true;
            val pageElement = this.`$page`.getElementById("uni-verify-id-page-content");
            pageElement?.style?.setProperty("transform", "translate(0%,100%)");
        }
    }
    open var transitionEndFunc: KFunction0<Unit> = ::gen_transitionEndFunc_fn
    open fun gen_transitionEndFunc_fn() {
        if (this.isCloseTransition) {
            this.isCloseTransition = false;
            this.close();
        }
    }
    open var pushPrivacyUrl: KFunction0<Unit> = ::gen_pushPrivacyUrl_fn
    open fun gen_pushPrivacyUrl_fn() {
        val url = "uni:verifyWebPage?url=" + this.privacyUrl + "&title=" + this.privacyName + "&animationType=slide-out-bottom&theme=" + this.theme;
        uni_openDialogPage(OpenDialogPageOptions(url = url, animationType = "slide-in-bottom", fail = fun(err: OpenDialogPageFail) {
                console.log(err);
            }));
    }
    open var loginIn: KFunction0<Unit> = ::gen_loginIn_fn
    open fun gen_loginIn_fn() {
        val currentDialog = this.`$page`;
        val privacyCheckBoxElement = currentDialog.getElementById("uni-verify-id-privacy-checkbox");
        val numberTextElement = currentDialog.getElementById("uni-verify-id-number-text");
        val sloganTextElement = currentDialog.getElementById("uni-verify-id-slogan-text");
        val loginButtonElement = currentDialog.getElementById("uni-verify-id-login-button");
        val privacyTextElement = currentDialog.getElementById("uni-verify-id-privacy-text");
        if (numberTextElement != null && sloganTextElement != null && loginButtonElement != null && privacyCheckBoxElement != null && privacyTextElement != null) {
            this.uniVerifyManager?.customLogin(UniVerifyManagerCustomLoginOptions(numberTextElement, sloganTextElement, loginButtonElement, privacyCheckBoxElement, privacyTextElement, fun(res: UniVerifyManagerLoginSuccess) {
                        val loginSuccess = object : UTSJSONObject() {
                                            var openId: String = res.openId;
                                            var accessToken: String = res.accessToken;
                        };
                        uni__emit(this.successEventName, loginSuccess);
                    }, fun(error: UniVerifyManagerLoginFail) {
                        // 40001: privacy terms not accepted
                        if (numberEquals(error.errCode, 40001)) {
                            uni_showToast(ShowToastOptions(title = "请同意服务条款", duration = 2000));
                            return;
                        }
                        console.log(error);
                        val loginFail = object : UTSJSONObject() {
                                            var code: Number = error.errCode;
                                            var cause: UTSError? = error.cause;
                        };
                        uni__emit(this.failEventName, loginFail);
                    }));
        }
    }
    override fun `$render`(): Any? {
        val _component_checkbox = resolveComponent("checkbox");
        return _createElementVNode("view", utsMapOf("class" to "uni_verify_template_container"), utsArrayOf(
            _createElementVNode("view", utsMapOf("id" to "uni-verify-id-page-content", "onTransitionend" to fun(){
                this.transitionEndFunc();
            }, "class" to _normalizeClass(if (isFullScreen) {
                "uni_verify_template_full_content";
            } else {
                "uni_verify_template_half_content";
            }), "style" to _normalizeStyle(this.contentStyle)), utsArrayOf(
                _createElementVNode("view", utsMapOf("class" to _normalizeClass(if (isFullScreen) {
                    "uni_verify_template_full_safe_content";
                } else {
                    "uni_verify_template_half_safe_content";
                })), utsArrayOf(
                    _createElementVNode("view", utsMapOf("class" to "uni_verify_template_close_container"), utsArrayOf(
                        _createElementVNode("text", utsMapOf("class" to "uni_verify_template_close_icon", "onClick" to this.closeFunc), _toDisplayString(closeIcon), 9, utsArrayOf(
                            "onClick"
                        ))
                    )),
                    _createElementVNode("view", utsMapOf("class" to "uni_verify_template_info_container"), utsArrayOf(
                        _createElementVNode("image", utsMapOf("class" to "uni_verify_template_logo_icon", "src" to logoPath), null, 8, utsArrayOf(
                            "src"
                        )),
                        _createElementVNode("text", utsMapOf("id" to "uni-verify-id-number-text", "class" to "uni_verify_template_phone_number"), _toDisplayString(phoneNumber), 1),
                        _createElementVNode("text", utsMapOf("id" to "uni-verify-id-slogan-text", "class" to "uni_verify_template_slogan"), _toDisplayString(slogan), 1),
                        _createElementVNode("button", utsMapOf("id" to "uni-verify-id-login-button", "class" to "uni_verify_template_login_button", "onClick" to this.loginIn), _toDisplayString(buttonTitle), 9, utsArrayOf(
                            "onClick"
                        ))
                    )),
                    _createElementVNode("view", utsMapOf("class" to "uni_verify_template_privacy_container"), utsArrayOf(
                        _createVNode(_component_checkbox, utsMapOf("id" to "uni-verify-id-privacy-checkbox", "class" to "uni_verify_template_privacy_checkbox", "checked" to false)),
                        _createElementVNode("text", utsMapOf("class" to "uni_verify_template_privacy_normal"), "登录即同意"),
                        _createElementVNode("text", utsMapOf("id" to "uni-verify-id-privacy-text", "class" to "uni_verify_template_privacy_href", "onClick" to this.pushPrivacyUrl), _toDisplayString(privacyName), 9, utsArrayOf(
                            "onClick"
                        ))
                    ))
                ), 2)
            ), 46, utsArrayOf(
                "onTransitionend"
            ))
        ));
    }
}
