/*
 * Shows one tab of a two-column grid of rooms that come from a RoomsTabViewModel owned by this
 * fragment. The loading state of that model goes both to a loading/retry overlay and to a
 * RoomsViewModel, which is shared through the parent fragment when there is one. Arguments written
 * by newInstance are read back in onCreate. init creates both view models, and initView wires up
 * the adapter, the overlay, room clicks and exposure tracking. lazyLoad, which the retry button
 * also calls, sets the group id and starts observing rooms, and a tapped room is opened through
 * enterRoom once microphone permission is granted.
 */
package com.valletro.aphrodite.ui.room.ui

import android.Manifest
import android.os.Bundle
import android.util.Pair
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager

import com.aphrodite.model.pb.Room
import com.beloo.widget.chipslayoutmanager.SpacingItemDecoration
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.BaseFragment
import com.valletro.aphrodite.common.base.ToastUtils
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.paging.LoadingState
import com.valletro.aphrodite.common.router.Router
import com.valletro.aphrodite.common.utils.RecyclerViewExposeHelper
import com.valletro.aphrodite.ui.room.RoomsTabViewModel
import com.valletro.aphrodite.ui.room.RoomsViewModel
import com.xiaomi.gamecenter.sdk.ChatRoomFloatingManager
import com.xiaomi.gamecenter.sdk.clicks as clickWithTrigger
import com.xiaomi.mopermission.MoPermission
import com.xiaomi.mopermission.OnRequestNecessaryPermissionListener

import java.util.ArrayList

import kotlinx.android.synthetic.main.fragment_room_list.*

import timber.log.Timber

import xiaomi.publicview.loadingandretry.LoadingAndRetryManager
import xiaomi.publicview.loadingandretry.OnLoadingAndRetryListener

class RoomTabFragment : BaseFragment() {

    companion object {
        private const val PARAMS_POSITION = "params_position"
        private const val PARAMS_TYPE_ID = "params_id"
        private const val PARAMS_TYPE_NAME = "params_type_name"

        /**
         * Puts the type id, tab position and type name into the arguments bundle, so onCreate can
         * read them back even after the fragment is recreated.
         */
        fun newInstance(id: Int, position: Int, typeName: String?): RoomTabFragment {
            val roomTabFragment = RoomTabFragment().apply {
                val bundle = Bundle()
                bundle.putInt(PARAMS_TYPE_ID, id)
                bundle.putInt(PARAMS_POSITION, position)
                bundle.putString(PARAMS_TYPE_NAME, typeName)
                arguments = bundle
            }
            return roomTabFragment
        }

        /**
         * 进入房间
         */
        fun enterRoom(activity: FragmentActivity, roomId: Long) {
            // Routing happens only in success, and fail is empty, so a denied microphone
            // permission leaves the user on the current screen.
            MoPermission.requestNecessaryPermission(
                activity,
                "权限申请",
                "进入房间需开启麦克风权限",
                "取消",
                object : OnRequestNecessaryPermissionListener {

                    override fun success(permissions: List<String>) {
                        // With no current user, a toast is shown and no room is opened.
                        if (UserManager.getInstance().currentUser == null){
                            ToastUtils.showToast("用户信息错误")
                            return
                        }

                        val manager = ChatRoomFloatingManager.getInstance()
                        // 悬浮窗模式下进入同一房间时，沿用悬浮窗中保存的状态
                        if (ChatRoomFloatingManager.inFloatingModel && manager.floatingRoomId == roomId
                        ) {
                            Router.openRoomWithMessages(
                                "/room/enterRoom",
                                manager.floatingRoomId,
                                null,
                                manager.apply,
                                manager.hnId,
                                manager.hsType
                            )
                        } else {
                            // In every other case the room opens fresh, with null for both
                            // optional arguments and 0L and -1L for the last two, where the
                            // floating branch passes the manager's saved values.
                            Router.openRoomWithMessages("/room/enterRoom", roomId, null, null, 0L, -1L)
                        }
                    }

                    override fun fail(permissions: List<String>) {
                    }

                },
                Manifest.permission.RECORD_AUDIO)
        }

    }

    /**
     * Both fields start at 0 but become null when the fragment has no arguments, because
     * arguments?.getInt then yields null, so later readers fall back with ?: 0.
     */
    var mPosition: Int? = 0
    var mTypeId: Int? = 0
    private var typeName: String? = null

