/*
 * Builds each banner page as a full-size SimpleDraweeView; when a page is bound, it hands the
 * activity's icon URI to FrescoUtils.loadGif.
 */
package com.valletro.aphrodite.common.widget.banner;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.aphrodite.model.pb.Activity;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.common.utils.FrescoUtils;

/**
 * Banner pages of activities: each shows the activity's icon, played when animated.
 */
public class ImageGifHolderCreator implements Banner.HolderCreator<Activity.ActivityInfo> {

    @Override
    public View createView(Context context, ViewGroup parent) {
        SimpleDraweeView view = new SimpleDraweeView(context);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    @Override
    public void bind(View view, Activity.ActivityInfo data, int position) {
        // A null or empty icon loads nothing and the page stays blank. Banner makes a new view for
        // each page, so no earlier image is left in it.
        if (!TextUtils.isEmpty(data.getIcon())) {
            FrescoUtils.loadGif((SimpleDraweeView) view, Uri.parse(data.getIcon()));
        }
    }
}
