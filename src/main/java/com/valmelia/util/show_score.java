/*
 * Pops up the points just earned, centred over the given parent view.
 */
package com.valmelia.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmelia.guangping.R;

/**
 * 弹出获得的积分。
 */
public class show_score {

	/**
	 * The score is shown as given after a plus sign, so "5" is shown as "+5"; focusable is handed
	 * to the popup unchanged.
	 */
	public static void showPopWindows(Context context, View parent, String score, boolean focusable) {
		View view = LayoutInflater.from(context).inflate(R.layout.view_login_reward, null);
		((TextView) view.findViewById(R.id.text_score)).setText("+" + score);
		// The popup is sized to its content, and outside touches are passed to it.
		PopupWindow pop = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, focusable);
		pop.setOutsideTouchable(true);
		pop.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
