/*
 * Holds the label text and close icon views of one label row, and fetches CharacterLabelViewModel
 * through ViewModelProviders.of on the given activity, so the row shares the same view model
 * instance the activity uses.
 */
package com.valletro.aphrodite.ui.user.character;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.valletro.aphrodite.common.base.BaseCompatActivity;
import com.valletro.heyyhi.R;

public class CharacterLabelHolder extends RecyclerView.ViewHolder {
    public TextView labelText;
    public ImageView closeIcon;
    private BaseCompatActivity activity;
    private CharacterLabelViewModel viewModel;

    public CharacterLabelHolder(BaseCompatActivity activity, View itemView) {
        super(itemView);

        this.activity = activity;
        labelText = itemView.findViewById(R.id.tv_label);
        closeIcon = itemView.findViewById(R.id.iv_close);
        viewModel = ViewModelProviders.of(this.activity).get(CharacterLabelViewModel.class);
    }
}
