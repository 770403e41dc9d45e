package com.valletro.upgrade.aphrodite.dialog;

import com.valletro.upgrade.aphrodite.event.UpdateEvent;
import com.valletro.upgrade.aphrodite.upgrade.KnightsSelfUpdateResult;

import org.greenrobot.eventbus.EventBus;

/**
 * Asks the main screen to show the upgrade offer; the event is sticky, so a main screen that
 * registers after the check still gets it.
 */
public final class DialogUtils {
    private DialogUtils() {
    }

    public static void showUpgradeDialog(KnightsSelfUpdateResult result) {
        // The tag is what the main screen matches. A sticky event stays until removed, so every
        // later registration receives it again.
        EventBus.getDefault().postSticky(new UpdateEvent("first_show_update_dialog", result));
    }
}
