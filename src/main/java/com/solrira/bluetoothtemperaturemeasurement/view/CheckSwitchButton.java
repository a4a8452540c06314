/*
 * CheckBox whose startAnimation only sets the checked state; no animation runs. The change
 * listener fires only when the new state differs from the current one.
 */
package com.solrira.bluetoothtemperaturemeasurement.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

/**
 * 菜单行的开关按钮
 */
public class CheckSwitchButton extends CheckBox {

	public CheckSwitchButton(Context context) {
		super(context);
	}

	public CheckSwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	// 切换到指定状态，如同点击一样通知OnCheckedChangeListener
	public void startAnimation(boolean on) {
		setChecked(on);
	}
}
