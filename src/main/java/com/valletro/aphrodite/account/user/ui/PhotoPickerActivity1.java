/*
 * Shows device photo albums as a four-column grid and lets the user switch albums from a drop-down
 * popup. PhotoUpAlbumHelper loads the albums and calls back with the buckets. That callback stores
 * them, builds one AlbumInfo per bucket and creates the popup once. Both adapters read shared
 * state: buckets, albumInfos and currentBucketIndex. Thumbnails are decoded on a static six-thread
 * pool and posted back through per-holder Handlers, which drop results that no longer match what
 * the row shows. Back and cancel both finish with result code 10001.
 */
package com.valletro.aphrodite.account.user.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valletro.aphrodite.account.R;
import com.valletro.aphrodite.account.utils.PhotoUpAlbumHelper;
import com.valletro.aphrodite.account.utils.PhotoUpImageBucket;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PhotoPickerActivity1 extends AppCompatActivity implements View.OnClickListener {

    private ImageView backButton;
    private LinearLayout topMenuLayout;
    ImageView menuIcon;
    private TextView cancelButton;
    private RecyclerView photoRecycler;
    private PhotoUpAlbumHelper albumHelper;
    /**
     * Stays null until the helper's callback runs. Until then the grid reports zero items.
     */
    List<PhotoUpImageBucket> buckets;
    PopupWindow topMenuWindow;
    TopMenuAdapter topMenuAdapter;


    /**
     * Entries are added in bucket order with index set to their position, so a list position
     * always equals the bucket index it describes.
     */
    List<AlbumInfo> albumInfos = null;
    PhotoGridAdapter photoAdapter;
    /**
     * Indexes both buckets and albumInfos. The album at this index is the one shown in the grid
     * and the one marked selected in the popup.
     */
    int currentBucketIndex;



    private static ExecutorService imageLoadExecutor;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_info_photo_picker);
        backButton = findViewById(R.id.iVPhotoPickerBack);
        topMenuLayout = findViewById(R.id.llPhotoPickerTopMenu);
        menuIcon = findViewById(R.id.ivPhotoPickerIcon);
        cancelButton = findViewById(R.id.tvPhotoPickerCancel);
        photoRecycler = findViewById(R.id.rvPhotoPickerView);

        albumInfos = new ArrayList<>();
        photoAdapter = new PhotoGridAdapter();
        photoRecycler.setAdapter(photoAdapter);
        photoRecycler.setLayoutManager(new GridLayoutManager(this, 4));
        // Six fixed threads with an unbounded queue decode thumbnails. The field is static, so
        // the pool is created once and shared by every instance.
        if (imageLoadExecutor == null) {
            imageLoadExecutor = new ThreadPoolExecutor(6, 6, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        }
        backButton.setOnClickListener(this);
        topMenuLayout.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        albumHelper = PhotoUpAlbumHelper.getInstance();
        // The helper is a singleton. Once a context is set it is not replaced, so later instances
        // keep the first one's context.
        if (albumHelper.context == null) {
            albumHelper.context = this;
            albumHelper.contentResolver = getContentResolver();
        }
        // Assigning the listener overwrites any earlier one, so only the most recently created
        // picker receives the loaded buckets.
        albumHelper.listener = albumBuckets -> {
            // With no albums nothing is stored, albumInfos stays empty and the top-menu click
            // returns early.
            if (albumBuckets == null || albumBuckets.size() == 0) {

            } else {
                buckets = albumBuckets;
                currentBucketIndex = 0;
                photoAdapter.notifyDataSetChanged();

                for (int index = 0; index < buckets.size(); index++) {
                    AlbumInfo bucketInfo = new AlbumInfo();
                    PhotoUpImageBucket bucket = buckets.get(index);
                    bucketInfo.selected = index == 0 ? true : false;
                    bucketInfo.count = bucket.imageList.size();
                    bucketInfo.name = bucket.bucketName;
                    bucketInfo.index = index;
                    // Each album's popup cover is the path of its first image.
                    bucketInfo.coverPath = bucket.imageList.get(0).imagePath;
                    albumInfos.add(bucketInfo);
                }

                // The popup is built once per activity. Tapping its background dismisses it, and
                // dismissal re-enables menuIcon, which onClick disables when showing the popup.
                if (topMenuWindow == null) {
                    View topMenuView = LayoutInflater.from(PhotoPickerActivity1.this).inflate(R.layout.layout_photo_picker_top_menu_view, null);
                    RecyclerView topMenuRecycler = topMenuView.findViewById(R.id.rvTopMenuRecycler);
                    topMenuView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            topMenuWindow.dismiss();
                        }
                    });
                    topMenuAdapter = new TopMenuAdapter();
                    topMenuRecycler.setAdapter(topMenuAdapter);
                    topMenuRecycler.setLayoutManager(new LinearLayoutManager(PhotoPickerActivity1.this));
                    topMenuWindow = new PopupWindow(topMenuView);
                    topMenuWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
                    topMenuWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
                    topMenuWindow.setOnDismissListener(() -> menuIcon.setEnabled(true));
                }
            }
        };
        albumHelper.execute(false);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iVPhotoPickerBack) {
            setResult(10001);
            finish();
        }else if (v.getId() == R.id.llPhotoPickerTopMenu) {
            // albumInfos is filled in the same callback that creates topMenuWindow, so this guard
            // also prevents using the popup before it exists.
            if (albumInfos.size() == 0) {
                return;
            }
            menuIcon.setEnabled(false);
            topMenuWindow.showAsDropDown(v);
        }else if (v.getId() == R.id.tvPhotoPickerCancel) {
            setResult(10001);
            finish();
        }
    }

    /**
     * Row model for one album in the popup. index is the album's position in buckets.
     */
    final class AlbumInfo {
        public String name;

        public int index;

        public int count;

        public String coverPath;

        public boolean selected;
    }

    /**
     * Position 0 is a placeholder cell bound with no image, and positions 1 to n map to
     * imageList[position - 1]. For example, an album of 3 images yields 4 cells, and position 2
     * shows the image at index 1.
     */
    final class PhotoGridAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            RecyclerHolder recyclerHolder = (RecyclerHolder) holder;
            if (position == 0) {
                recyclerHolder.bind(null, true);
            } else {
                // Positions past the end of imageList are left without a new binding.
                if (position <= buckets.get(currentBucketIndex).imageList.size()) {
                    recyclerHolder.bind(buckets.get(currentBucketIndex).imageList.get(position - 1), false);
                }
            }
        }

        @Override
        public int getItemCount() {
            if (buckets != null) {
                // Adds one cell for the leading placeholder.
                return buckets.get(currentBucketIndex).count + 1;
            } else {
                return 0;
            }
        }
    }

    /**
     * Popup row for one album. Clicking it makes that album the current one.
     */
    class PopuWindowHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView nameText;
        ImageView coverImage;
        private ImageView checkImage;
        Handler imageHandler;
        AlbumInfo bucketInfo;
        private Handler delayHandler;


        public PopuWindowHolder(ViewGroup parent) {
            super(getLayoutInflater().inflate(R.layout.item_photo_top_menu, parent, false));
            nameText = itemView.findViewById(R.id.ivItemPhotoMenuText);
            coverImage = itemView.findViewById(R.id.ivItemPhotoMenuImage);
            checkImage = itemView.findViewById(R.id.ivItemPhotoMenuCheckImage);

            itemView.setOnClickListener(this);
            // The no-argument Handler runs on the looper of the thread that creates the holder.
            // The bitmap is applied only when the message key still equals this row's bucket
            // index, so a recycled row does not show a cover decoded for an album it displayed
            // before.
            imageHandler = new Handler() {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    ThumbMessage obj = (ThumbMessage) msg.obj;
                    if (obj.path.equals("" + bucketInfo.index)) {
                        coverImage.setImageBitmap(obj.bitmap);
                    }
                }
            };
        }

        @Override
        public void onClick(View v) {
            // Tapping the album already selected does nothing and leaves the popup open.
            if (currentBucketIndex == bucketInfo.index) {
                return;
            }
            // Moves the check mark by flipping both flags and refreshing both rows. Using indexes
            // as adapter positions works because albumInfos positions equal bucket indexes.
            bucketInfo.selected = true;
            albumInfos.get(currentBucketIndex).selected = false;
            int previousIndex = currentBucketIndex;
            currentBucketIndex = bucketInfo.index;
            topMenuAdapter.notifyItemChanged(previousIndex);
            topMenuAdapter.notifyItemChanged(currentBucketIndex);
            delayHandler = new Handler();
            // The grid refresh and the dismissal happen 200 ms after the check mark moves.
            delayHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    photoAdapter.notifyDataSetChanged();
                    topMenuWindow.dismiss();
                }
            }, 200);
            delayHandler.sendEmptyMessage(0);
        }
    }

    /**
     * Carries a decoded bitmap back to the main thread. path is the key: the bucket index as a
     * string for popup rows, the image id for grid cells, or an empty string for the placeholder.
     */
    final class ThumbMessage {
        public Bitmap bitmap;
        public String path;
    }


    final class TopMenuAdapter extends RecyclerView.Adapter {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PopuWindowHolder(parent);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            PopuWindowHolder localHolder = (PopuWindowHolder) holder;
            // position equals the bucket index, so this row's album is buckets.get(position).
            AlbumInfo bucketInfo = albumInfos.get(position);
            localHolder.bucketInfo = bucketInfo;
            localHolder.nameText.setText(String.format("%s(%d)", bucketInfo.name, bucketInfo.count));
            localHolder.checkImage.setVisibility(localHolder.bucketInfo.selected ? View.VISIBLE : View.INVISIBLE);
            // Each bind queues a new decode of the album's first image at size 300. Nothing is
            // cached, so rebinding a row decodes again.
            imageLoadExecutor.execute(() -> {
                ThumbMessage msg = new ThumbMessage();
                msg.path = "" + bucketInfo.index;
                msg.bitmap = decodeScaledBitmap(buckets.get(bucketInfo.index).imageList.get(0).imagePath, 300);
                localHolder.imageHandler.sendMessage(localHolder.imageHandler.obtainMessage(0, msg));
            });
        }

        @Override
        public int getItemCount() {
            if (albumInfos != null) {
                return albumInfos.size();
            }
            return 0;
        }
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private ProgressBar progressBar;
        PhotoUpImageBucket.PhotoUpImageItem imageItem;
        /**
         * The placeholder branch restores full background opacity. The image branch applies the
         * bitmap only if the message's id matches the item currently bound. Either way the spinner
         * is hidden once a result arrives.
         */
        Handler thumbHandler = new Handler() {

            @Override
            public void handleMessage(@NonNull Message msg) {
                super.handleMessage(msg);
                ThumbMessage thumbMessage = (ThumbMessage) msg.obj;
                if (thumbMessage.path == "" && isPlaceholder) {
                    thumbView.getBackground().setAlpha(255);
                    thumbView.setImageBitmap(thumbMessage.bitmap);
                } else {
                    if (imageItem != null && thumbMessage.path == imageItem.imageId) {
                        thumbView.setImageBitmap(thumbMessage.bitmap);
                    }
                }
                progressBar.setVisibility(View.INVISIBLE);

            }

        };
        /**
         * Declared after the handler, but the handler reads it only when a message arrives, after
         * construction is complete.
         */
        boolean isPlaceholder = false;

        public RecyclerHolder(ViewGroup parent) {
            super(getLayoutInflater().inflate(R.layout.item_photo_picker, parent, false));
            thumbView = itemView.findViewById(R.id.ivItemPhotoImage);
            progressBar = itemView.findViewById(R.id.pbItemPhotoProgress);
        }

        /**
         * Resets the cell first: spinner shown, background at alpha 100 of 255 and old image
         * cleared. The decode then runs off the main thread. The placeholder does no decode and
         * sends an empty key with a null bitmap.
         */
        public final void bind(PhotoUpImageBucket.PhotoUpImageItem item, boolean isPlaceholder) {
            this.imageItem = item;
            this.isPlaceholder = isPlaceholder;
            progressBar.setVisibility(View.VISIBLE);
            thumbView.getBackground().setAlpha(100);
            thumbView.setImageBitmap(null);
            imageLoadExecutor.execute(() -> {
                ThumbMessage thumbMessage = new ThumbMessage();
                if (item == null && isPlaceholder) {
                    thumbMessage.path = "";
                } else {
                    thumbMessage.path = item.imageId;
                    thumbMessage.bitmap = decodeScaledBitmap(item.imagePath, 200);
                }
                thumbHandler.sendMessage(thumbHandler.obtainMessage(0, thumbMessage));
            });
        }
    }

    /**
     * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
     * sample size of outWidth / 300 (integer division) when the width exceeds 300. For example,
     * 1200 px gives 4, so about 300 px wide, while 500 px gives 1, the full size. BitmapFactory
     * rounds the sample size down to a power of two, so 1000 / 300 = 3 acts as 2. An empty path
     * returns null.
     */
    public static Bitmap decodeScaledBitmap(String imagePath, int inSize) {
        if (TextUtils.isEmpty(imagePath)) {
            return null;
        } else {
            Bitmap result = null;

            try {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(imagePath, options);
                int outHeight = options.outHeight;
                if (options.outWidth > 300) {
                    options.inSampleSize = options.outWidth / 300;
                    options.outWidth = 300;
                    options.outHeight /= options.inSampleSize;
                }

                options.inJustDecodeBounds = false;
                options.inPurgeable = true;
                options.inInputShareable = true;
                result = BitmapFactory.decodeFile(imagePath, options);
            } catch (Throwable t) {
                t.printStackTrace();
            }

            return result;
        }
    }

}
