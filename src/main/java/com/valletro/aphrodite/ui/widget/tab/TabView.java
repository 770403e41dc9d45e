/*
 * Builds its views in code: a bottom-pinned column with a 28dp Lottie icon over a 10sp name, and a
 * badge pinned to the top. Each setter that changes the look ends in updateStyle, as does a real
 * change of selection. updateStyle either plays the selected animation or stops it and shows the
 * plain or dark icon, then tints the name. Subclasses choose looping through loopSelectAnim, and
 * setIconSelectReference feeds only the load-failure fallback.
 */
package com.valletro.aphrodite.ui.widget.tab;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valletro.aphrodite.common.utils.DensityUtil;
import com.valletro.aphrodite.common.widget.BadgeView;
import com.valletro.aphrodite.common.widget.SiLottieAnimationView;

/**
 * A bottom-bar tab: its icon, its name and a red point. Selecting it plays its Lottie animation
 * (assets anim/&lt;name&gt;.json), or shows the selected icon when that cannot be loaded; an
 * unselected tab shows its plain icon, or the dark one in dark mode.
 */
public class TabView extends FrameLayout implements ITabView {
    protected final SiLottieAnimationView iconView;
    private final TextView nameView;
    private final BadgeView pointView;
    private String animJsonName;
    private int iconRes;
    private int darkIconRes;
    private int selectIconRes;
    private boolean darkMode;

    public TabView(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        iconView = new SiLottieAnimationView(context);
        // When the animation JSON cannot be loaded, the icon falls back to the selectIconRes in
        // effect at that moment.
        iconView.setFailureListener(error -> iconView.setImageResource(selectIconRes));
        content.addView(iconView, new LinearLayout.LayoutParams(DensityUtil.dp2px(28), DensityUtil.dp2px(28)));
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        content.addView(nameView);
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        pointView = new BadgeView(context);
        pointView.setTextColor(Color.WHITE);
        pointView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        pointView.setMinWidth(DensityUtil.dp2px(8));
        pointView.setMinHeight(DensityUtil.dp2px(8));
        pointView.setVisibility(View.GONE);
        LayoutParams pointParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // With CENTER_HORIZONTAL the left margin shifts the point right. At its 8dp minimum its
        // centre sits 18dp right of the tab's centre, 4dp past the 28dp icon's right edge.
        pointParams.leftMargin = DensityUtil.dp2px(18);
        addView(pointView, pointParams);
        // Nothing is set yet, so this only sets the unselected name colour; an iconRes of 0 leaves
        // the icon empty.
        updateStyle();
    }

    public void setSelectAnimJsonName(String name, int iconRes) {
        animJsonName = name;
        this.iconRes = iconRes;
        updateStyle();
    }

    public void setDarkIcon(int darkIconRes) {
        this.darkIconRes = darkIconRes;
        updateStyle();
    }

    public void setIconSelectReference(int selectIconRes) {
        // No updateStyle here, because this image is shown only from the failure listener.
        this.selectIconRes = selectIconRes;
    }

    public void setTabName(int textResId) {
        nameView.setText(textResId);
    }

    public CharSequence getTabName() {
        return nameView.getText();
    }

    @Override
    public void setSelected(boolean selected) {
        // Read before super changes the state. Reselecting a selected tab then does not restart
        // its animation.
        boolean changed = selected != isSelected();
        super.setSelected(selected);
        if (changed) {
            updateStyle();
        }
    }

    @Override
    public void setDarkMode(boolean darkMode) {
        this.darkMode = darkMode;
        updateStyle();
    }

    @Override
    public void showReadPoint(int count) {
        if (count <= 0) {
            hideReadPoint();
            return;
        }
        // For example, 5 shows "5" and 120 shows "99+".
        pointView.setText(count > 99 ? "99+" : String.valueOf(count));
        pointView.setVisibility(View.VISIBLE);
    }

    @Override
    public void showReadPoint() {
        // Empty text leaves a plain dot at the 8dp minimum size.
        pointView.setText("");
        pointView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideReadPoint() {
        pointView.setVisibility(View.GONE);
    }

    @Override
    public void clean() {
        iconView.cancelAnimation();
    }

    /** Plays the selected animation once, or with loop until the tab is unselected. */
    protected void playSelectAnim(boolean loop) {
        // A repeat count of 0 plays once; INFINITE keeps going until updateStyle cancels it on
        // unselect.
        iconView.setRepeatCount(loop ? com.airbnb.lottie.LottieDrawable.INFINITE : 0);
        iconView.setAnimation("anim/" + animJsonName + ".json");
        iconView.playAnimation();
    }

    protected boolean loopSelectAnim() {
        return false;
    }

    private void updateStyle() {
        // A selected tab with no animation name is drawn like an unselected one, with its plain or
        // dark icon.
        if (isSelected() && animJsonName != null) {
            playSelectAnim(loopSelectAnim());
        } else {
            iconView.cancelAnimation();
            // The dark icon is used only when dark mode is on and one was set; otherwise iconRes
            // is used, and 0 keeps the current image.
            int res = darkMode && darkIconRes != 0 ? darkIconRes : iconRes;
            if (res != 0) {
                iconView.setImageResource(res);
            }
        }
        // Selected names are opaque black or white. Unselected ones use alpha 0x99, about 60%
        // opaque.
        nameView.setTextColor(isSelected() ? (darkMode ? Color.WHITE : Color.BLACK)
                : (darkMode ? 0x99FFFFFF : 0x99000000));
    }
}
