/*
 * Returns a new empty LinkedHashMap from String to Int on each call, keeping keys in insertion
 * order.
 */
package com.valletro.aphrodite.ui.audiotrackcenter

internal class StringKeyMapFactory private constructor(): Function0<MutableMap<String, Int>> {

    override fun invoke(): MutableMap<String, Int> {
        return LinkedHashMap<String, Int>()
    }

    companion object {

        val instance = StringKeyMapFactory()

    }

}
