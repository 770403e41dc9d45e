/*
 * Shows a clickable rank summary: a click opens RankActivity with 0, and setData stores the
 * response's two top-list URLs in AppConfig, then passes rankAvatarView the item avatars, capped
 * or padded to three.
 */
package com.valletro.aphrodite.ui.room.ui.rank

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.aphrodite.model.pb.PageData
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.AppConfig
import com.valletro.aphrodite.webview.RankActivity
import com.xiaomi.gamecenter.sdk.ViewClickUtils as ViewClickExt
import miuix.animation.Folme
import miuix.animation.base.AnimConfig

open class BaseRankView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle) {
    init {
        // Runs during construction, so the click handler is set before any setData call.
        initView()
    }

    fun initView() {
        val vFeel = Folme.a(this).a()
        val tint = 0f
        val setConfig = arrayOf<AnimConfig>()
        vFeel.a(tint, tint, tint, tint).a(this, *setConfig)

        ViewClickExt.setOnClick(this) {
            RankActivity.start(context, 0);
        }
    }

    open fun setData(data: PageData.GetTopListRsp) {
        // The URLs are stored before the empty check, so they update even when the response has no
        // items.
        AppConfig.rankContributionUrl = data.costTopListUrl
        AppConfig.rankCharmUrl = data.incomeTopListUrl
        val itemsList = data.itemsList
        if (itemsList == null || itemsList.isEmpty()) {
            this.findViewById<RankAvatarView>(R.id.rankAvatarView).setAvatars(getValidItemsList(null))
            return
        }

        this.findViewById<RankAvatarView>(R.id.rankAvatarView).setAvatars(getValidItemsList(itemsList.map {
            it.avatar
        }))
    }

    // Always yields exactly three avatar urls, padding with empty strings.
    private fun getValidItemsList(itemList: Collection<String>?): Collection<String> {
        if (itemList == null || itemList.isEmpty()) {
            return listOf("", "", "")
        }
        if (itemList.size >= 3) {
            // Example: five avatars keep only the first three, returned as a new list.
            return ArrayList(itemList.toList().subList(0, 3))
        }
        return ArrayList<String>().apply {
            addAll(itemList)
            // Example: one avatar gets two empty strings appended, giving three.
            repeat(3 - size) {
                add("")
            }
        }
    }
}
