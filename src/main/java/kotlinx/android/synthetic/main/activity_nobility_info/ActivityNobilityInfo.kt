/*
 * Gives an Activity typed properties for the views of the nobility screen, and each property looks
 * its id up again on every read.
 */
package kotlinx.android.synthetic.main.activity_nobility_info

import android.app.Activity
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.valletro.aphrodite.R

/**
 * findViewById needs the layout to be set first; the !! throws NullPointerException when the id is
 * missing from the current content view.
 */
val Activity.container_viewPage: ViewPager get() = findViewById<ViewPager>(R.id.container_viewPage)!!
val Activity.tab_indicator: SmartTabLayout get() = findViewById<SmartTabLayout>(R.id.tab_indicator)!!
val Activity.rvRecharge: TextView get() = findViewById<TextView>(R.id.rvRecharge)!!
val Activity.ivTip: ImageView get() = findViewById<ImageView>(R.id.ivTip)!!
val Activity.rlRecharge: RelativeLayout get() = findViewById<RelativeLayout>(R.id.rlRecharge)!!
val Activity.tvRenew: TextView get() = findViewById<TextView>(R.id.tvRenew)!!
val Activity.tvBuy: TextView get() = findViewById<TextView>(R.id.tvBuy)!!
