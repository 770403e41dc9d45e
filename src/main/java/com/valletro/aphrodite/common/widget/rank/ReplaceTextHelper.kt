package com.valletro.aphrodite.common.widget.rank

import android.graphics.Color
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan

/**
 * Fills a description's placeholders {0} and {1} (a price and a return) with coloured text.
 */
object ReplaceTextHelper {
    private const val PRICE_COLOR = "#EBD49D"
    /**
     * ARGB: the 99 alpha makes the white partly transparent.
     */
    private const val MUTED_COLOR = "#99FFFFFF"

    /** The main line: both values in the nobility gold. */
    @JvmStatic
    fun createNobilityInfoText1(desc: String, price: String, returnMoney: String): CharSequence =
        replace(desc, price, returnMoney, Color.parseColor(PRICE_COLOR))

    /** The secondary line: both values muted. */
    @JvmStatic
    fun createNobilityInfoText2(desc: String, price: String, returnMoney: String): CharSequence =
        replace(desc, price, returnMoney, Color.parseColor(MUTED_COLOR))

    private fun replace(desc: String, first: String, second: String, color: Int): CharSequence {
        val builder = SpannableStringBuilder(desc)
        // {0} is replaced before {1} is searched for, so a {1} inside the price would be the one
        // replaced.
        listOf("{0}" to first, "{1}" to second).forEach { (token, value) ->
            val start = builder.indexOf(token)
            if (start >= 0) {
                builder.replace(start, start + token.length, value)
                // The colour covers exactly the inserted value.
                builder.setSpan(ForegroundColorSpan(color), start, start + value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return builder
    }
}
