/*
 * Shows the labels the user has picked, each with a close button. A removal is refused when only
 * one label is left, and otherwise reports the remaining list through LabelsUpdateListener, which
 * NormalLabelRvAdapter also uses to report its picks. setLabels replaces the whole list and
 * ignores null or empty input.
 */
package com.valletro.aphrodite.ui.user.character.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class UsersLabelRvAdapter extends RecyclerView.Adapter {

    List<String> labels = new ArrayList<>();

    LabelsUpdateListener listener;


    public final void setLabels(List<String> labels) {
        if (labels != null && labels.size() > 0) {
            this.labels.clear();
            this.labels.addAll(labels);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        viewHolder.labelName.setText(labels.get(position));
        // Reattached on every bind; removeLabel reads the holder's text at tap time, so it removes
        // whatever the recycled row now shows.
        viewHolder.closeButton.setOnClickListener(v -> removeLabel(viewHolder, v));
    }

    private void removeLabel(ViewHolder viewHolder, View v) {
        // 至少保留一个标签
        if (labels.size() == 1) {
            ToastUtils.showToast(R.string.character_label_must_not_null);
            return;
        }
        // Removes by text, so with duplicates only the first match goes.
        labels.remove(viewHolder.labelName.getText().toString());
        if (listener != null) {
            listener.update(labels);
        }
        // Full rebind, because every item after the removed one shifts position.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return labels.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.character_users_label_item,
                parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView labelName;
        ImageView closeButton;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            labelName = itemView.findViewById(R.id.labelNameTv);
            closeButton = itemView.findViewById(com.valletro.heyyhi.R.id.closeIv);
        }
    }

    /**
     * Callback carrying a full label list, used in both directions between the suggestion list and
     * this strip.
     */
    public interface LabelsUpdateListener {
        void update(List<String> labels);
    }
}
