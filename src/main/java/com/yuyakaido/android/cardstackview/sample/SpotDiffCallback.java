package com.yuyakaido.android.cardstackview.sample;

import androidx.recyclerview.widget.DiffUtil;

import com.aphrodite.model.pb.Voice;

import java.util.List;

/**
 * The diff of two lists of voice cards (named after CardStackView's sample): the same card is the
 * same user, and its contents are the same when the card is equal.
 */
public class SpotDiffCallback extends DiffUtil.Callback {
    private final List<Voice.VoiceCardInfo> oldList;
    private final List<Voice.VoiceCardInfo> newList;

    /**
     * Both lists must stay unchanged until DiffUtil has finished with them.
     */
    public SpotDiffCallback(List<Voice.VoiceCardInfo> oldList, List<Voice.VoiceCardInfo> newList) {
        this.oldList = oldList;
        this.newList = newList;
    }

    @Override
    public int getOldListSize() {
        return oldList.size();
    }

    @Override
    public int getNewListSize() {
        return newList.size();
    }

    @Override
    public boolean areItemsTheSame(int oldPosition, int newPosition) {
        // A card matches by its user's uid alone, so a changed card of the same user is shown as
        // an update, not as a removal and an insertion.
        return oldList.get(oldPosition).getUserInfo().getUid() == newList.get(newPosition).getUserInfo().getUid();
    }

    @Override
    public boolean areContentsTheSame(int oldPosition, int newPosition) {
        // DiffUtil calls this only for pairs that areItemsTheSame matched.
        return oldList.get(oldPosition).equals(newList.get(newPosition));
    }
}
