// Stand-in for CozyDialogFragment's OnDialogClickListener (com.zyyoona7.cozydfrag), which no
// registry serves. The decompiled files also name it com.xiaomi.gamecenter.sdk.anr (with onClick
// shrunk to a) and com.xiaomi.gamecenter.sdk.OnDialogClickListener; this is the one type for all.
package com.zyyoona7.cozydfrag.callback;

import com.zyyoona7.cozydfrag.base.BaseDialogFragment;

/**
 * A button of a dialog fragment was clicked: which is a DialogInterface.BUTTON_* value and
 * requestId the id the dialog was given.
 */
public interface OnDialogClickListener {
    void onClick(BaseDialogFragment dialogFragment, int which, int requestId);
}
