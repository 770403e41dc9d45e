/*
 * Draws a chat bubble for an order push message and wires its buttons to the item's callback.
 * bindChild takes the OrderPushMessage from the chat item, works out whether the party on this
 * item is the order's provider, and chooses content from the push type or, failing that, the order
 * action. Each branch calls updateViewByType to set which child views show for a layout variant,
 * then fills the texts and attaches click handlers that forward the order to OrderActionCallback.
 * findCachedView keeps a lazily built id-to-view map that bindChild itself does not use.
 */
package com.valletro.aphrodite.account.personal.chat.messagelist.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.aphrodite.model.pb.Constant
import com.aphrodite.model.pb.Order.ServeOrderAction
import com.aphrodite.model.pb.Order.ServeOrderState
import com.aphrodite.model.pb.PushMsg
import com.aphrodite.model.pb.PushMsg.OrderPushType
import com.valletro.aphrodite.account.personal.chat.R
import com.valletro.aphrodite.account.personal.chat.messagelist.MessageListItem
import com.valletro.aphrodite.common.utils.MemberUtils
import com.valletro.aphrodite.common.utils.StringUtils
import com.valletro.aphrodite.common.utils.TimeFormatter
import com.xiaomi.gamecenter.sdk.OrderActionCallback
import com.xiaomi.gamecenter.sdk.setOnSafeClickListener
import java.util.HashMap

/**
 * Subclass of MessageItemView that supplies the order layout through getChildLayoutId and fills it
 * in bindChild.
 */
