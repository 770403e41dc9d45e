/*
 * Builds styled single-line chat text for a user: the name, then inline badges for level, medal,
 * special number and certification, then optional message text, a gift icon and a count. The four
 * public string getters all pass through createSpannableString with different flags.
 * getGiftMessage and getLotteryMessage read the same badge data from a User.UserInfo and also put
 * click spans on names that report to a ClickListener. Each badge is added by appending
 * placeholder text, setting a span over exactly those characters, then appending a space. Spans
 * are SPAN_EXCLUSIVE_EXCLUSIVE, so later appends never inherit an earlier color or image.
 * getLevelBgDrawableId chooses the level badge background on every path, and each call returns a
 * new builder without keeping any state.
 */
package com.valletro.aphrodite.common.widget.rank

import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.TextPaint
import android.text.style.ForegroundColorSpan
import android.text.style.RelativeSizeSpan
import android.text.style.TextAppearanceSpan
import android.view.View

import com.aphrodite.model.pb.User
import com.valletro.aphrodite.common.R
import com.valletro.aphrodite.common.utils.AppContextProvider
import com.valletro.aphrodite.common.utils.DensityUtil
import com.valletro.aphrodite.common.utils.LogInfo
import com.valletro.aphrodite.common.widget.draweetext.DraweeSpan

/**
 * Holds no fields. Resources and the style span are read through AppContextProvider.getContext(),
 * so that context must be available before any method here is called, including when default
 * arguments are evaluated.
 */
object LevelTextHelper {

    /**
     * 处理带等级文字
     *
     * @param content String  文字内容
     * @param level  用户等级
     * @param isVipNumber 是否是靓号
     * @param markVipType 特殊认证
     */
    @JvmOverloads
    fun getCommonUserInfoString(content: String, level: Int,
                                isVipNumber:Boolean = false,
                                markVipType:Int = 0,
                                nameColor:Int = 0,
                                medalUrl:String = ""): SpannableStringBuilder {
        // Sets isCommonUser, which adds the style_span_black text appearance over the name. No
        // join or exploration text is appended, so the default contentColor is never shown on this
        // path.
        return createSpannableString(content,level,isVipNumber,markVipType,nameColor=nameColor,medalUrl = medalUrl,isCommonUser = true)
    }

    /**
     * 处理带等级文字
     *
     * @param content String  文字内容
     * @param level  用户等级
     * @param isVipNumber 是否是靓号
     * @param markVipType 0:没有 1:认证蓝V 2:认证金V
     */
    @JvmOverloads
    fun getLevelString(content: String, level: Int,
                       isVipNumber:Boolean = false,
                       markVipType:Int = 0,
                       nameColor:Int = 0,
                       medalUrl:String = "",isEnterAnimation:Boolean = false): SpannableStringBuilder {
        // Adds the same badges without the common-user style. isEnterAnimation only changes the
        // medal size from 26dp to 22dp.
        return createSpannableString(content,level,isVipNumber,markVipType,nameColor=nameColor,medalUrl = medalUrl,isEnterAnimation = isEnterAnimation)
    }

    /**
     * 进入房间消息
     *
     * @param content
     * @param level
     * @param isVipNumber 是否是靓号
     *@param markVipType 0:没有 1:认证蓝V 2:认证金V
     */
    @JvmOverloads
    fun getJoinRoomString(content: String, level: Int,
                          isVipNumber:Boolean = false,
                          markVipType:Int = 0,
                          nameColor:Int = 0,
                          medal:String = "",
                          contentColor:Int = AppContextProvider.getContext().resources.getColor(R.color.color_white_p60)): SpannableStringBuilder {
        // The default contentColor is read from resources at call time. It colors only the
        // appended "进入了房间" text, not the name or badges.
        return createSpannableString(content,level,isVipNumber,markVipType,isJoinMessage = true,nameColor=nameColor,medalUrl = medal,contentColor=contentColor)
    }

    /**
     * 星球探索到
     *
     * @param content
     * @param level
     * @param isVipNumber 是否是靓号
     *@param markVipType 0:没有 1:认证蓝V 2:认证金V
     */

    @JvmOverloads
    fun getLetteryString(content: String, level: Int,
                         isVipNumber:Boolean = false,
                         markVipType:Int = 0,
                          nameColor:Int = 0,
                          medal:String = ""): SpannableStringBuilder{
        // No contentColor is passed, so the appended "星球探索到" always uses createSpannableString's
        // default color.
        return createSpannableString(content,level,isVipNumber,markVipType,isLetteryMessage=true,nameColor=nameColor,medalUrl = medal)
    }

