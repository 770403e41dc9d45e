package com.valletro.aphrodite.ui.user.dress.adapter;

import android.graphics.PointF;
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

@KotlinMetadata(metadataVersion = {1, 1, 16}, data1 = "\0,\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\u0002\b\u0002\n\u0002\u0010\u0002\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\b\n\0\n\u0002\u0010\u000b\n\0\u0018\u00002\b\u0012\u0004\u0012\u00020\u00020\u0001B\u0005\u00a2\u0006\u0002\u0010\u0003J\b\u0010\u0004\u001a\u00020\u0005H\u0016J\u0018\u0010\u0006\u001a\u00020\u00052\u0006\u0010\u0007\u001a\u00020\b2\u0006\u0010\t\u001a\u00020\u0002H\u0014J\u0018\u0010\n\u001a\u00020\u00052\u0006\u0010\u000b\u001a\u00020\f2\u0006\u0010\r\u001a\u00020\u000eH\u0016\u00a8\u0006\u000f", data2 = {"Lcom/valletro/aphrodite/ui/user/dress/adapter/DressUpEffectsAdapter;", "Lcom/valletro/aphrodite/ui/user/dress/adapter/BaseDressUpAdapter;", "Lcom/aphrodite/model/pb/Dressup$UserEffectsInfo;", "()V", "cancelWear", "", "convert", "holder", "Lcom/chad/library/adapter/base/viewholder/BaseViewHolder;", "item", "updateWearState", "position", "", "isWear", "", "app_heyyhiRelease"})
public final class DressUpEffectsAdapter extends BaseDressUpAdapter<Dressup.UserEffectsInfo> {
    public DressUpEffectsAdapter() {
        super(R.layout.item_dressup_enter);
        addChildClickViewIds(new int[]{R.id.tv_wear, R.id.rl_border});
    }

    @Override
    public final void convert(BaseViewHolder baseViewHolder, Dressup.UserEffectsInfo userEffectsInfo) {
        ParamCheckKt.checkNotNullParameter(baseViewHolder, "holder");
        ParamCheckKt.checkNotNullParameter(userEffectsInfo, "item");
        baseViewHolder.setText(com.valletro.heyyhi.R.id.tv_name, userEffectsInfo.getEffectsName());
        TextView textView = baseViewHolder.getView(R.id.tv_wear);
        baseViewHolder.getView(R.id.rl_border);
        SimpleDraweeView simpleDraweeView = (SimpleDraweeView) baseViewHolder.getView(com.valletro.heyyhi.R.id.sdv_avatar);
        simpleDraweeView.setImageURI(userEffectsInfo.getEffectsBgUrl());
        simpleDraweeView.getHierarchy().setActualImageFocusPoint(new PointF(0.0f, 0.5f));
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.color_191919));
        if (userEffectsInfo.getIsWearing()) {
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
        Dressup.UserEffectsInfo userEffectsInfo = (Dressup.UserEffectsInfo) getItemOrNull(position);
        if (userEffectsInfo != null) {
            Dressup.UserEffectsInfo updated = userEffectsInfo.toBuilder().setIsWearing(isWear).build();
            ParamCheckKt.checkNotNullExpressionValue(updated, "it.toBuilder().setIsWearing(isWear).build()");
            setData(position, updated);
        }
    }

    @Override
    public final void cancelWear() {
        Iterator iterator = CollectionsKt.withIndex((Iterable) getData()).iterator();
        while (iterator.hasNext()) {
            IndexedValue indexedValue = (IndexedValue) iterator.next();
            if (((Dressup.UserEffectsInfo) indexedValue.getValue()).getIsWearing()) {
                Dressup.UserEffectsInfo.Builder builder = ((Dressup.UserEffectsInfo) indexedValue.getValue()).toBuilder();
                ParamCheckKt.checkNotNullExpressionValue(builder, "builder");
                builder.setIsWearing(false);
                int index = indexedValue.getIndex();
                Dressup.UserEffectsInfo updated = builder.build();
                ParamCheckKt.checkNotNullExpressionValue(updated, "builder.build()");
                setData(index, updated);
            }
        }
    }
}
