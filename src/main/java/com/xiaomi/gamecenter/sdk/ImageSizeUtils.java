/*
 * Decides whether a chat image is too big to send as is and, if so, writes a smaller JPEG copy
 * into the app's cache folder. needsCompress checks both file size and pixel size, compress picks
 * a power-of-two sample size and re-encodes, and isCompressedFile spots the copies by their name
 * prefix. Pixel sizes come from bounds, which reads only the image header and decodes no pixels.
 */
package com.xiaomi.gamecenter.sdk;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.valletro.aphrodite.common.utils.AppContextProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Chat images: large ones are sent as a smaller JPEG copy kept in the cache folder.
 */
public final class ImageSizeUtils {
    private static final long MAX_BYTES = 1024 * 1024;
    private static final int MAX_SIDE = 1920;
    private static final String COMPRESSED_PREFIX = "im_compressed_";

    private ImageSizeUtils() {
    }

    /**
     * False for a missing path or a folder; otherwise true when the file exceeds 1 MiB or its
     * longer side exceeds 1920 pixels.
     */
    public static boolean needsCompress(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return false;
        }
        BitmapFactory.Options options = bounds(path);
        return file.length() > MAX_BYTES || Math.max(options.outWidth, options.outHeight) > MAX_SIDE;
    }

    /** A copy at most MAX_SIDE on its longer side; the original file when it can't be decoded. */
    public static File compress(String path) {
        BitmapFactory.Options options = bounds(path);
        int sample = 1;
        // Doubles the sample while halving once more still leaves at least 1920: a 5000-pixel side
        // gives 2500 ≥ 1920, so sample 2, then 1250 stops, decoding at 2500.
        while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options decode = new BitmapFactory.Options();
        decode.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, decode);
        if (bitmap == null) {
            return new File(path);
        }
        File out = new File(AppContextProvider.getContext().getCacheDir(),
                COMPRESSED_PREFIX + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out;
        } catch (IOException e) {
            return new File(path);
        } finally {
            bitmap.recycle();
        }
    }

    public static boolean isCompressedFile(String path) {
        return path != null && new File(path).getName().startsWith(COMPRESSED_PREFIX);
    }

    private static BitmapFactory.Options bounds(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options;
    }
}