    /**
     * The output order is fixed: name, level badge, medal, special-number icon, certification
     * icon, then join text and exploration text. If both message flags are true, both texts are
     * appended one after the other.
     */
    @JvmOverloads
    private fun createSpannableString(content: String, level: Int,
                                      isVipNumber:Boolean = false,
                                      markVipType:Int = 0,
                                      isJoinMessage:Boolean = false,
                                      isLetteryMessage:Boolean = false,
                                      nameColor:Int,
                                      medalUrl:String = "",isCommonUser: Boolean = false,
                                      isEnterAnimation: Boolean = false,
                                      contentColor:Int = AppContextProvider.getContext().resources.getColor(R.color.color_white_p60)): SpannableStringBuilder {
        // Each newline becomes a space so a multi-line name stays on the same line as its badges,
        // e.g. "ab\ncd" becomes "ab cd".
        val str = content.replace("\n".toRegex(), " ")
        val ssb = SpannableStringBuilder(str)
        try {
            if(nameColor != 0){
                // The span is set before anything is appended and is exclusive at its end, so the
                // color stays on the name and does not spread to the badges after it. A nameColor
                // of 0 means no color span is added.
                ssb.setSpan(ForegroundColorSpan(nameColor),0,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            if (isCommonUser){
                // The span covers the same range as the optional name color, so both spans apply
                // to the name.
                ssb.setSpan(TextAppearanceSpan(AppContextProvider.getContext(),R.style.style_span_black),0,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            ssb.append(" ")
            var start = ssb.length
            // The seven placeholder characters only give the image span a range to cover, and the
            // badge is drawn over them. start is taken before the append so the span covers
            // exactly this placeholder.
            ssb.append("[level]")
            // The label is "Lv." plus the number. For level 37 the text is "Lv.37", drawn on
            // ic_rank_bg_8.
            var drawable = LevelDrawable("Lv." + level, getLevelBgDrawableId(level))
            // Sizes the drawable to its own dWidth by dHeight so the span lays the badge out at
            // that size.
            drawable.setBounds(0, 0, drawable.dWidth, drawable.dHeight)
            ssb.setSpan(CenterAlignImageSpan(drawable), start, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            ssb.append(" ")
            //勋章
            if (!TextUtils.isEmpty(medalUrl)) {
                start = ssb.length
                ssb.append("[medal]")
                try {
                    // The default size is 26dp. isEnterAnimation is checked last, so 22dp wins
                    // even when isCommonUser is also true.
                    var size = DensityUtil.dp2px(26f)
                    if (isCommonUser){
                        size = DensityUtil.dp2px(26f)
                    }
                    if (isEnterAnimation){
                        size = DensityUtil.dp2px(22f)
                    }
                    // If building the span throws, the exception is swallowed and the remaining
                    // badges are still added. The "[medal]" text is then left without an image.
                    ssb.setSpan(DraweeSpan.Builder(medalUrl).setLayout(size, size).build(),start,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                }catch (e:Exception){

                }
                ssb.append(" ")
            }

            if (isVipNumber) {
                //添加image
                start = ssb.length
                ssb.append("[vipNumber]")
                ssb.setSpan(CenterImageSpan(AppContextProvider.getContext(), R.drawable.icon_vip_number), start, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                ssb.append(" ")
            }

            if (markVipType > 0) {
                //添加image
                start = ssb.length
                ssb.append("[vipMark]")
                // Type 1 selects the blue mark, and any other positive type selects the golden
                // one. A type of 0 or below adds no mark.
                val drawableId = if (markVipType == 1) R.drawable.ic_user_mark_vip_blue else R.drawable.ic_user_mark_vip_golden
                ssb.setSpan(CenterImageSpan(AppContextProvider.getContext(), drawableId), start, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

                ssb.append(" ")
            }

            if (isJoinMessage){
                start = ssb.length
                ssb.append("进入了房间")
                // Only the appended text gets contentColor, because start is taken after the
                // badges.
                ssb.setSpan(ForegroundColorSpan(contentColor),start,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }

            if (isLetteryMessage){
                start = ssb.length
                ssb.append("星球探索到")
                ssb.setSpan(ForegroundColorSpan(contentColor),start,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        } catch (e: Exception) {
            // Any failure is logged and the builder is returned as built so far. The caller always
            // gets a result, but it may lack the later parts.
            LogInfo.log("levelTextHelper error" + e.message)
        }

        return ssb
    }

    /**
     * Maps a level to one of 24 backgrounds in bands of five, checked in order. For example, 0..5
     * gives bg_1, 37 gives bg_8 and 112 gives bg_23.
     */
    fun getLevelBgDrawableId(level: Int): Int {
        var drawableId: Int
        if (level in 0..5) {
            drawableId = R.drawable.ic_rank_bg_1
        } else if (level in 6..10) {
            drawableId = R.drawable.ic_rank_bg_2
        } else if (level in 11..15) {
            drawableId = R.drawable.ic_rank_bg_3
        } else if (level in 16..20) {
            drawableId = R.drawable.ic_rank_bg_4
        } else if (level in 21..25) {
            drawableId = R.drawable.ic_rank_bg_5
        } else if (level in 26..30) {
            drawableId = R.drawable.ic_rank_bg_6
        } else if (level in 31..35) {
            drawableId = R.drawable.ic_rank_bg_7
        } else if (level in 36..40) {
            drawableId = R.drawable.ic_rank_bg_8
        } else if (level in 41..45) {
            drawableId = R.drawable.ic_rank_bg_9
        } else if (level in 46..50) {
            drawableId = R.drawable.ic_rank_bg_10
        } else if (level in 51..55) {
            drawableId = R.drawable.ic_rank_bg_11
        } else if (level in 55..60) {
            drawableId = R.drawable.ic_rank_bg_12
        } else if (level in 61..65) {
            drawableId = R.drawable.ic_rank_bg_13
        } else if (level in 66..70) {
            drawableId = R.drawable.ic_rank_bg_14
        } else if (level in 71..75) {
            drawableId = R.drawable.ic_rank_bg_15
        } else if (level in 76..80) {
            drawableId = R.drawable.ic_rank_bg_16
        } else if (level in 81..85) {
            drawableId = R.drawable.ic_rank_bg_17
        } else if (level in 86..90) {
            drawableId = R.drawable.ic_rank_bg_18
        } else if (level in 91..95) {
            drawableId = R.drawable.ic_rank_bg_19
        } else if (level in 96..100) {
            drawableId = R.drawable.ic_rank_bg_20
        } else if (level in 101..105) {
            drawableId = R.drawable.ic_rank_bg_21
        } else if (level in 106..110) {
            drawableId = R.drawable.ic_rank_bg_22
        } else if (level in 111..115) {
            drawableId = R.drawable.ic_rank_bg_23
        } else {
            // Any level not matched above, including negative levels and those above 115, gets
            // bg_24.
            drawableId = R.drawable.ic_rank_bg_24
        }
        return drawableId
    }

    @JvmOverloads
    fun getGiftMessage(giftUrl:String,
                       giftCount:Long,
                       fromUid:Long,
                       fromName: String,
                       fromUserInfo:User.UserInfo,
                       toUids:List<Long>,
                       toNames:List<String>,
                       targetUserInfos:List<User.UserInfo>,
                       clickListener: ClickListener,
                       otherNameColor:Int = AppContextProvider.getContext().resources.getColor(R.color.color_white_p60),
                       contentColor:Int = -1): SpannableStringBuilder {
        // Newlines in the sender's name become spaces, as in createSpannableString.
        val str = fromName.replace("\n".toRegex(), " ")
        val ssb = SpannableStringBuilder(str)
        var start: Int

        // The sender's click span reports the fromUid argument together with fromUserInfo. It
        // covers only the name, because it is set before anything is appended.
        ssb.setSpan(object : CustomLongClickSpan() {
            override fun onClick(widget: View) {
                clickListener.click(fromUid,fromUserInfo)
            }

            override fun onLongPress(view: View?) {
                clickListener?.onLongClick(fromUid,fromUserInfo)
            }
        } ,0,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)


        //添加等级
        ssb.append(" ")
        start = ssb.length
        ssb.append("[level]")
        // The level comes from fromUserInfo.level.level rather than from an argument, and it
        // chooses both the label and the background.
        var drawable = LevelDrawable("Lv." + fromUserInfo.level.level, getLevelBgDrawableId(fromUserInfo.level.level))
        drawable.setBounds(0, 0, drawable.dWidth, drawable.dHeight)
        ssb.setSpan(CenterAlignImageSpan(drawable), start, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        //空格
        ssb.append(" ")

        // A medal is shown only when the user has nobility data that contains nobility info.
        // Otherwise iconMedal is "" and the medal block below is skipped.
        var iconMedal =  if (fromUserInfo.hasUserNobility() && fromUserInfo.userNobility.hasNobilityInfo()){
            fromUserInfo.userNobility.nobilityInfo.nobilityMedal
        }else  ""
        //勋章
        if (!TextUtils.isEmpty(iconMedal)) {
            start = ssb.length
            ssb.append("[medal]")
            try {
                val width = DensityUtil.dp2px(26f)
                // A failure to build the medal span is swallowed, leaving the "[medal]" text
                // without an image.
                ssb.setSpan(DraweeSpan.Builder(iconMedal).setLayout(width, width).build(),start,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }catch (e:Exception){

            }
            ssb.append(" ")
        }
        //靓号
        if (fromUserInfo.hasLiangNumber()) {
            //添加image
            start = ssb.length
            ssb.append("[vipNumber]")
            ssb.setSpan(CenterImageSpan(AppContextProvider.getContext(), R.drawable.icon_vip_number), start, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            ssb.append(" ")
        }

        //认证
        val markVipType = if (fromUserInfo.hasMarkCertificate() )  fromUserInfo.markCertificate.type else 0
        // The certification type comes from markCertificate when one is present and is 0
        // otherwise. The same blue or golden choice is made as in createSpannableString.
        if (markVipType > 0) {
            //添加image
            start = ssb.length
            ssb.append("[vipMark]")
            val drawableId = if (markVipType == 1) R.drawable.ic_user_mark_vip_blue else R.drawable.ic_user_mark_vip_golden
            ssb.setSpan(CenterImageSpan(AppContextProvider.getContext(), drawableId), start, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            ssb.append(" ")
        }

        // " 送给 " is four characters, so the span range 0..4 covers it, spaces included. With the
        // default contentColor of -1, which is the ARGB int for opaque white, the text is white.
        var sb1 = SpannableString(" 送给 ")
        sb1.setSpan(ForegroundColorSpan(contentColor),0,4,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        ssb.append(sb1)

        // The loop is driven by targetUserInfos.size and indexes toNames and toUids by the same
        // index. Both lists must be at least that long, or an IndexOutOfBoundsException is thrown.
        for (i in 0 until targetUserInfos.size) {
            val name = toNames[i]
            // A target with an empty name is skipped completely, with no name span and no
            // separator.
            if (!TextUtils.isEmpty(name)) {
                val name1 = name.replace("\n".toRegex(), " ")
                // These vals are created anew for each iteration, so each name's click span
                // reports its own uid and UserInfo, not the last one in the loop.
                val toUidTemp = toUids[i]
                val userInfo = targetUserInfos[i]
                val group = SpannableString(name1)
                group.setSpan(object : CustomLongClickSpan() {
                    override fun onClick(widget: View) {
                        clickListener.click(toUidTemp, userInfo)
                    }

                    override fun onLongPress(view: View?) {
                        clickListener.onLongClick(toUidTemp, userInfo)
                    }

                    // Sets each target name's paint color to otherNameColor while it is drawn.
                    override fun updateDrawState(ds: TextPaint) {
                        ds.color = otherNameColor
                    }
                }, 0, name1.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                ssb.append(group)

                // Appends "、" after every index except the last. For example, three targets A, B
                // and C render as "A、B、C".
                if(i < targetUserInfos.size - 1 ){//最后一个名字不用加顿号
                    val sb3 = SpannableString("、")
                    sb3.setSpan(ForegroundColorSpan(otherNameColor),0,sb3.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    ssb.append(sb3)
                }
            }
        }

        // Separates the names, or " 送给 " when there are no names, from the gift icon. It is
        // appended even when giftUrl is empty.
        ssb.append(" ")
        if (!TextUtils.isEmpty(giftUrl)) {
            start = ssb.length
            ssb.append("[gift]")
            try {
                // The gift icon is drawn at 30dp square, larger than the 26dp medal.
                val size = DensityUtil.dp2px(30f)
                ssb.setSpan(DraweeSpan.Builder(giftUrl).setLayout(size, size).build(),start,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }catch (e:Exception){

            }
            ssb.append(" ")
        }

        // A count is shown only for more than one gift. For example, 5 appends "x5" in
        // contentColor at 1.2 times the text size, while a count of 1 or below shows nothing.
        if (giftCount > 1) {
            start = ssb.length
            ssb.append("x$giftCount")
            ssb.setSpan(ForegroundColorSpan(contentColor),start,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(RelativeSizeSpan(1.2f),start,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ssb
    }

    @JvmOverloads
    fun getLotteryMessage(giftUrl:String,giftCount:Long,
                          fromName:String,
                          fromUserInfo:User.UserInfo,
                          nameColor:Int,
                          clickListener: ClickListener,
                          contentColor1:Int = AppContextProvider.getContext().resources.getColor(R.color.color_white_p60),
                          contentColor2:Int = -1
                          ): SpannableStringBuilder {
        val str = fromName.replace("\n".toRegex(), " ")
        val ssb = SpannableStringBuilder(str)
        var start: Int

        // Unlike getGiftMessage, the sender's uid here is read from fromUserInfo.uid.
        ssb.setSpan(object : CustomLongClickSpan() {
            override fun onClick(widget: View) {
                clickListener.click(fromUserInfo.uid,fromUserInfo)
            }

            override fun onLongPress(view: View?) {
                clickListener.onLongClick(fromUserInfo.uid,fromUserInfo)
            }
        } ,0,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The name color is added after the click span and only when it is nonzero, so 0 leaves
        // the name's default color in place.
        if (nameColor != 0) {
            ssb.setSpan(ForegroundColorSpan(nameColor),0,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        //添加等级
        ssb.append(" ")
        start = ssb.length
        ssb.append("[level]")
        // The level badge is built exactly as in getGiftMessage, from fromUserInfo.level.level.
        var drawable = LevelDrawable("Lv." + fromUserInfo.level.level, getLevelBgDrawableId(fromUserInfo.level.level))
        drawable.setBounds(0, 0, drawable.dWidth, drawable.dHeight)
        ssb.setSpan(CenterAlignImageSpan(drawable), start, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        //空格
        ssb.append(" ")

        // The medal, special-number and certification badges below follow the same rules as in
        // getGiftMessage.
        var iconMedal =  if (fromUserInfo.hasUserNobility() && fromUserInfo.userNobility.hasNobilityInfo()){
            fromUserInfo.userNobility.nobilityInfo.nobilityMedal
        }else  ""
        //勋章
        if (!TextUtils.isEmpty(iconMedal)) {
            start = ssb.length
            ssb.append("[medal]")
            try {
                val width = DensityUtil.dp2px(26f)
                ssb.setSpan(DraweeSpan.Builder(iconMedal).setLayout(width, width).build(),start,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }catch (e:Exception){

            }
            ssb.append(" ")
        }
        //靓号
        if (fromUserInfo.hasLiangNumber()) {
            //添加image
            start = ssb.length
            ssb.append("[vipNumber]")
            ssb.setSpan(CenterImageSpan(AppContextProvider.getContext(), R.drawable.icon_vip_number), start, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            ssb.append(" ")
        }

        //认证
        val markVipType = if (fromUserInfo.hasMarkCertificate() )  fromUserInfo.markCertificate.type else 0
        if (markVipType > 0) {
            //添加image
            start = ssb.length
            ssb.append("[vipMark]")
            val drawableId = if (markVipType == 1) R.drawable.ic_user_mark_vip_blue else R.drawable.ic_user_mark_vip_golden
            ssb.setSpan(CenterImageSpan(AppContextProvider.getContext(), drawableId), start, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

            ssb.append(" ")
        }

        //### 星球探索到 ####
        start = ssb.length
        // Unlike createSpannableString, this text is always appended and needs no flag.
        // contentColor1 colors only these characters.
        ssb.append("星球探索到")
        ssb.setSpan(ForegroundColorSpan(contentColor1),start,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

        // The gift icon follows the text directly, with no space between them.
        if (!TextUtils.isEmpty(giftUrl)) {
            start = ssb.length
            ssb.append("[gift]")
            try {
                val size = DensityUtil.dp2px(30f)
                ssb.setSpan(DraweeSpan.Builder(giftUrl).setLayout(size, size).build(),start,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }catch (e:Exception){

            }
            ssb.append(" ")
        }

        if (giftCount > 1) {
            start = ssb.length
            ssb.append("x$giftCount")
            // contentColor2 defaults to -1, which is opaque white. For example, a count of 3
            // appends "x3" at 1.2 times the text size.
            ssb.setSpan(ForegroundColorSpan(contentColor2),start,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            ssb.setSpan(RelativeSizeSpan(1.2f),start,ssb.length,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return ssb
    }

    /**
     * Callers implement this to handle taps on names. Both callbacks receive the uid and UserInfo
     * captured when the span was created.
     */
    interface ClickListener{
        fun click(uid:Long,userInfo: User.UserInfo)
        fun onLongClick(uid:Long,userInfo: User.UserInfo)
    }
}