class OrderStateMessageItemView @JvmOverloads constructor(context: Context,

    attrs: AttributeSet? = null, defStyleAttr: Int = 0)
      : MessageItemView(context, attrs, defStyleAttr){

    /**
     * Fills the bubble for one item. If the extra is not an OrderPushMessage it returns before
     * touching any view, so the views keep whatever an earlier bind left in them.
     */
    override fun bindChild(item: MessageListItem) {
        val extra = item.chatMessage.extra
        val message: PushMsg.OrderPushMessage = extra as? PushMsg.OrderPushMessage
                                                ?: return

        val action = message.action
        val order = message.order
        // Takes from for items this side sent and to for received ones; isProvider then compares
        // that id with order.providerUid, and every branch below splits its text and buttons on
        // it.
        val uid = if (item.isSender) {
            item.chatMessage.from
        } else item.chatMessage.to
        val isProvider = uid == order.providerUid
        // If the item's callback is not an OrderActionCallback this is null, and every click
        // handler below does nothing.
        val listener = item.callback as? OrderActionCallback

        // A new-order push is handled by type alone; any other type is routed by action, and a
        // null action ends in the unknown-message card.
        if (message.type == OrderPushType.OPT_NEW) {
            if (isProvider) {
                this.updateViewByType(4)
                // If userSkillData or its projectTitle is null, the literal "你" goes into the
                // title format instead.
                findViewById<TextView>(R.id.tvTitle).text = context.getString(R.string.order_new_order_receive, order.userSkillData?.projectTitle
                                                                                                                   ?: "你")
                // Prices arrive in hundredths and are divided by 100 before formatting, so a
                // realPrice of 1250 is passed to formatPrice as 12.5.
                val realPrice = MemberUtils.formatPrice(order.realPrice.toDouble() * 1.0 / 100)
                val payFee = MemberUtils.formatPrice(order.payFee.toDouble() * 1.0 / 100)
                // The unit wording follows the skill mode: hour and half hour have their own
                // strings, and any other mode uses the per-round string.
                val price = when (order.userSkillData.mode) {
                    Constant.UserSkillMode.USM_HOUR -> context.getString(R.string.order_price_hour, realPrice)
                    Constant.UserSkillMode.USM_HALF_HOUR -> context.getString(R.string.order_price_half_hour, realPrice)
                    else -> context.getString(R.string.order_price_round, realPrice)
                }
                // The description combines the unit price, the order quantity and the total
                // payFee, both amounts already divided by 100.
                findViewById<TextView>(R.id.tvDesc).text = context.getString(R.string.order_im_price_format, price, order.quantity, payFee)

                findViewById<TextView>(R.id.tvCheck).setText(R.string.order_new_order_accept)
                // The accept button is only shown to the provider, through variant 4, and forwards
                // to onAccept without the order.
                findViewById<TextView>(R.id.tvCheck).setOnClickListener {
                    listener?.onAccept()
                }

            } else {
                // The buyer gets a plain variant 1 card with no buttons while the provider has not
                // yet accepted.
                this.updateViewByType(1)
                findViewById<TextView>(R.id.tvTitle).setText(R.string.wait_order_accept)
                // A null nickname becomes an empty string, and whitespace in the name is replaced
                // with single spaces before formatting.
                val name = StringUtils.replaceWhitespace(order.providerUserInfo?.nickname
                                                         ?: "", " ")
                findViewById<TextView>(R.id.tvDesc).text = context.getString(R.string.wait_order_accept_tips_format, name)
            }
        } else if (action != null) {
            // Each action shows a card built from one variant; several actions give the provider
            // only a tips line (variant 5) while the buyer gets a card, or the reverse.
            when (action) {
                ServeOrderAction.SOA_ACCEPT -> {
                    this.updateViewByType(1)
                    findViewById<TextView>(R.id.tvTitle).setText(R.string.order_accepted)
                    if (isProvider) {
                        findViewById<TextView>(R.id.tvDesc).setText(R.string.order_accepted_tips)
                    } else {
                        findViewById<TextView>(R.id.tvDesc).setText(R.string.order_accepted_user_tips)
                    }
                }

                // For the buyer the card depends on the order's current state: still SOS_APPLYING
                // shows the applying card, and any other state shows the rejected card with a
                // state label.
                ServeOrderAction.SOA_REFUSESTART -> if (isProvider) {
                    this.updateViewByType(5)
                    findViewById<TextView>(R.id.tvTips).setText(R.string.order_require_applying_rejected)
                } else {
                    if (order.state == ServeOrderState.SOS_APPLYING) {
                        this.updateViewByType(1)
                        findViewById<TextView>(R.id.tvTitle).setText(R.string.order_require_applying)
                        findViewById<TextView>(R.id.tvDesc).text = context.getString(R.string.order_require_applying_tips_froamt, TimeFormatter.formatChatTime(order.appointTime))
                    } else {
                        this.updateViewByType(3)
                        findViewById<TextView>(R.id.tvTitle).setText(R.string.rejected)
                        findViewById<TextView>(R.id.tvDesc).text = context.getString(R.string.order_require_applying_tips_froamt, TimeFormatter.formatChatTime(order.appointTime))
                        // Each branch that shows tvState sets isSelected itself, false here and
                        // true in the permitted branch, so a value left by an earlier bind does
                        // not carry over.
                        findViewById<TextView>(R.id.tvState).let {
                            it.isSelected = false
                        }
                        findViewById<TextView>(R.id.tvState).setText(R.string.rejected)
                    }
                }

                // The permitted card shows only for the buyer and only when the order id equals
                // the message's optionIndex; every other case, including the provider, gets the
                // generic order-started card.
                ServeOrderAction.SOA_AGREESTART -> if (!isProvider && order.id == item.chatMessage.optionIndex) {
                    this.updateViewByType(3)
                    findViewById<TextView>(R.id.tvTitle).setText(R.string.permitted)
                    findViewById<TextView>(R.id.tvDesc).text = context.getString(R.string.order_require_applying_tips_froamt, TimeFormatter.formatChatTime(order.appointTime))
                    findViewById<TextView>(R.id.tvState).let {
                        it.isSelected = true
                    }
                    findViewById<TextView>(R.id.tvState).setText(R.string.permitted)
                } else {
                    this.updateViewByType(1)
                    findViewById<TextView>(R.id.tvTitle).setText(R.string.pchat_order_start)
                    findViewById<TextView>(R.id.tvDesc).setText(R.string.pchat_order_start_tips)
                }

                // Three actions share the finished card. The title is set before the variant is
                // chosen, which works because updateViewByType changes only visibility, not text.
                ServeOrderAction.SOA_TIMEOUTAUTOFINISH, ServeOrderAction.SOA_PLATFORMREFUSEREFUND, ServeOrderAction.SOA_FINISH -> {
                    findViewById<TextView>(R.id.tvTitle).setText(R.string.pchat_order_finished)
                    if (isProvider) {
                        // The provider gets one button that leads to the balance and sees the
                        // order income in the description.
                        this.updateViewByType(4)
                        val income = StringUtils.formatHundredths(order.income, 100)
                        findViewById<TextView>(R.id.tvDesc).text = context.getString(R.string.order_finished_server_tips_format, income)
                        findViewById<TextView>(R.id.tvCheck).setText(R.string.checkout_balance)
                    } else {
                        // The buyer gets variant 6, the only one that shows both tvCheck (order
                        // again) and tvCheck2 (comment).
                        this.updateViewByType(6)
                        findViewById<TextView>(R.id.tvDesc).setText(R.string.order_finished_client_tips)
                        findViewById<TextView>(R.id.tvCheck).setText(R.string.start_order_again)
                        findViewById<TextView>(R.id.tvCheck2).setText(R.string.order_comment)
                    }
                    // The click checks isProvider as captured at bind time: the buyer's press
                    // calls onStartOrderAgain with no order, and the provider's calls
                    // onCheckoutBalance with the order.
                    findViewById<TextView>(R.id.tvCheck).setOnSafeClickListener {
                        if (!isProvider) {
                            listener?.onStartOrderAgain()
                        } else {
                            listener?.onCheckoutBalance(order)
                        }
                    }
                    // Attached for both sides, but under the provider's variant 4 tvCheck2 is
                    // gone, so only the buyer can press it.
                    findViewById<TextView>(R.id.tvCheck2).setOnSafeClickListener {
                        listener?.onComment(order)
                    }
                }

                // When a refund is made before acceptance, the provider sees only a tips line, and
                // the buyer sees the refunded payFee with a details button.
                ServeOrderAction.SOA_UNACCEPT_REFUND -> if (isProvider) {
                    this.updateViewByType(5)
                    findViewById<TextView>(R.id.tvTips).setText(R.string.pchat_order_user_cancel_order_tips)
                } else {
                    this.updateViewByType(4)
                    this.updateViewByType(4)
                    findViewById<TextView>(R.id.tvTitle).setText(R.string.pchat_order_refunded)
                    // The refunded amount is the full payFee in hundredths, for example 3000
                    // becomes 30.0 before formatPrice.
                    val amount = MemberUtils.formatPrice(order.payFee.toDouble() * 1.0 / 100)
                    findViewById<TextView>(R.id.tvDesc).text = context.getString(R.string.pchat_order_refunded_tips, amount)

                    findViewById<TextView>(R.id.tvCheck).setText(R.string.pchat_view_details)
                    findViewById<TextView>(R.id.tvCheck).setOnClickListener {
                        listener?.onViewDetail(order)
                    }
                }

                // On a buyer's refund request the provider gets a details button that calls
                // onProviderRefund, while the buyer sees only a tips line.
                ServeOrderAction.SOA_REFUND -> if (isProvider) {
                    this.updateViewByType(4)
                    findViewById<TextView>(R.id.tvTitle).setText(R.string.pchat_order_user_refund_for_provider_title)
                    findViewById<TextView>(R.id.tvDesc).setText(R.string.pchat_order_user_refund_for_provider_title_tips)
                    findViewById<TextView>(R.id.tvCheck).setText(R.string.pchat_view_details)
                    findViewById<TextView>(R.id.tvCheck).setOnClickListener {
                        listener?.onProviderRefund(order)
                    }
                } else {
                    this.updateViewByType(5)
                    findViewById<TextView>(R.id.tvTips).setText(R.string.pchat_order_user_refund)
                }

                // Three refund outcomes share one card showing the payFee. The details button
                // calls onProviderRefund for the provider and onViewDetail for the buyer.
                ServeOrderAction.SOA_TIMEOUTAUTOREFUND, ServeOrderAction.SOA_PROVIDERAGREEREFUND, ServeOrderAction.SOA_PLATFORMAGREEREFUND -> {
                    this.updateViewByType(4)
                    findViewById<TextView>(R.id.tvTitle).setText(R.string.pchat_order_refunded)
                    val amount = MemberUtils.formatPrice(order.payFee.toDouble() * 1.0 / 100)
                    findViewById<TextView>(R.id.tvDesc).text = context.getString(R.string.pchat_order_refunded_tips, amount)
                    findViewById<TextView>(R.id.tvCheck).setText(R.string.pchat_view_details)
                    findViewById<TextView>(R.id.tvCheck).setOnClickListener {
                        if (isProvider) {
                            listener?.onProviderRefund(order)
                        } else {
                            listener?.onViewDetail(order)
                        }
                    }
                }

                // The check here is inverted: the buyer, not the provider, gets the card with the
                // details button when the provider refuses the refund.
                ServeOrderAction.SOA_PROVIDERREFUSEREFUND -> if (!isProvider) {
                    this.updateViewByType(4)
                    findViewById<TextView>(R.id.tvTitle).setText(R.string.pchat_order_user_refund_refuse)
                    findViewById<TextView>(R.id.tvDesc).setText(R.string.pchat_order_user_refund_refuse_tips)
                    findViewById<TextView>(R.id.tvCheck).setText(R.string.pchat_view_details)
                    findViewById<TextView>(R.id.tvCheck).setOnClickListener {
                        listener?.onViewDetail(order)
                    }
                } else {
                    this.updateViewByType(5)
                    findViewById<TextView>(R.id.tvTips).setText(R.string.pchat_order_user_refund_refuse_for_provider_tips)
                }

                // A cancelled order shows the same text-only card to both sides.
                ServeOrderAction.SOA_CANCEL -> {
                    this.updateViewByType(1)
                    findViewById<TextView>(R.id.tvTitle).setText(R.string.order_invalidated)
                    findViewById<TextView>(R.id.tvDesc).setText(R.string.order_invalidated_tips)
                }

                // When the provider refuses the order, the provider sees a tips line and the buyer
                // a card naming the provider, built the same way as the waiting-for-acceptance
                // text.
                ServeOrderAction.SOA_REFUSE -> if (isProvider) {
                    this.updateViewByType(5)
                    findViewById<TextView>(R.id.tvTips).setText(R.string.order_rejected_order_for_provider)
                } else {
                    this.updateViewByType(1)
                    findViewById<TextView>(R.id.tvTitle).setText(R.string.order_rejected)
                    val name = StringUtils.replaceWhitespace(message.order.providerUserInfo?.nickname
                                                             ?: "", " ")
                    findViewById<TextView>(R.id.tvDesc).text = context.getString(R.string.order_rejected_tips_format, name)
                }

                // During an appeal the provider gets a details button that calls onViewDetail, and
                // the buyer sees only a tips line.
                ServeOrderAction.SOA_APPEAL -> if (isProvider) {
                    this.updateViewByType(4)
                    findViewById<TextView>(R.id.tvTitle).setText(R.string.pchat_order_user_appeal_for_provider)
                    findViewById<TextView>(R.id.tvDesc).setText(R.string.pchat_order_user_appeal_for_provider_tips)
                    findViewById<TextView>(R.id.tvCheck).setText(R.string.pchat_view_details)
                    findViewById<TextView>(R.id.tvCheck).setOnClickListener {
                        listener?.onViewDetail(order)
                    }
                } else {
                    this.updateViewByType(5)
                    findViewById<TextView>(R.id.tvTips).setText(R.string.pchat_order_user_appeal)
                }

                // When service start is requested, the provider only sees a tips line. The buyer
                // gets variant 2 with the negative and positive buttons and the appointment time.
                ServeOrderAction.SOA_APPLYSTART -> if (isProvider) {
                    this.updateViewByType(5)
                    findViewById<TextView>(R.id.tvTips).setText(R.string.order_require_applying_server)
                } else {
                    this.updateViewByType(2)
                    findViewById<TextView>(R.id.tvTitle).setText(R.string.order_require_applying)
                    findViewById<TextView>(R.id.tvDesc).text = context.getString(R.string.order_require_applying_tips_froamt, TimeFormatter.formatChatTime(order.appointTime))
                    // Both buttons pass the order, so the callback receives the specific order to
                    // decline or approve.
                    findViewById<TextView>(R.id.btnNegative).setOnClickListener {
                        listener?.onNegative(order)
                    }
                    findViewById<TextView>(R.id.btnPositive).setOnClickListener {
                        listener?.onPositive(order)
                    }
                }

                else -> {
                    // An action value that none of the branches above names falls back to the
                    // unknown-message card.
                    this.updateViewByType(1)
                    findViewById<TextView>(R.id.tvTitle).setText(R.string.order_message_unknown)
                    findViewById<TextView>(R.id.tvDesc).setText(R.string.order_message_unknown_tips)
                }
            }
        } else {
            // Reached when the type is not OPT_NEW and the message has no action.
            this.updateViewByType(1)
            findViewById<TextView>(R.id.tvTitle).setText(R.string.order_message_unknown)
            findViewById<TextView>(R.id.tvDesc).setText(R.string.order_message_unknown_tips)
        }
    }

    // Type 5 shows only the tips line; the other types show the content block with their own extras.
    private fun updateViewByType(type: Int) {
        // Variant 5 returns early and leaves the children of layoutContent as an earlier call set
        // them. They stay out of sight only because the whole container is gone.
        if (type == 5) {
            findViewById<TextView>(R.id.tvTips).visibility = View.VISIBLE
            findViewById<LinearLayout>(R.id.layoutContent).visibility = View.GONE
            return
        } else {
            findViewById<TextView>(R.id.tvTips).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layoutContent).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvTitle).visibility = View.VISIBLE
        }

        // Every variant other than 5 shows the description, so each of them needs tvDesc filled by
        // the caller.
        findViewById<TextView>(R.id.tvDesc).setVisibility(View.VISIBLE)
        // Variants 1 to 6 are the only values bindChild passes. Any other number would set only
        // the shared views above and leave the dividers, options, state label and buttons as they
        // were.
        when (type) {
            // Variant 6 shows both dividers and both buttons, with no options row and no state
            // label.
            6 -> {
                findViewById<View>(R.id.layoutOptions).visibility = View.GONE
                findViewById<TextView>(R.id.tvState).visibility = View.GONE
                findViewById<View>(R.id.ivDivider).visibility = View.VISIBLE
                findViewById<View>(R.id.ivDivider2).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCheck).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCheck2).visibility = View.VISIBLE
            }
            // Variant 4 shows a single button, tvCheck, under the first divider.
            4 -> {
                findViewById<View>(R.id.ivDivider2).visibility = View.GONE
                findViewById<View>(R.id.layoutOptions).visibility = View.GONE
                findViewById<TextView>(R.id.tvState).visibility = View.GONE
                findViewById<View>(R.id.ivDivider).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCheck).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCheck2).visibility = View.GONE
            }

            // Variant 3 shows the state label under the first divider, with no buttons.
            3 -> {
                findViewById<View>(R.id.layoutOptions).visibility = View.GONE
                findViewById<View>(R.id.ivDivider).visibility = View.VISIBLE
                findViewById<View>(R.id.ivDivider2).visibility = View.GONE
                findViewById<TextView>(R.id.tvState).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvCheck).visibility = View.GONE
                findViewById<TextView>(R.id.tvCheck2).visibility = View.GONE
            }
            // ivDivider is hidden and then shown again two lines down, so the net result for
            // variant 2 is the first divider plus the options row.
            2 -> {
                findViewById<View>(R.id.ivDivider).visibility = View.GONE
                findViewById<View>(R.id.ivDivider2).visibility = View.GONE
                findViewById<View>(R.id.ivDivider).visibility = View.VISIBLE
                findViewById<View>(R.id.layoutOptions).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvState).visibility = View.GONE
                findViewById<TextView>(R.id.tvCheck).visibility = View.GONE
                findViewById<TextView>(R.id.tvCheck2).visibility = View.GONE
            }
            // Variant 1 hides every extra and leaves only the title and the description.
            1 -> {
                findViewById<View>(R.id.ivDivider).visibility = View.GONE
                findViewById<View>(R.id.ivDivider2).visibility = View.GONE
                findViewById<View>(R.id.layoutOptions).visibility = View.GONE
                findViewById<TextView>(R.id.tvState).visibility = View.GONE
                findViewById<TextView>(R.id.tvCheck).visibility = View.GONE
                findViewById<TextView>(R.id.tvCheck2).visibility = View.GONE
            }
        }
    }

    /**
     * The layout whose ids this class looks up: the tips line, the content block, the dividers,
     * the options row, the state label and the two check buttons.
     */
    override fun getChildLayoutId() = R.layout.layout_message_item_order

    /**
     * Stays null until the first findCachedView call creates it.
     */
    private var childViewCache: HashMap<Int, View>? = null

    // Looks up child views by id, remembering each result.
    override fun findCachedView(id: Int): View? {
        if (childViewCache == null) {
            childViewCache = HashMap()
        }
        var view = childViewCache!![id]
        // An id that findViewById cannot resolve is stored as null, which reads the same as a
        // miss, so that id is looked up again on every call.
        if (view == null) {
            view = findViewById(id)
            childViewCache!![id] = view
        }
        return view

    }

    companion object {

    }
}
