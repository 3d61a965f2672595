/*
 * Horizontally scrolling row of tabs for a ViewPager. setViewPager builds one tab per adapter
 * page, titled by getPageTitle, makes each tab select its page, and listens for page changes.
 * select then highlights only the current tab by colour, background and selected state. The pager
 * must already have its adapter when setViewPager is called.
 */
package com.valmelia.fragment;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valmelia.guangping.R;

/**
 * 分类标签栏：a tab per page title of the pager; a tap selects its page, and the current page's
 * tab stands out.
 */
public class CategoryTabStrip extends HorizontalScrollView {

	/**
	 * The only child of the scroll view; it holds the tabs in page order.
	 */
	private final LinearLayout tabs;

	private ViewPager pager;

	public CategoryTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		tabs = new LinearLayout(context);
		addView(tabs);
	}

	public void setViewPager(ViewPager viewPager) {
		pager = viewPager;
		// The old tabs are cleared first, so calling setViewPager again does not duplicate them.
		tabs.removeAllViews();
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			final int position = i;
			TextView tab = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_tab, tabs, false);
			tab.setText(pager.getAdapter().getPageTitle(i));
			tab.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					pager.setCurrentItem(position);
				}
			});
			tabs.addView(tab);
		}
		// setOnPageChangeListener replaces any listener set earlier on the pager.
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				select(position);
			}
		});
		// Highlights the tab of the page already on screen, because no page-change event fires for
		// it.
		select(pager.getCurrentItem());
	}

	private void select(int position) {
		for (int i = 0; i < tabs.getChildCount(); i++) {
			TextView tab = (TextView) tabs.getChildAt(i);
			tab.setSelected(i == position);
			tab.setTextColor(getResources().getColor(i == position ? R.color.category_tab_highlight_text : R.color.category_tab_text));
			tab.setBackgroundResource(i == position ? R.color.category_tab_highlight_bg : R.color.transparent);
		}
	}
}
