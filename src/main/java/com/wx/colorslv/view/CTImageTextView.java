package com.wx.colorslv.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wx.colorslv.R;
import com.wx.colorslv.common.DualColorData;

/**
 * 色温词典的按钮：色块显示亮度和色温，文字显示 "亮度%, 色温"
 */
public class CTImageTextView extends LinearLayout {
	private ImageView mImgView = null;
	private TextView mTextView = null;
	private String mBlankShow = "";

	public CTImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.img_text_button_layout, this, true);
		mImgView = (ImageView) findViewById(R.id.img_text_button_img);
		mTextView = (TextView) findViewById(R.id.img_text_button_text);
	}

	public void setWholeBackGroundColor(int color) {
		this.setBackgroundColor(color);
		mTextView.setBackgroundColor(color);
		mImgView.setBackgroundColor(color);
	}

	public void setImageColor(int brightness, int temperature) {
		int t = Math.max(0, Math.min(temperature, DualColorData.CT.length - 1));
		int[] rgb = DualColorData.CT_RGBW[t];
		mImgView.setBackgroundColor(Color.rgb((rgb[0] + brightness) / 2,
				(rgb[1] + brightness) / 2, (rgb[2] + brightness) / 2));
		mTextView.setTextColor(0xFF0091FF);
		mTextView.setText(brightness * 100 / 255 + "%, " + DualColorData.CT[t]);
	}

	public void setBlankShow() {
		mTextView.setText(mBlankShow);
	}

	public void getBlankContentOfText(String str) {
		mBlankShow = str;
	}
}
