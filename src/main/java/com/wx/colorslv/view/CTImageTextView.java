/*
 * Turns a brightness and a temperature index into a swatch color and a label.
 */
package com.wx.colorslv.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.wx.colorslv.common.DualColorData;

/**
 * 色温词典的按钮：色块显示亮度和色温，文字显示 "亮度%, 色温"
 */
public class CTImageTextView extends ImageTextView {

	public CTImageTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageColor(int brightness, int temperature) {
		// Out-of-range indices clamp: -1 becomes 0, anything past the table becomes its last
		// entry.
		int t = Math.max(0, Math.min(temperature, DualColorData.CT.length - 1));
		int[] rgb = DualColorData.CT_RGBW[t];
		// Each channel is averaged with brightness: (200 + 255) / 2 gives 227.
		setImageColor(Color.rgb((rgb[0] + brightness) / 2,
				(rgb[1] + brightness) / 2, (rgb[2] + brightness) / 2));
		setTextColor(0xFF0091FF);
		// Integer percent: brightness 128 shows 50%.
		setText(brightness * 100 / 255 + "%, " + DualColorData.CT[t]);
	}
}
