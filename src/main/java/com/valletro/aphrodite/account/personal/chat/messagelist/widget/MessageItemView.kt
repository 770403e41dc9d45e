/*
 * Base for chat message rows: the subclass names a layout that is inflated into this frame, then
 * binds each item and looks up its child views.
 */
package com.valletro.aphrodite.account.personal.chat.messagelist.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.valletro.aphrodite.account.personal.chat.messagelist.MessageListItem

/** A message row whose content layout the subclass names and binds. */
abstract class MessageItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        // This runs in the base constructor, before subclass properties are initialized, so
        // getChildLayoutId must not depend on them.
        View.inflate(context, getChildLayoutId(), this)
    }

    abstract fun getChildLayoutId(): Int

    abstract fun bindChild(item: MessageListItem)

    abstract fun findCachedView(id: Int): View?
}
