/*
 * Hosts two match child fragments under a switch control and decides their order, and which one
 * shows first, from a home-page config fetched from the server. loadData sends the request, and
 * each observed result calls initFragment, which fills fragmentList, then adds, shows and hides
 * the children in one transaction. If the request fails, a default order is used. Positions
 * reported by msSwitch index fragmentList, and switchFragment uses them. mCurrentFragment tracks
 * the visible child and is read by onHiddenChanged. The filter dialog reports back through
 * onClick, which reloads every listed child.
 */
package com.valletro.aphrodite.ui.match

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import androidx.lifecycle.ExternalLiveData
import com.aphrodite.model.pb.Constant.HomePageType
import com.aphrodite.model.pb.System.GetHomePageConfigReq
import com.aphrodite.model.pb.System.GetHomePageConfigRsp
import com.aphrodite.model.pb.System.HomePageConfig
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.BaseFragment
import com.valletro.aphrodite.common.base.rxjava.NetObservable
import com.valletro.aphrodite.common.base.rxjava.RxUtil
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.utils.LogInfo
import com.valletro.aphrodite.ui.match.customview.MatchSwitchView
import com.valletro.aphrodite.voicematch.activity.VoiceMatchRouterActivity
import com.xiaomi.gamecenter.sdk.clicks
import com.zyyoona7.cozydfrag.base.BaseDialogFragment
import com.zyyoona7.cozydfrag.callback.OnDialogClickListener
import kotlinx.android.synthetic.main.fragment_match_wrapper.*

class MatchWrapperFragment : BaseFragment() , OnDialogClickListener {

    // Entries line up one-to-one with msSwitch items, so the same fragment can appear more than
    // once.
    private val fragmentList: MutableList<MatchFragment> = mutableListOf()
    private var mMatchCardFragment: MatchFragment? = null
    private var mMatchAllFragment: MatchFragment? = null
    // Stays null until initFragment picks a child, and stays null if no config entry is active.
    private var mCurrentFragment: MatchFragment? = null
    private val matchViewModel by viewModels<MatchViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After recreation the restored children are looked up by the class-name tags that
        // initFragment uses. Reusing them avoids adding a second copy of each.
        if (savedInstanceState != null) {
            mMatchAllFragment = childFragmentManager.findFragmentByTag(MatchAllFragment::class.java.name) as MatchAllFragment?
            mMatchCardFragment = childFragmentManager.findFragmentByTag(MatchCardFragment::class.java.name) as MatchCardFragment?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_match_wrapper, container, false)
    }

    // A null configList means the fallback layout: the all-fragment first, then the card fragment,
    // with the all-fragment shown.
    private fun initFragment(configList: List<HomePageConfig>? = null) {
        if (mMatchCardFragment == null) {
            mMatchCardFragment = MatchCardFragment()
        }
        if (mMatchAllFragment == null) {
            mMatchAllFragment = MatchAllFragment()
        }
        // The switch gets the same list, so its item positions match fragmentList indices.
        msSwitch.setData(configList)
        if (configList == null) {
            fragmentList.add(mMatchAllFragment!!)
            fragmentList.add(mMatchCardFragment!!)
            mCurrentFragment = mMatchAllFragment
        } else {
            // List order follows the config order, so positions from msSwitch index into
            // fragmentList. Unknown types are skipped, and a type that appears twice lists the same
            // fragment twice.
            configList.forEach { homePageConfig ->
                when (homePageConfig.type) {
                    HomePageType.VOICE_WAVE -> {
                        fragmentList.add(mMatchAllFragment!!)
                        // Only the first active entry is chosen. For [VOICE_CARD active,
                        // VOICE_WAVE active], the card fragment is shown.
                        if (homePageConfig.active && mCurrentFragment == null) {
                            mCurrentFragment = mMatchAllFragment
                        }
                    }
                    HomePageType.VOICE_CARD -> {
                        fragmentList.add(mMatchCardFragment!!)
                        if (homePageConfig.active && mCurrentFragment == null) {
                            mCurrentFragment = mMatchCardFragment
                        }
                    }
                    else -> {

                    }
                }
            }
        }
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentList.forEachIndexed { index, it ->
            if (!it.isAdded && fragmentList.indexOf(it) == index) {
                fragmentTransaction.add(com.valletro.heyyhi.R.id.fl_content, it, it::class.java.name)
            }
            // Every listed fragment except the current one is hidden. If mCurrentFragment is null,
            // all of them are hidden.
            if (mCurrentFragment != it) {
                fragmentTransaction.hide(it)
            } else {
                fragmentTransaction.show(it)
            }
        }
        try {
            // commitNow applies the transaction before returning. Its exceptions, such as
            // IllegalStateException after the state is saved, are only logged.
            fragmentTransaction.commitNow()
        } catch (e: Exception) {
            LogInfo.log(e.message)
        }

        mCurrentFragment?.onClearData()
    }

    override fun loadData() {
        super.loadData()
        matchViewModel.let {
            // Each loadData call creates its own LiveData and observes it with this fragment as
            // owner.
            val liveData = ExternalLiveData<DataResult<GetHomePageConfigRsp>>()
            val req = GetHomePageConfigReq.newBuilder()
                .setUid(UserManager.getInstance().currentUserId)
                .build()

            RxUtil.subscribeWith(
                NetObservable.requestAndParse(req, "aphrodite.system.gethomepageconfig", GetHomePageConfigRsp.parser()),
                MatchViewModel.MatchViewModelSubscriber(liveData, it.requestState, it)
            )
            liveData.observe(this) {
                // Null emissions are ignored. Any unsuccessful result falls back to the default
                // layout.
                if (it == null) return@observe
                if (it.isSuccess) {
                    initFragment((it.data as GetHomePageConfigRsp).homePageConfigList)
                } else {
                    initFragment()
                }
            }
        }

    }

    override fun setListener() {
        super.setListener()
        msSwitch.setOnClickItemListener(object : MatchSwitchView.OnClickItemListener {
            // Both positions index fragmentList.
            override fun onClickItem(selectPosition: Int, currentPosition: Int) {
                switchFragment(selectPosition, currentPosition)
            }
        })

        tvMyVoice.clicks {
            trackClick("我的电波点击", "5.64.0.1.4014")
            VoiceMatchRouterActivity.start(mActivity)
        }

        tvFilter.clicks {
            FilterDialogFragment.newInstance().run {
                // The same request id is matched in onClick to trigger the reload.
                setRequestId(17)
                showAllowingStateLoss(this@MatchWrapperFragment.childFragmentManager)
            }
        }
    }

    private fun switchFragment(showPosition: Int, hidePosition: Int) {
        val fragmentTransaction = childFragmentManager.beginTransaction()
        fragmentTransaction.hide(fragmentList[hidePosition])
        fragmentTransaction.show(fragmentList[showPosition])
        try {
            // Unlike initFragment, this uses an asynchronous commit.
            fragmentTransaction.commit()
        } catch (e: Exception) {
            LogInfo.log(e.message)
        }
        // This is updated even if the commit threw.
        mCurrentFragment = fragmentList[showPosition]
    }

    override fun onClick(dialogFragment: BaseDialogFragment?, which: Int, requestId: Int) {
        when (requestId) {
            17 -> { // 刷新页面
                // A fragment listed twice is reloaded twice.
                fragmentList.forEach {
                    it.loadMatchData()
                }
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The hidden state is forwarded only when the visible child is the card fragment.
        if (mCurrentFragment is MatchCardFragment) {
            (mCurrentFragment as? MatchCardFragment)?.onHiddenChanged(hidden)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }




}
