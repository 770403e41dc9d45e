package com.valletro.aphrodite.pay.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.aphrodite.model.pb.Account
import com.aphrodite.model.pb.Nobility
import com.valletro.aphrodite.common.base.viewmodel.BaseViewModel
import com.valletro.aphrodite.common.base.viewmodel.DataResult
import com.valletro.aphrodite.ui.audiotrackcenter.sendRequest

/**
 * The nobility page's data: the user's business info (with the user's nobility), the nobility
 * products, the product the page shows and the one the buy button buys; and the purchase order.
 */
class NobilityViewModel : BaseViewModel() {
    /**
     * These are plain fields, not LiveData. Changing them notifies no one, but they survive
     * configuration changes with the ViewModel.
     */
    var productList: List<Nobility.NobilityProduct>? = null
    var selectedProduct: Nobility.NobilityProduct? = null
    var currentBuyProduct: Nobility.NobilityProduct? = null

    fun getBusinessInfo(uid: Long, targetUid: Long): LiveData<DataResult<Account.BusinessInfoRsp>> {
        val req = Account.BusinessInfoReq.newBuilder().setUid(uid).setTargetUid(targetUid).build()
        val result = MutableLiveData<DataResult<Account.BusinessInfoRsp>>()
        // Each call makes a new LiveData, so an observer sees only the result of its own request.
        sendRequest(req, "aphrodite.user.getbusinessinfo", Account.BusinessInfoRsp.parser(), { it.retCode }, result, disposables)
        return result
    }

    fun getNobilityProducts(uid: Long): LiveData<DataResult<Nobility.GetNobilityProductsRsp>> {
        val req = Nobility.GetNobilityProductsReq.newBuilder().setUid(uid).build()
        val result = MutableLiveData<DataResult<Nobility.GetNobilityProductsRsp>>()
        sendRequest(req, CMD_PRODUCTS, Nobility.GetNobilityProductsRsp.parser(), { it.retCode }, result, disposables)
        return result
    }

    /** Without an order id the server opens an order to pay; with a paid one it grants the nobility. */
    fun buyNobility(uid: Long, productId: Long, orderId: String?): LiveData<DataResult<Nobility.BuyNobilityRsp>> {
        val req = Nobility.BuyNobilityReq.newBuilder().setUid(uid).setNobilityProductId(productId)
        // Without an order id, the field keeps its protobuf default.
        orderId?.let { req.orderId = it }
        val result = MutableLiveData<DataResult<Nobility.BuyNobilityRsp>>()
        sendRequest(req.build(), CMD_BUY, Nobility.BuyNobilityRsp.parser(), { it.retCode }, result, disposables)
        return result
    }

    companion object {
        /**
         * These command names must match the server's exactly.
         */
        const val CMD_PRODUCTS = "aphrodite.nobility.getnobilityproducts"
        const val CMD_BUY = "aphrodite.nobility.buynobility"
    }
}
