package com.valletro.aphrodite.webview.event;

/**
 * A call from an H5 page to the app, posted on EventBus by the page's JS bridge. type: 0 close,
 * 1 reload, 2 recharge, 3 edit the withdrawal details, 5 open a user's profile (data = uid), 6 play audio (data = url).
 */
public class JsBridgeEvent {
    /**
     * Any int the page sends arrives here, including ones not listed.
     */
    public final int type;
    /**
     * As the page sent it, unchecked; a page may pass null.
     */
    public final String data;

    public JsBridgeEvent(int type, String data) {
        this.type = type;
        this.data = data;
    }
}
