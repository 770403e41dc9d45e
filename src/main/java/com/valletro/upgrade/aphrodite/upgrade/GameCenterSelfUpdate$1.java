/*
 * Handles the self-update request's outcome and ignores null or not-newer results. It stores the
 * raw result JSON in PreferenceStore, records the download address and check time in
 * GameCenterSelfUpdate's shared static fields, and shows the upgrade dialog when showDialog is
 * set. Exceptions in that last stage are printed rather than propagated.
 */
package com.valletro.upgrade.aphrodite.upgrade;

import android.text.TextUtils;
import android.util.Log;

import com.valletro.upgrade.aphrodite.dialog.DialogUtils;
import com.valletro.upgrade.aphrodite.log.Logger;
import com.xiaomi.gamecenter.sdk.AppVersion;
import com.xiaomi.gamecenter.sdk.PreferenceStore;

public final class GameCenterSelfUpdate$1 implements KnightsSelftUpdateAsyncTask.UpdateListener {
    final GameCenterSelfUpdate.UpdateCallback callback;
    final boolean showDialog;

    public GameCenterSelfUpdate$1(final GameCenterSelfUpdate.UpdateCallback callback, final boolean showDialog) {

        this.callback = callback;
        this.showDialog = showDialog;
    }

    @Override
    public final void onResult(final KnightsSelfUpdateResult knightsSelfUpdateResult) {
        if (knightsSelfUpdateResult == null) {
            Logger.error("KnightsSelftUpdate result is null");
        } else {
            Logger.error("GameCenterSelfUpdate onSelfUpdateResult++++" +knightsSelfUpdateResult.toString());
            final String updateResultInfo = knightsSelfUpdateResult.updateResultInfo;
            // Only a strictly higher versionCode goes on. For example, an offer of 120 against an
            // installed 120 returns here with nothing stored.
            if (knightsSelfUpdateResult.versionCode <= AppVersion.versionCode) {
                return;
            }
            if (!TextUtils.isEmpty(updateResultInfo)) {
                PreferenceStore.getInstance().putString("knights_new_version_info", updateResultInfo);
                PreferenceStore.getInstance().commit();
            }
            try {
                // downloadUrl is assigned before the emptiness test, so an empty value still
                // replaces the previous one.
                GameCenterSelfUpdate.downloadUrl = knightsSelfUpdateResult.downloadPath;
                // The check time is saved only when a non-empty address arrives, so a result
                // without one leaves last_upgrade_check unchanged.
                if (!TextUtils.isEmpty(GameCenterSelfUpdate.downloadUrl)) {
                    GameCenterSelfUpdate.downloadUrl = GameCenterSelfUpdate.downloadUrl.trim();
                    PreferenceStore.getInstance().putString("last_upgrade_check", String.valueOf(GameCenterSelfUpdate.lastCheckTime));
                    PreferenceStore.getInstance().commit();

                    if (this.showDialog) {
                        DialogUtils.showUpgradeDialog(knightsSelfUpdateResult);
                        Log.d("GameCenterSelfUpdate", "展示升级弹窗" +knightsSelfUpdateResult.versionCode);
                    }

                } else {
                    Logger.error("upgrade", "downloadUrl is null" );
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                if (callback != null) {
                    ex.getMessage();
                }
            }
        }
    }
}
