package com.valletro.aphrodite.account.utils;

import java.util.ArrayList;
import java.util.List;

/** One album of the device's images: its name, its images and how many there are. */
public class PhotoUpImageBucket {
    /**
     * Only the album loader sets this. Adding to imageList directly leaves it stale.
     */
    public int count;
    public String bucketName;
    public List<PhotoUpImageItem> imageList = new ArrayList<>();

    /** One image of an album: its MediaStore id and file path. */
    public static class PhotoUpImageItem {
        public String imageId;
        public String imagePath;
    }
}
