package com.valletro.aphrodite.common.widget.textmatcher.style

import android.graphics.Typeface

/** How a matched hashtag is drawn: its colour (null keeps the text's), bold, underlined, typeface. */
class HashtagStyle(
    val color: Int?,
    val bold: Boolean,
    val underline: Boolean,
    val typeface: Typeface?
)
