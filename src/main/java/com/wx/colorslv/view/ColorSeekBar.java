/*
 * A vertical color slider view that fills an inset panel with a top-to-bottom gradient of the
 * supplied colors and draws a rounded outline cursor over it. The cursor's top edge is kept in
 * dis, which two paths write: touch events set it straight from the finger's y, while setProgress
 * only stores a clamped value and a flag that the next onDraw converts into a position. Touches
 * also turn the position back into a 0 to 100 value for the listener. Nothing is drawn unless
 * orientation is above zero.
 */
package com.wx.colorslv.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import com.wx.colorslv.R;

public class ColorSeekBar extends View {
    /**
     * 边框宽度
     */
    private static final float BORDER_WIDTH_PX = 1;


    /**
     * 边框颜色
     */
    private int mBorderColor = Color.WHITE;
    private int mSliderTrackerColor = Color.WHITE;

    /**
     * 渐变图区域的左右偏移
     */
    private final float GRADIENT_ROW_OFFSET = 20;

    /**
     * 渐变图区域的上下偏移
     */
    private final float GRADIENT_COLUMN_OFFSET = 50;
    /**
     * 渐变游标半径
     */
    private final float CURSOR_RADIUS = 5;
    /**
     * 渐变游标宽度
     */
    private final float CURSOR_ROW_RADIUS = 10;
    /**
     * 渐变游标高度
     */
    private final float CURSOR_HEIGHT = 20;
    /**
     * 渐变图方向
     */
    private int orientation = 0;

    private int[] color;
    /**
     * Scales the cursor stroke; left at 1, the stroke is 1 * 4 * 2 = 8 px.
     */
    private static float mDensity = 1;
    /**
     * Cursor top edge in view pixels, kept between draws so the cursor stays where it was last
     * put.
     */
    private float dis = 0;
    private int progress;
    /**
     * One-shot flag: drawCursor2 recomputes dis from progress only once, then clears it.
     */
    private boolean setProgress;
    private OnPorgressChangeListener onPorgressChangeListener;

    public ColorSeekBar(Context context) {
        super(context);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.custom);
        // The default of 1 makes an XML-inflated view draw even without the attribute; the other
        // constructors leave orientation at 0, so they draw nothing.
        orientation = array.getInt(R.styleable.custom_seekOrientation, 1);
        array.recycle();
    }

    public ColorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnPorgressChangeListener(OnPorgressChangeListener onPorgressChangeListener) {
        this.onPorgressChangeListener = onPorgressChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.e("ColorSeekBar", "onDraw");
        if (orientation > 0) {
            drawPortrait(canvas);
        }
    }

    public void setColor(int[] color) {
        this.color = color;
        invalidate();
    }

    /**
     * 设置进度
     *
     * @param progress 进度
     */
    public void setProgress(boolean setProgress, int progress) {
        // Clamps to 0..100, e.g. 150 becomes 100 and -5 becomes 0.
        this.progress = progress > 100 ? 100 : (progress < 0 ? 0 : progress);
        this.setProgress = setProgress;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = startMeasure(widthMeasureSpec);
        int height = startMeasure(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    private void drawPortrait(Canvas canvas) {
        drawHuePanel2(canvas);
        drawCursor2(canvas);
    }

    private void drawCursor2(Canvas canvas) {
        if (setProgress) {
            // With height 400 and progress 50: 0.5 * (400 - 100) + 20 + 20 = 190.
            dis = progress / 100f * (getHeight() - 2 * GRADIENT_COLUMN_OFFSET) + 20 + GRADIENT_ROW_OFFSET;
            setProgress = false;
        }
        Paint paint = new Paint();
        paint.setColor(mSliderTrackerColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(mDensity * BORDER_WIDTH_PX * 4 * 2);
        paint.setAntiAlias(true);
        // The cursor spans the width minus 10 px each side and is 20 px tall from dis.
        RectF rectF = new RectF(GRADIENT_ROW_OFFSET / 2, dis, getWidth() - GRADIENT_ROW_OFFSET / 2, dis + CURSOR_HEIGHT);
        canvas.drawRoundRect(rectF, CURSOR_RADIUS, CURSOR_RADIUS, paint);
    }

    private void drawHuePanel2(Canvas canvas) {
        final Paint paint = new Paint();
        RectF rectF = new RectF(GRADIENT_ROW_OFFSET, GRADIENT_COLUMN_OFFSET, getWidth() - GRADIENT_ROW_OFFSET, getHeight() - GRADIENT_COLUMN_OFFSET);
        // Null positions spread the colors evenly from the panel's top to its bottom; CLAMP
        // repeats the end colors outside it.
        LinearGradient lg = new LinearGradient(0, rectF.top, 0, rectF.bottom, this.color, null, Shader.TileMode.CLAMP);
        paint.setShader(lg);
        canvas.drawRect(rectF, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float y = event.getY();
        final int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Keeps dis in [40, height - 60]; with height 400, y = 10 gives 40 and y = 500 gives
            // 340.
            if (y >= GRADIENT_COLUMN_OFFSET - CURSOR_HEIGHT / 2 && y <= getHeight() - GRADIENT_COLUMN_OFFSET-CURSOR_HEIGHT/2) {
                dis = y;
            } else if (y < GRADIENT_COLUMN_OFFSET - CURSOR_HEIGHT / 2) {
                dis = GRADIENT_COLUMN_OFFSET - CURSOR_HEIGHT / 2;
            } else {
                dis = getHeight() - GRADIENT_COLUMN_OFFSET-CURSOR_HEIGHT/2;
            }
            invalidate();
            // Maps dis back to 0..100 and truncates: with height 400, dis 40 gives 0, 190 gives 50
            // and 340 gives 100.
            float progress = (int) ((dis - GRADIENT_COLUMN_OFFSET + CURSOR_HEIGHT / 2) / ((getHeight() - 2 * GRADIENT_COLUMN_OFFSET)) * 100);
            Log.d("ColorSeekbar", "onTouchEvent: = " + progress);
            if (onPorgressChangeListener != null) {
                onPorgressChangeListener.onProgressChanged(progress);
            }
        }

        // Consuming every event, DOWN included, keeps the MOVE events of the same gesture coming
        // to this view.
        return true;
    }

    /**
     * EXACTLY uses the given size; any other mode, such as the AT_MOST of wrap_content, falls back
     * to 300 dp.
     */
    private int startMeasure(int measureSpec) {
        int result = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int size = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            result = size;
        } else {
            result = dp2px(300);
        }
        return result;
    }

    private int dp2px(int dp) {
        // The result is truncated, so at density 2, 300 dp gives 600 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private int sp2px(int sp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics());
    }

    private void drawLandscape(Canvas canvas) {

    }

    /**
     * Called on each touch down or move with a whole number from 0 to 100 passed as a float.
     */
    public interface OnPorgressChangeListener {
        void onProgressChanged(float progress);
    }
}
