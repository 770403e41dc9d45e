/*
 * Lists the user's bills from RechargeViewModel.loadBills, filtered by the goods type and category
 * passed to start. Each bill becomes one formatted text row in a plain ListView. A failed load
 * shows the server's message or a default error.
 */
package com.valletro.aphrodite.pay.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.aphrodite.model.pb.Constant
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.base.BaseCompatActivity
import com.valletro.aphrodite.pay.viewmodel.RechargeViewModel
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The user's bills, of one kind of goods and one category when given. */
class BillingsActivity : BaseCompatActivity() {
    private val viewModel by lazy { ViewModelProviders.of(this).get(RechargeViewModel::class.java) }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_billings)
        // start puts an extra only for a non-null filter, so a missing one reads as 0. forNumber
        // then yields the enum constant numbered 0, or null when there is none.
        val goodsType = Constant.GoodsType.forNumber(intent.getIntExtra(EXTRA_GOODS_TYPE, 0))
        val category = Constant.BillTypeCategory.forNumber(intent.getIntExtra(EXTRA_CATEGORY, 0))
        viewModel.loadBills(goodsType, category).observe(this, Observer { result ->
            if (result.isSuccess) {
                val rows = result.data.billList.map {
                    // The bill time is treated as epoch milliseconds and shown to the minute in
                    // the device's locale.
                    getString(R.string.wallet_bill_row, SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(it.time)), it.title, it.amount)
                }
                findViewById<ListView>(R.id.lvBills).adapter = ArrayAdapter(this, android.R.layout.simple_list_item_1, rows)
            } else {
                toast(result.message ?: getString(R.string.wallet_request_failed))
            }
        })
    }

    companion object {
        private const val EXTRA_GOODS_TYPE = "goods_type"
        private const val EXTRA_CATEGORY = "category"

        fun start(context: Context, goodsType: Constant.GoodsType?, category: Constant.BillTypeCategory?) {
            val intent = Intent(context, BillingsActivity::class.java)
            // The intent carries the enum's number, not the enum, which matches the forNumber
            // reads in onCreate.
            goodsType?.let { intent.putExtra(EXTRA_GOODS_TYPE, it.number) }
            category?.let { intent.putExtra(EXTRA_CATEGORY, it.number) }
            context.startActivity(intent)
        }
    }
}
