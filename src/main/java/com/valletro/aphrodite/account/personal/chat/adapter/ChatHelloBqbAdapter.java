package com.valletro.aphrodite.account.personal.chat.adapter;

import android.widget.ImageView;

import com.aphrodite.model.pb.Gif;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.account.personal.chat.R;

/** A row of GIFs: the quick hellos and the GIFs of a typed keyword, or the GIF panel's grid. */
public class ChatHelloBqbAdapter extends BaseQuickAdapter<Gif.GifInfo, BaseViewHolder> {
    public ChatHelloBqbAdapter() {
        super(R.layout.item_chat_hello_bqb);
    }

    @Override
    protected void convert(BaseViewHolder holder, Gif.GifInfo item) {
        // Glide tied to the row's view; loading into the same ImageView cancels the load of the
        // row it showed before.
        Glide.with(holder.itemView).load(item.getGifUrl()).into((ImageView) holder.getView(R.id.ivGif));
    }
}
