/*
 * Renders suggested tags from the server's Account.TypeTags, one row per category with a colored
 * dot, the category name and up to six tag chips. Tapping a chip toggles it in selectedTags, the
 * adapter's own selection store, which taps keep between one and eight entries; the adapter then
 * hands that list to listener and logs a click. setSelectedLabels overwrites the store from
 * outside and rebinds, and each bind rereads it, so chips show the right state after recycling or
 * a page change.
 */
package com.valletro.aphrodite.ui.user.character.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aphrodite.model.pb.Account;
import com.google.protobuf.ProtocolStringList;
import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.base.ToastUtils;
import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.event.AppEventTrack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NormalLabelRvAdapter extends RecyclerView.Adapter {

    /**
     * One entry per category; the dialog refills it directly after each page load.
     */
    List<Account.TypeTags> typeTags = new ArrayList<>();

    UsersLabelRvAdapter.LabelsUpdateListener listener;

    /**
     * Selected tag names, matched by exact text and shared across all categories, so a name picked
     * on one page stays selected on later pages.
     */
    private List<String> selectedTags = new ArrayList<>();

    public final void setSelectedLabels(List<String> selectedLabels) {
        if (selectedLabels != null && selectedLabels.size() > 0) {
            selectedTags.clear();
            selectedTags.addAll(selectedLabels);
            notifyDataSetChanged();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        Account.TypeTags bean = typeTags.get(position);
        // The dot color is set only when the message carries a tag type.
        if (bean.hasTagType()) {
            int tagType = bean.getTagType();
            // 2 and 3 each map to their own drawable; any other value uses the default.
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
        }
        // 标签类别
        if (bean.hasTagTypeName()) {
            viewHolder.titleView.setText(bean.getTagTypeName());
        }
        // 标签列表
        ProtocolStringList tagNames = bean.getTagNameList();
        // The row has six fixed slots, so tags past the sixth are not shown and unused slots are
        // hidden.
        bindTagView(tagNames, 0, viewHolder.tag1View);
        bindTagView(tagNames, 1, viewHolder.tag2View);
        bindTagView(tagNames, 2, viewHolder.tag3View);
        bindTagView(tagNames, 3, viewHolder.tag4View);
        bindTagView(tagNames, 4, viewHolder.tag5View);
        bindTagView(tagNames, 5, viewHolder.tag6View);

    }

    /**
     * A slot whose index is past the end of tagNames is hidden with GONE; four tags bind slots 0–3
     * and hide slots 4 and 5.
     */
    private void bindTagView(ProtocolStringList tagNames, int index, TextView label) {
        if (tagNames.size() > index) {
            label.setText(tagNames.get(index));
            label.setVisibility(View.VISIBLE);
            if (selectedTags.contains(tagNames.get(index))) {
                label.setSelected(true);
                label.setBackgroundResource(R.drawable.shape_character_label_black_bg);
                label.setTextColor(ConfigUtil.appContext.getResources().getColor(R.color.white));
            } else {
                label.setSelected(false);
                label.setBackgroundResource(R.drawable.shape_character_label_bg);
                label.setTextColor(ConfigUtil.appContext.getResources().getColor(R.color.black));
            }
            // The lambda captures this bind's tagNames and index, and the next bind replaces it,
            // so a recycled chip always acts on the tag it currently shows.
            label.setOnClickListener(v -> {
                if (label.isSelected()) {
                    // Refused while one tag or fewer is selected, so a tap cannot empty the
                    // selection.
                    if (selectedTags.size() <= 1) {
                        ToastUtils.showToast(R.string.character_label_must_not_null);
                        return;
                    }
                    label.setBackgroundResource(R.drawable.shape_character_label_bg);
                    label.setTextColor(ConfigUtil.appContext.getResources().getColor(R.color.black));
                    label.setSelected(false);
                    if (selectedTags.contains(tagNames.get(index))) {
                        selectedTags.remove(tagNames.get(index));
                    }
                } else {
                    //最多8个标签
                    if (selectedTags.size() >= 8) {
                        ToastUtils.showToast(R.string.character_label_max_size_tip);
                        return;
                    }
                    label.setBackgroundResource(R.drawable.shape_character_label_black_bg);
                    label.setTextColor(ConfigUtil.appContext.getResources().getColor(R.color.white));
                    label.setSelected(true);
                    if (!selectedTags.contains(tagNames.get(index))) {
                        selectedTags.add(tagNames.get(index));
                    }
                }
                if (listener != null) {
                    // The listener receives selectedTags itself; the dialog copies it into the
                    // strip through setLabels.
                    listener.update(selectedTags);
                }

                HashMap<String, String> map = new HashMap<>();
                map.put("element_name", tagNames.get(index));
                AppEventTrack.getInstance().trackClick("5.1.6.1.4919", map);
            });
        } else {
            label.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return typeTags.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.character_normal_rv_item_layout, parent, false);
        return new ViewHolder(view);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        View circleView;
        TextView titleView;
        TextView tag1View, tag2View, tag3View, tag4View, tag5View, tag6View;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            circleView = itemView.findViewById(R.id.titleCircle);
            titleView = itemView.findViewById(R.id.title);
            tag1View = itemView.findViewById(R.id.label01);
            tag2View = itemView.findViewById(R.id.label02);
            tag3View = itemView.findViewById(R.id.label03);
            tag4View = itemView.findViewById(R.id.label04);
            tag5View = itemView.findViewById(R.id.label05);
            tag6View = itemView.findViewById(R.id.label06);
        }
    }
}
