/*
 * Shows the nobility tiers as ViewPager pages under a tab strip, filled from the user's business
 * info and then from the product list. onCreate wires the pager, tabs, retry view and buttons,
 * then calls loadData. On success, loadData picks a target nobility id and hands it to
 * loadProduct, which builds the pages, jumps to the matching one and fills the purchase bar
 * through setCurrentProduct. Along this path the loading layout switches between its loading,
 * content, empty and retry views. NobilityViewModel holds the product state that the recharge
 * button reads. A purchase result reloads the data and queues an open animation in a player
 * inflated from a stub.
 */
package com.valletro.aphrodite.chat.nobility

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewStub
import androidx.collection.ArrayMap
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.aphrodite.model.pb.Nobility
import com.valletro.aphrodite.chat.R
import com.valletro.aphrodite.common.base.BaseCompatActivity
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.data.model.User
import com.valletro.aphrodite.common.data.model.nobility.OpenNobilityInfo
import com.valletro.aphrodite.common.utils.StringUtils
import com.valletro.aphrodite.common.widget.rank.ReplaceTextHelper
import com.valletro.aphrodite.event.AppEventTrack
import com.valletro.aphrodite.gift.component.AnimationPack
import com.valletro.aphrodite.gift.component.concrete.NobilityAnimationManagerImpl
import com.valletro.aphrodite.gift.component.player.NobilityAnimPlayer
import com.valletro.aphrodite.pay.ui.NobilityInfoDialog
import com.valletro.aphrodite.pay.ui.adapter.NobilityInfoPageAdapter
import com.valletro.aphrodite.pay.viewmodel.NobilityViewModel
import com.valletro.upgrade.aphrodite.util.AppActivityManager
import com.xiaomi.gamecenter.sdk.onClick
import kotlinx.android.synthetic.main.activity_nobility_info.*
import xiaomi.publicview.loadingandretry.LoadingAndRetryManager
import xiaomi.publicview.loadingandretry.OnLoadingAndRetryListener

class NobilityInfoActivity : BaseCompatActivity() {


    companion object {
        @kotlin.jvm.JvmStatic
        fun start(context: Context, nobilId: Long? = null) {
            val intent = Intent(context, NobilityInfoActivity::class.java)
            if (nobilId != null) {
                intent.putExtra("nobilityId", nobilId)
            }
            context.startActivity(intent)
        }
    }


    /**
     * Created in onCreate. loadProduct adds one fragment per product to it.
     */
    private var adapter: NobilityInfoPageAdapter? = null

    /**
     * Stays null until the first purchase result inflates the stub, so the stub is inflated at
     * most once.
     */
    private var mNobilityAnimPlayer: NobilityAnimPlayer? = null

    /**
     * Read once on first use and then cached. loadProduct dereferences it with !!, so a null
     * current user throws there.
     */
    private val user: User? by lazy {
        UserManager.getInstance().currentUser
    }

    /**
     * Index of the selected page, kept up to date by the page-change listener and read by the
     * recharge button.
     */
    private var currentPosition = 0

