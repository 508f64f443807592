package uts.sdk.modules.DCloudUniVerify

import io.dcloud.uniapp.extapi.closeDialogPage
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.framework.extapi.CloseDialogPageFail
import io.dcloud.uniapp.framework.extapi.CloseDialogPageOptions
import io.dcloud.uniapp.framework.__uniConfig
import io.dcloud.uniapp.framework.onLoad
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.createElementVNode
import io.dcloud.uniapp.vue.normalizeCssStyles
import io.dcloud.uniapp.vue.normalizePropsOptions
import io.dcloud.uniapp.vue.padStyleMapOf
import io.dcloud.uniapp.vue.shared.normalizeStyle
import io.dcloud.uniapp.vue.toDisplayString
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console
import io.dcloud.uts.utsArrayOf
import io.dcloud.uts.utsMapOf

open class UniVerifyWebPage(__ins: ComponentInternalInstance, __renderer: String?) : Page(__ins,__renderer) {
    open var url: String by `$data`;

    open var title: String by `$data`;

    open var animationType: String by `$data`;

    open var backIcon: String by `$data`;

    open var backgroundStyle: String by `$data`;

    open var titleStyle: String by `$data`;
    override fun `$render`(): Any? {
        return createElementVNode("view", utsMapOf("class" to "uni_verify_web_background", "style" to normalizeStyle(this.backgroundStyle)), utsArrayOf(
            createElementVNode("view", utsMapOf("class" to "uni_verify_web_container"), utsArrayOf(
                createElementVNode("view", utsMapOf("class" to "uni_verify_web_nav"), utsArrayOf(
                    createElementVNode("view", utsMapOf("class" to "uni_verify_web_left_content"), utsArrayOf(
                        createElementVNode("text", utsMapOf("class" to "uni_verify_web_left_icon", "onClick" to fun(){
                            this.onBack();
                        }, "style" to normalizeStyle(this.titleStyle)), toDisplayString(this.backIcon), 13 /* TEXT, STYLE, PROPS */, utsArrayOf(
                            "onClick"
                        ))
                    )),
                    createElementVNode("view", utsMapOf("class" to "uni_verify_web_title_content"), utsArrayOf(
                        createElementVNode("text", utsMapOf("class" to "uni_verify_web_title", "style" to normalizeStyle(this.titleStyle)), toDisplayString(this.title), 5 /* TEXT, STYLE */)
                    ))
                )),
                createElementVNode("web-view", utsMapOf("class" to "uni_verify_web_webview_container", "src" to this.url), null, 8 /* PROPS */, utsArrayOf(
                    "src"
                ))
            ))
        ), 4 /* STYLE */)
    }
    override fun data(): Map<String, Any?> {
        return utsMapOf(
            "url" to "",
            "title" to "",
            "animationType" to "slide-out-bottom",
            "backIcon" to "\uE601",
            "backgroundStyle" to "",
            "titleStyle" to ""
        );
    }

    companion object {
        var inject: Map<String, Map<String, Any?>> = utsMapOf()

        val styles: Map<String, Map<String, Map<String, Any>>> by lazy { normalizeCssStyles(utsArrayOf(getStyles0()), utsArrayOf(__uniConfig.getAppStyles())) };
        var inheritAttrs = true
        var emits: Map<String, Any?> = utsMapOf()

        fun getStyles0(): Map<String, Map<String, Map<String, Any>>> {
            val uni_verify_web_background = utsMapOf(
                "backgroundColor" to "#FFFFFF",
                "width" to "100%",
                "height" to "100%"
            )

            val uni_verify_web_nav = utsMapOf(
                "height" to 45,
                "width" to "100%",
                "position" to "relative",
                "flexDirection" to "row",
                "justifyContent" to "space-between"
            )

            val uni_verify_web_left_content = utsMapOf(
                "justifyContent" to "center",
                "alignItems" to "center",
                "width" to 40,
                "height" to "100%"
            )

            val uni_verify_web_left_icon = utsMapOf(
                "top" to 5,
                "height" to "100%",
                "fontFamily" to "uni-icon",
                "fontSize" to 26
            )

            val uni_verify_web_title_content = utsMapOf(
                "position" to "absolute",
                "height" to "100%",
                "top" to 0,
                "bottom" to 0,
                "left" to 45,
                "right" to 45,
                "flexDirection" to "row",
                "justifyContent" to "center",
                "alignItems" to "center"
            )

            val uni_verify_web_title = utsMapOf(
                "color" to "#000000",
                "fontSize" to 17
            )

            val uni_verify_web_container = utsMapOf(
                "paddingTop" to "env(safe-area-inset-top,0px)",
                "width" to "100%",
                "position" to "absolute",
                "height" to "100%"
            )

            val uni_verify_web_webview_container = utsMapOf(
                "backgroundColor" to "#f1f1f1",
                "paddingTop" to 10,
                "flex" to 1,
                "width" to "100%"
            )


            return utsMapOf(
                "uni_verify_web_background" to padStyleMapOf(uni_verify_web_background),
                "uni_verify_web_nav" to padStyleMapOf(uni_verify_web_nav),
                "uni_verify_web_left_content" to padStyleMapOf(uni_verify_web_left_content),
                "uni_verify_web_left_icon" to padStyleMapOf(uni_verify_web_left_icon),
                "uni_verify_web_title_content" to padStyleMapOf(uni_verify_web_title_content),
                "uni_verify_web_title" to padStyleMapOf(uni_verify_web_title),
                "uni_verify_web_container" to padStyleMapOf(uni_verify_web_container),
                "uni_verify_web_webview_container" to padStyleMapOf(uni_verify_web_webview_container)
            )
        }

        var props = normalizePropsOptions(utsMapOf())
        var propsNeedCastKeys: UTSArray<String> = utsArrayOf()
        var components: Map<String, CreateVueComponent> = utsMapOf()
    }
    open var onBack = ::gen_onBack_fn
    open fun gen_onBack_fn() {
        closeDialogPage(CloseDialogPageOptions(dialogPage = this.`$page`, animationType = this.animationType, fail = fun(err: CloseDialogPageFail){
            console.log(err);
        }
        ));
    }
    init {
        onLoad(fun(options: OnLoadOptions) {
            if (options["url"] != null) {
                this.url = options["url"]!!;
            }
            if (options["title"] != null) {
                this.title = options["title"]!!;
            }
            if (options["animationType"] != null) {
                this.animationType = options["animationType"]!!;
            }
            // Pick light or dark colours for the page according to the theme option
            if (options["theme"] != null) {
                val theme = options["theme"]!!;
                val frontColor: String = if (theme == "dark") {
                    "white";
                } else {
                    "black";
                }
                val backgroundColor: String = if (theme == "dark") {
                    "#181818";
                } else {
                    "#ffffff";
                }
                this.backgroundStyle = "backgroundColor:" + backgroundColor;
                val titleColor: String = if (theme == "dark") {
                    "#ffffff";
                } else {
                    "#181818";
                }
                this.titleStyle = "color:" + titleColor;
                val style: UTSJSONObject = object : UTSJSONObject() {
                    var navigationBarTextStyle: String = frontColor
                    var disableSwipeBack: Boolean = true
                }
                this.`$page`.setPageStyle(style);
            }
        }, __ins);
    }
}
