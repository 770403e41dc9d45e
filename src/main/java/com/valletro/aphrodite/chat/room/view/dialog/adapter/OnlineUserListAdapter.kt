/*
 * Binds User.UserInfo rows into the same invite_list_item layout but keeps no invited state. Every
 * bind resets the button to the clickable yellow style with black text. The label is invite for
 * INVITE and reward otherwise. Taps on the button and the avatar reach the child-click listener.
 */
package com.valletro.aphrodite.chat.room.view.dialog.adapter

import android.graphics.Color
import android.view.View
import android.widget.TextView
import com.aphrodite.model.pb.User
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valletro.aphrodite.chat.R
import com.valletro.aphrodite.chat.room.view.UserListType
import com.valletro.aphrodite.common.base.adapter.CommonAdapter
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.widget.AvatarView
import com.valletro.aphrodite.common.widget.draweetext.DraweeTextView
import com.valletro.aphrodite.common.widget.rank.LevelTextHelper

internal class OnlineUserListAdapter(private val userListType: UserListType) :
    CommonAdapter<User.UserInfo, BaseViewHolder>(R.layout.invite_list_item) {

    init {
        addChildClickViewIds(R.id.invite_btn)
        addChildClickViewIds(R.id.invite_head_view)
    }

    override fun convert(holder: BaseViewHolder, userInfo: User.UserInfo) {
        val inviteHeadView = holder.getView<AvatarView>(R.id.invite_head_view)
        val inviteButton = holder.getView<TextView>(R.id.invite_btn)
        val userInfoTextView = holder.getView<DraweeTextView>(R.id.dtv_user_info)
        val nameView = holder.getView<TextView>(R.id.invite_name)

        // The button is reset on every bind, so a recycled holder never keeps an earlier style.
        inviteButton.setText(if (userListType == UserListType.INVITE) R.string.invite else R.string.reward)
        inviteButton.isClickable = true
        inviteButton.setBackgroundResource(R.drawable.room_yellow_button_bg)
        inviteButton.setTextColor(Color.BLACK)

        // Visibility is set only for ONLINE, where it hides the button on the current user's own
        // row. For other types, it stays as the recycled holder last had it.
        if (userListType == UserListType.ONLINE) {
            if (userInfo.uid == UserManager.getInstance().currentUserId) {
                inviteButton.visibility = View.GONE
            } else {
                inviteButton.visibility = View.VISIBLE
            }
        }

        val avatarUrl = userInfo.avatar
        inviteHeadView.setImageURI(avatarUrl)
        nameView.text = userInfo.nickname
        // The medal stays "" unless nobility and its info are both set, and the certificate type
        // falls back to 0.
        val nobilityMedal = if (userInfo.hasUserNobility() && userInfo.userNobility.hasNobilityInfo()) {
            userInfo.userNobility.nobilityInfo.nobilityMedal
        } else {
            ""
        }
        val identityType = if (userInfo.hasMarkCertificate()) {
            userInfo.markCertificate.type
        } else {
            0
        }
        userInfoTextView.text =
            LevelTextHelper.getCommonUserInfoString(
                "",
                userInfo.level.level,
                userInfo.hasLiangNumber(),
                identityType,
                medalUrl = nobilityMedal
            )
    }
}
