/*
 * Stand-in for the in-house MoPermission library's result callback
 * (com.xiaomi.mopermission.OnRequestNecessaryPermissionListener): success gets the permissions
 * asked for once all are granted, fail the ones still denied.
 */
package com.xiaomi.mopermission;

import java.util.List;

public interface OnRequestNecessaryPermissionListener {
    void success(List<String> permissions);

    void fail(List<String> permissions);
}
