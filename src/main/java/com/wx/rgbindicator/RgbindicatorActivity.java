/*
 * A custom view that shows the red, green and blue channels of one colour as three side-by-side
 * bars, each with a text label. onSizeChanged must run before drawing: it splits the padded area
 * into three equal rectangles and picks a text size and position from their height. Each onDraw
 * pulls one channel out of mColor and builds a gradient that fills the bar from black up to that
 * channel's colour, in proportion to its value. setColor, setShowText and setLineColor change the
 * shared state and request a redraw.
 */
package com.wx.rgbindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

public class RgbindicatorActivity extends View {
	/*********** 
    * 自定义三色指示器  
    ***********/   
    private static final float BORDER_WIDTH_PX = 1;//边框宽度
    /**
     * PALETTE_CIRCLE_TRACKER_RADIUS, this value and the border width times mDensity go into
     * calculateRequiredOffset; the largest of them sets the inset.
     */
    private float RECTANGLE_TRACKER_OFFSET = 2f;//绘图时比绘图边缘多出的参数
    private int mDrawingOffset;  
    private Shader mHueShader; 
    
    private Paint mRedPaint;  
    private Paint mGreenPaint; 
    private Paint mBluePaint; 
    private Paint mBorderPaint;  
    private Paint mTextPaint;//文字的画笔
    private float texttop;//文字距离长方形的顶部距离
    private float textleftRed;//文字距离长方形的左边距离
    private float textleftGreen;//文字距离长方形的左边距离
    private float textleftBlue;//文字距离长方形的左边距离
    private int mColor;  
    private int mBorderColor = Color.WHITE;
    private RectF mRedRect;  
    private RectF mGreenRect;
    private RectF mBlueRect;
    private RectF mDrawingRect;  
    private String strRed="R:",strGreen="G:",strBlue="B:";
    private static float mDensity = 1.0f;  
    private float PALETTE_CIRCLE_TRACKER_RADIUS = 5f; 
    public RgbindicatorActivity(Context context, AttributeSet attrs,  
            int defStyle) {  
        super(context, attrs, defStyle);  
        init(attrs);  
    }  
  
    public RgbindicatorActivity(Context context) {  
        this(context, null);  
    }  
  
    public RgbindicatorActivity(Context context, AttributeSet attrs) {  
        this(context, attrs, 0);  
    }  
  
    private void init(AttributeSet attrs) {  
          
        // With the defaults this is max(5, 2, 1×1) = 5, and 5 × 1.5 = 7.5 truncates to 7 pixels of
        // inset on every side.
        mDrawingOffset = calculateRequiredOffset(); 
          
        initPaintTools();  
          
        setFocusable(true);  
        setFocusableInTouchMode(true);  
    }  
      
    private void initPaintTools() { 
        mRedPaint = new Paint();  
        mGreenPaint = new Paint();  
        mBluePaint = new Paint();
        mTextPaint= new Paint();
        mBorderPaint = new Paint();
        mTextPaint.setARGB(255, 200, 200, 200);
        mTextPaint.setTextSize(28);
        mColor=Color.WHITE;
    }  

    private int calculateRequiredOffset() {  
        float offset = Math.max(PALETTE_CIRCLE_TRACKER_RADIUS, RECTANGLE_TRACKER_OFFSET);  
        offset = Math.max(offset, BORDER_WIDTH_PX * mDensity);  
        return (int)(offset * 1.5f);  
    }  
  
    @Override  
    protected void onDraw(Canvas canvas) {
        // The rectangles used here are created only in onSizeChanged, so drawing relies on a
        // layout pass having happened first.
        drawRedRect(canvas);
        drawGreenRect(canvas);
        drawBlueRect(canvas);
    }  
    
