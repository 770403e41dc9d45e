package com.valletro.aphrodite.voicematch.bean;

/** The user's own voice as last answered by the server: its description and waveform. */
public class VoiceCacheBean {
    /**
     * Stored as Gson JSON by VoiceCacheUtil; renaming fields stops earlier saves from reading
     * back.
     */
    public String feature;
    public int[] waveform;
}
