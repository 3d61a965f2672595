package com.valmelia.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 懒加载的Fragment：onCreateView builds the view with initView, initFindViewById and initData;
 * lazyLoad runs each time the page becomes visible to the user.
 */
public abstract class BaseFragment extends Fragment {

	/* 是否对用户可见 */
	protected boolean isVisible;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = initView(inflater);
		initFindViewById(view);
		initData();
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Follows every change, so a subclass can tell whether its page is on screen.
		isVisible = isVisibleToUser;
		// The pager can call this before onCreateView, so lazyLoad may run before initFindViewById
		// has found any views.
		if (isVisibleToUser) {
			lazyLoad();
		}
	}

	public abstract View initView(LayoutInflater inflater);

	protected abstract void initFindViewById(View view);

	public abstract void initData();

	protected abstract void lazyLoad();
}
