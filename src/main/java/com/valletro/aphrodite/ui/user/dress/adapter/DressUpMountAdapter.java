package com.valletro.aphrodite.ui.user.dress.adapter;

import android.widget.TextView;

import com.aphrodite.model.pb.Dressup;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valletro.aphrodite.R;
import kotlin.collections.CollectionsKt;
import androidx.core.content.ContextCompat;
import com.xiaomi.gamecenter.sdk.KotlinMetadata;
import com.xiaomi.gamecenter.sdk.ParamCheckKt;

import java.util.Iterator;

import kotlin.collections.IndexedValue;

@KotlinMetadata(metadataVersion = {1, 1, 16}, data1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\0\n\u0002\u0010\u000b\n\0\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0003J\b\u0010\u0004\u001a\u00020\u0005H\u0016J\u0018\u0010\u0006\u001a\u00020\u00052\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u0002H\u0014J\u0018\u0010\n\u001a\u00020\u00052\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0016\u00a8\u0006\u000f", data2 = {"Lcom/valletro/aphrodite/ui/user/dress/adapter/DressUpMountAdapter;", "Lcom/valletro/aphrodite/ui/user/dress/adapter/BaseDressUpAdapter;", "Lcom/aphrodite/model/pb/Dressup$UserMountInfo;", "()V", "cancelWear", "", "convert", "holder", "Lcom/chad/library/adapter/base/viewholder/BaseViewHolder;", "item", "updateWearState", "position", "", "isWear", "", "app_heyyhiRelease"})
public final class DressUpMountAdapter extends BaseDressUpAdapter<Dressup.UserMountInfo> {
    public DressUpMountAdapter() {
        super(R.layout.item_dressup_mount);
        addChildClickViewIds(new int[]{R.id.tv_wear, R.id.rl_border});
    }

    @Override
    public final void convert(BaseViewHolder baseViewHolder, Dressup.UserMountInfo userMountInfo) {
        ParamCheckKt.checkNotNullParameter(baseViewHolder, "holder");
        ParamCheckKt.checkNotNullParameter(userMountInfo, "item");
        baseViewHolder.setText(com.valletro.heyyhi.R.id.tv_name, userMountInfo.getMountName());
        TextView textView = baseViewHolder.getView(R.id.tv_wear);
        baseViewHolder.getView(R.id.rl_border);
        ((SimpleDraweeView) baseViewHolder.getView(com.valletro.heyyhi.R.id.sdv_avatar)).setImageURI(userMountInfo.getMountIconUrl());
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_191919));
        if (userMountInfo.getIsWearing()) {
            textView.setBackgroundResource(R.drawable.shape_dressup_wear_yes);
            textView.setText(R.string.dress_up_cancel_wear);
        } else {
            textView.setBackgroundResource(R.drawable.shape_dressup_wear_no);
            textView.setText(R.string.dress_up_click_wear);
        }
        baseViewHolder.setVisible(R.id.tv_select, this.selectedPosition == baseViewHolder.getAdapterPosition());
    }

    @Override
    public final void updateWearState(int position, boolean isWear) {
        Dressup.UserMountInfo userMountInfo = (Dressup.UserMountInfo) getItemOrNull(position);
        if (userMountInfo != null) {
            Dressup.UserMountInfo updated = userMountInfo.toBuilder().setIsWearing(isWear).build();
            ParamCheckKt.checkNotNullExpressionValue(updated, "it.toBuilder().setIsWearing(isWear).build()");
            setData(position, updated);
        }
    }

    @Override
    public final void cancelWear() {
        Iterator iterator = CollectionsKt.withIndex((Iterable) getData()).iterator();
        while (iterator.hasNext()) {
            IndexedValue indexedValue = (IndexedValue) iterator.next();
            if (((Dressup.UserMountInfo) indexedValue.getValue()).getIsWearing()) {
                Dressup.UserMountInfo.Builder builder = ((Dressup.UserMountInfo) indexedValue.getValue()).toBuilder();
                ParamCheckKt.checkNotNullExpressionValue(builder, "builder");
                builder.setIsWearing(false);
                int index = indexedValue.getIndex();
                Dressup.UserMountInfo updated = builder.build();
                ParamCheckKt.checkNotNullExpressionValue(updated, "builder.build()");
                setData(index, updated);
            }
        }
    }
}
