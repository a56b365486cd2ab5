package com.allefen.huoyun.fragment;

import androidx.fragment.app.Fragment;

/**
 * 首页各个 Tab 的 Fragment 基类。
 */
public class BaseFragment extends Fragment {
}
