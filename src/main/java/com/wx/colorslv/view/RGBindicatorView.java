/*
 * Draws three side-by-side bars, one for each of the red, green and blue channels of one ARGB
 * color. Each bar ramps from black up to that channel's pure color at a point set by the channel
 * value, is black beyond it, and carries a percentage label. onSizeChanged must run before onDraw,
 * because it builds the three rectangles, the text size and the label positions that onDraw reads.
 * setColor, setShowText and setLineColor only store values and invalidate, so the next onDraw
 * repaints from these shared fields.
 */
package com.wx.colorslv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class RGBindicatorView extends View {
	private static final float BORDER_WIDTH_PX = 1.0f;
	/**
	 * Never reassigned in this class, so the border term in calculateRequiredOffset stays at 1 px.
	 */
	private static float mDensity = 1.0f;
	// 绘图区域
	private RectF mDrawingRect;
	// preview中需要画的三个RGB颜色矩形
	private RectF mRedRect;
	private RectF mGreenRect;
	private RectF mBlueRect;
	// 显示文字的坐标
	private float textleftRed;
	private float textleftGreen;
	private float textleftBlue;
	private float texttop;
	private Paint mTextPaint; // 画文本的Paint
	// 需要显示的颜色
	private int mColor;
	// 边框的颜色
	private int mBorderColor = Color.WHITE;
	// 画边框的paint
	private Paint mBorderPaint;
	private Shader mHueShader; // Shader，线性渐变
	private int mDrawingOffset; // 距离边界的偏移数值。

	// 三个矩形需要显示的paint
	private Paint mRedPaint;
	private Paint mGreenPaint;
	private Paint mBluePaint;
	// 画的文字
	private String strRed = "R:";
	private String strGreen = "G:";
	private String strBlue = "B:";
	// 下面两个数值只是用来计算偏移值
	private float PALETTE_CIRCLE_TRACKER_RADIUS = 5; // 调色板小色环半径
	private float RECTANGLE_TRACKER_OFFSET = 2; // 矩形颜色块的偏移值

	public RGBindicatorView(Context context) {
		this(context, null);
	}

	public RGBindicatorView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RGBindicatorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(attrs);
	}

	/**
	 * 初始化函数
	 */
	private void init(AttributeSet attrs) {
		// The inset is fixed here once; onSizeChanged applies it on every side, inside the
		// padding.
		mDrawingOffset = calculateRequiredOffset();
		initPaintTools();
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	private void initPaintTools() {
		// 创建Paint
		mRedPaint = new Paint();
		mGreenPaint = new Paint();
		mBluePaint = new Paint();
		mTextPaint = new Paint();
		mBorderPaint = new Paint();
		mTextPaint.setARGB(255, 200, 200, 200);
		mTextPaint.setTextSize(28);
		mColor = 0;
	}

	/**
	 * With the values shown, max(max(5, 2), 1.0 * 1.0) = 5, and 5 * 1.5 = 7.5, which the int cast
	 * truncates to 7 px.
	 */
	private int calculateRequiredOffset() {
		float offset = Math.max(
				Math.max(PALETTE_CIRCLE_TRACKER_RADIUS,
						RECTANGLE_TRACKER_OFFSET), mDensity * BORDER_WIDTH_PX);

		return (int) (offset * 1.5f);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// 绘制三个矩形
		drawRedRect(canvas);
		drawGreenRect(canvas);
		drawBlueRect(canvas);
	}

	private void drawRedRect(Canvas canvas) {
		RectF rect = mRedRect;
		// 画边框
		mBorderPaint.setColor(mBorderColor);
		// A default Paint fills, so this fills a rectangle 1 px larger on every side; the bar
		// drawn over it afterwards leaves only a 1 px frame in the border color.
		canvas.drawRect(rect.left - BORDER_WIDTH_PX,
				rect.top - BORDER_WIDTH_PX, rect.right + BORDER_WIDTH_PX,
				rect.bottom + BORDER_WIDTH_PX, mBorderPaint);
		// 对应R 的Linearshader 的色值
		int colorfade = mColor & 0xffff0000;
		int RValue = ((mColor >> 16) & 0x000000ff);
		float pos = RValue / 255.0f;
		// The pullback keeps the third stop, pos + 0.001, at most 1 when the value is 255. Values
		// of 2 or less skip it, which keeps pos from going negative.
		if (pos > 0.01)
			pos -= 0.001f;
		// The ramp runs from black at 0 to the channel color at pos, then drops to black at pos +
		// 0.001, which gives a hard edge. The gradient starts at canvas x 0, not at rect.left, and
		// REPEAT tiles it every rect.width() + 8 px.
		mHueShader = new LinearGradient(0, 0, rect.width() + 8, 0, new int[] {
				Color.BLACK, colorfade, Color.BLACK, Color.BLACK }, new float[] {
				0, pos, pos + 0.001f, 1 }, Shader.TileMode.REPEAT);
		mRedPaint.setShader(mHueShader);
		canvas.drawRect(rect, mRedPaint);
		// (value + 1) * 100 / 255 is truncated, so 0 shows 0%, 128 shows 50% (12900 / 255 = 50.6)
		// and 255 shows 100% (100.4).
		int Rbit = ((int) (((float) (RValue + 1) * 100) / 255.0f));
		canvas.drawText(strRed + Integer.toString(Rbit) + "%", textleftRed,
				texttop, mTextPaint);
	}

	private void drawGreenRect(Canvas canvas) {
		RectF rect = mGreenRect;
		// 画边框
		mBorderPaint.setColor(mBorderColor);
		canvas.drawRect(rect.left - BORDER_WIDTH_PX,
				rect.top - BORDER_WIDTH_PX, rect.right + BORDER_WIDTH_PX,
				rect.bottom + BORDER_WIDTH_PX, mBorderPaint);

		// 对应G的色值
		int colorfade = mColor & 0xff00ff00;
		// These are the same steps as the red bar, but the mask keeps alpha and green and the
		// channel sits 8 bits up.
		int GValue = ((mColor >> 8) & 0x000000ff);
		float pos = GValue / 255.0f;
		if (pos > 0.01)
			pos -= 0.001f;
		mHueShader = new LinearGradient(0, 0, rect.width() + 5, 0, new int[] {
				Color.BLACK, colorfade, Color.BLACK, Color.BLACK }, new float[] {
				0, pos, pos + 0.001f, 1 }, Shader.TileMode.REPEAT);
		mGreenPaint.setShader(mHueShader);
		canvas.drawRect(rect, mGreenPaint);
		int Gbit = ((int) (((float) (GValue + 1) * 100) / 255.0f));
		canvas.drawText(strGreen + Integer.toString(Gbit) + "%", textleftGreen,
				texttop, mTextPaint);
	}

	private void drawBlueRect(Canvas canvas) {
		RectF rect = mBlueRect;
		// 画边框
		mBorderPaint.setColor(mBorderColor);
		canvas.drawRect(rect.left - BORDER_WIDTH_PX,
				rect.top - BORDER_WIDTH_PX, rect.right + BORDER_WIDTH_PX,
				rect.bottom + BORDER_WIDTH_PX, mBorderPaint);
		// 对应B的Linearshader 色值
		int colorfade = mColor & 0xff0000ff;
		// Blue is the low byte, so no shift is needed.
		int BValue = (mColor & 0x000000ff);
		float pos = BValue / 255.0f;
		if (pos > 0.01)
			pos -= 0.001f;
		mHueShader = new LinearGradient(0, 0, rect.width() + 3, 0, new int[] {
				Color.BLACK, colorfade, Color.BLACK, Color.BLACK }, new float[] {
				0, pos, pos + 0.001f, 1 }, Shader.TileMode.REPEAT);
		mBluePaint.setShader(mHueShader);
		canvas.drawRect(rect, mBluePaint);
		int Bbit = ((int) (((float) (BValue + 1) * 100) / 255.0f));
		canvas.drawText(strBlue + Integer.toString(Bbit) + "%", textleftBlue,
				texttop, mTextPaint);
	}

	// 此View尺寸改变时执行
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// 各个部分的矩形大小
		mDrawingRect = new RectF();
		mDrawingRect.left = mDrawingOffset + getPaddingLeft();
		mDrawingRect.right = w - mDrawingOffset - getPaddingRight();
		mDrawingRect.top = mDrawingOffset + getPaddingTop();
		mDrawingRect.bottom = h - mDrawingOffset - getPaddingBottom();

		mHueShader = null;
		setUpRedRect();
		setUpGreenRect();
		setUpBlueRect();
		// 计算文字大小，为绘制文字做准备
		float height = mRedRect.bottom - mRedRect.top;
		float width = mRedRect.right - mRedRect.left;
		// 文字大小根据矩形大小动态确定
		float WantHeight = height * 2 / 3;
		int k = 5;
		for (; k < 200; k++) {
			mTextPaint.setTextSize(k);
			Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
			float fontheight = fontMetrics.descent - fontMetrics.ascent;
			if (fontheight > WantHeight)
				break;
		}
		// All three labels share one x offset, measured from this sample string rather than from
		// the text actually drawn.
		float textwidth = mTextPaint.measureText("R:255");

		textleftRed = mRedRect.left + (width - textwidth) / 2;
		textleftGreen = mGreenRect.left + (width - textwidth) / 2;
		textleftBlue = mBlueRect.left + (width - textwidth) / 2;
		// The baseline sits 11/16 of the bar height below the top of the bars.
		texttop = mRedRect.top + height * 11 / 16;
	}

	/**
	 * Each bar takes a third of the drawing width. For an area from 7 to 293 (third 95.33), red
	 * spans 8 to 101.33, green 102.33 to 196.67 and blue 197.67 to 292, leaving 1 px gaps between
	 * them.
	 */
	private void setUpRedRect() {
		RectF rect = mDrawingRect;

		float width = (rect.right - rect.left) / 3;
		float left = rect.left + 1;
		float top = rect.top + 1;
		float bottom = rect.bottom - 1;
		float right = rect.left + width * 1 - 1;
		mRedRect = new RectF(left, top, right, bottom);
	}

	private void setUpGreenRect() {
		RectF rect = mDrawingRect;
		float width = (rect.right - rect.left) / 3;

		float left = rect.left + width * 1;
		float top = rect.top + 1;
		float bottom = rect.bottom - 1;

		float right = rect.left + width * 2 - 1;
		mGreenRect = new RectF(left, top, right, bottom);
	}

	private void setUpBlueRect() {
		RectF rect = mDrawingRect;

		float width = (rect.right - rect.left) / 3;

		float left = rect.left + width * 2;
		float top = rect.top + 1;
		float bottom = rect.bottom - 1;

		float right = rect.left + width * 3 - 1;
		mBlueRect = new RectF(left, top, right, bottom);
	}

	/**
	 * 设置当前颜色
	 */
	public void setColor(int newcolor) {
		// Only the stored int changes; the channel split happens in the draw methods.
		mColor = newcolor;
		// Update view
		invalidate();
	}

	/**
	 * 设置上文字
	 */
	public void setShowText(String newR, String newG, String newB) {
		strRed = newR;
		strGreen = newG;
		strBlue = newB;
		// Update view
		invalidate();
	}

	/**
	 * 边框颜色
	 */
	public void setLineColor(int newcolor) {
		mBorderColor = newcolor;
		// The text paint takes the same color, so the labels always match the border.
		mTextPaint.setColor(newcolor);
		// Update view
		invalidate();
	}
}
