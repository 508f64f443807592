/*
 * Registers two page components with the Vue runtime, UniVerifyTemplatePage and UniVerifyWebPage,
 * through the same CreateVueComponent pattern. For each page, one lambda builds its
 * VueComponentOptions from that class's companion members (inject, props, emits, components,
 * styles and so on) with type "page". A second lambda constructs the page from the runtime's
 * internal instance and renderer string. A new page class needs its own entry written the same
 * way.
 */
package uts.sdk.modules.DCloudUniVerify

import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uniapp.vue.VueComponentOptions

val UniVerifyTemplatePageClass = CreateVueComponent(
    UniVerifyTemplatePage::class.java,
    fun(): VueComponentOptions {
        return VueComponentOptions(
            "",
            type = "page",
            inject = UniVerifyTemplatePage.inject,
            props = UniVerifyTemplatePage.props,
            propsNeedCastKeys = UniVerifyTemplatePage.propsNeedCastKeys,
            emits = UniVerifyTemplatePage.emits,
            components = UniVerifyTemplatePage.components,
            styles = UniVerifyTemplatePage.styles,
            inheritAttrs = UniVerifyTemplatePage.inheritAttrs
        )
    },
    fun(instance: ComponentInternalInstance, renderer: String?): UniVerifyTemplatePage {
        return UniVerifyTemplatePage(instance, renderer)
    }
)

val UniVerifyWebPageClass = CreateVueComponent(
    UniVerifyWebPage::class.java,
    fun(): VueComponentOptions {
        return VueComponentOptions(
            "",
            type = "page",
            inject = UniVerifyWebPage.inject,
            props = UniVerifyWebPage.props,
            propsNeedCastKeys = UniVerifyWebPage.propsNeedCastKeys,
            emits = UniVerifyWebPage.emits,
            components = UniVerifyWebPage.components,
            styles = UniVerifyWebPage.styles,
            inheritAttrs = UniVerifyWebPage.inheritAttrs
        )
    },
    fun(instance: ComponentInternalInstance, renderer: String?): UniVerifyWebPage {
        return UniVerifyWebPage(instance, renderer)
    }
)
