/*
 * Runs gift animations over a room's seats. For each gift pack it spawns up to 20 icon views,
 * started 100 ms apart. Each icon flies out of the sender's seat rectangle, shows a running count,
 * then flies into each recipient's seat rectangle. Seat positions come from onSeat, which maps a
 * uid to a seat index, and from a parallel array of rects; getRect resolves them and returns an
 * empty Rect for an unseated user. Icons go through addGiftView and removeGiftView so the child
 * list and bigGiftView stay in step, and the listener set by setAnimationListener hears when a
 * pack finishes, or at once when no recipient is seated.
 */
package com.valletro.aphrodite.chat.room.view.seate

import android.animation.Animator
import android.content.Context
import android.graphics.Rect
import android.util.ArrayMap
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.aphrodite.model.pb.User
import com.valletro.aphrodite.chat.room.view.SeatAnimView
import com.valletro.aphrodite.gift.component.AnimationPack

class SeatAnimateLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * Every icon view this layout currently shows; addGiftView appends to it and removeGiftView
     * takes from it, alongside the matching child view change.
     */
    private val bigGiftView = ArrayList<SeatAnimView>()
    private var mAnimationListener: OnGiftAnimationListener? = null

    /**
     * Builds an icon from the gift's snapshot image with its count text hidden. With children
     * present, ADD_TYPE_TOP inserts at childCount - 1, just below the last child (3 children gives
     * index 2), and any other type inserts at 0, beneath all of them.
     */
    fun addGiftView(giftPack: AnimationPack, type: Int = ADD_TYPE_BOTTOM, rect: Rect? = null): SeatAnimView {
        val seatAnimView = SeatAnimView(context)
        seatAnimView.layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        seatAnimView.setImageUrl(giftPack.giftMessage.gift.snapUrl)
        seatAnimView.setTextVisibility(View.INVISIBLE)
        if (childCount > 0) {
            addView(seatAnimView, if (type == ADD_TYPE_TOP) childCount - 1 else 0)
        } else {
            addView(seatAnimView)
        }
        bigGiftView.add(seatAnimView)
        return seatAnimView
    }

    /**
     * Counterpart of addGiftView; each animation chain calls it when an icon's last animation
     * ends, so finished icons don't stay on screen.
     */
    fun removeGiftView(seatAnimView: SeatAnimView?) {
        bigGiftView.remove(seatAnimView)
        removeView(seatAnimView)
    }

    /**
     * Entry point that picks a path. If the sender is unseated, it hands off to playToAvatarGift.
     * A non-empty toMultiUsersList takes the multi-recipient path, and otherwise toUser is the
     * single recipient.
     */
    fun playAvatarToAvatarGift(giftPack: AnimationPack?, onSeat: ArrayMap<Long, Long>, rects: Array<Rect>) {
        giftPack?.giftMessage?.let {
            // Index of the last icon, at most 19. It is recomputed from the gift count before
            // either loop uses it.
            var xEnd_yEnd = 20 - 1
            val fromUser = it.fromUser
            if (!onSeat.containsKey(fromUser.uid)) {
                playToAvatarGift(giftPack, onSeat, rects)
                return@let
            }

            val toMultiUsersList = it.toMultiUsersList
            if (toMultiUsersList.size > 0) {
                var sendUserExists = false
                for (to in toMultiUsersList) {
                    if (onSeat.containsKey(to.uid)) {
                        sendUserExists = true
                        break
                    }
                }
                // No recipient holds a seat, so nothing is drawn and completion is reported right
                // away rather than leaving the listener waiting.
                if (!sendUserExists) {
                    mAnimationListener?.onAnimationCompleted(giftPack)
                    return@let
                }
                val fromRect = getRect(fromUser.uid, onSeat, rects)
                // Picks which recipient's flight reports completion: the last one in list order
                // that is seated and has a non-empty rect.
                val lastToAvatar = toMultiUsersList.lastOrNull { to -> onSeat.containsKey(to.uid) && !getRect(to.uid, onSeat, rects).isEmpty }
                // Example: count 5 gives 4, so five icons; count 50 gives 19, so twenty icons.
                xEnd_yEnd = it.count.coerceAtMost(20) - 1
                for (xy in 0..xEnd_yEnd) {
                    // Icon xy starts xy * 100 ms later, so twenty icons spread over 1.9 s.
                    // postDelayed runs the block on this view's UI thread.
                    postDelayed({
                        val avatarGiftView = addGiftView(giftPack)

                        if (!fromRect.isEmpty) SeatAnimationUtils.animateFromRect(fromRect, avatarGiftView,
                                object : SeatAnimationUtils.SimpleAnimatorListener() {
                                    override fun onAnimationEnd(animation: Animator) {
                                        super.onAnimationEnd(animation)
                                        // Labels count up 1, 2, 3, and so on, one per icon. When
                                        // the gift count exceeds 20, the last icon shows the full
                                        // total, so count 50 shows 1 to 19 and then 50.
                                        val count = if (giftPack.giftMessage.count > 20 && xy == xEnd_yEnd) giftPack.giftMessage.count else xy + 1
                                        SeatAnimationUtils.animateWithCount(avatarGiftView, fromRect, count, xEnd_yEnd, object : SeatAnimationUtils.SimpleAnimatorListener() {
                                            override fun onAnimationEnd(animator: Animator?) {
                                                removeGiftView(avatarGiftView)
                                                // After the count step, every seated recipient gets
                                                // its own fresh icon, added on top and flown into
                                                // that recipient's seat.
                                                for (toMultiAvatar in toMultiUsersList) {
                                                    if (onSeat.containsKey(toMultiAvatar.uid)) {
                                                        val toRect = getRect(toMultiAvatar.uid, onSeat, rects)
                                                        val bottomGiftView = addGiftView(giftPack, ADD_TYPE_TOP)
                                                        if (!toRect.isEmpty) SeatAnimationUtils.animateToRect(toRect, bottomGiftView,
                                                                object : SeatAnimationUtils.SimpleAnimatorListener() {
                                                                    override fun onAnimationEnd(animator: Animator?) {
                                                                        super.onAnimationEnd(animator)
                                                                        removeGiftView(bottomGiftView)
                                                                        // Completion is reported only from the last icon's
                                                                        // flight to the last seated recipient with a seat slot, so it
                                                                        // fires once per gift pack.
                                                                        if (xy == xEnd_yEnd && toMultiAvatar === lastToAvatar)
                                                                            mAnimationListener?.onAnimationCompleted(giftPack)
                                                                    }
                                                                })
                                                    }
                                                }
                                            }
                                        })
                                    }
                                })
                    }, (xy * 100).toLong())
                }
                return@let
            }

            // Single-recipient path. An unseated recipient ends the pack at once with a completion
            // call.
            var toUser = it.toUser
            if (!onSeat.containsKey(toUser.uid)) {
                mAnimationListener?.onAnimationCompleted(giftPack)
                return@let
            }
            val fromRect = getRect(fromUser.uid, onSeat, rects)
            val toRect = getRect(toUser.uid, onSeat, rects)

            // Icons are only scheduled when both the sender and the recipient have a seat rect.
            if (fromRect.isEmpty || toRect.isEmpty) return@let
            xEnd_yEnd = it.count.coerceAtMost(20) - 1
            for (xy in 0..xEnd_yEnd) {
                postDelayed({
                    val avatarGiftView = addGiftView(giftPack)
                    SeatAnimationUtils.animateFromRect(fromRect, avatarGiftView,
                            object : SeatAnimationUtils.SimpleAnimatorListener() {
                                override fun onAnimationEnd(animation: Animator) {
                                    super.onAnimationEnd(animation)
                                    val count = if (giftPack.giftMessage.count > 20 && xy == xEnd_yEnd) giftPack.giftMessage.count else xy + 1
                                    SeatAnimationUtils.animateWithCount(avatarGiftView, fromRect, count, xEnd_yEnd, object : SeatAnimationUtils.SimpleAnimatorListener() {
                                        override fun onAnimationEnd(animator: Animator?) {
                                            removeGiftView(avatarGiftView)
                                            val bottomGiftView = addGiftView(giftPack, ADD_TYPE_TOP)
                                            SeatAnimationUtils.animateToRect(toRect, bottomGiftView,
                                                    object : SeatAnimationUtils.SimpleAnimatorListener() {
                                                        override fun onAnimationEnd(animator: Animator?) {
                                                            super.onAnimationEnd(animator)
                                                            removeGiftView(bottomGiftView)
                                                            // With only one recipient, the last icon's arrival
                                                            // is the pack's end.
                                                            if (xy == xEnd_yEnd) mAnimationListener?.onAnimationCompleted(giftPack)
                                                        }
                                                    })
                                        }
                                    })
                                }
                            })
                }, (xy * 100).toLong())
            }

            return@let
        }
    }

    /**
     * 只在收礼人座位上播放礼物动画
     */
    fun playToAvatarGift(giftPack: AnimationPack, onSeat: ArrayMap<Long, Long>, rect: Array<Rect>) {
        // Records whether any recipient is seated. If none is, completion is reported immediately
        // because no animation will report it.
        var avatarExists = false

        giftPack.giftMessage?.let {
            val toMultiUsersList = it.toMultiUsersList
            if (toMultiUsersList.size > 0) {
                for (toMultiAvatar in toMultiUsersList) {
                    if (onSeat.containsKey(toMultiAvatar.uid)) {
                        avatarExists = true
                        // Each seated recipient runs its own icon sequence. The private overload
                        // decides which of these sequences reports completion.
                        playToAvatarGift(toMultiAvatar, giftPack, onSeat, rect)
                    }
                }
                if (!avatarExists) {
                    mAnimationListener?.onAnimationCompleted(giftPack)
                }

                return@let
            }

            // Single-recipient case, used when toMultiUsersList is empty.
            val toAvatar = it.toUser
            if (onSeat.containsKey(toAvatar.uid)) {
                avatarExists = true
                playToAvatarGift(toAvatar, giftPack, onSeat, rect)
            }

            if (!avatarExists) {
                mAnimationListener?.onAnimationCompleted(giftPack)
            }
        }
    }

    /**
     * Shows counted icons at the recipient's seat and then flies each one into it. Only the last
     * icon of the last seated recipient reports completion.
     */
    private fun playToAvatarGift(toUser: User.UserInfo, giftPack: AnimationPack, onSeat: ArrayMap<Long, Long>, rect: Array<Rect>) {
        // Both the count step and the fly-in use the recipient's own rect, because the sender has
        // no seat to start from.
        val toRect = getRect(toUser.uid, onSeat, rect)
        var xEnd_yEnd = giftPack.giftMessage.count.coerceAtMost(20) - 1
        val multiList = giftPack.giftMessage.toMultiUsersList
        // True for a single recipient, or when this user is the last seated entry in the list. The
        // === check works because callers pass the list's own elements. Example: for [A seated, B
        // unseated, C seated], only C's sequence reports.
        val reportsCompletion = multiList.isEmpty() || multiList.lastOrNull { to -> onSeat.containsKey(to.uid) } === toUser

        for (xy in 0..xEnd_yEnd) {
            postDelayed({
                val bottomGiftView = addGiftView(giftPack, ADD_TYPE_TOP)
                // Same count labelling as the sender path: 1 to n, with the full total on the last
                // icon when the count exceeds 20.
                var count = if (giftPack.giftMessage.count > 20 && xy == xEnd_yEnd) giftPack.giftMessage.count else xy + 1
                SeatAnimationUtils.animateWithCount(bottomGiftView, toRect, count, xEnd_yEnd, object : SeatAnimationUtils.SimpleAnimatorListener() {
                    override fun onAnimationEnd(animator: Animator?) {
                        // The count label is hidden before the icon flies into the seat.
                        bottomGiftView.setTextVisibility(View.INVISIBLE)
                        SeatAnimationUtils.animateToRect(toRect, bottomGiftView,
                                object : SeatAnimationUtils.SimpleAnimatorListener() {
                                    override fun onAnimationEnd(animator: Animator?) {
                                        super.onAnimationEnd(animator)
                                        removeGiftView(bottomGiftView)
                                        if (xy == xEnd_yEnd && reportsCompletion) mAnimationListener?.onAnimationCompleted(giftPack)
                                    }
                                })
                    }
                })
            }, (xy * 100).toLong())
        }
    }

    /**
     * Uses the seat index stored for uid to return that element of rects itself, not a copy. An
     * unseated uid gets a new empty Rect, and callers treat isEmpty as "no seat to animate".
     */
    private fun getRect(uid: Long, onSeat: ArrayMap<Long, Long>, rects: Array<Rect>): Rect {
        var rect = Rect()
        if (onSeat.containsKey(uid)) {
            val index = onSeat[uid]!!.toInt()
            rect = rects[index]
        }
        return rect
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one.
     */
    fun setAnimationListener(animationListener: OnGiftAnimationListener) {
        this.mAnimationListener = animationListener
    }

    /**
     * Told that a pack's animation has finished, so the caller can move on to the next pack.
     */
    interface OnGiftAnimationListener {
        fun onAnimationCompleted(giftPack: AnimationPack)
    }

    companion object {
        /**
         * Insertion modes for addGiftView, compared by value. ADD_TYPE_BOTTOM is the default and
         * places the icon at index 0.
         */
        var ADD_TYPE_TOP = 0
        var ADD_TYPE_BOTTOM = 1
    }
}