    /**
     * Scoped to this activity, so the product list, selected product and product to buy are shared
     * across these methods.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(NobilityViewModel::class.java)
    }
    private val mNobilityAnimationManager by lazy {
        NobilityAnimationManagerImpl()
    }

    private val nobilityInfoDialog by lazy {
        NobilityInfoDialog(this)
    }

    /**
     * Assigned in onCreate before the first loadData, which needs it right away.
     */
    private lateinit var loadingAndRetryManager: LoadingAndRetryManager

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nobility_info)
        AppActivityManager.getInstance().addActivity(NobilityInfoActivity::class.java)
        // Loading, empty and retry views take the pager's place. The retry view just runs loadData
        // again.
        loadingAndRetryManager = LoadingAndRetryManager.create(container_viewPage, object : OnLoadingAndRetryListener() {
            override fun setRetryEvent(retryView: View?) {
                retryView?.setOnClickListener { loadData() }
            }

        })
        adapter = NobilityInfoPageAdapter(supportFragmentManager)
        container_viewPage.adapter = adapter
        // The tab strip can be bound only after the pager has its adapter. loadProduct binds it
        // again once pages exist.
        tab_indicator.setCustomTabView(CustomTabViewFactory())
        tab_indicator.setViewPager(container_viewPage)
        loadData()
        container_viewPage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
            }

        })
        // Index 2 opens NobilityFAQActivity. Every other page opens the buy screen with the
        // selected product's id, or 0 if no product has loaded yet.
        rvRecharge.onClick {
            logNobilityRechargeClick()
            if (currentPosition == 2) {
                NobilityFAQActivity.start(this)
            } else {
                NobilityBuyActivity.start(this, viewModel.selectedProduct?.nobilityProductId ?: 0)
            }
        }
        ivTip.onClick {
            nobilityInfoDialog.show()
        }
    }

    /**
     * Shows the loading view and asks for business info, passing the current user id as both
     * arguments. A reply that is null does nothing, so the loading view stays up.
     */
    private fun loadData() {
        loadingAndRetryManager.loadingAndRetryLayout.showLoading()
        val myUserId = UserManager.getInstance().getCurrentUserId()
        viewModel.getBusinessInfo(myUserId, myUserId).observe(this, Observer {
            it?.apply {
                if (it.isSuccess) {
                    // getLongExtra returns a plain long, so a missing extra gives -1, and only a
                    // positive id counts as given. Business info is stored in UserManager only on
                    // the fallback path: the user's own nobility id, or null when they have none.
                    val nobilId = intent?.getLongExtra("nobilityId", -1)
                    if (nobilId != null && nobilId > 0) {
                        loadProduct(nobilId)
                    } else {
                        UserManager.getInstance().updateBusinessInfo(it.data)
                        if (it.data.hasUserNobility()) {
                            val nobilityId = it.data.userNobility.nobilityInfo.nobilityId
                            loadProduct(nobilityId)
                        } else {
                            loadProduct(null)
                        }
                    }


                } else {
                    loadingAndRetryManager.loadingAndRetryLayout.showRetry()
                }
            }
        })

    }


    /**
     * Requests the user's product list. The content view is shown only when the reported count is
     * positive and equals the list size. For example, a count of 3 with 2 items shows the empty
     * view and stops there.
     */
    private fun loadProduct(currentNobilityId: Long? = null) {
        viewModel.getNobilityProducts(user!!.id).observe(this, Observer {
            when {
                it?.isSuccess == true -> {
                    val nobilityList = it.data.nobilityProductList
                    if (it.data.nobilityProductCount > 0 && nobilityList != null && nobilityList.size == it.data.nobilityProductCount) {
                        loadingAndRetryManager.loadingAndRetryLayout.showContent()
                    } else {
                        loadingAndRetryManager.loadingAndRetryLayout.showEmpty()
                        return@Observer
                    }
                    // Stored before the pages are built, so the view model's list matches the
                    // fragments.
                    viewModel.productList = nobilityList
                    if (nobilityList.isNotEmpty()) {
                        // The first product is always the selected product, and the recharge
                        // button passes its id no matter which page is shown.
                        viewModel.selectedProduct = nobilityList[0]
                        var findValue = false
                        // Scans every product without stopping. Each match records the product to
                        // buy and posts a page switch that runs after the tab strip's pending
                        // work. If the id repeats, the last match wins.
                        currentNobilityId?.apply {
                            nobilityList.forEachIndexed { index, nobilityProduct ->
                                if (nobilityProduct.nobilityInfo?.nobilityId == currentNobilityId) {
                                    findValue = true
                                    viewModel.currentBuyProduct = nobilityList[index]
                                    tab_indicator.post {
                                        container_viewPage.currentItem = index
                                    }
                                }
                            }
                        }
                        // With no id or no match, the first product is the one to buy and the
                        // pager stays on page 0.
                        if (!findValue) {
                            viewModel.currentBuyProduct = nobilityList[0]
                        }

                        viewModel.currentBuyProduct?.apply {
                            setCurrentProduct(this)
                        }
                        // Pages are added to the adapter's existing fragments, and
                        // notifyDataSetChanged makes the pager pick them up.
                        adapter?.addFragments(NobilityInfoFragment.getList(nobilityList, true))
                        adapter?.notifyDataSetChanged()
                        // SmartTabLayout does not follow adapter changes: lay out the tabs again.
                        tab_indicator.setViewPager(container_viewPage)
                    } else {
                        loadingAndRetryManager.loadingAndRetryLayout.showEmpty()
                        rlRecharge.visibility = View.GONE
                    }
                }
                // A failed reply, with or without data, or a null reply shows retry.
                else -> {
                    loadingAndRetryManager.loadingAndRetryLayout.showRetry()
                }
            }


        }
        )
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A finished purchase: reload the page and play the open animation
        if (requestCode == 19 && resultCode == 20) {
            if (data != null) {
                // The product comes back as a serialized extra. Its status is checked to mark the
                // animation as a renewal when the product was renewable.
                val product = data.getSerializableExtra("params_nobility") as Nobility.NobilityProduct
                val isRenew = product.nobilityStatus == Nobility.NobilityStatus.CAN_RENEW
                // Reloads the pages and purchase bar while the animation is queued below.
                loadData()
                val animationInfo = OpenNobilityInfo(
                    product.nobilityInfo.openEffect,
                    UserManager.getInstance().getCurrentUserId(),
                    UserManager.getInstance().userInfo.nickname,
                    product.nobilityInfo.nobilityName,
                    isRenew
                )
                val animationPack = AnimationPack(animationInfo)

                if (mNobilityAnimPlayer == null) {
                    // The inflated stub view is cast to the player and handed to the manager once.
                    // Later results reuse it.
                    mNobilityAnimPlayer = findViewById<ViewStub>(R.id.stubNobilityContainer).inflate() as NobilityAnimPlayer
                    mNobilityAnimationManager.setAnimPlayer(mNobilityAnimPlayer)
                }
                // The manager plays the queued packs through the player it was given.
                mNobilityAnimationManager.addAnimation(animationPack)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // mNobilityAnimationManager is lazy, so when no purchase happened, this line first creates
        // the manager and then releases it.
        mNobilityAnimationManager.release()
    }

    /**
     * Fills the purchase bar from one product's status. Each amount is divided by 10.0 before
     * formatting, so a stored price of 1990 is shown as formatAmount(199.0).
     */
    private fun setCurrentProduct(it: Nobility.NobilityProduct) {
        // A null status skips everything. A status other than the three handled leaves the bar as
        // it was.
        it.nobilityStatus?.apply {
            when (this) {
                Nobility.NobilityStatus.CAN_BUY -> {
                    // For a buyable product, tvBuy shows the purchase price and return and tvRenew
                    // shows the renewal figures. CAN_RENEW swaps these roles between the two
                    // views.
                    tvRenew.text = ReplaceTextHelper.createNobilityInfoText2(getString(R.string.nobility_return_desc), getString(R.string.nobility_recharge_miao_coin, StringUtils.formatAmount(it.nobilityInfo.renewPrice / 10.0)), getString(R.string.nobility_super_miao_coin, StringUtils.formatAmount(it.nobilityInfo.renewReturnMoney / 10.0)))

                    tvBuy.text = ReplaceTextHelper.createNobilityInfoText1(getString(R.string.nobility_buy_desc), getString(R.string.nobility_recharge_miao_coin, StringUtils.formatAmount(it.nobilityInfo.price / 10.0)), getString(R.string.nobility_super_miao_coin, StringUtils.formatAmount(it.nobilityInfo.returnMoney / 10.0)))
                    rvRecharge.text = getString(R.string.nobility_open)
                    rlRecharge.visibility = View.VISIBLE
                }
                Nobility.NobilityStatus.CAN_NOT_BUY -> {
                    // A product that cannot be bought hides the whole bar, including the recharge
                    // button.
                    rlRecharge.visibility = View.GONE
                }
                Nobility.NobilityStatus.CAN_RENEW -> {
                    // The renewal price goes into tvBuy through createNobilityInfoText1, so the
                    // renewal offer takes the buy view's place.
                    tvBuy.text = ReplaceTextHelper.createNobilityInfoText1(
                        getString(R.string.nobility_return_desc),
                        getString(R.string.nobility_recharge_miao_coin, StringUtils.formatAmount(it.nobilityInfo.renewPrice / 10.0)),
                        getString(R.string.nobility_super_miao_coin, StringUtils.formatAmount(it.nobilityInfo.renewReturnMoney / 10.0))
                    )
                    tvRenew.text = ReplaceTextHelper.createNobilityInfoText2(getString(R.string.nobility_buy_desc), getString(R.string.nobility_recharge_miao_coin, StringUtils.formatAmount(it.nobilityInfo.price / 10.0)), getString(R.string.nobility_super_miao_coin, StringUtils.formatAmount(it.nobilityInfo.returnMoney / 10.0)))
                    rvRecharge.text = getString(R.string.nobility_renew)
                    rlRecharge.visibility = View.VISIBLE
                }
                else -> {
                }
            }
        }
    }


    /**
     * Sends a click event with a fixed element name and event id before the recharge button
     * navigates.
     */
    private fun logNobilityRechargeClick() {
        val eventAttrs = ArrayMap<String, String>()
        eventAttrs["element_name"] = "购买贵族点击"
        AppEventTrack.getInstance().trackClick("5.67.0.1.4911", eventAttrs)
    }
}
