/*
 * Builds each banner page as a full-size SimpleDraweeView and binds it to the image URI of its
 * carousel item.
 */
package com.valletro.aphrodite.common.widget.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.aphrodite.model.pb.Feed;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Banner pages of the room page: each shows its item's image.
 */
public class ImageBannerHolderCreator implements Banner.HolderCreator<Feed.CarouselItem> {

    @Override
    public View createView(Context context, ViewGroup parent) {
        SimpleDraweeView view = new SimpleDraweeView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * The cast relies on Banner passing back the same SimpleDraweeView that createView made.
     */
    @Override
    public void bind(View view, Feed.CarouselItem data, int position) {
        ((SimpleDraweeView) view).setImageURI(data.getImage());
    }
}
