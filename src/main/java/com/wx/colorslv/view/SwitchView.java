/*
 * Draws an on/off toggle: a rounded track plus a round knob with a shadow, animated between its
 * two ends. onMeasure forces the height to half the width, and onSizeChanged derives every track
 * and knob measurement and builds the track path. refreshState records the previous state in
 * lastState. toggleSwitch sets the sAnim and bAnim counters to 1, and each onDraw lowers them by
 * 0.1 and invalidates again until both reach 0, so an animation lasts about ten frames.
 * calcBTranslate picks the knob position from state minus lastState.
 */
package com.wx.colorslv.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SwitchView extends View {

	private float sRight;
	private float sHeight;
	private float sScale;

	private float sWidth;
	private float sCenterX;
	private float sCenterY;
	/**
	 * sAnim and bAnim are progress counters for the track and the knob; they count down from 1 to
	 * 0.
	 */
	private float sAnim;

	private float bAnim;
	private float bWidth;
	private float bOnLeftX;
	private float bOn2LeftX;
	private float bOffLeftX;
	private float bOff2LeftX;
	private float bRadius;
	private float bOffset;
	private float bStrokeWidth;
	private RadialGradient shadowGradient;
	private float shadowHeight;
	final private Paint paint = new Paint();
	final private Path sPath = new Path();
	final private Path bPath = new Path();
	final private RectF bRectF = new RectF();

	public static final int STATE_SWITCH_OFF = 1;
	/**
	 * The states are 1 and 4, so state minus lastState is 3 for off to on, -3 for on to off, and 0
	 * when both are the same.
	 */
	public static final int STATE_SWITCH_ON = (1 << 2);
	private int state = STATE_SWITCH_OFF;
	private int lastState = state;
	public enum SwitchViewType{
		SwitchViewTypeGray,
		SwitchViewTypeGreen,
		SwitchViewTypeRed,
	};
	public SwitchViewType switchViewType = SwitchViewType.SwitchViewTypeGreen;

	private OnStateChangedListener listener = new OnStateChangedListener() {
		@Override
		public void toggleToOn(SwitchView view) {
			toggleSwitch(STATE_SWITCH_ON);
		}

		@Override
		public void toggleToOff(SwitchView view) {
			toggleSwitch(STATE_SWITCH_OFF);
		}
	};

	public SwitchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public SwitchView(Context context) {
		this(context, null);
	}

	public void setSwitchViewType(SwitchViewType type){
		this.switchViewType = type;
		this.invalidate();
	}

	private int mWidth;
	private int mHeight;

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		// The height spec is ignored: a width of 200 always measures 100 tall.
		int heightSize = (int) (widthSize * 0.5f);
		setMeasuredDimension(widthSize, heightSize);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		mWidth = w;
		mHeight = h;
		sTop = 0;
		sLeft = 0;
		sRight = mWidth;
		// Example: w = 200 and h = 100 give sBottom 91 and shadowHeight 9. The knob is 91 wide,
		// with bRadius 43.2, bOffset 8.6 and bStrokeWidth 4.55. That makes bOnLeftX 109 and sScale
		// 0.95.
		sBottom = mHeight * 0.91f;
		sWidth = sRight - sLeft;
		sHeight = sBottom - sTop;
		sCenterX = (sRight + sLeft) / 2.0f;
		sCenterY = (sBottom + sTop) / 2.0f;
		shadowHeight = mHeight - sBottom;

		bTop = 0;
		bLeft = 0;
		bRight = bBottom = sBottom;
		bWidth = bRight - bLeft;
		bRadius = (sBottom - sTop) / 2.0f * 0.95f;
		bOffset = bRadius * 0.2f;
		bStrokeWidth = (sBottom - sTop) / 2.0f - bRadius;
		bStrokeWidth *= 2.0f;

		bOnLeftX = sWidth - bWidth;
		bOn2LeftX = bOnLeftX - bOffset;
		bOffLeftX = 0;
		bOff2LeftX = 0;
		sScale = 1 - bStrokeWidth / sHeight;

		// Two half-circle arcs of diameter sBottom, on the left and right edges, are joined and
		// closed into a stadium-shaped track.
		final RectF rectF = new RectF(sLeft, sTop, sBottom, sBottom);
		sPath.reset();
		sPath.arcTo(rectF, 90, 180);
		rectF.left = sRight - sBottom;
		rectF.right = sRight;
		sPath.arcTo(rectF, 270, 180);
		sPath.close();

		bRectF.left = bLeft;
		bRectF.right = bRight;
		bRectF.top = bTop + bStrokeWidth / 2.0f;
		bRectF.bottom = bBottom - bStrokeWidth / 2.0f;

        // The shadow fades from opaque black at the knob center to transparent at radius bWidth /
        // 2.
        shadowGradient = new RadialGradient(
                bWidth / 2.0f,
                bWidth / 2.0f,
                bWidth / 2.0f,
                0xff000000, 0,
                Shader.TileMode.CLAMP);
	}

	/**
	 * The left half arc stays put, while the right half arc moves right by bOffset * anim. At anim
	 * 1 the knob is stretched into a pill; at 0 it is a circle.
	 */
	private void calcBPath(final float anim) {
		bPath.reset();
		bRectF.left = bLeft + bStrokeWidth / 2.0f;
		bRectF.right = bRight - bStrokeWidth / 2.0f;
		bPath.arcTo(bRectF, 90, 180);
		bRectF.left = bLeft + bOffset * anim + bStrokeWidth / 2.0f;
		bRectF.right = bRight + anim * bOffset - bStrokeWidth / 2.0f;
		bPath.arcTo(bRectF, 270, 180);
		bPath.close();
	}

	private float calcBTranslate(final float anim) {
		float tx = 0;
		// state - lastState
		switch (state - lastState) {
			case 0:
				tx = state == STATE_SWITCH_ON ? bOnLeftX : bOffLeftX;
				break;
			case -3:
				tx = (bOffLeftX + (bOnLeftX - bOffLeftX) * anim);
				break;
			case -2:
				tx = state == STATE_SWITCH_OFF
						? (bOffLeftX + (bOn2LeftX - bOffLeftX) * anim)
						: 0;
				break;
			case -1:
				tx = state == STATE_SWITCH_OFF
						? (bOffLeftX + (bOff2LeftX - bOffLeftX) * anim)
						: 0;
				break;
			case 1:
				tx = state == STATE_SWITCH_ON
						? (bOnLeftX - (bOnLeftX - bOn2LeftX) * anim)
						: 0;
				break;
			case 2:
				tx = state == STATE_SWITCH_ON
						? (bOnLeftX - (bOnLeftX - bOff2LeftX) * anim)
						: state == STATE_SWITCH_ON
								? (bOn2LeftX - (bOn2LeftX - bOffLeftX) * anim)
								: 0;
				break;
			case 3:
				tx = (bOnLeftX - (bOnLeftX - bOffLeftX) * anim);
				break;
		}

		return tx - bOffLeftX;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		boolean on = (state == STATE_SWITCH_ON);

		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.FILL);
		if (switchViewType == SwitchViewType.SwitchViewTypeRed){
			paint.setColor(on ? 0xffe3e3e3 : 0xff4ada60);
		}
		else{
			paint.setColor(switchViewType == SwitchViewType.SwitchViewTypeGreen && on ? 0xff4bd763 : 0xffe3e3e3);
		}

		canvas.drawPath(sPath, paint);

		// Each frame steps both counters down by 0.1 and clamps them at 0.
		sAnim = (sAnim - 0.1f) > 0 ? sAnim - 0.1f : 0;
		bAnim = (bAnim - 0.1f) > 0 ? bAnim - 0.1f : 0;


		// The inner track is drawn scaled. When on, its scale shrinks toward 0 so the colored
		// track shows. When off, it grows to sScale, leaving a rim bStrokeWidth thick. sT moves
		// the pivot toward the knob's on position.
		float sA = sScale * (on ? sAnim : 1 - sAnim);
		float sT = (bOnLeftX + bRadius - sCenterX)
				* (on ? 1 - sAnim : sAnim);
		canvas.save();
		canvas.scale(sA, sA, sCenterX + sT, sCenterY);

		// For the red type the color is left unchanged, so the inner track reuses the track color.
		if (switchViewType != SwitchViewType.SwitchViewTypeRed){
			paint.setColor(0xffe3e3e3);
		}
		canvas.drawPath(sPath, paint);
		canvas.restore();

		canvas.save();
		final float tx = calcBTranslate(bAnim);
		calcBPath(bAnim);
		// The shadow is drawn shadowHeight lower first. The canvas is then moved back up and
		// scaled by 0.98 about the knob center for the face and its outline, all inside one save
		// and restore.
		canvas.translate(tx, shadowHeight);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xff333333);
        paint.setShader(shadowGradient);
		canvas.drawPath(bPath, paint);
        paint.setShader(null);
		canvas.translate(0 , -shadowHeight);
		canvas.scale(0.98f, 0.98f, bWidth / 2.0f, bWidth / 2.0f);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffe3e3e3);
		canvas.drawPath(bPath, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(bStrokeWidth * 0.5f);
		if (switchViewType == SwitchViewType.SwitchViewTypeRed){
			paint.setColor(on ? 0xffe3e3e3 : 0xff4ada60);
		}
		else{
			paint.setColor(switchViewType == SwitchViewType.SwitchViewTypeGreen && on ? 0xff4ada60 : 0xffbfbfbf);
		}
		canvas.drawPath(bPath, paint);
		canvas.restore();
		
		// The reset clears the style, stroke and color, so the next frame starts from defaults.
		paint.reset();

		if (sAnim > 0 || bAnim > 0) {
			invalidate();
		}
	}

	private boolean enable = true;
	@Override
	public void setEnabled(boolean enabled){
		// onTouchEvent reads this copy of the flag.
		enable = enabled;
		super.setEnabled(enabled);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// Touches are handled only while enabled and while at least one counter is 0 (their
		// product is 0). Returning true on down makes the up or cancel event arrive here.
		if (enable && (state == STATE_SWITCH_ON || state == STATE_SWITCH_OFF)
				&& sAnim * bAnim == 0) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					return true;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					// The listener receives the opposite of the current state; the default one
					// toggles the switch. bAnim = 1 restarts only the knob counter.
					lastState = state;
					if (state == STATE_SWITCH_OFF) {
						listener.toggleToOn(this);
					} else if (state == STATE_SWITCH_ON) {
						listener.toggleToOff(this);
					}
					bAnim = 1;
					invalidate();


					break;
				default:
					break;
			}
		}

		return super.onTouchEvent(event);
	}

	private void refreshState(int newState) {
		lastState = state;
		state = newState;
		postInvalidate();
	}

	public int getState() {
		return state;
	}

	public void setState(boolean isOn) {
		refreshState(isOn ? STATE_SWITCH_ON : STATE_SWITCH_OFF);
	}

	public void toggleSwitch(final boolean isOn) {
		final int which = isOn ? STATE_SWITCH_ON : STATE_SWITCH_OFF;
		// postDelayed runs the change on the view's UI thread 300 ms later.
		postDelayed(new Runnable() {

			@Override
			public void run() {
				toggleSwitch(which);
			}
		}, 300);
	}

	private synchronized void toggleSwitch(int which) {
		// Any other value is ignored. sAnim restarts only when the target is the opposite of
		// state, while bAnim always restarts.
		if(which == STATE_SWITCH_ON || which == STATE_SWITCH_OFF){
			if (which == STATE_SWITCH_ON && state == STATE_SWITCH_OFF
					|| which == STATE_SWITCH_OFF && state == STATE_SWITCH_ON) {
				sAnim = 1;
			}
			bAnim = 1;
			refreshState(which);
		}
	}

	public void setOnStateChangedListener(OnStateChangedListener listener) {
		// Null is rejected, so the field always holds a listener.
		if (listener == null) {
			throw new IllegalArgumentException("empty listener");
		}
		this.listener = listener;
	}

	public interface OnStateChangedListener {
		public void toggleToOn(SwitchView view);
		public void toggleToOff(SwitchView view);
	}
	private float sTop;
	private float sLeft;
	private float sBottom;
	private float bTop;
	private float bLeft;
	private float bRight;
	private float bBottom;
}
