/*
 * A single-selection list that shows OrderRoomSelectBean names and tracks the chosen row through
 * the selection helper inherited from SelectionAdapterOld. setList replaces the data, selects the
 * entry whose id matches currentType (or the first one), and reports it to selectedListener.
 * Tapping a row does the same for that row. Set selectedListener before calling setList to receive
 * the initial selection.
 */
package com.valletro.aphrodite.chat.room.view.dialog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valletro.aphrodite.chat.R
import com.valletro.aphrodite.chat.room.bean.OrderRoomSelectBean
import com.valletro.aphrodite.common.base.adapter.SelectionAdapterOld

class OrderRoomAdapter :
    SelectionAdapterOld<OrderRoomAdapter.SkillViewHolder>() {
    /**
     * The backing list is created on first access and then cleared and refilled in place, never
     * replaced.
     */
    private val dataListLazy = lazy {
        java.util.ArrayList<OrderRoomSelectBean>()
    }
    /**
     * Taken from the first parent's context and reused for every later holder.
     */
    private var layoutInflater: LayoutInflater? = null

    var selectedListener: OnSelectedListener? = null

    class SkillViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val skillTv: TextView = itemView.findViewById(R.id.tv_skill)
    }

    override fun convert(holder: SkillViewHolder, position: Int) {
        val viewHolder: SkillViewHolder = holder
        val model: OrderRoomSelectBean = getDataList()[position]
        // Selection is read from the helper by position, so rebound rows show the correct state
        // after scrolling.
        viewHolder.skillTv.isSelected = getSelectionHelper().isSelected(position)
        viewHolder.skillTv.text = model.name
    }

    override fun onSelectionChanged(
        holder: SkillViewHolder, position: Int, isSelected: Boolean
    ) {
        val viewHolder: SkillViewHolder = holder
        // Only the selected flag changes here; the text stays as convert bound it.
        viewHolder.skillTv.isSelected = isSelected
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SkillViewHolder {
        if (layoutInflater == null) {
            layoutInflater = LayoutInflater.from(parent.context)
        }
        val view = layoutInflater!!.inflate(
            R.layout.layout_create_order_skill_item, parent, false
        )
        val viewHolder = SkillViewHolder(view)
        viewHolder.itemView.setOnClickListener {
            // The position is read at click time because the holder may have been rebound since it
            // was created.
            val position = viewHolder.adapterPosition
            getSelectionHelper().select(position)

            selectedListener?.onSelected(getDataList()[position])
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return getDataList().size
    }

    private fun getDataList(): MutableList<OrderRoomSelectBean> {
        return dataListLazy.value
    }

    /**
     * A null list leaves the adapter empty.
     */
    fun setList(dataList: List<OrderRoomSelectBean>?, currentType: Long) {
        getDataList().clear()
        if (dataList != null) {
            getDataList().addAll(dataList)
        }
        notifyDataSetChanged()
        // With no items, nothing is selected and the listener is not called.
        if (getDataList().size > 0) {
            var currentTypePosition = 0
            // -1 means no preferred type. An id with no match also falls back to 0. Example: ids
            // [3,7,9] with currentType 7 select position 1, and currentType 5 selects position 0.
            if (currentType != -1L) {
                for ((index, item) in getDataList().withIndex()) {
                    if (item.id == currentType) {
                        currentTypePosition = index
                        break
                    }
                }
            }
            // Selection happens after notifyDataSetChanged, so the helper works against the new
            // data.
            getSelectionHelper().select(currentTypePosition)

            selectedListener?.onSelected(getDataList()[currentTypePosition])
        }
    }

    interface OnSelectedListener {
        fun onSelected(orderRoomSelectBean: OrderRoomSelectBean)
    }
}
