/*
 * Runs the exchange screen from RechargeViewModel. The balance and the coins-per-diamond rate are
 * observed LiveData, and the typed amount is read each time it is needed. Any change to the text
 * or to the rate recomputes the coin total through showChangeNum, and the exchange button sends
 * the typed amount. refreshBalance runs last in onCreate, after all observers are in place.
 */
package com.valletro.aphrodite.pay.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.aphrodite.model.pb.Constant
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.BaseCompatActivity
import com.valletro.aphrodite.pay.viewmodel.RechargeViewModel
import com.xiaomi.gamecenter.sdk.ActivityChangeDiamondToCoinBinding
import com.xiaomi.gamecenter.sdk.onClick

/**
 * Exchanges diamonds for coins at the server's rate: the diamond balance, the amount to
 * exchange and the coins it gives; the server refuses more than the balance.
 */
class ChangeDiamondToCoinActivity : BaseCompatActivity() {
    private val viewModel by lazy { ViewModelProviders.of(this).get(RechargeViewModel::class.java) }
    lateinit var binding: ActivityChangeDiamondToCoinBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = DataBindingUtil.setContentView(this, R.layout.activity_change_diamond_to_coin)
        viewModel.balance.observe(this, Observer { binding.setBalance(it) })
        viewModel.coinsPerDiamond.observe(this, Observer { showChangeNum() })
        binding.edtNum.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(s: Editable?) = showChangeNum()
        })
        binding.ivBlack.onClick { finish() }
        binding.tvTobill.onClick { BillingsActivity.start(this, Constant.GoodsType.GT_COIN, null) }
        // Fills in the whole balance; before the balance arrives, it clears the box instead.
        binding.tvAll.onClick { binding.edtNum.setText(viewModel.balance.value?.toString() ?: "") }
        binding.changeButton.onClick { exchange() }
        viewModel.refreshBalance()
    }

    /**
     * Empty or non-numeric text counts as 0 diamonds.
     */
    private fun amount(): Long = binding.edtNum.text.toString().toLongOrNull() ?: 0

    private fun showChangeNum() {
        // Coins are the amount times the rate, with a missing rate taken as 0: 15 diamonds at 10
        // coins each shows 150.
        binding.setChangeNum((amount() * (viewModel.coinsPerDiamond.value ?: 0)).toString())
        // executePendingBindings pushes the new total to the view now rather than on the next
        // frame.
        binding.executePendingBindings()
    }

    private fun exchange() {
        viewModel.exchange(amount()).observe(this, Observer { result ->
            if (result.isSuccess) {
                toast(R.string.wallet_exchange_done)
                // Clearing the box fires the text watcher, so the coin total drops back to 0 as
                // well.
                binding.edtNum.setText("")
            } else {
                toast(result.message ?: getString(R.string.wallet_request_failed))
            }
        })
    }

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ChangeDiamondToCoinActivity::class.java))
        }
    }
}
