// Stand-in for the app runtime that loads the module: the `uni.*` API that the module calls, with
// the dialog page stack and the device's back key.
package io.dcloud.uniapp.extapi

import android.content.res.Configuration
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import io.dcloud.uniapp.framework.OnBackPressOptions
import io.dcloud.uniapp.framework.UniPage
import io.dcloud.uniapp.framework.__uniConfig
import io.dcloud.uniapp.framework.extapi.CloseDialogPageFail
import io.dcloud.uniapp.framework.extapi.CloseDialogPageOptions
import io.dcloud.uniapp.framework.extapi.OpenDialogPageFail
import io.dcloud.uniapp.framework.extapi.OpenDialogPageOptions
import io.dcloud.uniapp.framework.pageRoutes
import io.dcloud.uniapp.vue.ComponentInternalInstance
import io.dcloud.uniapp.vue.VNode
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import uts.sdk.modules.DCloudUniPrompt.ShowToastOptions
import uts.sdk.modules.DCloudUniVerify.UniVerifyManagerImpl
import uts.sdk.modules.DCloudUniVerify.UniverifyManager

private val listeners = linkedMapOf<String, ArrayList<(UTSJSONObject) -> Unit>>()

fun `$on`(eventName: String, callback: (UTSJSONObject) -> Unit) {
    listeners.getOrPut(eventName) { ArrayList() }.add(callback)
}

fun `$off`(eventName: String) {
    listeners.remove(eventName)
}

fun `$emit`(eventName: String, args: UTSJSONObject) {
    listeners[eventName]?.toList()?.forEach { it(args) }
}

private val dialogPages = ArrayList<UniPage>()

/** The open dialog pages, the newest last. */
fun getDialogPages(): List<UniPage> = dialogPages.toList()

/** Opens the page registered under the URL's path, with its query as the onLoad options. */
fun openDialogPage(options: OpenDialogPageOptions) {
    val path = options.url.substringBefore('?')
    val component = pageRoutes[path] ?: return options.fail?.invoke(OpenDialogPageFail("page not found: $path")) ?: Unit
    val query = options.url.substringAfter('?', "").split('&').filter { it.isNotEmpty() }
        .associate { it.substringBefore('=') to it.substringAfter('=', "") }
    val ins = ComponentInternalInstance()
    val vm = component.factory(ins, null)
    vm.`$data`.putAll(vm.data())
    val page = UniPage(vm)
    vm.`$page` = page
    ins.loadHooks.forEach { it(query) }
    page.root = (vm.`$render`() as VNode).mount()
    dialogPages.add(page)
    ins.runHooks("ready")
    ins.runHooks("pageShow")
}

/** Removes the page at once; its onUnload hooks run on the main thread's next turn. */
fun closeDialogPage(options: CloseDialogPageOptions) {
    val page = options.dialogPage
    if (!dialogPages.remove(page)) return options.fail?.invoke(CloseDialogPageFail("page is not open")) ?: Unit
    Handler(Looper.getMainLooper()).post { page!!.vm.`$`.runHooks("unload") }
}

/** The device's back key: the top page's onBackPress hooks. */
fun pressBack() {
    dialogPages.lastOrNull()?.vm?.`$`?.backPressHooks?.forEach { it(OnBackPressOptions()) }
}

class AppBaseInfo(val appTheme: String?)
class DeviceInfo(val osTheme: String?)

fun getAppBaseInfo(options: Any? = null) = AppBaseInfo(__uniConfig.appTheme)

fun getDeviceInfo(options: Any? = null): DeviceInfo {
    val uiMode = UTSAndroid.getAppContext()?.resources?.configuration?.uiMode ?: 0
    return DeviceInfo(if (uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES) "dark" else "light")
}

fun showToast(options: ShowToastOptions) {
    val length = if ((options.duration ?: 0).toInt() > 2000) Toast.LENGTH_LONG else Toast.LENGTH_SHORT
    Toast.makeText(UTSAndroid.getAppContext(), options.title, length).show()
}

/** The module's manager, as the runtime hands it to apps. */
fun getUniVerifyManager(): UniverifyManager = UniVerifyManagerImpl.instance
