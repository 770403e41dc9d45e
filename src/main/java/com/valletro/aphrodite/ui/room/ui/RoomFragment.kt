/*
 * Shows the room tab: a tabbed pager of room categories, a banner carousel, a three-entry daily
 * top list and a floating create-room or own-room button. loadData sends three independent
 * requests through RequestSender. Each request is paired with a callback that writes into a fresh
 * MutableLiveData, and one of the private observer classes applies that result to the views. The
 * permission check runs from loadData, onResume and after leaving a non-social room, and its
 * result decides whether the create button or the spinning avatar is shown. Network reconnect
 * events, pull-to-refresh, the retry button and becoming visible again all rerun loadData.
 */
package com.valletro.aphrodite.ui.room.ui

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager

import com.aphrodite.model.pb.Constant
import com.aphrodite.model.pb.Feed
import com.aphrodite.model.pb.PageData
import com.aphrodite.model.pb.Room
import com.mi.milink.sdk.aidl.PacketData
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.AppExecutors
import com.valletro.aphrodite.common.base.BaseFragment
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.paging.LoadingState
import com.valletro.aphrodite.common.router.Router
import com.valletro.aphrodite.common.rpc.msg.MiMsgEvent
import com.valletro.aphrodite.common.utils.LogInfo
import com.valletro.aphrodite.common.utils.connectivity.Connectivity
import com.valletro.aphrodite.common.widget.banner.DashPointView
import com.valletro.aphrodite.common.widget.banner.ImageBannerHolderCreator
import com.valletro.aphrodite.common.widget.banner.pageTransformer.ZoomOutPageTransformer
import com.valletro.aphrodite.ui.home.adapter.RoomListPageAdapter
import com.valletro.aphrodite.ui.room.CarouselCallback
import com.valletro.aphrodite.ui.room.RoomListCallback
import com.valletro.aphrodite.ui.room.RoomsViewModel
import com.valletro.aphrodite.ui.room.TopListCallback
import com.xiaomi.gamecenter.sdk.FloatingRoomWindowManger
import com.scwang.smart.refresh.layout.listener.OnRefreshListener as RefreshListener
import com.scwang.smart.refresh.layout.api.RefreshLayout as RefreshableLayout
import com.xiaomi.gamecenter.sdk.RequestSender
import com.xiaomi.gamecenter.sdk.onClick

import kotlinx.android.synthetic.main.fragment_room.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

import xiaomi.publicview.loadingandretry.LoadingAndRetryManager
import xiaomi.publicview.loadingandretry.OnLoadingAndRetryListener

open class RoomFragment : BaseFragment(), FloatingRoomWindowManger.OnExitRoomListener {

    /**
     * Set in init; loadData, setListener and checkUserRoomPermission all read it, so none of them
     * may run before init.
     */
    private lateinit var roomsViewModel: RoomsViewModel
    private lateinit var viewPagerAdapter: RoomListPageAdapter
    /**
     * Nullable because it is built in initView; every use goes through a safe call.
     */
    private var loadingAndRetryManager: LoadingAndRetryManager? = null
    /**
     * Holds the single running avatar rotation, or null when none runs; startAnim and stopAnim
     * keep at most one alive.
     */
    private var rotationAnimator: ObjectAnimator? = null
    /**
     * Template list last applied to the pager, kept so that a refresh with the same tab types can
     * skip rebuilding. It starts empty, so the first successful response is always applied.
     */
    private var currentList: List<Pair<String, Feed.RoomTypeListTemplate>> = arrayListOf()

