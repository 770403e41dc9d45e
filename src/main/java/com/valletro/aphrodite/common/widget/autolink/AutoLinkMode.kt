package com.valletro.aphrodite.common.widget.autolink

import java.util.regex.Pattern

/** A kind of text that ExpandAutoLinkTextView makes clickable: the pattern that finds it. */
interface AutoLinkMode {
    val pattern: Pattern
}

/** Hashtags: '#' followed by letters, digits or '_' (any script). */
object ModeHashTag : AutoLinkMode {
    /**
     * Needs at least one character after '#' and stops at the first other character: "#café_2!"
     * matches "#café_2".
     */
    override val pattern: Pattern = Pattern.compile("#[\\p{L}\\p{N}_]+")
}

/** One clickable match: its text as written, where it is in the text, and its mode. */
class AutoLinkItem(val originalText: String, val start: Int, val end: Int, val mode: AutoLinkMode)
