/*
 * Grid that neither intercepts nor handles touches, so every touch event goes back to its parents
 * and the grid's own touch scrolling and item clicks don't run.
 */
package com.wx.colorslv.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

/**
 * 不消费触摸事件的GridView：拖动灯到分组由Activity.onTouchEvent处理
 */
public class Grid2View extends GridView {

	public Grid2View(Context context) {
		super(context);
	}

	public Grid2View(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Grid2View(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
