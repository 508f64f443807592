// Stand-in for the app runtime that loads the module: pages, their lifecycle hooks and the app's
// settings.
package io.dcloud.uniapp.framework

import io.dcloud.uniapp.runtime.UniElement
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.CreateVueComponent
import io.dcloud.uts.Map
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.utsMapOf

/** A page's query, read as strings. */
typealias OnLoadOptions = Map<String, String>

class OnBackPressOptions(val from: String = "backbutton")

open class Page(ins: ComponentInternalInstance, renderer: String?) {
    val `$` = ins
    val `$data` = linkedMapOf<String, Any?>()
    lateinit var `$page`: UniPage

    open fun data(): Map<String, Any?> = utsMapOf()
    open fun `$render`(): Any? = null
}

/** An open page: its component, the elements it rendered and its page style. */
class UniPage(val vm: Page) {
    var root: UniElement? = null
    val pageStyle = linkedMapOf<String, Any?>()

    fun setPageStyle(style: UTSJSONObject) = pageStyle.putAll(style.toMap())

    fun getElementById(id: String): UniElement? = root?.find { it.getAttribute("id") == id }
}

fun onLoad(hook: (OnLoadOptions) -> Unit, ins: ComponentInternalInstance) = ins.loadHooks.add(hook)
fun onBackPress(hook: (OnBackPressOptions) -> Boolean?, ins: ComponentInternalInstance) = ins.backPressHooks.add(hook)
fun onReady(hook: () -> Unit, ins: ComponentInternalInstance) = addHook("ready", hook, ins)
fun onPageShow(hook: () -> Unit, ins: ComponentInternalInstance) = addHook("pageShow", hook, ins)
fun onUnload(hook: () -> Unit, ins: ComponentInternalInstance) = addHook("unload", hook, ins)

private fun addHook(name: String, hook: () -> Unit, ins: ComponentInternalInstance) =
    ins.hooks.getOrPut(name) { ArrayList() }.add(hook)

/** The pages that a URL's path opens. */
val pageRoutes = linkedMapOf<String, CreateVueComponent>()

fun registerPage(path: String, component: CreateVueComponent) {
    pageRoutes[path] = component
}

object __uniConfig {
    /** The app's theme setting: "light", "dark" or "auto". */
    var appTheme: String? = null

    fun getAppStyles(): Map<String, Map<String, Map<String, Any>>> = utsMapOf()
}
