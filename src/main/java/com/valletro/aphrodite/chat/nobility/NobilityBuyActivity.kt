/*
 * Buys one nobility product, chosen by its id, with two server calls around a payment. onCreate
 * loads the user's products so it can show the chosen one's name and price. The pay button calls
 * order(), which asks the server for an order with a null order id, keeps the returned id, and
 * starts the Xiaomi payment with this activity as the listener. finishPayProcess then sends that
 * order id back. On success it returns RESULT_BOUGHT and the product to the caller that used
 * start().
 */
package com.valletro.aphrodite.chat.nobility

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.aphrodite.model.pb.Nobility
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.BaseCompatActivity
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.utils.StringUtils
import com.valletro.aphrodite.pay.viewmodel.NobilityViewModel
import com.xiaomi.gamecenter.sdk.MiCommplatform
import com.xiaomi.gamecenter.sdk.OnPayProcessListener
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo
import com.xiaomi.gamecenter.sdk.entry.PayResponseInfo
import com.xiaomi.gamecenter.sdk.onClick

/**
 * Buys (or renews) one nobility product: the server opens an order, the Xiaomi payment SDK pays
 * it, and the server grants the nobility once the order is paid. A granted purchase returns
 * result 20 with the product ("params_nobility") to the caller's request 19.
 */
class NobilityBuyActivity : BaseCompatActivity(), OnPayProcessListener {
    private val viewModel by lazy { ViewModelProviders.of(this).get(NobilityViewModel::class.java) }
    /**
     * This is 0 when the extra is missing. It then matches only a product whose id is 0.
     */
    private val productId by lazy { intent.getLongExtra(EXTRA_PRODUCT_ID, 0) }
    /**
     * Set by order() from the server's answer and read by finishPayProcess. While it is null, any
     * payment result counts as not done.
     */
    private var orderId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_nobility_buy)
        findViewById<TextView>(R.id.tvNobilityPay).onClick { order() }
        viewModel.getNobilityProducts(UserManager.getInstance().currentUserId).observe(this, Observer { result ->
            result?.data?.nobilityProductList?.firstOrNull { it.nobilityProductId == productId }?.let {
                // A product the user can renew shows its renew price; any other product shows its
                // full price.
                val renew = it.nobilityStatus == Nobility.NobilityStatus.CAN_RENEW
                showProduct(it, if (renew) it.nobilityInfo.renewPrice else it.nobilityInfo.price)
            }
        })
    }

    private fun showProduct(product: Nobility.NobilityProduct, price: Long) {
        // The price is divided by 10 before formatting, so a price of 150 is formatted as 15.0.
        findViewById<TextView>(R.id.tvNobilityBuyName).text = getString(R.string.nobility_buy_title,
            product.nobilityInfo.nobilityName, StringUtils.formatAmount(price / 10.0))
    }

    private fun order() {
        val uid = UserManager.getInstance().currentUserId
        // A null order id asks the server to open an order. Each tap sends this request again.
        viewModel.buyNobility(uid, productId, null).observe(this, Observer {
            if (it?.isSuccess != true) {
                toast(R.string.nobility_buy_failed)
                return@Observer
            }
            // The id is kept before paying so that finishPayProcess confirms this same order.
            orderId = it.data.orderId
            showProduct(it.data.nobilityProduct, it.data.price)
            val info = MiBuyInfo()
            info.setCpOrderId(it.data.orderId)
            // The SDK gets the server's price as an int, without the division by 10 used for
            // display.
            info.setAmount(it.data.price.toInt())
            info.setPurchaseName(it.data.nobilityProduct.nobilityInfo.nobilityName)
            MiCommplatform.getInstance().miUniPay(this, info, this)
        })
    }

    override fun finishPayProcess(responseInfo: PayResponseInfo?) {
        val order = orderId
        // A payment that did not succeed, or a result with no open order, only shows a toast;
        // nothing is confirmed.
        if (responseInfo?.code != PayResponseInfo.CODE_SUCCESS || order == null) {
            toast(R.string.nobility_pay_not_done)
            return
        }
        // The paid order's id goes back to the server so it grants the nobility.
        viewModel.buyNobility(UserManager.getInstance().currentUserId, productId, order).observe(this, Observer {
            if (it?.isSuccess == true) {
                // The product is cast to Serializable so it can go into the result Intent, where
                // the caller reads it under EXTRA_PRODUCT.
                setResult(RESULT_BOUGHT, Intent().putExtra(EXTRA_PRODUCT, it.data.nobilityProduct as java.io.Serializable))
                finish()
            } else {
                toast(R.string.nobility_buy_failed)
            }
        })
    }

    companion object {
        const val REQUEST_BUY = 19
        const val RESULT_BOUGHT = 20
        const val EXTRA_PRODUCT = "params_nobility"
        private const val EXTRA_PRODUCT_ID = "nobility_product_id"

        @JvmStatic
        fun start(activity: Activity, productId: Long) {
            // Started for a result with REQUEST_BUY, so the caller's onActivityResult receives
            // RESULT_BOUGHT.
            activity.startActivityForResult(
                Intent(activity, NobilityBuyActivity::class.java).putExtra(EXTRA_PRODUCT_ID, productId), REQUEST_BUY
            )
        }
    }
}
