/*
 * Fills three avatar slots and a text line, inflated from hot_heads. showTopList copies the
 * avatars of a ranking response's first three items into the slots in order. showDescription
 * separately shows or hides the text line. The two calls share no state and can run in any order.
 */
package com.valletro.aphrodite.chat.room.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aphrodite.model.pb.PageData;
import com.aphrodite.model.pb.Room;
import com.valletro.aphrodite.chat.R;
import com.valletro.aphrodite.common.utils.LogInfo;
import com.valletro.aphrodite.common.widget.AvatarView;

import java.util.List;

/**
 * 房间热度展示：显示榜单前三名头像
 */

public class RoomHotLayout extends FrameLayout {

    private AvatarView hotOne, hotTwo, hotThree;
    private TextView hotText;

    public RoomHotLayout(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public RoomHotLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RoomHotLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.hot_heads, this);
        hotOne = findViewById(R.id.room_hot_one);
        hotThree = findViewById(R.id.room_hot_three);
        hotTwo = findViewById(R.id.room_hot_two);
        hotText = findViewById(R.id.room_hot_text);
    }

    public final void showTopList(PageData.GetTopListRsp topList){
        // Logs the whole response through string concatenation before any check.
        LogInfo.log("更新榜单头像" + topList);
        List<PageData.TopListItem> list = topList.getItemsList();
        // A null or empty list returns early, leaving any avatars already shown in place.
        if (list == null || list.isEmpty()) return;

        // Each slot is filled only if its index exists: with two items, hotOne and hotTwo update
        // and hotThree keeps its earlier image.
        if (list.size() > 0) {
            hotOne.setImageURI(list.get(0).getAvatar());
        }

        if (list.size() > 1) {
            hotTwo.setImageURI(list.get(1).getAvatar());
        }

        if (list.size() > 2) {
            hotThree.setImageURI(list.get(2).getAvatar());
        }
    }

    public final void showDescription(Room.TopListInfo info){
        // TextUtils.isEmpty treats null and "" alike, so either one hides the line.
        if (TextUtils.isEmpty(info.getDescription())) {
            hotText.setVisibility(GONE);
            // Clears the text as well as hiding it, so no earlier description remains in the view.
            hotText.setText("");
        } else {
            hotText.setVisibility(VISIBLE);
            hotText.setText(info.getDescription());
        }
    }
}
