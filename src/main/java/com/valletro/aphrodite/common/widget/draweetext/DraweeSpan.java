/*
 * Gives a text span a drawable with fixed bounds that first holds a transparent colour. Once
 * Fresco's pipeline delivers the decoded bitmap on the UI thread, the drawable switches to a copy
 * of it. The swap goes through ForwardingDrawable, which invalidates itself, so a host view that
 * sets itself as the drawable's callback redraws, as DraweeTextView does. Spans are created
 * through the Builder.
 */
package com.valletro.aphrodite.common.widget.draweetext;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.style.DynamicDrawableSpan;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ForwardingDrawable;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;

/**
 * Span showing an image from a URL at a fixed size. The space is kept empty until Fresco has
 * loaded the image; without an initialised Fresco it stays empty.
 */
public class DraweeSpan extends DynamicDrawableSpan {
    /**
     * One drawable serves for the span's whole life: its bounds fix the space the span takes, and
     * the loaded image is put inside it.
     */
    private final ForwardingDrawable drawable;

    private DraweeSpan(String uri, int width, int height) {
        // ALIGN_BOTTOM lines the image's bottom up with the bottom of the surrounding line rather
        // than its baseline.
        super(ALIGN_BOTTOM);
        drawable = new ForwardingDrawable(new ColorDrawable(Color.TRANSPARENT));
        // If the Builder's sizes are left unset, the bounds are 0 x 0 and the span takes no width.
        drawable.setBounds(0, 0, width, height);
        if (Fresco.hasBeenInitialized()) {
            load(uri);
        }
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    private void load(String uri) {
        DataSource<CloseableReference<CloseableImage>> source =
                Fresco.getImagePipeline().fetchDecodedImage(ImageRequest.fromUri(uri), null);
        // Results are delivered on the UI thread, so setCurrent and the redraw it triggers happen
        // there.
        source.subscribe(new BaseBitmapDataSubscriber() {
            @Override
            protected void onNewResultImpl(Bitmap bitmap) {
                if (bitmap == null) {
                    return;
                }
                // The pipeline recycles its bitmap after this call, so the span keeps a copy.
                Drawable image = new BitmapDrawable(null, bitmap.copy(bitmap.getConfig(), false));
                // The image takes the placeholder's bounds, so the span keeps its size whatever
                // the bitmap's size.
                image.setBounds(drawable.getBounds());
                drawable.setCurrent(image);
            }

            // A failed load leaves the transparent placeholder in place.
            @Override
            protected void onFailureImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
            }
        }, UiThreadImmediateExecutorService.getInstance());
    }

    /**
     * Collects the URI and size; a span starts its load as soon as build() creates it.
     */
    public static class Builder {
        private final String uri;
        private int width;
        private int height;

        public Builder(String uri) {
            this.uri = uri;
        }

        /** Size of the image in px. */
        public Builder setLayout(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public DraweeSpan build() {
            return new DraweeSpan(uri, width, height);
        }
    }
}
