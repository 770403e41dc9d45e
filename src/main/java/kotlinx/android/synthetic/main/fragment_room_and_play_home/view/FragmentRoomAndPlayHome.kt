/*
 * Typed View properties for the room-and-play home layout, each found again below the receiver on
 * every read; !! throws when the view is absent.
 */
package kotlinx.android.synthetic.main.fragment_room_and_play_home.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.valletro.aphrodite.R

val View.viewPager: ViewPager get() = findViewById<ViewPager>(R.id.viewPager)!!
val View.tvTabRoom: TextView get() = findViewById<TextView>(R.id.tvTabRoom)!!
val View.tvTabPlay: TextView get() = findViewById<TextView>(R.id.tvTabPlay)!!
val View.ivSearch: ImageView get() = findViewById<ImageView>(R.id.ivSearch)!!
