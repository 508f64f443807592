// Stand-in for the app runtime that loads the module: a rendered element.
package io.dcloud.uniapp.runtime

/** Inline style; a changed property ends its transition at once. */
class CSSStyleDeclaration(private val element: UniElement) {
    internal val values = linkedMapOf<String, Any?>()

    fun setProperty(name: String, value: Any?) {
        if (values.put(name, value) != value) element.dispatchEvent("Transitionend")
    }

    fun getPropertyValue(name: String): Any? = values[name]
}

open class UniElement(val tagName: String) {
    val attributes = linkedMapOf<String, Any?>()
    val handlers = linkedMapOf<String, Function0<*>>()
    val children = ArrayList<UniElement>()
    val style = CSSStyleDeclaration(this)
    var textContent = ""

    fun getAttribute(name: String): Any? = attributes[name]

    fun dispatchEvent(name: String) {
        handlers["on$name"]?.invoke()
    }

    /** A tap: a checkbox toggles `checked`, then onClick runs. */
    fun click() {
        if (tagName == "checkbox") attributes["checked"] = attributes["checked"] != true
        dispatchEvent("Click")
    }

    fun find(test: (UniElement) -> Boolean): UniElement? =
        if (test(this)) this else children.firstNotNullOfOrNull { it.find(test) }
}
