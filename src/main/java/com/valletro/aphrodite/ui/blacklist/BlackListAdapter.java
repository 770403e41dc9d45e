/*
 * Binds each blocked user's relation record into one row of the black-list layout: avatar,
 * nickname, a gender-styled age badge, an online marker and a formatted user-id line. The remove
 * button is registered as a child click view, so taps on it reach the adapter's child-click
 * listener along with the row position. The base adapter calls convert on every bind and rebind of
 * a recycled holder, so the visibility of the age badge, level badge and online marker is set on
 * every path.
 */
package com.valletro.aphrodite.ui.blacklist;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.aphrodite.model.pb.RelationC2S;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valletro.aphrodite.common.base.adapter.CommonAdapter;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.valletro.aphrodite.common.utils.DateUtils;
import com.valletro.aphrodite.common.utils.PackageControllerUtil;
import com.valletro.aphrodite.common.widget.AvatarView;
import com.valletro.heyyhi.R;
import androidx.core.content.ContextCompat;

import java.util.Date;

/**
 * @类描述：黑名单适配器
 * <p>
 **/
public final class BlackListAdapter extends CommonAdapter<RelationC2S.RelationUserInfo, BaseViewHolder> {
    public BlackListAdapter() {
        // Passing null as the data list starts the adapter with no rows.
        super(com.valletro.aphrodite.R.layout.item_black_list, null);
        // Registering tv_remove sends its taps to the adapter's child-click listener rather than
        // the row's item click.
        addChildClickViewIds(com.valletro.aphrodite.R.id.tv_remove);
    }

    @Override
    public final void convert(BaseViewHolder holder, RelationC2S.RelationUserInfo item) {
        AvatarView avatarView = holder.getView(R.id.sdv_avatar);
        TextView nicknameTv = holder.getView(R.id.tv_nickname);
        TextView identifyTv = holder.getView(com.valletro.aphrodite.R.id.tv_identify);
        ImageView onlineIv = holder.getView(com.valletro.aphrodite.R.id.iv_online);
        TextView ageTv = holder.getView(com.valletro.aphrodite.R.id.tv_age);
        TextView levelTv = holder.getView(com.valletro.aphrodite.R.id.tv_level);
        avatarView.setImageURI(item.getAvatar());
        nicknameTv.setText(item.getNickname());
        View itemView = holder.itemView;
        Context context = itemView.getContext();
        // An unset gender hides the whole age badge, so gender styling and age text are applied
        // only when the field is present.
        if (item.hasGender()) {
            ageTv.setVisibility(View.VISIBLE);
            // 1 表示男性
            if (item.getGender() == 1) {
                ageTv.setBackgroundResource(com.valletro.aphrodite.R.drawable.relationship_boy_corner_bg);
                ageTv.setCompoundDrawablesWithIntrinsicBounds(com.valletro.aphrodite.R.drawable.boy, 0, 0, 0);
            } else {
                // Every gender value other than 1, including 0, gets the girl background and icon.
                ageTv.setBackgroundResource(com.valletro.aphrodite.R.drawable.relationship_girl_corner_bg);
                ageTv.setCompoundDrawablesWithIntrinsicBounds(com.valletro.aphrodite.R.drawable.girl, 0, 0, 0);
            }
            // With an empty birthday the age text is cleared, so the badge shows only the
            // gender styling.
            if (!TextUtils.isEmpty(item.getBirthday())) {
                // The age shown is computed by DateUtils from the parsed birthday string.
                Date birthDate = DateUtils.parseDate(item.getBirthday());
                ageTv.setText(String.valueOf(DateUtils.getAge(birthDate)));
            } else {
                ageTv.setText("");
            }
        } else {
            ageTv.setVisibility(View.GONE);
        }
        PackageControllerUtil.isLitePackage();
        // The level badge is hidden for every row.
        levelTv.setVisibility(View.GONE);
        if (item.hasLiangNumber()) {
            PackageControllerUtil.isLitePackage();
        }
        // The marker shows only when the online field is both set and true; an unset field counts
        // as offline.
        onlineIv.setVisibility((item.hasOnline() && item.getOnline()) ? View.VISIBLE : View.GONE);
        // The uid is boxed to Long to fill the argument of the user_id_format string.
        identifyTv.setText(context.getString(com.valletro.aphrodite.R.string.user_id_format, Long.valueOf(item.getUid())));
        identifyTv.setCompoundDrawablePadding(0);
        // Clearing padding and all four compound drawables leaves the id text without icons on
        // every bind.
        identifyTv.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        // The text color is resolved through the application context from AppContextProvider, not
        // the row's context.
        identifyTv.setTextColor(ContextCompat.getColor(AppContextProvider.getContext(), com.valletro.aphrodite.R.color.text_color_black_50));
    }
}
