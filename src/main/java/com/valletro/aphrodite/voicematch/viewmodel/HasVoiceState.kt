package com.valletro.aphrodite.voicematch.viewmodel

/** Whether the signed-in user has recorded a voice of their own, which liking a card needs. */
enum class HasVoiceState {
    /**
     * HAS_VOICE only when the server's voice has a non-empty URL.
     */
    HAS_VOICE,
    NO_VOICE
}
