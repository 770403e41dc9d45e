package com.valletro.aphrodite.common.base;

import androidx.fragment.app.Fragment;

public class BaseFragment extends Fragment {
}
