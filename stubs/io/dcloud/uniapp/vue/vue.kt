// Stand-in for the app runtime that loads the module: the component layer. A page's render gives
// VNodes, which mount() turns into UniElements once its data is loaded.
package io.dcloud.uniapp.vue

import io.dcloud.uniapp.framework.OnBackPressOptions
import io.dcloud.uniapp.framework.OnLoadOptions
import io.dcloud.uniapp.framework.Page
import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uts.Map
import io.dcloud.uts.UTSArray
import io.dcloud.uts.utsMapOf

open class ComponentInternalInstance {
    val loadHooks = ArrayList<(OnLoadOptions) -> Unit>()
    val backPressHooks = ArrayList<(OnBackPressOptions) -> Boolean?>()
    val hooks = linkedMapOf<String, ArrayList<() -> Unit>>()

    fun runHooks(name: String) = hooks[name].orEmpty().forEach { it() }
}

class VueComponentOptions(
    val name: String,
    val type: String,
    val inject: Map<String, Map<String, Any?>>,
    val props: Map<String, Any?>,
    val propsNeedCastKeys: UTSArray<String>,
    val emits: Map<String, Any?>,
    val components: Map<String, CreateVueComponent>,
    val styles: Map<String, Map<String, Map<String, Any>>>,
    val inheritAttrs: Boolean
)

class CreateVueComponent(
    val type: Class<*>,
    val options: () -> VueComponentOptions,
    val factory: (ComponentInternalInstance, String?) -> Page
)

class VNode(val type: Any, val props: Map<String, Any?>?, val children: Any?) {
    fun mount(): UniElement {
        val element = UniElement(type.toString())
        props?.forEach { (key, value) ->
            when {
                key == "style" -> element.style.values.putAll(value as Map<String, Any?>)
                key.startsWith("on") && value is Function0<*> -> element.handlers[key] = value
                else -> element.attributes[key] = value
            }
        }
        when (children) {
            is String -> element.textContent = children
            is List<*> -> children.forEach { element.children.add((it as VNode).mount()) }
        }
        return element
    }
}

/**
 * patchFlag and dynamicProps are ignored in this stub, unlike Vue, which uses them to limit what a
 * later patch compares.
 */
fun createElementVNode(
    type: String,
    props: Map<String, Any?>? = null,
    children: Any? = null,
    patchFlag: Number = 0,
    dynamicProps: UTSArray<String>? = null
): VNode = VNode(type, props, children)

fun createVNode(type: Any, props: Map<String, Any?>? = null, children: Any? = null): VNode = VNode(type, props, children)

/**
 * This stub always returns the name itself, unlike Vue, which returns the registered component
 * when one matches that name.
 */
fun resolveComponent(name: String): Any = name

fun toDisplayString(value: Any?): String = value?.toString() ?: ""

fun padStyleMapOf(style: Map<String, Any>): Map<String, Map<String, Any>> = utsMapOf("" to style)

fun normalizePropsOptions(props: Map<String, Any?>): Map<String, Any?> = props

fun normalizeCssStyles(
    styles: UTSArray<Map<String, Map<String, Map<String, Any>>>>,
    appStyles: UTSArray<Map<String, Map<String, Map<String, Any>>>>
): Map<String, Map<String, Map<String, Any>>> = (appStyles + styles).fold(utsMapOf()) { all, one -> all + one }
