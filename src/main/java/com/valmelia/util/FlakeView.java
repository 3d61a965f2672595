package com.valmelia.util;

import android.content.Context;
import android.view.View;

/**
 * 金币雨的视图；nothing puts it on screen.
 */
public class FlakeView extends View {

	/**
	 * There is no onDraw of its own, so it draws only what View draws.
	 */
	public FlakeView(Context context) {
		super(context);
	}
}
