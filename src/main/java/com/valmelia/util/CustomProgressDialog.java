/*
 * A loading dialog whose look comes from its own style and layout, both applied while it is built.
 */
package com.valmelia.util;

import android.app.Dialog;
import android.content.Context;

import com.valmelia.guangping.R;

/**
 * 加载中对话框。
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context) {
		super(context, R.style.CustomProgressDialog);
		setContentView(R.layout.prograssdialog_view);
	}
}
