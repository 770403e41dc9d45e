/*
 * Custom LinearLayout that inflates the match-page guide into itself through data binding and
 * decides once, at construction, whether to show it. Every constructor routes to initView, which
 * wires two tap handlers and then compares a stored preference value with the app's version code.
 * The guide stays visible only when that value is zero or differs, and the preference setter is
 * called straight away on that path.
 */
package com.valletro.aphrodite.ui.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.data.share.PreferencesManager;
import com.valletro.aphrodite.common.utils.ConfigUtil;
import com.valletro.aphrodite.common.utils.SystemUtil;
import androidx.databinding.DataBindingUtil;

import com.xiaomi.gamecenter.sdk.aid;

/**
 * @类描述：匹配页面的新手引导
 * <p>
 **/
public class MatchGuide extends LinearLayout {
    public aid binding;

    public MatchGuide(Context context) {
        super(context);
        initView(context);
    }

    public MatchGuide(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MatchGuide(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // attachToRoot true adds the inflated layout as children of this view.
        binding = (aid) DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.match_guide_layout, this, true);
        // Each tap hides both the tapped view and the whole guide.
        binding.f.setOnClickListener(v -> {
            binding.f.setVisibility(GONE);
            setVisibility(View.GONE);
        });
        binding.e.setOnClickListener(v -> {
            binding.e.setVisibility(View.GONE);
            setVisibility(View.GONE);
        });
        showIfNeeded();
    }

    private void showIfNeeded() {
        // 已记录的值与当前值相同时不再显示
        int year = PreferencesManager.getInstance().getMatchGuiderNext();
        // The local named year holds the stored value: a stored 0 shows the guide, and a stored
        // value equal to the current version code hides it.
        if (year == 0 || year != SystemUtil.getVersionCode(ConfigUtil.appContext)) {
            binding.e.setVisibility(VISIBLE);
            PreferencesManager.getInstance().setMatchGuiderNext();
        } else {
            setVisibility(View.GONE);
        }
    }
}
