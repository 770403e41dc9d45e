package com.valletro.aphrodite.ui.match

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.valletro.aphrodite.R

/**
 * The all-voices "voice wave" page of the voice-match tab. Its own content (the wave of voices)
 * is not in this tree; the page is a placeholder the wrapper can show, hide and reload.
 */
class MatchAllFragment : MatchFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_match_all, container, false)
    }

    /**
     * The page holds no data, so the wrapper's reload and clear calls leave it as it is.
     */
    override fun loadMatchData() {
    }

    override fun onClearData() {
    }
}