    private lateinit var roomListAdapter: RoomListAdapter
    private lateinit var roomsTagViewModel: RoomsTabViewModel
    private lateinit var roomsViewModel: RoomsViewModel
    private var loadingAndRetryManager: LoadingAndRetryManager? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mTypeId = arguments?.getInt(PARAMS_TYPE_ID)
        mPosition = arguments?.getInt(PARAMS_POSITION)
        typeName = arguments?.getString(PARAMS_TYPE_NAME)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.fragment_room_list, container, false)


    override fun init(savedInstanceState: Bundle?) {
        super.init(savedInstanceState)

        // Inside a parent fragment, RoomsViewModel is scoped to that parent, so sibling tabs share
        // one instance; without a parent, each tab gets its own.
        roomsViewModel = parentFragment?.run {
            ViewModelProviders.of(this).get(RoomsViewModel::class.java)
        } ?: ViewModelProviders.of(this).get(RoomsViewModel::class.java)

        // Scoped to this fragment, so each tab keeps its own room list and loading state.
        roomsTagViewModel = ViewModelProviders.of(this).get(RoomsTabViewModel::class.java)
    }

    override fun initView(view: View?) {
        super.initView(view)

        roomListAdapter = RoomListAdapter()

        // Two columns per row, with the same view_dimen_40 spacing in both directions.
        rvRooms.layoutManager = GridLayoutManager(context, 2)
        rvRooms.addItemDecoration(SpacingItemDecoration(resources.getDimensionPixelOffset(R.dimen.view_dimen_40), resources.getDimensionPixelOffset(R.dimen.view_dimen_40)))
        rvRooms.adapter = roomListAdapter
        // With no item animator, list updates from submitList are applied without item animations.
        rvRooms.itemAnimator = null

        loadingAndRetryManager = LoadingAndRetryManager.Companion.a(rvRooms, object :
            OnLoadingAndRetryListener() {
            override fun a(view: View?) {
                val retryView = view?.findViewById<View>(R.id.refresh_btn)
                
                // A retry tap first calls the overlay, then lazyLoad again, which resets the group
                // id and tabPosition.
                retryView?.clickWithTrigger {

                    loadingAndRetryManager?.a?.a()

                    lazyLoad()
                }
            }
        })
        roomListAdapter.clickListener = object : RoomListAdapter.RoomClickListener {
            override fun onRoomClick(roomInfo: Room.RoomInfo, position: Int) {

                // mActivity is cast to FragmentActivity because enterRoom needs one to request the
                // permission.
                enterRoom(mActivity as FragmentActivity, roomInfo.roomId)

                // The click event records the grid position as asset_id together with the room id.
                trackClick("房间入口点击", "房间入口点击", androidx.core.util.Pair("asset_id", position.toString()), androidx.core.util.Pair("room_id", roomInfo.roomId.toString()))
            }
        }

        // Null states are ignored. SUCCEED, FAILED and EMPTY each call a different overlay method
        // and pass the same state on to the shared RoomsViewModel, and any other state does
        // nothing.
        roomsTagViewModel.loadingState.observe(viewLifecycleOwner, Observer {
            it ?: return@Observer

            when (it) {
                LoadingState.SUCCEED -> {
                    loadingAndRetryManager?.a?.c()
                    roomsViewModel.setLoadingState(LoadingState.SUCCEED)
                }

                LoadingState.FAILED -> {
                    loadingAndRetryManager?.a?.b()
                    roomsViewModel.setLoadingState(LoadingState.FAILED)
                }

                LoadingState.EMPTY -> {
                    loadingAndRetryManager?.a?.d()

                    roomsViewModel.setLoadingState(LoadingState.EMPTY)
                }
                else -> {

                }
            }
        })




        RecyclerViewExposeHelper.bind(this, rvRooms, true, object : RecyclerViewExposeHelper.OnItemExposeListener {
            override fun onItemExpose(itemView: View, position: Int) {
                // Positions the adapter cannot resolve to a room are skipped, so no exposure is
                // sent for them.
                val roomInfo = roomListAdapter.getRoomInfo(position) ?: return

                trackExpose(typeName ?: "", "5.25.0.1.4033", Pair("room_id", roomInfo.roomId.toString()), Pair("asset_id", position.toString()))
            }
        })
    }

    override fun setListener() {
        // Observed with the fragment's own lifecycle. When the shared selected group equals this
        // tab's position and data is initialized, the tab's group id is written again to
        // tabPosition; for example, selecting position 2 on the tab created with id 7 sets
        // tabPosition to 7.
        roomsViewModel.selectedGroup.observe(this, Observer {
            if (it == mPosition && isInitData) {
                roomsTagViewModel.tabPosition.value = roomsTagViewModel.roomListGroup
            }
        })
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // The page view is sent only when the tab becomes visible after its data has been
        // initialized.
        if (isInitData && isVisibleToUser) {
            Timber.d("房间 tab 浏览：typeName->%s", typeName)

            trackView("5.25.0.1.4009", Pair("page_title", typeName ?: ""))
        }
    }

    override fun onResume() {
        super.onResume()

        // This covers coming back to the screen while this tab is visible, and sends the same page
        // view event as setUserVisibleHint.
        if (mIsVisibleToUser) {
            Timber.d("onResume 房间 tab 浏览：typeName->%s", typeName)

            trackView("5.25.0.1.4009", Pair("page_title", typeName ?: ""))
        }
    }

    override fun lazyLoad() {
        roomsTagViewModel.run {
            // A missing type id falls back to group 0.
            roomListGroup = mTypeId ?: 0

            tabPosition.value = roomsTagViewModel.roomListGroup
            // The observer is bound to the view lifecycle, so emissions stop when the view is
            // destroyed.
            rooms.observe(viewLifecycleOwner, Observer { roomInfos ->
                roomListAdapter.listMode = mPosition ?: 0
                roomListAdapter.submitList(roomInfos)
            })
        }
    }

    override fun isLazyLoad(): Boolean = true

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
