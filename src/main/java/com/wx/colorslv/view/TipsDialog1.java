/*
 * Builds an AlertDialog whose content is an inflated layout with a tip text, a body text and two
 * clickable text buttons. The constructor creates the dialog and attaches the view, so the setters
 * work any time before showDialog. Either button cancels the dialog and then calls the matching
 * method of the callback given to setDiglogInterface, if one is set.
 */
package com.wx.colorslv.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wx.colorslv.R;

/**
 * 自定义dialog类带两个可选的按钮
 * 
 */
public class TipsDialog1 extends AlertDialog.Builder {

	private AlertDialog dialog;
	private TextView dialog_tips;
	private TextView content;
	private TextView cancel;
	private TextView turnon;
	private DiglogInterface diglogInterface;
	private Context context;

	public TipsDialog1(Context context) {
		super(context);
		// The dialog must exist before init, because init's click handlers and setView use it.
		dialog = create();
		this.context = context;
		init(context);
	}

	public TipsDialog1(Context context, int themeResId) {
		super(context, themeResId);
		dialog = create();
		this.context = context;
		init(context);
	}

	private void init(Context context) {
		View view = View.inflate(context, R.layout.tips_dialog_layout1, null);
		dialog_tips = view.findViewById(R.id.dialog_tips);
		content = view.findViewById(R.id.dialog_content);
		cancel = view.findViewById(R.id.cancel);
		turnon = view.findViewById(R.id.turnon);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog closes first, and the callback runs only when one is set, so the
				// buttons work without a callback.
				dialog.cancel();
				if(null != diglogInterface) {
					diglogInterface.onNegativeClick();
				}
			}
		});
		turnon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.cancel();
				if(null != diglogInterface) {
					diglogInterface.onPositiveClick();
				}
			}
		});
		// Touches outside the dialog do not close it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setView(view);
	}
	
	public void setTips(int tips) {
		if(dialog_tips != null) {
			dialog_tips.setText(tips);
		}
	}
	
	public void setTips(String tips) {
		if(dialog_tips != null) {
			dialog_tips.setText(tips);
		}
	}

	public void setContent(int contentid) {
		if(content != null) {
			content.setText(contentid);
		}
	}

	public void setContent(String text) {
		if(content != null) {
			content.setText(text);
		}
	}

	public void showDialog() {
		if(dialog != null) {
			dialog.show();
		}
	}

	public void setTipVisible(boolean isVisible){
		if(dialog_tips != null){
			// GONE also removes the view's space from the layout.
			dialog_tips.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	public void setPositiveVisible(boolean isVisible){
		if(turnon != null){
			turnon.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	public void setNegativeVisible(boolean isVisible){
		if(turnon != null){
			cancel.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		}
	}

	/**
	 * Each call replaces the callback and relabels both buttons; the int overload below takes
	 * string resource ids.
	 */
	public void setDiglogInterface(String diaglogPsitivTip, String diaglogNegativeTip, DiglogInterface callback){
		diglogInterface = callback;
		turnon.setText(diaglogPsitivTip);
		cancel.setText(diaglogNegativeTip);
	}

	public void setDiglogInterface(int diaglogPsitivTip, int diaglogNegativeTip, DiglogInterface callback){
		diglogInterface = callback;
		turnon.setText(diaglogPsitivTip);
		cancel.setText(diaglogNegativeTip);
	}

	public interface DiglogInterface{
		void onPositiveClick();
		void onNegativeClick();
	}

}
