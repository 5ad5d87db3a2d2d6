/*
 * Moves the first-load callback from first resume to first visibility in a pager. It fires once,
 * on a visible resume or when the hint turns true after the activity is created. Later hint
 * changes go to onHiddenChanged.
 */
package com.zalbenia.storemerchants.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * ViewPager + Fragment 的封装类，继承这个类的 Fragment 设计时，
 * 希望嵌套到 ViewPager 中使用，onFirstResume 方法触发时机，应该是
 * 当 ViewPager 切换到当前显示页并且当前 Activity 第一次 onResume 时。
 *
 * @see BaseFragment
 */
public class BasePagerFragment extends BaseFragment {

    private boolean mActivityCreated;
    private boolean mFirstResumed;

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mActivityCreated = true;
        // This is set before the first onResume, so the base class never fires onFirstResume
        // itself.
        setInterceptFirstResume(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!mFirstResumed && getUserVisibleHint()) {
            mFirstResumed = true;
            onFirstResume();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Hints before onActivityCreated are ignored; onResume then checks getUserVisibleHint
        // instead.
        if (mActivityCreated) {
            if (!mFirstResumed) {
                if (isVisibleToUser) {
                    mFirstResumed = true;
                    onFirstResume();
                }
            } else {
                onHiddenChanged(isVisibleToUser);
            }
        }
    }
}
