// Stand-in for the app runtime that loads the module (package io.dcloud.uts): only the members
// that the module calls, doing plain work on Android's own classes.
package io.dcloud.uts

import android.content.Context
import android.net.Uri
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import org.json.JSONArray
import org.json.JSONObject

typealias Map<K, V> = kotlin.collections.Map<K, V>
typealias UTSArray<T> = ArrayList<T>

fun <K, V> utsMapOf(vararg pairs: Pair<K, V>): Map<K, V> = linkedMapOf(*pairs)
fun <T> utsArrayOf(vararg items: T): UTSArray<T> = arrayListOf(*items)

/** `Number + String` concatenates, as in script. */
operator fun Number.plus(other: String): String = toString() + other

fun numberEquals(a: Number, b: Number): Boolean = a.toDouble() == b.toDouble()
fun encodeURIComponent(text: String): String? = Uri.encode(text)
fun decodeURIComponent(text: String): String? = Uri.decode(text)

/**
 * A JSON object: its own entries, plus the fields that a subclass declares
 * (`object : UTSJSONObject() { var x = 1 }` reads as {"x": 1}).
 */
open class UTSJSONObject {
    private val entries = linkedMapOf<String, Any?>()

    private fun declared(): List<Field> {
        val fields = ArrayList<Field>()
        var type: Class<*> = javaClass
        while (type != UTSJSONObject::class.java) {
            type.declaredFields.filterTo(fields) {
                !it.isSynthetic && !Modifier.isStatic(it.modifiers) && !it.name.contains('$') && !it.name.startsWith("__")
            }
            type = type.superclass
        }
        fields.forEach { it.isAccessible = true }
        return fields
    }

    operator fun get(key: String): Any? {
        val field = declared().find { it.name == key } ?: return entries[key]
        return field.get(this)
    }

    operator fun set(key: String, value: Any?) {
        val field = declared().find { it.name == key }
        if (field == null) entries[key] = value else field.set(this, value)
    }

    fun getString(key: String): String? = get(key) as? String
    fun getJSON(key: String): UTSJSONObject? = get(key) as? UTSJSONObject

    fun toMap(): Map<String, Any?> = declared().associate { it.name to it.get(this) } + entries

    override fun toString(): String = toMap().toString()
}

object JSON {
    fun parseObject(text: String?): UTSJSONObject? =
        try { fromJson(JSONObject(text.orEmpty())) as UTSJSONObject } catch (e: org.json.JSONException) { null }

    private fun fromJson(value: Any?): Any? = when (value) {
        is JSONObject -> UTSJSONObject().also { obj -> value.keys().forEach { obj[it] = fromJson(value.get(it)) } }
        is JSONArray -> UTSArray<Any?>().also { list -> (0 until value.length()).forEach { list.add(fromJson(value.get(it))) } }
        JSONObject.NULL -> null
        else -> value
    }
}

open class UTSError(open var message: String = "") {
    open var cause: UTSError? = null
}

/** What the app hands the runtime: its context and its app id. */
object UTSAndroid {
    private var context: Context? = null
    private var appId = ""

    fun attach(context: Context?, appId: String) {
        this.context = context
        this.appId = appId
    }

    fun getAppContext(): Context? = context
    fun getAppId(): String = appId
}

object console {
    fun log(vararg args: Any?) = println(args.joinToString(" "))
}
