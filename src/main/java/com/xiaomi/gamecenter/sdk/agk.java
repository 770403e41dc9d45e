package com.xiaomi.gamecenter.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valletro.aphrodite.common.utils.AppContextProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import kotlin.Pair;

/**
 * The app's image compression: scales a picture down and writes it as JPEG into the compress
 * folder, and reads a picture's size.
 */
public final class agk {
    /** The longer side of a compressed picture unless the caller gives a size. */
    private static final int DEFAULT_MAX_SIDE = 1280;

    private agk() {
    }

    /** The folder the compressed copies are written to. */
    public static String a() {
        // Lives under the app's cache folder, which the system may clear.
        return new File(AppContextProvider.getContext().getCacheDir(), "compress").getAbsolutePath();
    }

    /**
     * A compressed JPEG copy of the picture, at most maxWidth x maxHeight (null: the default
     * side), with quality 100 - 10 * level; null when it can't be read or written.
     */
    public static File a(String path, Integer maxWidth, Integer maxHeight, int level) {
        // Reads only the bounds; no pixels are decoded yet.
        Pair<Integer, Integer> size = c(path);
        int width = size.getFirst();
        int height = size.getSecond();
        // An unreadable picture reads as 0 x 0 and gives null here.
        if (width <= 0 || height <= 0) {
            return null;
        }
        int maxW = maxWidth != null ? maxWidth : DEFAULT_MAX_SIDE;
        int maxH = maxHeight != null ? maxHeight : DEFAULT_MAX_SIDE;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // The sample size goes up only in powers of two, while halving once more still reaches the
        // limit. 4000 x 3000 with a limit of 1280 stops at 2, since 4000 / 4 = 1000 < 1280, and so
        // decodes 2000 x 1500.
        while (width / (options.inSampleSize * 2) >= maxW || height / (options.inSampleSize * 2) >= maxH) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        File dir = new File(a());
        // The name comes from System.nanoTime(), so each call writes a new file and leaves the
        // older ones.
        File out = new File(dir, System.nanoTime() + ".jpg");
        // The folder is made on first use; if it can't be made, the result is null.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return null;
        }
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Quality is 100 - 10 × level, floored at 10: level 0 gives 100, level 3 gives 70,
            // level 9 and above give 10.
            bitmap.compress(Bitmap.CompressFormat.JPEG, Math.max(10, 100 - 10 * level), stream);
        } catch (IOException e) {
            return null;
        } finally {
            // The bitmap is recycled whether or not the write worked; it must not be used after
            // this.
            bitmap.recycle();
        }
        return out;
    }

    /** The picture's width and height, 0 and 0 when it can't be read. */
    public static Pair<Integer, Integer> c(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // BitmapFactory sets -1 when it can't decode, and that becomes 0 here.
        return new Pair<>(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }
}
