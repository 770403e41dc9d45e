/*
 * Shows a character-label picker as one list mixing two row kinds, chosen by each item's type:
 * type 0 rows hold up to three tappable labels, and any other type is a category title with a
 * colored dot. Tapping a label toggles it in selectedLabels, the adapter's single selection store,
 * which taps keep between one and eight entries; the adapter then reports the whole list to
 * listener and logs a click event. setSelectedLabels replaces that store from outside and rebinds
 * every row, and each bind rereads it, so selection state holds across view recycling.
 */
package com.valletro.aphrodite.ui.user.character.dialog;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.event.AppEventTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ActivityNormalLabelRvAdapter extends RecyclerView.Adapter {

    /**
     * Rows in display order; each item's type decides both its layout in onCreateViewHolder and
     * its branch in onBindViewHolder.
     */
    public List<ActivityCharacterLabelBean> items = new ArrayList<>();

    public UsersLabelRvAdapter.LabelsUpdateListener listener;

    /**
     * Selected label texts, matched by exact string; the click handler checks before adding, so
     * taps never put duplicates here.
     */
    private List<String> selectedLabels = new ArrayList<>();

    /**
     * A null or empty list is ignored, so the current selection stays as it is rather than being
     * cleared.
     */
    public final void setSelectedLabels(List<String> labels) {
        if (labels != null && labels.size() > 0) {
            selectedLabels.clear();
            selectedLabels.addAll(labels);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // onCreateViewHolder and onBindViewHolder both compare this value to 0, so the layout and
        // the binding branch always agree.
        return items.get(position).type;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        if (items.get(position).type == 0) {
            ActivityCharacterLabelBean.NormalLabelBean bean = items.get(position).normalLabel;
            if (bean != null) {
                if (!TextUtils.isEmpty(bean.leftLabel)) {
                    bindLabel(bean.leftLabel, viewHolder.leftLabel);
                } else {
                    // INVISIBLE rather than GONE keeps the empty slot's space in the row.
                    viewHolder.leftLabel.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(bean.centerLabel)) {
                    bindLabel(bean.centerLabel, viewHolder.centerLabel);
                } else {
                    viewHolder.centerLabel.setVisibility(View.INVISIBLE);
                }
                if (!TextUtils.isEmpty(bean.rightLabel)) {
                    bindLabel(bean.rightLabel, viewHolder.rightLabel);
                } else {
                    viewHolder.rightLabel.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            int tagType = items.get(position).titleBean.tagType;
            // Tag type picks the dot color: 2 and 3 each have their own drawable, and every other
            // value falls to the default one.
            switch (tagType) {

                case 2:
                    viewHolder.circleView.setBackgroundResource(R.drawable.shape_border_660173_color_ac1ee8_circle);
                    break;
                case 3:
                    viewHolder.circleView.setBackgroundResource(R.drawable.shape_border_660173_color_38cf1a_circle);
                    break;
                default:
                    viewHolder.circleView.setBackgroundResource(R.drawable.shape_border_660173_color_e8741e_circle);
                    break;
            }
            viewHolder.titleView.setText(items.get(position).titleBean.name);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        // Type 0 gets the three-label row layout and every other type gets the title layout,
        // matching the two branches in onBindViewHolder.
        if (viewType == 0) {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_character_normal_rv_lables_layout, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.activity_character_normal_rv_title_layout, parent, false);
        }
        return new ViewHolder(view);
    }

    /**
     * Rows are recycled, so every bind resets visibility, text, selected state, background, text
     * color and the click listener, and nothing from a previously shown label carries over.
     */
    private void bindLabel(String labelText, TextView label) {
        label.setVisibility(View.VISIBLE);
        label.setText(labelText);
        if (selectedLabels.contains(labelText)) {
            label.setSelected(true);
            label.setBackgroundResource(R.drawable.shape_character_label_black_radius_8_bg);
            label.setTextColor(ConfigUtil.appContext.getResources().getColor(R.color.white));
        } else {
            label.setSelected(false);
            label.setBackgroundResource(R.drawable.shape_character_label_radius_8_bg);
            label.setTextColor(ConfigUtil.appContext.getResources().getColor(R.color.black));
        }
        label.setOnClickListener(v -> {
            // The view's selected flag, set at bind time and by each tap, decides whether this tap
            // deselects or selects.
            if (label.isSelected()) {
                // Deselecting is refused while one label or fewer is selected; with only "A"
                // selected, tapping "A" shows a toast and changes nothing.
                if (selectedLabels.size() <= 1) {
                    ToastUtils.showToast(R.string.character_label_must_not_null);
                    return;
                }
                label.setBackgroundResource(R.drawable.shape_character_label_radius_8_bg);
                label.setTextColor(ConfigUtil.appContext.getResources().getColor(R.color.black));
                label.setSelected(false);
                if (selectedLabels.contains(labelText)) {
                    selectedLabels.remove(labelText);
                }
            } else {
                //最多8个标签
                if (selectedLabels.size() >= 8) {
                    ToastUtils.showToast(R.string.character_label_max_size_tip);
                    return;
                }
                label.setBackgroundResource(R.drawable.shape_character_label_black_radius_8_bg);
                label.setTextColor(ConfigUtil.appContext.getResources().getColor(R.color.white));
                label.setSelected(true);
                if (!selectedLabels.contains(labelText)) {
                    selectedLabels.add(labelText);
                }
            }
            // The listener gets this adapter's own list, not a copy.
            if (listener != null) {
                listener.update(selectedLabels);
            }

            HashMap<String, String> map = new HashMap<>();
            map.put("element_name", labelText);
            AppEventTrack.getInstance().trackClick("5.76.0.1.7297", map);
        });
    }

    /**
     * One holder type serves both layouts; ids absent from the inflated layout leave their fields
     * null, which is why each bind branch touches only its own views.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        View circleView;
        TextView titleView;

        TextView leftLabel, centerLabel, rightLabel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            circleView = itemView.findViewById(R.id.titleCircle);
            titleView = itemView.findViewById(R.id.title);
            leftLabel = itemView.findViewById(R.id.leftLabelTv);
            centerLabel = itemView.findViewById(R.id.centerLabelTv);
            rightLabel = itemView.findViewById(R.id.rightLabelTv);
        }
    }

}
