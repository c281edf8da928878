package com.solvito.carrental.fragment;

import android.support.v4.app.Fragment;

/**
 * 首页各标签页 Fragment 的基类
 */
public class BaseFragment extends Fragment {
}
