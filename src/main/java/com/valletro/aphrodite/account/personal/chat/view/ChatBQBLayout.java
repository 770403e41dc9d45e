/*
 * Stacks an emoji grid over a GIF grid in one vertical panel and forwards taps on either grid to a
 * single OnBqbClickListener. EmojiView is an inner class, so its click handler reads the panel's
 * listener field at tap time. GifView is static, so the panel wires its adapter's clicks itself
 * from the constructor. The grids get their contents from EmojiView.load and from the public GIF
 * adapter.
 */
package com.valletro.aphrodite.account.personal.chat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.Gif;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.account.personal.chat.adapter.ChatHelloBqbAdapter;
import com.valletro.aphrodite.chat.emoji.room.EmojiFrom;
import com.valletro.aphrodite.chat.emoji.room.EmotionUtils;
import com.valletro.aphrodite.common.data.model.room.EmojiBean;
import com.valletro.aphrodite.common.data.model.room.EmojiType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The chat's emoji panel: the emoji grid above the GIF grid. */
public class ChatBQBLayout extends LinearLayout {
    private final EmojiView emojiView;
    private final GifView gifView;
    private OnBqbClickListener listener;

    public ChatBQBLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        emojiView = new EmojiView(context);
        gifView = new GifView(context);
        // The emoji grid takes its own height. The GIF grid, with zero height and weight 1, takes
        // whatever space is left.
        addView(emojiView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(gifView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        // The listener is set once here but looked up when a GIF is tapped, so setting it later
        // still takes effect.
        gifView.gifAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.onGifClick(gifView.gifAdapter.getItem(position));
            }
        });
    }

    public EmojiView getEmojiView() {
        return emojiView;
    }

    public GifView getGifView() {
        return gifView;
    }

    public void setOnBQBItemClickListener(OnBqbClickListener listener) {
        this.listener = listener;
    }

    public interface OnBqbClickListener {
        void onEmojiClick(EmojiBean emojiBean);

        void onGifClick(Gif.GifInfo gifInfo);
    }

    /** The emoji grid. */
    public final class EmojiView extends RecyclerView {
        private final BaseQuickAdapter<EmojiBean, BaseViewHolder> adapter;

        EmojiView(Context context) {
            super(context);
            // Seven columns of emoji; the GIF grid below uses four.
            setLayoutManager(new GridLayoutManager(context, 7));
            // Cells are bare ImageViews built in code by onCreateDefViewHolder, so no layout is
            // inflated for them.
            adapter = new BaseQuickAdapter<EmojiBean, BaseViewHolder>(0) {
                @Override
                protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
                    return createBaseViewHolder(new ImageView(parent.getContext()));
                }

                @Override
                protected void convert(BaseViewHolder holder, EmojiBean item) {
                    ((ImageView) holder.itemView).setImageResource(EmotionUtils.getResId(item.emojiName));
                }
            };
            // This reads the outer panel's listener at tap time, so taps before one is set do
            // nothing.
            adapter.setOnItemClickListener((a, view, position) -> {
                if (listener != null) {
                    listener.onEmojiClick(adapter.getItem(position));
                }
            });
            setAdapter(adapter);
        }

        /** Fills the grid with the emoji shown at from; the list given replaces them when not null. */
        public void load(EmojiFrom from, List<EmojiBean> emojis) {
            // With no list, every entry of EmotionUtils.EMOTIONS becomes an EMOJI bean, in that
            // map's iteration order. An empty but non-null list is kept as it is and clears the
            // grid.
            if (emojis == null) {
                emojis = new ArrayList<>();
                for (Map.Entry<String, Integer> entry : EmotionUtils.EMOTIONS.entrySet()) {
                    EmojiBean bean = new EmojiBean();
                    bean.emojiName = entry.getKey();
                    bean.type = EmojiType.EMOJI;
                    emojis.add(bean);
                }
            }
            // setList replaces the adapter's data rather than adding to it.
            adapter.setList(emojis);
        }
    }

    /** The GIF grid. */
    public static final class GifView extends RecyclerView {
        /**
         * Public, and the panel sets its click listener from outside.
         */
        public final ChatHelloBqbAdapter gifAdapter = new ChatHelloBqbAdapter();

        GifView(Context context) {
            super(context);
            setLayoutManager(new GridLayoutManager(context, 4));
            setAdapter(gifAdapter);
        }
    }
}
