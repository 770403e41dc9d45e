/*
 * Holds the store's requests for the current user, whose id is read anew on each request. The list
 * of a type lives in one live data per type, which list and load both reach. wear and buy return a
 * new live data per call. Every request goes through sendRequest with the view model's disposables
 * and reads retCode from its response.
 */
package com.valletro.aphrodite.ui.user.dress

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.DressupStore
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.ui.audiotrackcenter.sendRequest

/**
 * The dress-up store's server calls: the goods of a type (1 frames, 2 bubbles, 3 entry effects,
 * 4 mounts) with the coin balance, wearing or taking off, and buying with coins.
 */
class DressUpStoreViewModel : BaseViewModel() {
    /**
     * One live data per type, created by whichever of list or load runs first. For example,
     * list(2) then load(2) share an instance, so the page observing list(2) gets each reload's
     * answer.
     */
    private val lists = HashMap<Int, MutableLiveData<DataResult<DressupStore.GetDressUpListRsp>>>()

    fun list(type: Int): LiveData<DataResult<DressupStore.GetDressUpListRsp>> =
        lists.getOrPut(type) { MutableLiveData() }

    fun load(type: Int) {
        val req = DressupStore.GetDressUpListReq.newBuilder().setUid(uid()).setType(type).build()
        // Reuses the type's live data, so a repeated load replaces its last value rather than
        // giving a second stream.
        sendRequest(req, "aphrodite.dressup.getlist", DressupStore.GetDressUpListRsp.parser(), { it.retCode },
            lists.getOrPut(type) { MutableLiveData() }, disposables)
    }

    fun wear(type: Int, name: String, wear: Boolean): LiveData<DataResult<DressupStore.WearDressUpRsp>> {
        // A fresh live data per call, so the answer reaches only whoever observes this wear
        // request.
        val result = MutableLiveData<DataResult<DressupStore.WearDressUpRsp>>()
        val req = DressupStore.WearDressUpReq.newBuilder().setUid(uid()).setType(type).setName(name).setWear(wear).build()
        sendRequest(req, "aphrodite.dressup.wear", DressupStore.WearDressUpRsp.parser(), { it.retCode }, result, disposables)
        return result
    }

    fun buy(type: Int, name: String): LiveData<DataResult<DressupStore.BuyDressUpRsp>> {
        val result = MutableLiveData<DataResult<DressupStore.BuyDressUpRsp>>()
        val req = DressupStore.BuyDressUpReq.newBuilder().setUid(uid()).setType(type).setName(name).build()
        sendRequest(req, "aphrodite.dressup.buy", DressupStore.BuyDressUpRsp.parser(), { it.retCode }, result, disposables)
        return result
    }

    private fun uid() = UserManager.getInstance().currentUserId
}
