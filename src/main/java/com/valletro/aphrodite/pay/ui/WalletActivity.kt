/*
 * Shows the wallet screen. The coin and diamond balances follow the view model's LiveData. Four
 * buttons open the recharge, bills, withdrawal and exchange screens. Each time the user returns to
 * the screen, it asks the server for the balances again.
 */
package com.valletro.aphrodite.pay.ui

import android.os.Bundle
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.aphrodite.model.pb.Constant
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.BaseCompatActivity
import com.valletro.aphrodite.pay.viewmodel.RechargeViewModel
import com.xiaomi.gamecenter.sdk.onClick

/**
 * The wallet (route /pay/wallet): the coin and diamond balances, and the ways to recharge, see
 * the bills, withdraw and exchange diamonds for coins.
 */
class WalletActivity : BaseCompatActivity() {
    /**
     * Scoped to this activity by the provider and created on first use, which happens in onCreate.
     */
    private val viewModel by lazy { ViewModelProviders.of(this).get(RechargeViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_wallet)
        viewModel.coins.observe(this, Observer { findViewById<TextView>(R.id.tvWalletCoins).text = it.toString() })
        viewModel.balance.observe(this, Observer { findViewById<TextView>(R.id.tvWalletDiamonds).text = it.toString() })
        findViewById<TextView>(R.id.tvWalletRecharge).onClick { RechargeActivity.start(this, Constant.GoodsType.GT_DIAMOND) }
        findViewById<TextView>(R.id.tvWalletBills).onClick { BillingsActivity.start(this, null, null) }
        findViewById<TextView>(R.id.tvWalletCash).onClick { CashActivity.start(this, null, null, null, null) }
        findViewById<TextView>(R.id.tvWalletExchange).onClick { ChangeDiamondToCoinActivity.start(this) }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so balances changed on the screens opened from here show when the
        // user comes back.
        viewModel.refreshBalance()
    }
}
