/*
 * Binds the labels list of the activity-scoped CharacterLabelViewModel to a RecyclerView. Each row
 * shows a label's name and gets new delete and edit click listeners on every bind. The adapter
 * holds no copy of the list, so code that changes viewModel.labels must call refresh to show the
 * change.
 */
package com.valletro.aphrodite.ui.user.character;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.BaseCompatActivity;

import java.util.List;

/**
 * The edit strip: the labels being edited (the view model's list), each with a close icon that
 * asks to delete it.
 */
public class CharacterLabelAdapter extends RecyclerView.Adapter<CharacterLabelHolder> {
    private final BaseCompatActivity activity;
    private final CharacterLabelViewModel viewModel;

    public CharacterLabelAdapter(BaseCompatActivity activity) {
        this.activity = activity;
        // Scoped to the activity, so this adapter and the rest of the editor share one view model
        // and one labels list.
        viewModel = ViewModelProviders.of(activity).get(CharacterLabelViewModel.class);
    }

    /** The live list of labels shown. */
    public List<CharacterLabelBean.CharacterBean> getLabels() {
        return viewModel.labels;
    }

    /** Shows the labels as they now are. */
    public void refresh() {
        // The whole list is redrawn, because changes to the labels are not tracked one by one.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public CharacterLabelHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CharacterLabelHolder(activity, LayoutInflater.from(parent.getContext())
                .inflate(R.layout.character_label_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CharacterLabelHolder holder, int position) {
        // The position indexes the live list directly, so the list must not change without a
        // refresh.
        CharacterLabelBean.CharacterBean bean = viewModel.labels.get(position);
        holder.labelText.setText(bean.name);
        // Listeners are made again on each bind, so a recycled holder always acts on the label it
        // now shows.
        holder.closeIcon.setOnClickListener(new DeleteClickListener(holder, bean));
        holder.itemView.setOnClickListener(new EditClickListener(holder, bean));
    }

    @Override
    public int getItemCount() {
        // The count is the live list's size, read each time the RecyclerView asks.
        return viewModel.labels.size();
    }
}
