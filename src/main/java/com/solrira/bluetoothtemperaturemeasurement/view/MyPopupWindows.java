/*
 * Wraps the given content view in a PopupWindow with MATCH_PARENT width and WRAP_CONTENT height.
 * Showing and dismissing it are left to the caller.
 */
package com.solrira.bluetoothtemperaturemeasurement.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹出框：宽度铺满屏幕，高度随内容
 */
public class MyPopupWindows extends PopupWindow {

	public MyPopupWindows(View contentView, Activity activity) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}
}
