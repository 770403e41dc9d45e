package com.valletro.aphrodite.ui.user

/** What a report names; the type is the prefix of the report's desc ("track:<id>"). */
object Report {
    /**
     * A track report's desc reads "track:<track id>".
     */
    const val REPORT_TYPE_TRACK = "track"
}
