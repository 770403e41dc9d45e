/*
 * Finds the marquee's text view under the receiver, by the common module's id.
 */
package kotlinx.android.synthetic.main.layout_marquee.view

import android.view.View
import android.widget.TextView
import com.valletro.aphrodite.common.R

val View.tvContent: TextView get() = findViewById<TextView>(R.id.tvContent)!!
