/*
 * A horizontal compound view holding an image and a text label inflated from one layout; setters
 * pass color, text, size and visibility on to the two children, and a stored blank string can be
 * shown in place of the text.
 */
package com.wx.colorslv.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wx.colorslv.R;

public class ImageTextView extends LinearLayout{
	private ImageView mImgView = null;
	private TextView mTextView = null;
	private String mBlankShow = "";
	
	public ImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.img_text_button_layout, this, true);
		mImgView = findViewById(R.id.img_text_button_img);
		mTextView = findViewById(R.id.img_text_button_text);		

	}
	
	public void setImageResource(int resId ) {
		mImgView.setImageResource(resId);
	}
	/**
	 * The color goes on the container and on both children, so no child's own background shows
	 * through.
	 */
	public void setWholeBackGroundColor(int color){
		this.setBackgroundColor(color);
		this.mTextView.setBackgroundColor(color);
		mImgView.setBackgroundColor(color);
	}
	public void setText(String str){
		mTextView.setText(str);
	}
	public void setTextColor(int color){
		mTextView.setTextColor(color);
	}
	
	/**
	 * Offsets are character indices with an exclusive end, e.g. "Cool Warm" with coolStart 0 and
	 * coolEnd 4 colors "Cool"; they must lie within str with start not past end, or setSpan
	 * throws. Text later inserted at a span's end takes its color, text inserted at its start does
	 * not.
	 */
	public void setTextWithColor(String str, int coolStart, int coolEnd, int warmStart, int warmEnd){
		SpannableStringBuilder style = new SpannableStringBuilder(str);
		int coolColor = getResources().getColor(R.color.text_cool_color);
		int warmColor = getResources().getColor(R.color.text_warm_color);
		style.setSpan(new ForegroundColorSpan(coolColor), coolStart, coolEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		style.setSpan(new ForegroundColorSpan(warmColor), warmStart, warmEnd, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		mTextView.setText(style);
	}
	
	public void setBlankShow(){
		// Shows an empty string until setBlankContentOfText supplies another one.
		mTextView.setText(mBlankShow);
	}
	
	public void setTextSize(float size){
		// TextView reads this size in sp.
		mTextView.setTextSize(size);
	}
	
	public void setImageColor(int color){
		// This sets the image view's background, not a tint, so the color shows around the image
		// or behind its transparent pixels.
		mImgView.setBackgroundColor(color);
	}
	public void setImageVisible(boolean visible){
		mImgView.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	public void setBlankContentOfText(String str) {
		mBlankShow = str;
	}
}
