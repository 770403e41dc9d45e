/*
 * Shows one nobility tier as a page, built from arguments that getList sets: the product, and
 * whether to mark the user's own tier. onCreateView reads the product back from the arguments and
 * fills in its name and its price divided by 10. It shows the own mark only when marking is on and
 * the tier's id equals the current user's nobility id.
 */
package com.valletro.aphrodite.chat.nobility

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.aphrodite.model.pb.Nobility
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.data.manager.UserManager
import com.valletro.aphrodite.common.utils.StringUtils

/** One nobility tier's page: its name and price, and a mark when it is the user's own nobility. */
class NobilityInfoFragment : Fragment() {

    /**
     * Read from the arguments on every access. It is null when the fragment was made without
     * getList's arguments.
     */
    val product: Nobility.NobilityProduct?
        get() = arguments?.getSerializable(ARG_PRODUCT) as Nobility.NobilityProduct?

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_nobility_info, container, false)
        // With no product, the layout is returned unfilled.
        val info = product?.nobilityInfo ?: return view
        view.findViewById<TextView>(R.id.tvNobilityName).text = info.nobilityName
        view.findViewById<TextView>(R.id.tvNobilityPrice).text =
            getString(R.string.nobility_recharge_miao_coin, StringUtils.formatAmount(info.price / 10.0))
        val own = UserManager.getInstance().businessInfo?.userNobility?.nobilityInfo?.nobilityId
        // An own nobility id that is missing, 0 or negative never marks a tier, even when marking
        // is on.
        val isOwn = arguments?.getBoolean(ARG_MARK_OWN) == true && own != null && own > 0 && own == info.nobilityId
        view.findViewById<View>(R.id.tvNobilityOwn).visibility = if (isOwn) View.VISIBLE else View.GONE
        return view
    }

    companion object {
        private const val ARG_PRODUCT = "product"
        private const val ARG_MARK_OWN = "mark_own"

        /** One page a product, in the products' order; markOwn marks the user's own tier. */
        @JvmStatic
        fun getList(products: List<Nobility.NobilityProduct>, markOwn: Boolean): List<NobilityInfoFragment> =
            products.map { product ->
                NobilityInfoFragment().apply {
                    // The values are stored as arguments because Android keeps a fragment's
                    // arguments when it recreates the fragment.
                    arguments = Bundle().apply {
                        putSerializable(ARG_PRODUCT, product)
                        putBoolean(ARG_MARK_OWN, markOwn)
                    }
                }
            }
    }
}
