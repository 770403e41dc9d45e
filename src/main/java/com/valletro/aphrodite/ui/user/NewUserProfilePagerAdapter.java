package com.valletro.aphrodite.ui.user;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.valletro.aphrodite.R;
import com.valletro.aphrodite.common.utils.AppContextProvider;
import com.xiaomi.gamecenter.sdk.KotlinMetadata;

import kotlin.jvm.internal.DefaultConstructorMarker;

@KotlinMetadata(a = {1, 1, 16}, b = "\0<\n\u0002\u0018\u0002\n\u0002\u0018\u0002\n\0\n\u0002\u0018\u0002\n\0\n\u0002\u0010\t\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0002\n\u0002\u0018\u0002\n\u0002\b\u0003\n\u0002\u0010\0\n\0\n\u0002\u0010\r\n\0\n\u0002\u0010\u000b\n\u0002\b\b\u0018\0 \u001a2\u00020\u0001:\u0001\u001aB\u0015\u0012\u0006\u0010\u0002\u001a\u00020\u0003\u0012\u0006\u0010\u0004\u001a\u00020\u0005\u00a2\u0006\u0002\u0010\u0006J\b\u0010\t\u001a\u00020\bH\u0016J\u0010\u0010\n\u001a\u00020\u000b2\u0006\u0010\f\u001a\u00020\bH\u0016J\u0010\u0010\r\u001a\u00020\b2\u0006\u0010\u000e\u001a\u00020\u000fH\u0016J\u0012\u0010\u0010\u001a\u0004\u0018\u00010\u00112\u0006\u0010\f\u001a\u00020\bH\u0016J\u0010\u0010\u0012\u001a\u00020\u00132\u0006\u0010\u0014\u001a\u00020\bH\u0002J\u000e\u0010\u0015\u001a\u00020\u00132\u0006\u0010\u0016\u001a\u00020\u0013J\u000e\u0010\u0017\u001a\u00020\u00132\u0006\u0010\u0018\u001a\u00020\u0013J\u0016\u0010\u0019\u001a\u00020\u00132\u0006\u0010\u0018\u001a\u00020\u00132\u0006\u0010\u0016\u001a\u00020\u0013R\u000e\u0010\u0007\u001a\u00020\bX\u0082\u000e\u00a2\u0006\u0002\n\0R\u000e\u0010\u0004\u001a\u00020\u0005X\u0082\u0004\u00a2\u0006\u0002\n\0\u00a8\u0006\u001b", c = {"Lcom/valletro/aphrodite/ui/user/NewUserProfilePagerAdapter;", "Landroidx/fragment/app/FragmentStatePagerAdapter;", "fm", "Landroidx/fragment/app/FragmentManager;", "userId", "", "(Landroidx/fragment/app/FragmentManager;J)V", "showItem", "", "getCount", "getItem", "Landroidx/fragment/app/Fragment;", "position", "getItemPosition", "obj", "", "getPageTitle", "", "notifyShowItemChanged", "", "newShowItem", "setupGift", "showGift", "setupSkill", "showSkill", "setupSkillAndGiftWall", "Companion", "app_heyyhiRelease"})
public final class NewUserProfilePagerAdapter extends FragmentStatePagerAdapter {
    public static final com.valletro.aphrodite.ui.user.NewUserProfilePagerAdapter.Companion Companion = new com.valletro.aphrodite.ui.user.NewUserProfilePagerAdapter.Companion((DefaultConstructorMarker) null);
    private int showItem;
    private final long userId;

    public NewUserProfilePagerAdapter(FragmentManager fm, long userId) {
        super(fm);
        this.userId = userId;
        this.showItem = 3;
    }

    @Override
    public int getCount() {
        int size;
        switch (this.showItem) {
            case 0:
                size = 3;
                break;
            case 1:
            case 2:
                size = 2;
                break;
            case 3:
                size = 1;
                break;
            default:
                size = 0;
                break;
        }
        return size;
    }

    @Override
    public Fragment getItem(int position) {
        if (position != 0) {
            switch (this.showItem) {
                case 0:
                    return position == 2 ? PersonalGiftWallFragment.companion.newInstance(this.userId) : PersonalCommentFragment.companion.newInstance(this.userId);
                case 1:
                    PersonalCommentFragment.Companion companion = PersonalCommentFragment.companion;
                    return PersonalCommentFragment.Companion.newInstance(this.userId);
                case 2:
                    PersonalGiftWallFragment.Companion companion2 = PersonalGiftWallFragment.companion;
                    return PersonalGiftWallFragment.Companion.newInstance(this.userId);
            }
        }
        PersonalAudioTrackFragment.Companion companion3 = PersonalAudioTrackFragment.Companion;
        return PersonalAudioTrackFragment.Companion.newInstance(this.userId);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (position != 0) {
            switch (this.showItem) {
                case 0:
                    return position == 2 ? AppContextProvider.getContext().getString(R.string.app_user_profile_pager_gift) : AppContextProvider.getContext().getString(R.string.app_user_profile_pager_skill);
                case 1:
                    return AppContextProvider.getContext().getString(R.string.app_user_profile_pager_skill);
                case 2:
                    return AppContextProvider.getContext().getString(R.string.app_user_profile_pager_gift);
            }
        }
        return AppContextProvider.getContext().getString(R.string.app_user_profile_pager_audiotrack);
    }

    @Override
    public int getItemPosition(Object obj) {
        if (obj instanceof PersonalAudioTrackFragment) {
            return -1;
        }
        return -2;
    }

    @KotlinMetadata(a = {1, 1, 16}, b = "\0\u0014\n\u0002\u0018\u0002\n\u0002\u0010\0\n\u0002\b\u0002\n\u0002\u0010\b\n\u0002\b\u0004\b\u0086\u0003\u0018\u00002\u00020\u0001B\u0007\b\u0002\u00a2\u0006\u0002\u0010\u0002R\u000e\u0010\u0003\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0005\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0006\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0R\u000e\u0010\u0007\u001a\u00020\u0004X\u0086T\u00a2\u0006\u0002\n\0\u00a8\u0006\b", c = {"Lcom/valletro/aphrodite/ui/user/NewUserProfilePagerAdapter$Companion;", "", "()V", "SHOW_ALL_ITEM", "", "SHOW_AUDIO", "SHOW_AUDIO_GIFT", "SHOW_AUDIO_SKILL", "app_heyyhiRelease"})
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }
}
