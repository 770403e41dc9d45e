/*
 * Typed properties for the room fragment's views. Each read calls requireView and findViewById, so
 * nothing is cached and a loop should hold the result in a local.
 */
package kotlinx.android.synthetic.main.fragment_room

import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.aphrodite.model.pb.Feed
import com.facebook.drawee.view.SimpleDraweeView
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valletro.aphrodite.R
import com.valletro.aphrodite.common.widget.banner.Banner
import com.valletro.aphrodite.ui.room.ui.rank.BaseRankView

/**
 * Throws IllegalStateException when the fragment has no view yet or any more, and
 * NullPointerException through !! when the id is absent.
 */
val Fragment.roomRefreshLayout: SmartRefreshLayout get() = requireView().findViewById<SmartRefreshLayout>(R.id.roomRefreshLayout)!!
/**
 * The type argument is erased at runtime, so only Banner itself is checked.
 */
val Fragment.home_banner: Banner<Feed.CarouselItem> get() = requireView().findViewById<Banner<Feed.CarouselItem>>(R.id.home_banner)!!
val Fragment.rvRank: BaseRankView get() = requireView().findViewById<BaseRankView>(R.id.rvRank)!!
val Fragment.home_tab_indicator: SmartTabLayout get() = requireView().findViewById<SmartTabLayout>(R.id.home_tab_indicator)!!
val Fragment.home_page_viewpager: ViewPager get() = requireView().findViewById<ViewPager>(R.id.home_page_viewpager)!!
val Fragment.ivCreateRoom: ImageView get() = requireView().findViewById<ImageView>(R.id.ivCreateRoom)!!
val Fragment.ivHead: SimpleDraweeView get() = requireView().findViewById<SimpleDraweeView>(R.id.ivHead)!!
