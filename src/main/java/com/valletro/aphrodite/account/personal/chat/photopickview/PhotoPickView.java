/*
 * Shows image paths from the device album in a horizontal strip and reports picks to an
 * OnPhotoPickListener. PickPresenter fills the shared photos list through the PhotoUpAlbumHelper
 * singleton and tells the strip's adapter to redraw. The adapter reads that same list for its
 * count and its cells. A tap on a cell reports that one path, and the album button asks the
 * listener to open the picker; with no listener set, both taps are ignored.
 */
package com.valletro.aphrodite.account.personal.chat.photopickview;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.valletro.aphrodite.account.personal.chat.R;
import com.valletro.aphrodite.account.utils.PhotoUpAlbumHelper;
import com.valletro.aphrodite.account.utils.PhotoUpImageBucket;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The chat's picture panel: the latest photos of the album, one tap sends one; "album" opens the picker. */
public class PhotoPickView extends FrameLayout {
    public final PickPresenter pickPresenter = new PickPresenter();
    public Activity hostActivity;
    private OnPhotoPickListener listener;
    private final List<String> photos = new ArrayList<>();
    private final RecyclerView list;

    public PhotoPickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_photo_pick, this);
        // Null when the view is built with a context that is not an Activity.
        hostActivity = context instanceof Activity ? (Activity) context : null;
        list = findViewById(R.id.rvPhotos);
        list.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // Cells are square, with the dimension resource's pixel size on both sides, and
                // the image is cropped to fill them.
                int size = getResources().getDimensionPixelSize(R.dimen.view_dimen_200);
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new RecyclerView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                // The path is captured at bind time, so the click sends the photo this cell was
                // last bound to.
                String path = photos.get(position);
                Glide.with(holder.itemView).load(path).into((ImageView) holder.itemView);
                holder.itemView.setOnClickListener(v -> {
                    if (listener != null) {
                        // One path per tap, wrapped in a one-element list and always flagged as
                        // not the original.
                        listener.onPhotosPicked(Collections.singletonList(path), false);
                    }
                });
            }

            @Override
            public int getItemCount() {
                return photos.size();
            }
        });
        findViewById(R.id.tvAlbum).setOnClickListener(v -> {
            if (listener != null) {
                listener.onPickFromAlbum();
            }
        });
    }

    public void setOnSelectPhotoListener(OnPhotoPickListener listener) {
        this.listener = listener;
    }

    /** Back to the start of the list. */
    public void reset() {
        list.scrollToPosition(0);
    }

    /** Loads the album's photos into the panel. */
    public final class PickPresenter {
        public void getDatas(Activity activity, int page) {
            // The helper is a shared singleton, so each call replaces its context, resolver and
            // listener, and a later call's listener takes the place of this one.
            PhotoUpAlbumHelper helper = PhotoUpAlbumHelper.getInstance();
            helper.context = activity.getApplicationContext();
            helper.contentResolver = activity.getContentResolver();
            helper.listener = buckets -> {
                // Every result replaces the list rather than appending to it, so page 2 shows only
                // what that load returned. Buckets are flattened in order: buckets of 3 and 2
                // images give 5 paths.
                photos.clear();
                for (PhotoUpImageBucket bucket : buckets) {
                    for (PhotoUpImageBucket.PhotoUpImageItem item : bucket.imageList) {
                        photos.add(item.imagePath);
                    }
                }
                list.getAdapter().notifyDataSetChanged();
            };
            // Passes whether this is the first page.
            helper.execute(page == 1);
        }
    }

    public interface OnPhotoPickListener {
        void onPhotosPicked(List<String> paths, boolean isOrigin);

        void onPickFromAlbum();
    }
}
