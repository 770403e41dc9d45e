/*
 * Binds each User.UserInfo into an invite_list_item row whose action button changes with
 * UserListType and with whether the user's uid is in invited. convert reads invited on every bind,
 * so a caller that adds a uid must rebind that row before the button shows the grey, unclickable
 * invited state. Taps on the button and on the avatar go to the adapter's child-click listener,
 * not the row click. Each row also shows the avatar, the nickname and a summary line built by
 * LevelTextHelper.
 */
package com.valletro.aphrodite.chat.room.view.dialog.adapter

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

internal class InviteUserListAdapter(private val userListType: UserListType) :
    CommonAdapter<User.UserInfo, BaseViewHolder>(R.layout.invite_list_item) {

    /**
     * Uids whose rows show the invited state. Only contains is used, so duplicates change nothing.
     */
    val invited = arrayListOf<Long>()

    init {
        // Registering these ids sends their taps to the child-click listener.
        addChildClickViewIds(R.id.invite_btn)
        addChildClickViewIds(R.id.invite_head_view)
    }

    override fun convert(holder: BaseViewHolder, userInfo: User.UserInfo) {
        val inviteHeadView = holder.getView<AvatarView>(R.id.invite_head_view)
        val inviteButton = holder.getView<TextView>(R.id.invite_btn)
        val userInfoTextView = holder.getView<DraweeTextView>(R.id.dtv_user_info)
        val nameView = holder.getView<TextView>(R.id.invite_name)

        // This branch leaves visibility untouched, so a recycled holder keeps whatever visibility
        // its last bind set.
        if (invited.contains(userInfo.uid)) {
            inviteButton.setText(R.string.invited)
            inviteButton.isClickable = false
            inviteButton.setBackgroundResource(R.drawable.shape_corner_42_solid_ffd55b_stroke_black_6)
            inviteButton.setTextColor(inviteButton.context.resources.getColor(R.color.color_black_p40))
        } else {
            // Only INVITE shows the invite label; every other type, ONLINE included, shows reward.
            inviteButton.setText(if (userListType == UserListType.INVITE) R.string.invite else R.string.reward)
            inviteButton.isClickable = true
            inviteButton.setBackgroundResource(R.drawable.room_yellow_button_bg)
            inviteButton.setTextColor(inviteButton.context.resources.getColor(R.color.black))

            // For ONLINE, the button is hidden only on the current user's own row, e.g. uid equal
            // to currentUserId gives GONE.
            if (userListType == UserListType.ONLINE) {
                if (userInfo.uid == UserManager.getInstance().currentUserId) {
                    inviteButton.visibility = View.GONE
                } else {
                    inviteButton.visibility = View.VISIBLE
                }
            }
        }

        val avatarUrl = userInfo.avatar
        inviteHeadView.setImageURI(avatarUrl)
        nameView.text = userInfo.nickname
        // The medal URL is "" unless both the nobility message and its info are present.
        val nobilityMedal = if (userInfo.hasUserNobility() && userInfo.userNobility.hasNobilityInfo()) {
            userInfo.userNobility.nobilityInfo.nobilityMedal
        } else {
            ""
        }
        // Identity type falls back to 0 when the user has no certificate.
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
