/*
 * Wheel-style picker over a list of strings: curIndex is the chosen item and offset how far the
 * current drag has moved the rows. onTouchEvent adds each drag to offset and shifts curIndex
 * whenever offset passes half a row, wrapping at both ends. onDraw draws five rows around
 * curIndex, moved by offset and smaller and fainter with distance.
 */
package com.wx.colorslv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * 滚动选择器：上下拖动选择，当前项大字显示在中间，上下相邻项字小、颜色淡
 */
public class EasyPickerView extends View {
	private ArrayList<String> dataList = new ArrayList<>();
	private int curIndex = 0;
	private float offset = 0;	// 拖动的偏移
	private float lastY;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public EasyPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextAlign(Paint.Align.CENTER);
		// View 本身不读 android:enabled
		setEnabled(attrs == null || attrs.getAttributeBooleanValue(
				"http://schemas.android.com/apk/res/android", "enabled", true));
	}

	public void setDataList(ArrayList<String> list, int index) {
		dataList = list;
		setIndex(index);
	}

	public void setIndex(int index) {
		// An empty list clamps to 0, since min(index, -1) is -1.
		curIndex = Math.max(0, Math.min(index, dataList.size() - 1));
		offset = 0;
		invalidate();
	}

	public int getCurIndex() {
		return curIndex;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(dp2px(60), widthMeasureSpec),
				resolveSize(dp2px(120), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int size = dataList.size();
		if (size == 0) {
			return;
		}
		// Three rows fit the height; drawing i from -2 to 2 fills the rows that slide in during a
		// drag. Text shrinks from 0.7 of a row at the center to 0.35 at two rows away, and alpha
		// from 255 to 51.
		float itemHeight = getHeight() / 3f;
		paint.setColor(isEnabled() ? 0xFF333333 : 0xFFCCCCCC);
		for (int i = -2; i <= 2; i++) {
			float dy = i * itemHeight + offset;
			float d = Math.min(Math.abs(dy) / itemHeight, 2);
			paint.setTextSize(itemHeight * 0.7f * (1 - d * 0.25f));
			paint.setAlpha((int) (255 * (1 - d * 0.4f)));
			float y = getHeight() / 2f + dy - (paint.descent() + paint.ascent()) / 2;
			// 循环显示：00的上面是最后一项
			String text = dataList.get(((curIndex + i) % size + size) % size);
			canvas.drawText(text, getWidth() / 2f, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || dataList.isEmpty()) {
			return false;
		}
		float itemHeight = getHeight() / 3f;
		int size = dataList.size();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			offset += event.getY() - lastY;
			lastY = event.getY();
			// Dragging down selects earlier items. The loops handle fast moves: with rows of 40 px
			// an offset of 50 steps back one item and leaves 10.
			while (offset > itemHeight / 2) {
				curIndex = (curIndex - 1 + size) % size;
				offset -= itemHeight;
			}
			while (offset < -itemHeight / 2) {
				curIndex = (curIndex + 1) % size;
				offset += itemHeight;
			}
			invalidate();
			break;
		default:	// 松手停在当前项
			offset = 0;
			invalidate();
			break;
		}
		return true;
	}

	private int dp2px(int dp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}
}
