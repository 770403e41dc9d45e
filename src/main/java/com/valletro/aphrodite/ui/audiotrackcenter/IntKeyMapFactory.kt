/*
 * Returns a new empty LinkedHashMap from Long to Int on each call, so iteration follows insertion
 * order.
 */
package com.valletro.aphrodite.ui.audiotrackcenter

internal class IntKeyMapFactory private constructor(): Function0<MutableMap<Long, Int>> {

    override fun invoke(): MutableMap<Long, Int> {
        return LinkedHashMap<Long, Int>()
    }

    companion object {

        val instance = IntKeyMapFactory()

    }

}
