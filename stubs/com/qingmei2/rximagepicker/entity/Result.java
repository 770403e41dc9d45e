// Stand-in for RxImagePicker's picked-image result (com.qingmei2.rximagepicker.entity.Result), not served.
package com.qingmei2.rximagepicker.entity;

import android.net.Uri;

/** One picked image: its content or file address. */
public class Result {
    private final String uri;

    public Result(Uri uri) {
        this.uri = uri.toString();
    }

    public Uri getUri() {
        return Uri.parse(uri);
    }
}
