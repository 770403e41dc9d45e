/*
 * Inflates one TextView per label for a FlowLayout. The label's name is its text, and its type
 * picks the background: Resonance labels get one shape and every other type gets the character
 * shape. The labels drawn are the datas list handed to TagAdapter.
 */
package com.valletro.aphrodite.ui.match;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.ui.user.character.CharacterLabelBean;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;

import java.util.List;

/**
 * The character labels of a voice card: shared labels and the user's own ones, each drawn in the
 * look of its type.
 */
final class CharacterTagAdapter extends TagAdapter<CharacterLabelBean.CharacterBean> {
    private final Context context;
    private final CardStackAdapter.ViewHolder holder;
    private final List<CharacterLabelBean.CharacterBean> tags;

    CharacterTagAdapter(Context context, CardStackAdapter.ViewHolder holder, List<CharacterLabelBean.CharacterBean> datas,
                        List<CharacterLabelBean.CharacterBean> tags) {
        super(datas);
        this.context = context;
        this.holder = holder;
        this.tags = tags;
    }

    @Override
    public View getView(FlowLayout parent, int position, CharacterLabelBean.CharacterBean bean) {
        // Inflated with attachToRoot false, because the view is returned for the FlowLayout to
        // place.
        TextView view = (TextView) LayoutInflater.from(context).inflate(R.layout.item_match_card_tag, parent, false);
        view.setText(bean.name);
        // Any type other than Resonance, including a null type, gets the character background.
        view.setBackgroundResource(bean.type == CharacterLabelBean.CharacterBean.Type.Resonance
                ? R.drawable.shape_match_card_tag_resonance : R.drawable.shape_match_card_tag_character);
        return view;
    }
}
