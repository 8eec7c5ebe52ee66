/*
 * Hue ring view whose only color state is hue in degrees. onSizeChanged derives the center, ring
 * width and radius from the view size, onDraw paints the gradient ring and a marker at the hue's
 * angle, and onTouchEvent turns a touch on the ring into a new hue and reports the fully
 * saturated, full-value color.
 */
package com.wx.colorslv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 色环：在色环上点击或滑动选择颜色（不透明），标记显示当前颜色的位置
 */
public class ColorPickerView extends View {
	// 色相 0..360 顺时针，从右边(3点钟)开始
	private static final int[] HUE_COLORS = {Color.RED, Color.YELLOW, Color.GREEN,
			Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED};
	private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float hue = 0;
	private float cx, cy, radius, ringWidth;
	private boolean tracking = false;
	private OnColorChangedListener listener;

	public ColorPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		ringPaint.setStyle(Paint.Style.STROKE);
	}

	public void setOnColorChangedListener(OnColorChangedListener l) {
		listener = l;
	}

	/**
	 * 只移动标记，不回调
	 */
	public void setColor(int color) {
		float[] hsv = new float[3];
		Color.colorToHSV(color, hsv);
		hue = hsv[0];
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int def = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 240,
				getResources().getDisplayMetrics());
		setMeasuredDimension(resolveSize(def, widthMeasureSpec), resolveSize(def, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		cx = w / 2f;
		cy = h / 2f;
		// Example for a 240 × 240 px view: ringWidth 30 and radius 90; the stroke is centered on
		// the radius, so the ring covers 75 to 105 px from the center.
		ringWidth = Math.min(w, h) / 8f;
		radius = Math.min(w, h) / 2f - ringWidth;
		ringPaint.setStrokeWidth(ringWidth);
		// SweepGradient starts at 3 o'clock and runs clockwise on screen, the same angles onDraw
		// and onTouchEvent use for hue, so the marker sits over its own color.
		ringPaint.setShader(new SweepGradient(cx, cy, HUE_COLORS, null));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(cx, cy, radius, ringPaint);
		double a = Math.toRadians(hue);
		float x = cx + (float) (radius * Math.cos(a));
		float y = cy + (float) (radius * Math.sin(a));
		markPaint.setStyle(Paint.Style.FILL);
		markPaint.setColor(Color.HSVToColor(new float[]{hue, 1, 1}));
		canvas.drawCircle(x, y, ringWidth * 0.6f, markPaint);
		markPaint.setStyle(Paint.Style.STROKE);
		markPaint.setStrokeWidth(ringWidth / 8);
		markPaint.setColor(Color.WHITE);
		canvas.drawCircle(x, y, ringWidth * 0.6f, markPaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		float dx = event.getX() - cx;
		float dy = event.getY() - cy;
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 只有按在色环上才开始选色
			double r = Math.hypot(dx, dy);
			// The accepted band is radius ± ringWidth, twice the drawn stroke: 60 to 120 px in the
			// example above. Returning false on the down means this view gets none of the
			// gesture's later events.
			tracking = r > radius - ringWidth && r < radius + ringWidth;
			if (!tracking) {
				return false;
			}
			getParent().requestDisallowInterceptTouchEvent(true);
			// 按下也选色，继续执行
		case MotionEvent.ACTION_MOVE:
			if (tracking) {
				// atan2 gives -180..180 with y growing downward; adding 360 and taking % 360 maps
				// it to 0..360, so a touch straight above the center gives -90, then 270.
				hue = (float) ((Math.toDegrees(Math.atan2(dy, dx)) + 360) % 360);
				invalidate();
				if (listener != null) {
					listener.onColorChanged(Color.HSVToColor(new float[]{hue, 1, 1}));
				}
			}
			break;
		default:
			// Up, cancel and any other action end tracking; a new down on the ring is needed to
			// pick again.
			tracking = false;
			break;
		}
		return true;
	}

	public interface OnColorChangedListener {
		void onColorChanged(int color);
	}
}
