/*
 * A single shared instance serves every caller, who sets contentResolver and listener on it before
 * calling execute. execute moves the work to a new background thread, where load, when needed,
 * turns one MediaStore query into album buckets that are kept in buckets, and then posts the list
 * to the main thread. Later calls without refresh skip the query and resend the kept list.
 */
package com.valletro.aphrodite.account.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Reads the device's images from MediaStore, newest first, grouped into their albums, in the
 * background, and hands the albums to the listener on the main thread.
 */
public final class PhotoUpAlbumHelper {
    private static PhotoUpAlbumHelper instance;

    public Context context;
    public ContentResolver contentResolver;
    public GetAlbumListListener listener;
    /**
     * Null until the first load stores a list, so until then execute queries even without refresh.
     */
    private List<PhotoUpImageBucket> buckets;

    public interface GetAlbumListListener {
        void onAlbumsLoaded(List<PhotoUpImageBucket> buckets);
    }

    private PhotoUpAlbumHelper() {
    }

    public static synchronized PhotoUpAlbumHelper getInstance() {
        if (instance == null) {
            instance = new PhotoUpAlbumHelper();
        }
        return instance;
    }

    /** Loads the albums; without refresh the albums read before are handed on again. */
    public void execute(boolean refresh) {
        Handler main = new Handler(Looper.getMainLooper());
        Executors.newSingleThreadExecutor().execute(() -> {
            List<PhotoUpImageBucket> result = refresh || buckets == null ? load() : buckets;
            buckets = result;
            main.post(() -> {
                if (listener != null) {
                    listener.onAlbumsLoaded(result);
                }
            });
        });
    }

    private List<PhotoUpImageBucket> load() {
        // Insertion order lists the albums by their newest image, because rows arrive newest
        // first. For example, rows A in X, B in Y and C in X give X holding A and C (count 2),
        // then Y holding B.
        Map<String, PhotoUpImageBucket> albums = new LinkedHashMap<>();
        String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
        try (Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
            MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            // A null cursor gives an empty list, and try-with-resources does not try to close a
            // null resource.
            while (cursor != null && cursor.moveToNext()) {
                PhotoUpImageBucket.PhotoUpImageItem item = new PhotoUpImageBucket.PhotoUpImageItem();
                item.imageId = cursor.getString(0);
                item.imagePath = cursor.getString(1);
                String name = cursor.getString(2);
                // A null album name is a valid key here, so all images without a name share one
                // bucket whose bucketName is null.
                PhotoUpImageBucket bucket = albums.get(name);
                if (bucket == null) {
                    bucket = new PhotoUpImageBucket();
                    bucket.bucketName = name;
                    albums.put(name, bucket);
                }
                bucket.imageList.add(item);
                bucket.count = bucket.imageList.size();
            }
        }
        return new ArrayList<>(albums.values());
    }
}
