// Stand-in for the app runtime that loads the module: options of its dialog page API.
package io.dcloud.uniapp.framework.extapi

import io.dcloud.uniapp.framework.UniPage

class OpenDialogPageFail(val errMsg: String) {
    override fun toString() = errMsg
}

class CloseDialogPageFail(val errMsg: String) {
    override fun toString() = errMsg
}

class OpenDialogPageOptions(
    val url: String,
    val animationType: String? = null,
    val fail: ((OpenDialogPageFail) -> Unit)? = null
)

class CloseDialogPageOptions(
    val dialogPage: UniPage? = null,
    val animationType: String? = null,
    val fail: ((CloseDialogPageFail) -> Unit)? = null
)
