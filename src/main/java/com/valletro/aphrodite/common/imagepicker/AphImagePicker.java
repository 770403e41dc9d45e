package com.valletro.aphrodite.common.imagepicker;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.qingmei2.rximagepicker.entity.Result;
import com.valletro.aphrodite.common.utils.AppContextProvider;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks images with the system's picker, and finds the local file of each picked image.
 */
public final class AphImagePicker {

    private AphImagePicker() {
    }

    /** Opens the system's image picker, several images allowed; the answer comes to requestCode. */
    public static void pick(Activity activity, int requestCode) {
        // With several images allowed, the picker may answer with a ClipData, or with a single Uri
        // in getData().
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
            .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The images the picker answered with, in their order. */
    public static ArrayList<Result> obtainResults(Intent data) {
        ArrayList<Result> results = new ArrayList<>();
        if (data == null) {
            return results;
        }
        ClipData clip = data.getClipData();
        // ClipData is read first. When it is present it holds every picked image, and getData() is
        // not added again.
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                results.add(new Result(clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            results.add(new Result(data.getData()));
        }
        return results;
    }

    /** The local file path of each image; an image without one is left out. */
    public static List<String> getFilePathList(List<Result> results) {
        List<String> paths = new ArrayList<>();
        for (Result result : results) {
            String path = filePath(result.getUri());
            if (path != null) {
                paths.add(path);
            }
        }
        return paths;
    }

    private static String filePath(Uri uri) {
        // A file: Uri already holds the path. Other Uris are looked up through the content
        // resolver.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] columns = {MediaStore.Images.Media.DATA};
        // The cursor is closed on every path. A provider that has no DATA column, or that rejects
        // the query, gives null.
        try (Cursor cursor = AppContextProvider.getContext().getContentResolver().query(uri, columns, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // May be null when the provider has no file for the image. getFilePathList then
                // leaves that image out.
                return cursor.getString(0);
            }
        } catch (RuntimeException e) {
            return null;
        }
        return null;
    }
}
