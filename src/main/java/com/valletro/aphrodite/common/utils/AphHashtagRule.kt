package com.valletro.aphrodite.common.utils

import com.valletro.aphrodite.common.widget.textmatcher.style.HashtagStyle
import java.util.regex.Pattern

/** The app's hashtag rule: the pattern of a hashtag ('#' and a word when null) and its style. */
class AphHashtagRule(pattern: Pattern?, val style: HashtagStyle) {
    /**
     * The default is '#' followed by one or more letters, digits or underscores of any script; a
     * '#' alone does not match.
     */
    val pattern: Pattern = pattern ?: Pattern.compile("#[\\p{L}\\p{N}_]+")
}
