/*
 * Copies each non-null HasVoiceState from the voice view model into
 * MatchCardFragment.hasVoiceState; null values are ignored.
 */
package com.valletro.aphrodite.ui.match

import androidx.lifecycle.Observer

import com.valletro.aphrodite.voicematch.viewmodel.HasVoiceState

internal class HasVoiceStateObserver(private val fragment: MatchCardFragment) : Observer<HasVoiceState> {
    override fun onChanged(it: HasVoiceState?) {
        if (it != null) {
            fragment.hasVoiceState = it
        }
    }
}
