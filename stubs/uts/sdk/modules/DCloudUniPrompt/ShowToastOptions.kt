// Stand-in for the app runtime's prompt module: the options of showToast.
package uts.sdk.modules.DCloudUniPrompt

class ShowToastOptions(val title: String, val duration: Number? = null)
