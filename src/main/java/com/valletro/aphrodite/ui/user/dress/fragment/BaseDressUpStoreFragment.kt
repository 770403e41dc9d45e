/*
 * Drives one typed page from the shared DressUpStoreViewModel. onCreateView wires the grid, taps,
 * buy button and retry, observes list(type), and only then calls load. Each list answer rebuilds
 * the name-to-goods map and the rows, then re-shows the picked row. Subclasses map a response to
 * rows, name a row, report its worn flag and hand over their views. Rows and goods are matched by
 * name alone.
 */
package com.valletro.aphrodite.ui.user.dress.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aphrodite.model.pb.DressupStore
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.ToastUtils
import com.valletro.aphrodite.ui.user.AudioTrackDetailLoadingView
import com.valletro.aphrodite.ui.user.dress.DressUpStoreViewModel
import com.valletro.aphrodite.ui.user.dress.adapter.BaseDressUpAdapter
import com.valletro.aphrodite.ui.widget.DressUpStoreBuyTextView

/**
 * One page of the dress-up store: the goods of its type in a grid. A row's wear button wears
 * owned goods (taking off the one worn before) or takes them off; picking a row previews it and
 * offers it for coins when not owned.
 */
abstract class BaseDressUpStoreFragment<T, B : ViewDataBinding>(private val type: Int, private val layoutId: Int) : Fragment() {
    protected lateinit var binding: B
    abstract val adapter: BaseDressUpAdapter<T>
    /**
     * Keyed by goods name; associateBy keeps the last goods when two share a name.
     */
    private var goods: Map<String, DressupStore.DressUpGoods> = emptyMap()
    /**
     * Scoped to the activity, so all pages share one view model and its per-type lists.
     */
    private val viewModel by lazy { ViewModelProviders.of(requireActivity()).get(DressUpStoreViewModel::class.java) }

    abstract fun items(rsp: DressupStore.GetDressUpListRsp): List<T>
    abstract fun nameOf(item: T): String
    abstract fun isWearing(item: T): Boolean
    abstract fun recycler(): RecyclerView
    abstract fun buyView(): DressUpStoreBuyTextView
    abstract fun loadingView(): AudioTrackDetailLoadingView
    abstract fun nameView(): TextView

    /** Shows the picked goods in the page's preview. */
    open fun preview(item: T) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Must run first, since every view accessor of the subclasses reads binding.
        binding = DataBindingUtil.inflate(inflater, layoutId, container, false)
        recycler().layoutManager = GridLayoutManager(context, 3)
        recycler().adapter = adapter
        adapter.setOnItemChildClickListener { _, view, position -> onChildClick(view, position) }
        buyView().setOnClickListener { buySelected() }
        loadingView().setRetryListener { load() }
        // Observing before load means the first answer is caught. Because LiveData replays its
        // last value, a page whose view is rebuilt shows the old list at once and then reloads.
        viewModel.list(type).observe(viewLifecycleOwner) {
            if (it.success) {
                loadingView().hideAll()
                goods = it.data.goodsList.associateBy { g -> g.name }
                adapter.setList(items(it.data))
                showSelected()
            } else {
                loadingView().showError()
            }
        }
        load()
        return binding.root
    }

    private fun load() {
        loadingView().showLoading()
        viewModel.load(type)
    }

    private fun onChildClick(view: View, position: Int) {
        val item = adapter.getItemOrNull(position) ?: return
        // A tap on rl_border only picks the row; any other child click is taken as wear or take
        // off.
        if (view.id == R.id.rl_border) {
            adapter.selectedPosition = position
            adapter.notifyDataSetChanged()
            showSelected()
            return
        }
        // Goods absent from the map count as not owned, as does owned false.
        if (goods[nameOf(item)]?.owned != true) {
            ToastUtils.showToast(R.string.dress_up_buy_first)
            return
        }
        val wear = !isWearing(item)
        viewModel.wear(type, nameOf(item), wear).observe(viewLifecycleOwner) {
            if (!it.success) {
                ToastUtils.showToast(it.message)
                return@observe
            }
            // Taking off the worn goods first leaves at most one worn row after a wear; a take-off
            // only clears this row.
            if (wear) {
                adapter.cancelWear()
            }
            adapter.updateWearState(position, wear)
        }
    }

    private fun showSelected() {
        val item = adapter.getItemOrNull(adapter.selectedPosition)
        val picked = item?.let { goods[nameOf(it)] }
        // selectedPosition -1, or a row whose name has no goods, hides the buy button and leaves
        // the preview as it was.
        if (item == null || picked == null) {
            buyView().visibility = View.GONE
            return
        }
        nameView().text = nameOf(item)
        preview(item)
        buyView().visibility = if (picked.owned) View.GONE else View.VISIBLE
        buyView().setPrice(picked.price)
    }

    private fun buySelected() {
        val item = adapter.getItemOrNull(adapter.selectedPosition) ?: return
        viewModel.buy(type, nameOf(item)).observe(viewLifecycleOwner) {
            when {
                it.success -> {
                    ToastUtils.showToast(R.string.dress_up_bought)
                    // The reload re-runs showSelected on the same position, so the buy button then
                    // follows the new owned flag.
                    viewModel.load(type)
                }
                it.code == CODE_NOT_ENOUGH_COINS -> ToastUtils.showToast(R.string.dress_up_coins_short)
                else -> ToastUtils.showToast(it.message)
            }
        }
    }

    companion object {
        /** The server's answer to a purchase the coin balance does not cover. */
        const val CODE_NOT_ENOUGH_COINS = 4201
    }
}
