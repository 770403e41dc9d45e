/*
 * Shows a row of five overlapping user avatars pinned to the right edge and keeps cycling new
 * users through it. setData fills the row and queues the remaining users, but it does not start
 * the cycle; a caller must call scheduleNext or run. Each run takes the next queued user into the
 * leftmost slot and pulses it. startMoveAnim then shifts the tracked avatars one slot right, drops
 * the rightmost one and schedules the next run. currentViewList and dataList are the only state
 * shared across these steps.
 */
package com.valletro.aphrodite.ui.match.customview

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.content.Context
import android.os.Handler
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.aphrodite.model.pb.User
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.widget.AvatarView
import androidx.core.content.ContextCompat
import java.util.LinkedList

class OverlappingAnimationLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defAttrStyle: Int = 0
) :
    FrameLayout(context, attrs, defAttrStyle), Runnable {

    /**
     * Visible avatars ordered from left to right: the first is the leftmost slot, and the last is
     * the rightmost, which is the next to be faded and removed.
     */
    private val currentViewList: LinkedList<View> by lazy { LinkedList<View>() }
    /**
     * Users still waiting to be shown, always taken from the front.
     */
    private val dataList: MutableList<User.UserInfo> by lazy { mutableListOf<User.UserInfo>() }
    /**
     * A no-argument Handler binds to the looper of the thread that first touches this property.
     */
    private val delayHandler: Handler by lazy { Handler() }

    private var scaleAnimator: Animator? = null
    private var moveAnimator: AnimatorSet? = null

    var onDataEmptyListener: OnDataEmptyListener? = null

    fun setData(dataList: Collection<User.UserInfo>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
        if (currentViewList.isEmpty()) {
            // With fewer than five users, the row is padded by repeating the first one, e.g. [A,
            // B] becomes [A, B, A, A, A]. This is only done while no avatars exist yet; later
            // calls only replace the queue.
            if (this.dataList.isNotEmpty() && this.dataList.size < 5) {
                for (i in 0 until 5 - this.dataList.size) {
                    this.dataList.add(this.dataList[0])
                }
            }
            val avatarSize = getAvatarSize()
            val moveDistance = getAvatarMoveDistance()

            // With move distance d, i = 0 gets margin 0 (rightmost) and i = 4 gets 4·d (leftmost).
            // addFirst therefore leaves the list ordered left to right, and later-added left
            // avatars draw on top.
            for (i in 0 until 5) {
                val avatarView = createAvatarView(this.dataList.removeAt(0))
                currentViewList.addFirst(avatarView)
                addView(avatarView, createLayoutParams(avatarSize, i * moveDistance))
            }
        }
    }

    /**
     * Only pending runs are dropped; a move animation already in progress still calls scheduleNext
     * when it ends.
     */
    fun cancelPendingRun() {
        delayHandler.removeCallbacksAndMessages(null)
    }

    private fun createAvatarView(userInfo: User.UserInfo): AvatarView {
        val it = AvatarView(context)
        it.setBorder(ContextCompat.getColor(it.context, R.color.color_white), getDimensionF(R.dimen.view_dimen_4))
        it.setPlaceholderImage(R.drawable.image_rank_avatar_default)
        it.setImageURI(userInfo.avatar)
        return it
    }

    // Adds the next avatar at the far slot, pulses it, then shifts the row along.
    override fun run() {
        // Clears any queued copy of this runnable so a direct call and a posted call cannot both
        // start a cycle.
        delayHandler.removeCallbacks(this)

        if (dataList.isEmpty()) {
            delayHandler.removeCallbacks(this)
            onDataEmptyListener?.onDataEmpty()
        } else {
            val avatarSize = getAvatarSize()
            val moveDistance = getAvatarMoveDistance()

            val avatarView = createAvatarView(dataList.removeAt(0))

            // Fires as soon as the last queued user is taken, so a listener can refill via setData
            // before the next run; this avatar is still shown.
            if (dataList.isEmpty()) {
                delayHandler.removeCallbacks(this)
                onDataEmptyListener?.onDataEmpty()
            }

            // The new avatar takes the leftmost slot but is not added to currentViewList yet, so
            // the move below leaves it in place.
            addView(avatarView, createLayoutParams(avatarSize, 4 * moveDistance))

            // cancelAnimator strips listeners before cancelling, so an interrupted pulse never
            // triggers a move.
            cancelAnimator(scaleAnimator)
            scaleAnimator = ObjectAnimator.ofPropertyValuesHolder(
                avatarView,
                PropertyValuesHolder.ofFloat("scaleX", 1f, 1.3f, 1f),
                PropertyValuesHolder.ofFloat("scaleY", 1f, 1.3f, 1f)
            )
            scaleAnimator?.duration = 1000L
            scaleAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    startMoveAnim(this@OverlappingAnimationLayout, avatarView)
                }
            })
            scaleAnimator?.start()
        }
    }

    /**
     * Replaces any pending run with one due in two seconds.
     */
    fun scheduleNext() {
        delayHandler.removeCallbacks(this)
        delayHandler.postDelayed(this, 2000L)
    }

    private fun getAvatarSize(): Int {
        return getDimension2(R.dimen.view_dimen_66)
    }

    private fun getAvatarMoveDistance(): Int {
        return getDimension2(R.dimen.view_dimen_50)
    }

    private fun getDimensionF(resId: Int): Float {
        return resources.getDimension(resId)
    }

    private fun getDimension2(resId: Int): Int {
        // Pixel offset truncates the dimension to an int.
        return resources.getDimensionPixelOffset(resId)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelAnimator(scaleAnimator)
        cancelAnimator(moveAnimator)
        delayHandler.removeCallbacksAndMessages(null)
    }

    interface OnDataEmptyListener {
        fun onDataEmpty()
    }

    companion object {
        private fun cancelAnimator(animator: Animator?) {
            animator?.removeAllListeners()
            animator?.cancel()
        }

        /**
         * With END gravity, rightMargin counts from the right edge. Avatars are the view_dimen_66
         * size but spaced by view_dimen_50, so neighbours overlap wherever the size exceeds the
         * spacing.
         */
        private fun createLayoutParams(avatarSize: Int, marginRight: Int): FrameLayout.LayoutParams {
            val layoutParams = FrameLayout.LayoutParams(avatarSize, avatarSize)
            layoutParams.gravity = Gravity.END or Gravity.CENTER_VERTICAL
            layoutParams.rightMargin = marginRight
            return layoutParams
        }

        // Moves every avatar one slot further, fading out the last one, which is removed afterwards.
        private fun startMoveAnim(layout: OverlappingAnimationLayout, avatarView: View) {
            cancelAnimator(layout.moveAnimator)
            val animList = arrayListOf<Animator>()
            val index = layout.currentViewList.lastIndex
            layout.currentViewList.forEachIndexed { i, view ->
                animList.add(if (i == index) {
                    // Offsets accumulate from the current translationX, so each view moves one
                    // more d to the right every cycle.
                    ObjectAnimator.ofPropertyValuesHolder(
                        view,
                        PropertyValuesHolder.ofFloat(
                            "translationX",
                            view.translationX,
                            view.translationX + layout.getAvatarMoveDistance()
                        ),
                        PropertyValuesHolder.ofFloat("alpha", 1f, 0f)
                    )
                } else {
                    ObjectAnimator.ofFloat(
                        view,
                        "translationX",
                        view.translationX,
                        view.translationX + layout.getAvatarMoveDistance()
                    )
                })
            }
            layout.moveAnimator = AnimatorSet().apply {
                addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        // Dropping the rightmost view and prepending the new leftmost one keeps
                        // the list at five views in left-to-right order.
                        layout.removeViewInLayout(layout.currentViewList.removeLast())
                        layout.currentViewList.addFirst(avatarView)

                        // Closes the loop; run fires again two seconds after each move ends.
                        layout.scheduleNext()
                    }
                })
                playTogether(animList)
            }
            layout.moveAnimator?.start()
        }
    }
}