    private void drawRedRect(Canvas canvas) {  
        RectF rect = mRedRect;
        mBorderPaint.setColor(mBorderColor); 
        //先画矩形边框  
        canvas.drawRect(rect.left - BORDER_WIDTH_PX,  
                rect.top - BORDER_WIDTH_PX,  
                rect.right + BORDER_WIDTH_PX,  
                rect.bottom + BORDER_WIDTH_PX,  
                mBorderPaint); 
        // This keeps the alpha and red bytes and zeroes green and blue, giving the pure red end
        // colour of the bar. The next line pulls out the red value from 0 to 255.
        int newcolor = mColor & 0xffff0000; 
        int red= mColor>>16&0xff;
        float pos=(float)red/255; 
        // The gradient stops must not go past 1.0. For red = 255, pos becomes 0.999 and the next
        // stop is exactly 1.0. At 2 or below (pos ≤ 0.0078) no shift is needed.
        if(pos>0.01){
            pos=pos-0.001f;   
        }
        // The stops are black at 0, full colour at pos, and black again right after. The result is
        // a ramp that lights the bar in proportion to the value, with black beyond it. The
        // gradient span is measured from canvas x = 0, and REPEAT tiles it past width + 8.
        mHueShader=new LinearGradient(0, 0, rect.width()+8, 0,
        		new int[] {  
                     Color.BLACK,newcolor,Color.BLACK,Color.BLACK
              },new float[]{
            		  0,
            		  pos,
                      pos+0.001f,
            		  1.0f,
              },  
              Shader.TileMode.REPEAT);   
        mRedPaint.setShader(mHueShader);  
        canvas.drawRect(rect, mRedPaint);
        canvas.drawText(strRed+Integer.toString(red), textleftRed, texttop, mTextPaint);
    }  
    private void drawGreenRect(Canvas canvas) {  
        RectF rect = mGreenRect;
        mBorderPaint.setColor(mBorderColor); 
        //先画矩形边框  
        canvas.drawRect(rect.left - BORDER_WIDTH_PX,  
                rect.top - BORDER_WIDTH_PX,  
                rect.right + BORDER_WIDTH_PX,  
                rect.bottom + BORDER_WIDTH_PX,  
                mBorderPaint); 
        // This is the same scheme as red: mask to alpha plus the green byte, then shift by 8 to
        // read the green value.
        int newcolor = mColor & 0xff00ff00; 
        int green= mColor>>8&0xff;
        float pos=(float)green/255; 
        if(pos>0.01){
            pos=pos-0.001f;   
        }
        mHueShader=new LinearGradient(0, 0, rect.width()+5, 0,
        		new int[] {  
                     Color.BLACK,newcolor,Color.BLACK,Color.BLACK
              },new float[]{
            		  0,
            		  pos,
                      pos+0.001f,
            		  1.0f,
              },  
              Shader.TileMode.REPEAT);
        mGreenPaint.setShader(mHueShader);  
        canvas.drawRect(rect, mGreenPaint);
        canvas.drawText(strGreen+Integer.toString(green), textleftGreen, texttop, mTextPaint);
    }  
    private void drawBlueRect(Canvas canvas) {  
        RectF rect = mBlueRect;
        mBorderPaint.setColor(mBorderColor); 
        //先画矩形边框  
        canvas.drawRect(rect.left - BORDER_WIDTH_PX,  
                rect.top - BORDER_WIDTH_PX,  
                rect.right + BORDER_WIDTH_PX,  
                rect.bottom + BORDER_WIDTH_PX,  
                mBorderPaint); 
        // The low byte is blue, so no shift is needed. The rest follows the red and green bars.
        int newcolor = mColor & 0xff0000ff; 
        int blue =mColor&0xff;
        float pos=(float)blue/255; 
        if(pos>0.01){
            pos=pos-0.001f;   
        }
        mHueShader=new LinearGradient(0, 0, rect.width()+3, 0,
        		new int[] {  
                     Color.BLACK,newcolor,Color.BLACK,Color.BLACK
              },new float[]{
            		  0,
            		  pos,
                      pos+0.001f,
            		  1.0f,
              },  
              Shader.TileMode.REPEAT);
        mBluePaint.setShader(mHueShader);  
        canvas.drawRect(rect, mBluePaint);
        canvas.drawText(strBlue+Integer.toString(blue), textleftBlue, texttop, mTextPaint);
    }  
  
