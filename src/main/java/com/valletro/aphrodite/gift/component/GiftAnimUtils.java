package com.valletro.aphrodite.gift.component;

import com.aphrodite.model.pb.Gift;
import com.valletro.aphrodite.common.utils.ConfigUtil;

import java.io.File;

/**
 * Finds a gift's animation among the downloaded ones (files/gift_anim/<gift id>.svga).
 */
public final class GiftAnimUtils {
    private GiftAnimUtils() {
    }

    /** The gift's animation file, or null when it was not downloaded. */
    public static AnimationRes getAnimInfo(Gift.GiftInfo gift) {
        // A gift with id 12 maps to gift_anim/12.svga under the app's files directory. The
        // existence check reads the disk on the calling thread.
        File file = new File(new File(ConfigUtil.appContext.getFilesDir(), "gift_anim"), gift.getId() + ".svga");
        return file.exists() ? new AnimationRes(file) : null;
    }
}
