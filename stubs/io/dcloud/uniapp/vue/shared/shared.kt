// Stand-in for the app runtime that loads the module: class and style normalizers.
package io.dcloud.uniapp.vue.shared

import io.dcloud.uts.Map

fun normalizeClass(value: Any?): String = value?.toString() ?: ""

/** "name:value;name:value" as a map. */
fun normalizeStyle(value: Any?): Map<String, Any?> =
    value.toString().split(';').filter { ':' in it }.associate { it.substringBefore(':').trim() to it.substringAfter(':').trim() }
