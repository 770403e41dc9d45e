package com.valletro.aphrodite.ui.match

import com.valletro.aphrodite.common.base.BaseFragment

/**
 * A page of the voice-match tab. The wrapper reloads every page after the filter changes and
 * clears the page that becomes current when the tab is set up.
 */
abstract class MatchFragment : BaseFragment() {
    /** Loads the page's matches again from the start. */
    abstract fun loadMatchData()

    /** Drops what the page shows and loads it afresh. */
    abstract fun onClearData()
}
