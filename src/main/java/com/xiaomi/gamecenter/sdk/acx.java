package com.xiaomi.gamecenter.sdk;

import com.valletro.aphrodite.account.upload.LogReport;

/**
 * The app's activation report, sent to the server once the main screen is up.
 */
public final class acx {
    public static final acx a = new acx();

    private acx() {
    }

    /**
     * Every call sends a report; nothing here keeps it to once.
     */
    public void c() {
        LogReport.reportActivation();
    }
}