    @Override  
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {  
          
        super.onSizeChanged(w, h, oldw, oldh);  
      
        // Example: w = 300, h = 60, no padding, inset 7. This gives a rectangle from x 7 to 293
        // and y 7 to 53, 286 wide. That width is split into thirds of about 95.3 pixels.
        mDrawingRect= new RectF();  
        mDrawingRect.left = mDrawingOffset + getPaddingLeft();  
        mDrawingRect.right  = w - mDrawingOffset - getPaddingRight();  
        mDrawingRect.top = mDrawingOffset + getPaddingTop();  
        mDrawingRect.bottom = h - mDrawingOffset - getPaddingBottom();  
          
        mHueShader = null;  
        setUpRedRect();
        setUpGreenRect();
        setUpBlueRect();
        //计算文字的大小和位置
        float rectWidth=mRedRect.right-mRedRect.left;
        // The text is sized from the red bar alone. In the example its height is 52 − 8 = 44, so
        // the target line height is about 29.3.
        float rectHeight=mRedRect.bottom-mRedRect.top;
        float wantHeight=rectHeight*2/3;
        // This grows the size one step at a time and stops at the first size whose
        // ascent-to-descent height exceeds the target, so the text ends up just over two thirds of
        // the bar height. If no size exceeds it, the size is left at 199.
        for(int i=5;i<200;i++){
        	mTextPaint.setTextSize(i);
        	Paint.FontMetrics fm=mTextPaint.getFontMetrics();
        	if(fm.descent-fm.ascent>wantHeight){
        		break;
        	}
        }
    	// The widest expected label is used to centre all three labels. Shorter values then start
    	// at the same x instead of moving as the number changes.
    	String str="R:255";
        textleftRed=(rectWidth-mTextPaint.measureText(str))/2+mRedRect.left;
        // A baseline at 11/16 of the height, paired with text about 2/3 tall, places the text
        // roughly in the middle of the bar vertically.
        texttop=mRedRect.top+rectHeight*11/16;
        
        textleftGreen=(rectWidth-mTextPaint.measureText(str))/2+mGreenRect.left;

        textleftBlue=(rectWidth-mTextPaint.measureText(str))/2+mBlueRect.left;
    }  
   
    private void setUpRedRect() {  
        RectF rect = mDrawingRect;  
        float left = rect.left ;
        float top = rect.top ;
        float width = rect.right-rect.left;
        float bottom = rect.bottom;
        float right = rect.left + width/3;
        // Only the red bar is inset by the border width on the left as well. In the example it
        // spans x from 8 to about 101.3 and y from 8 to 52.
        mRedRect =  new RectF(left+BORDER_WIDTH_PX, top+BORDER_WIDTH_PX, right - BORDER_WIDTH_PX, bottom - BORDER_WIDTH_PX); 
    }  
    private void setUpGreenRect() {  
        RectF rect = mDrawingRect;  
        float left = rect.left ;
        float top = rect.top ;
        float width = rect.right-rect.left;
        float bottom = rect.bottom;
        // Starts one third across, at about 102.3 in the example, with no left inset, so it
        // touches the red bar's right edge area. The right edge moves in by the border width, to
        // about 196.7.
        left = rect.left +  width/3;
        float right = rect.left +  width/3*2;
        mGreenRect =  new RectF(left, top+BORDER_WIDTH_PX, right - BORDER_WIDTH_PX, bottom - BORDER_WIDTH_PX); 

    }  
    private void setUpBlueRect() {  
        RectF rect = mDrawingRect;
        float left = rect.left ;
        float top = rect.top ;
        float width = rect.right-rect.left;
        float bottom = rect.bottom;
        // Starts two thirds across, at about 197.7 in the example. width/3*3 brings the right edge
        // back to the drawing rectangle's right edge, 293, minus the border width.
        left = rect.left +  2*(width/3);
        float right = rect.left +  width/3*3;
        mBlueRect =  new RectF(left, top+BORDER_WIDTH_PX, right - BORDER_WIDTH_PX, bottom - BORDER_WIDTH_PX); 

    }
    /**
     * 设置颜色
     * @param color
     */
    public void setColor(int color){
        // This is a full ARGB int. Each bar reads its own byte, and the alpha byte travels into
        // each bar's end colour.
        mColor=color;
        invalidate();
    }

    /**
     * 设置RGB显示内容
     * @param strRed
     * @param strGreen
     * @param strBlue
     */
    public void setShowText(String strRed,String strGreen,String strBlue){
        this.strRed=strRed;
        this.strGreen=strGreen;
        this.strBlue= strBlue;
        invalidate();
    }

    /**
     * 设置显示文字和边框颜色
     * @param color 边框颜色
     */
    public void setLineColor(int color){
        mBorderColor=color;
        // One colour is used for both the bar borders and the label text.
        mTextPaint.setColor(color);
        invalidate();
    }
}
