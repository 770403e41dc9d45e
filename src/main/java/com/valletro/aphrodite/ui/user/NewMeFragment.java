/*
 * Shows the signed-in user's me tab. initView finds the header views, and setListener wires each
 * entry to a route, an activity start or a navigation call. loadData takes the activity-scoped
 * HomeViewModel and binds the visitor badge to its unreadCount. onFragmentExpose refreshes the
 * header from UserManager and calls getMessageProvider. onFragmentExpose uses homeViewModel, which
 * only loadData assigns, so loadData must run before the first expose.
 */
package com.valletro.aphrodite.ui.user;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.chat.nobility.NobilityInfoActivity;
import com.valletro.aphrodite.common.base.BaseFragment;
import com.valletro.aphrodite.common.data.manager.UserManager;
import com.valletro.aphrodite.common.data.model.User;
import com.valletro.aphrodite.common.router.Router;
import com.valletro.aphrodite.common.widget.AvatarView;
import com.valletro.aphrodite.common.widget.BadgeView;
import com.valletro.aphrodite.ui.HomeViewModel;
import com.valletro.aphrodite.ui.setting.SettingActivity;
import com.valletro.aphrodite.ui.user.dress.DressUpStoreActivity;
import com.xiaomi.gamecenter.sdk.mq;

/**
 * The me tab: the signed-in user's avatar, name and id, the count of new visitors, and the
 * entries to the user's own pages, nobility, wallet, dress-up and the settings.
 */
public class NewMeFragment extends BaseFragment {
    /**
     * This field is null until loadData runs.
     */
    private HomeViewModel homeViewModel;
    private AvatarView avatarView;
    private TextView nameView;
    private TextView idView;
    private BadgeView visitorBadge;

    public static NewMeFragment newInstance() {
        return new NewMeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_new_me, container, false);
    }

    @Override
    public void initView(View view) {
        avatarView = view.findViewById(R.id.ivMeAvatar);
        nameView = view.findViewById(R.id.tvMeName);
        idView = view.findViewById(R.id.tvMeId);
        visitorBadge = view.findViewById(R.id.visitorBadge);
    }

    @Override
    public void setListener() {
        // requireView throws when there is no view, so setListener must run after onCreateView has
        // returned a view.
        View view = requireView();
        // The profile route always gets the current user's id, so this opens the user's own
        // profile.
        view.findViewById(R.id.layoutMeProfile).setOnClickListener(v -> Router.openUserProfileDefault(
                "/account/userProfile", UserManager.getInstance().getCurrentUserId(), mActivity));
        view.findViewById(R.id.layoutMeVisitor).setOnClickListener(v -> Router.routeByPath("/relation/visitorList", null));
        view.findViewById(R.id.layoutMeWatch).setOnClickListener(v -> Router.routeByPath("/relation/watchList", null));
        view.findViewById(R.id.layoutMeFans).setOnClickListener(v -> Router.routeByPath("/relation/fanList", null));
        view.findViewById(R.id.layoutMeCharacter).setOnClickListener(v -> Router.routeByPath("/character/edit", null));
        view.findViewById(R.id.layoutMeNobility).setOnClickListener(v -> NobilityInfoActivity.start(mActivity, null));
        view.findViewById(R.id.layoutMeWallet).setOnClickListener(v -> mq.a("/pay/wallet").navigation(mActivity));
        view.findViewById(R.id.layoutMeDressUp).setOnClickListener(v -> DressUpStoreActivity.start(mActivity));
        view.findViewById(R.id.layoutMeSetting).setOnClickListener(v -> SettingActivity.start(mActivity, 12001));
    }

    @Override
    public void loadData() {
        // The view model is scoped to the activity, so the unread count is the same instance that
        // other fragments of that activity get.
        homeViewModel = ViewModelProviders.of(mActivity).get(HomeViewModel.class);
        homeViewModel.unreadCount.observe(getViewLifecycleOwner(), count -> {
            // The badge is shown only for a count above 0; 0 or null hides it.
            visitorBadge.setVisibility(count != null && count > 0 ? View.VISIBLE : View.GONE);
            visitorBadge.setText(String.valueOf(count));
        });
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden tab does not resume it again, so the header is refreshed here. The
        // isResumed check skips refreshes while the activity itself is not resumed.
        if (!hidden && isResumed()) {
            onFragmentExpose();
        }
    }

    @Override
    public void onFragmentExpose() {
        // With no current user, the header keeps whatever it showed before, but getMessageProvider
        // is still called.
        User user = UserManager.getInstance().getCurrentUser();
        if (user != null) {
            avatarView.setImageURI(user.getAvatar());
            nameView.setText(user.getNickname());
            // A positive getLiangNumber takes precedence over the id: 8888 shows 8888, while 0
            // falls back to getId.
            idView.setText(getString(R.string.me_id, user.getLiangNumber() > 0 ? user.getLiangNumber() : user.getId()));
        }
        // This runs on every expose. It needs homeViewModel, which loadData sets.
        homeViewModel.getMessageProvider();
    }
}
