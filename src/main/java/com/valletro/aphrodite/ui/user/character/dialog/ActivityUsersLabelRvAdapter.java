/*
 * Lists the user's chosen labels, each with a close button that removes it. The last remaining
 * label cannot be removed, and each removal reports the shorter list to LabelsChangeListener.
 * setLabels replaces the list wholesale and ignores null or empty input.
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

public class ActivityUsersLabelRvAdapter extends RecyclerView.Adapter {

    public List<String> labels = new ArrayList<>();

    public LabelsChangeListener listener;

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
        // The listener is reattached on every bind because holders are recycled; removeLabel reads
        // the holder's text at tap time, so it removes whichever label the row currently shows.
        viewHolder.closeButton.setOnClickListener(v -> removeLabel(viewHolder, v));
    }

    private void removeLabel(ViewHolder viewHolder, View v) {
        //防止全部删完
        if (labels.size() == 1) {
            ToastUtils.showToast(R.string.character_label_must_not_null);
            return;
        }
        // Removal is by text, so if the list holds duplicates only the first match is removed.
        labels.remove(viewHolder.labelName.getText().toString());
        if (listener != null) {
            listener.onLabelsChanged(labels);
        }
        // Full rebind after the callback, since every item after the removed one shifts position.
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

    public interface LabelsChangeListener {
        void onLabelsChanged(List<String> labels);
    }

}
