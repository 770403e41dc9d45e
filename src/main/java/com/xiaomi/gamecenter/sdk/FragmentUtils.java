package com.xiaomi.gamecenter.sdk;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment look-ups in a FragmentManager.
 */
public final class FragmentUtils {
    private FragmentUtils() {
    }

    /** The fragment of that class the manager holds, found by the class name as tag or by type. */
    public static Fragment findFragment(FragmentManager manager, Class<? extends Fragment> cls) {
        // A fragment added with its class name as tag is found first.
        Fragment byTag = manager.findFragmentByTag(cls.getName());
        if (byTag != null) {
            return byTag;
        }
        // Otherwise the first added fragment of that class or a subclass, in the manager's order.
        // Null when there is none.
        for (Fragment fragment : manager.getFragments()) {
            if (cls.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }
}