    companion object {
        @JvmStatic
        fun newInstance(): RoomFragment {
            // The arguments are an empty bundle; no extras are read back.
            val args = Bundle().apply {

            }
            val fragment = RoomFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_room, container, false)
        return rootView
    }

    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)
        roomsViewModel = ViewModelProviders.of(this).get(RoomsViewModel::class.java)
    }

    override fun initView(view: View) {
        // The listener's view callback wires the refresh button inside the given view to call the
        // manager's a() and then rerun loadData.
        loadingAndRetryManager = LoadingAndRetryManager.a(roomRefreshLayout, object : OnLoadingAndRetryListener() {
            override fun a(v: View?) {
                v?.run {
                    findViewById<View>(R.id.refresh_btn)?.onClick {
                        loadingAndRetryManager?.a?.a()
                        loadData()
                    }
                }
            }
        })
        viewPagerAdapter = RoomListPageAdapter(childFragmentManager)
        home_page_viewpager.adapter = viewPagerAdapter
        // Each selected page is reported with its title through trackSwipe, while tab taps are
        // reported separately through trackClick below.
        home_page_viewpager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                trackSwipe("房间类型左右滑动", "5.25.0.1.4040",
                        android.util.Pair("page_title", viewPagerAdapter.getPageTitle(position).toString()))
            }
        })

        val layoutInflater = LayoutInflater.from(mActivity)
        home_tab_indicator.setCustomTabView(object : SmartTabLayout.TabProvider {
            override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View {
                val v = layoutInflater.inflate(R.layout.layout_bubble_text_tab, container, false)
                // The cast requires layout_bubble_text_tab to have a TextView as its root; any
                // other root throws ClassCastException.
                val textView = v as TextView
                textView.text = adapter.getPageTitle(position)
                val layoutParams: LinearLayout.LayoutParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                // Only tabs after the first get a left margin, so spacing sits between tabs and
                // not before the first one. For example, position 0 gets margin 0 and position 2
                // gets view_dimen_36.
                if (position > 0) {
                    layoutParams.leftMargin = resources.getDimensionPixelOffset(R.dimen.view_dimen_36)
                }
                textView.layoutParams = layoutParams
                textView.gravity = Gravity.CENTER
                return textView
            }
        })
        home_tab_indicator.setOnTabClickListener(object : SmartTabLayout.OnTabClickListener {
            override fun onTabClicked(position: Int) {
                trackClick(viewPagerAdapter.getPageTitle(position).toString(), "5.25.0.1.4012")
            }
        })
    }

    override fun loadData() {
        // When offline, no request is sent. The toast and the layout calls are posted to
        // roomRefreshLayout's queue so they run on the UI thread, and then the method returns.
        if (!Connectivity.isConnected(mActivity)) {
            roomRefreshLayout.post {
                toast(R.string.connection_error)
                roomRefreshLayout.d(false)
                loadingAndRetryManager?.a?.b()
            }
            return
        }

        // Each call builds a new LiveData, which RoomListCallback fills and RoomListObserver
        // applies. This one is observed with the fragment itself as owner, while the other two use
        // viewLifecycleOwner.
        val roomListData = MutableLiveData<DataResult<List<Pair<String, Feed.RoomTypeListTemplate>>>>()
        val getTemplateDataReq = Feed.GetTemplateDataReq.newBuilder().setName("room_type_list").build()
        val packetData = PacketData()
        packetData.setData(getTemplateDataReq.toByteArray())
        LogInfo.log("GetTemplateDataReq = %s", getTemplateDataReq.toString())
        packetData.setCommand("aphrodite.feed.gettemplatedata")
        RequestSender.getInstance().send(packetData, RoomListCallback(roomsViewModel, roomListData))
        roomListData.observe(this, RoomListObserver(this))

        val carousel = MutableLiveData<DataResult<Feed.CarouselTemplate>>()
        val getCarouselDataReq = Feed.GetTemplateDataReq.newBuilder().setName("room_carousel").build()
        val packetCarousel = PacketData()
        packetCarousel.setData(getCarouselDataReq.toByteArray())
        Timber.d("GetTemplateDataReq = " + getCarouselDataReq.toString())
        packetCarousel.setCommand("aphrodite.feed.gettemplatedata")
        RequestSender.getInstance().send(packetCarousel, CarouselCallback(roomsViewModel, carousel))
        carousel.observe(viewLifecycleOwner, CarouselObserver(this))

        // Requests the top three entries of the daily cost ranking for rvRank.
        val type = PageData.TopListType.DAY_TOP_LIST_TYPE_COST
        val toplist = MutableLiveData<DataResult<PageData.GetTopListRsp>>()
        val toplistReq = PageData.GetTopListReq.newBuilder().setSize(3).setType(type).build()
        val toplistData = PacketData()
        toplistData.setData(toplistReq.toByteArray())
        toplistData.setCommand("aphrodite.pagedata.gettoplist")
        RequestSender.getInstance().send(toplistData, TopListCallback(roomsViewModel, toplist))
        toplist.observe(viewLifecycleOwner, RankObserver(this))
        // Permission is rechecked on every load, so the create button and avatar follow the latest
        // server state.
        checkUserRoomPermission()
    }

    override fun setListener() {
        // This registration is undone in onDestroyView; until then, onExitRoom receives the
        // callbacks.
        FloatingRoomWindowManger.getInstance().addOnExitRoomListener(this)
        // The listener passed here reloads everything on pull-to-refresh; LoadingStateObserver
        // later settles the layout.
        roomRefreshLayout.a(object : RefreshListener {
            override fun onRefresh(refreshLayout: RefreshableLayout) {
                loadData()
            }
        })
        roomsViewModel.loadingState.observe(this, LoadingStateObserver(this))
    }


    override fun onResume() {
        // Runs before the animation check below. Because the permission result arrives
        // asynchronously, that check reads the avatar visibility left by the previous permission
        // result.
        checkUserRoomPermission()
        super.onResume()
        home_banner.startTurning()
        if (ivHead.visibility == View.VISIBLE) {
            startAnim()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Returns early when mActivity is null, so neither the banner nor loadData is touched.
        if (mActivity == null) return
        if (hidden) {
            home_banner?.stopTurning()
        } else {
            home_banner?.startTurning()
            // Becoming visible again reloads all three data sets and the permission.
            loadData()
        }
    }

    override fun onPause() {
        super.onPause()
        home_banner.stopTurning()
        stopAnim()
    }

    /**
     * EventBus delivers this on the main thread, and the fragment joins EventBus because
     * needEventBus returns true. Only events with reconnected set trigger the reset and reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(event: MiMsgEvent?) {
        if (null == event || !event.reconnected) return
        if (event.reconnected) {
            LogInfo.log("RoomFragment 收到milink 重连提示，refresh")
            loadingAndRetryManager?.a?.a()
            loadData()
        }
    }

    override fun needEventBus(): Boolean {
        return true
    }

    /**
     * fetchRoomPermission may return null, in which case nothing is observed; otherwise the result
     * goes to PermissionObserver, tied to the view lifecycle.
     */
    fun checkUserRoomPermission() {
        val permissionData = roomsViewModel.fetchRoomPermission(Constant.RoomListGroup.COMMON)
                ?: return
        permissionData.observe(viewLifecycleOwner, PermissionObserver(this))
    }

    /**
     * Applies the permission response to the two floating buttons; failed or empty results leave
     * both unchanged.
     */
    private class PermissionObserver(private val fragment: RoomFragment) : Observer<DataResult<Room.GetRoomPermissionRsp>> {
        override fun onChanged(t: DataResult<Room.GetRoomPermissionRsp>?) {
            if (t == null || !t.success || t.data == null) {
                return
            }
            val rsp = t.data!!
            val roomId = rsp.roomId
            // There are three cases. A user who can create but has no room yet sees the create
            // button. A user whose created room is not showing in the floating window sees the
            // spinning avatar, which enters that room. Every other combination hides both, for
            // example a created room that is already floating.
            if (rsp.canCreate && !rsp.created) {
                fragment.ivCreateRoom.visibility = View.VISIBLE
                fragment.ivHead.visibility = View.GONE
                fragment.ivHead.isClickable = false
                fragment.stopAnim()
                fragment.ivCreateRoom.onClick {
                    if (fragment.activity != null) {
                        Router.toCreateRoom(fragment.context)
                    }
                }
            } else if (rsp.created && !FloatingRoomWindowManger.getInstance().isRoomShowing(roomId)) {
                fragment.ivCreateRoom.visibility = View.GONE
                fragment.ivHead.visibility = View.VISIBLE
                fragment.ivHead.isClickable = true
                // The avatar image is set only when the current user has one; otherwise the view
                // keeps what it showed before.
                val userInfo = UserManager.getInstance().currentUser
                val myUrl = userInfo?.avatar
                if (myUrl != null) {
                    fragment.ivHead.setImageURI(myUrl)
                }
                fragment.startAnim()
                fragment.ivHead.onClick {
                    RoomTabFragment.enterRoom(fragment.mActivity, roomId)
                }
            } else {
                fragment.ivCreateRoom.visibility = View.GONE
                fragment.ivHead.visibility = View.GONE
                fragment.stopAnim()
            }
        }
    }

    /**
     * Applies the room type list to the pager and tab strip; on failure it calls b() on the
     * manager and toasts the message.
     */
    private class RoomListObserver(val fragment: RoomFragment) : Observer<DataResult<List<Pair<String, Feed.RoomTypeListTemplate>>>> {
        override fun onChanged(t: DataResult<List<Pair<String, Feed.RoomTypeListTemplate>>>?) {
            if (t!!.success) {
                fragment.loadingAndRetryManager?.a?.c()
                val lastList = fragment.currentList
                val newList = t.data!!
                // If pages already exist and the type ids match in order, the pager is kept as is
                // and its current index is re-published to selectedGroup instead of rebuilding.
                if (fragment.viewPagerAdapter.count != 0 && fragment.isSameTemplate(lastList, newList)) {
                    fragment.roomsViewModel.selectedGroup.value = fragment.home_page_viewpager.currentItem
                    return
                }
                fragment.currentList = t.data!!
                fragment.viewPagerAdapter.setList(t.data!!)

                // Rebinding makes SmartTabLayout rebuild the tabs through the custom tab provider
                // set in initView.
                fragment.home_tab_indicator.setViewPager(fragment.home_page_viewpager)
                // Keeps up to 20 pages alive off-screen: 5 types gives a limit of 5, and 25 types
                // gives 20.
                fragment.home_page_viewpager.offscreenPageLimit = if (t.data!!.size < 20) t.data!!.size else 20
            } else {
                fragment.loadingAndRetryManager?.a?.b()
                fragment.toast(t.message)
            }
        }
    }

    /**
     * A non-empty carousel configures the banner (dash indicator, 1000 ms scroll, zoom-out
     * transformer) and sets its pages. Null or empty data only sets the placeholder image, and
     * failures toast the message.
     */
    private class CarouselObserver(val fragment: RoomFragment) : Observer<DataResult<Feed.CarouselTemplate>> {
        override fun onChanged(t: DataResult<Feed.CarouselTemplate>) {
            if (t.success) {
                val data = t.data
                val list = data?.itemsList
                if (list?.isEmpty() == false) {
                    fragment.home_banner.setIndicator(DashPointView(fragment.mActivity))
                            .setHolderCreator(ImageBannerHolderCreator())
                            .setPagerScrollDuration(1000)
                            .setPageTransformer(true, ZoomOutPageTransformer())
                            .setPlaceholderImage(R.drawable.image_default_banner)
                            .setPages(data!!.itemsList)
                } else {
                    fragment.home_banner.setPlaceholderImage(R.drawable.image_default_banner)
                }
            } else {
                fragment.toast(t.message)
            }
        }
    }

    /**
     * Only successful results reach rvRank; failures are dropped without notice.
     */
    private class RankObserver(val fragment: RoomFragment) : Observer<DataResult<PageData.GetTopListRsp>> {
        override fun onChanged(t: DataResult<PageData.GetTopListRsp>?) {
            if (t != null && t.success) {
                fragment.rvRank.setData(t.data!!)
            }
        }
    }

    /**
     * Reacts the same way to every loading state, whatever its value; the refresh-layout call runs
     * 500 ms later on mHandler.
     */
    private class LoadingStateObserver(val fragment: RoomFragment) : Observer<LoadingState> {
        override fun onChanged(t: LoadingState?) {
            fragment.loadingAndRetryManager?.a?.c()
            fragment.mHandler.postDelayed({
                // the view may already be destroyed when this runs
                fragment.roomRefreshLayout?.a()
            }, 500)
        }
    }

    /**
     * stopAnim runs first, so repeated calls from onResume and PermissionObserver replace the
     * animator instead of stacking two on ivHead. One 360-degree turn takes 8000 ms, which is 45
     * degrees per second, repeated without end.
     */
    fun startAnim() {
        stopAnim()
        rotationAnimator = ObjectAnimator.ofFloat(ivHead, "rotation", 0F, 360F)
        rotationAnimator?.repeatCount = ValueAnimator.INFINITE
        rotationAnimator?.interpolator = LinearInterpolator()
        rotationAnimator?.duration = 8000
        rotationAnimator?.start()
    }

    /**
     * Cancels only a running animator, but clears the reference whenever one exists, so startAnim
     * always starts from null.
     */
    fun stopAnim() {
        rotationAnimator?.let {
            if (it.isRunning) {
                it.cancel()
            }
            rotationAnimator = null
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        FloatingRoomWindowManger.getInstance().removeOnExitRoomListener(this)
    }

    /**
     * For any play type other than social, this rechecks permission 250 ms later on the main
     * thread so the buttons reflect the room just left. Null room info is ignored.
     */
    override fun onExitRoom(roomInfo: Room.RoomInfo?) {
        roomInfo?.let {
            if (it.playType != Constant.RoomPlayType.ROOM_TYPE_SOCIAL) {
                AppExecutors.runOnMainThread(Runnable {
                    mHandler.postDelayed({
                        checkUserRoomPermission()
                    }, 250)
                })


            }
        }
    }

    /**
     * Compares only the lengths and each entry's typeId in order; titles are not compared, and
     * either list being empty gives false. For example, ids [1,2,3] against [1,2,3] give true,
     * while [1,2] or [1,3,2] against [1,2,3] give false.
     */
    private fun isSameTemplate(lastList: List<Pair<String, Feed.RoomTypeListTemplate>>,
                               newList: List<Pair<String, Feed.RoomTypeListTemplate>>): Boolean {
        if (lastList.isEmpty() || newList.isEmpty()) return false
        if (lastList.size != newList.size) return false
        val size = Math.min(lastList.size, newList.size)
        for (i in 0 until size) {
            val e1 = lastList[i]
            val e2 = newList[i]
            if (e1.second.typeId != e2.second.typeId) {
                return false
            }
        }
        return true
    }
}
