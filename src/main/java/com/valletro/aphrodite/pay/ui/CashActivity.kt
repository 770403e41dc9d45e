/*
 * Shows the server's withdrawal rule and four payee fields, then passes what the user typed on to
 * CashIntroduceActivity. start fills the fields in advance from four extras. onCreate pairs each
 * extra key with the field at the same index, so the two lists must stay in the same order. The
 * rule text comes from RechargeViewModel.loadWithdrawRule, and a toast shows when that call fails.
 */
package com.valletro.aphrodite.pay.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.BaseCompatActivity
import com.valletro.aphrodite.pay.viewmodel.RechargeViewModel
import com.xiaomi.gamecenter.sdk.onClick

/**
 * Withdrawal: the server's withdrawal rule and the payee's details (name, card, bank, phone),
 * which go on to the instructions page.
 */
class CashActivity : BaseCompatActivity() {
    private val viewModel by lazy { ViewModelProviders.of(this).get(RechargeViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash)
        val fields = listOf(R.id.edtCashName, R.id.edtCashCard, R.id.edtCashBank, R.id.edtCashPhone)
            .map { findViewById<EditText>(it) }
        // Index i links a key to its field: EXTRA_CARD, the second key, fills edtCashCard, the
        // second field. A missing extra sets null, which leaves the field empty.
        listOf(EXTRA_NAME, EXTRA_CARD, EXTRA_BANK, EXTRA_PHONE).forEachIndexed { i, key ->
            fields[i].setText(intent.getStringExtra(key))
        }
        viewModel.loadWithdrawRule().observe(this, Observer { result ->
            if (result.isSuccess) {
                // The rule text, the minimum diamonds and the withdrawable diamonds fill the three
                // placeholders of wallet_withdraw_rule in that order.
                findViewById<TextView>(R.id.tvCashRule).text = getString(R.string.wallet_withdraw_rule,
                    result.data.rule, result.data.minDiamonds, result.data.withdrawableDiamonds)
            } else {
                toast(result.message ?: getString(R.string.wallet_request_failed))
            }
        })
        findViewById<TextView>(R.id.tvCashNext).onClick {
            // finish only schedules the close, so this page can still serve as the context for
            // starting the next one.
            finish()
            CashIntroduceActivity.Companion.start(this, fields[0].text.toString(), fields[1].text.toString(),
                fields[2].text.toString(), fields[3].text.toString())
        }
    }

    companion object {
        private const val EXTRA_NAME = "key_params_name"
        private const val EXTRA_CARD = "key_params_card"
        private const val EXTRA_BANK = "key_params_bank"
        private const val EXTRA_PHONE = "key_params_phone"

        fun start(context: Context, name: String?, card: String?, bank: String?, phone: String?) {
            context.startActivity(Intent(context, CashActivity::class.java).putExtra(EXTRA_NAME, name)
                .putExtra(EXTRA_CARD, card).putExtra(EXTRA_BANK, bank).putExtra(EXTRA_PHONE, phone))
        }
    }
}
