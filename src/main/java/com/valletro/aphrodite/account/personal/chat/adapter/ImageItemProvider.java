/*
 * Binds a picture chat row by loading the message's resource URL into the image view with Glide's
 * default decoding. The same URL is also stored in the view's tag. Avatar and send state come from
 * ChatItemProvider.
 */
package com.valletro.aphrodite.account.personal.chat.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.account.personal.chat.R;
import com.valletro.aphrodite.common.data.model.message.Message;

/** A picture row. */
final class ImageItemProvider extends ChatItemProvider {
    ImageItemProvider(int direction, int viewType, int layoutId) {
        super(direction, viewType, layoutId);
    }

    @Override
    void bind(BaseViewHolder helper, Message item) {
        ImageView image = helper.getView(R.id.ivImage);
        image.setTag(item.getResourceUrl());
        Glide.with(image).load(item.getResourceUrl()).into(image);
    }
}
