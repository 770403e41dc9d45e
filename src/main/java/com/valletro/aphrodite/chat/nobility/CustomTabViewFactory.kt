package com.valletro.aphrodite.chat.nobility

import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import com.ogaclejapan.smarttablayout.SmartTabLayout
import com.valletro.aphrodite.pay.ui.NobilityTabView

/** The nobility tabs: one NobilityTabView a tier, titled with the page's title. */
class CustomTabViewFactory : SmartTabLayout.TabProvider {
    /**
     * A null page title gives a tab with no text.
     */
    override fun createTabView(container: ViewGroup, position: Int, adapter: PagerAdapter): View =
        NobilityTabView(container.context).apply { text = adapter.getPageTitle(position) }
}
