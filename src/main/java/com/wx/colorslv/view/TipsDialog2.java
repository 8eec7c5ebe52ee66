/*
 * Builds a two-button alert dialog from a custom layout. The dialog is created from the builder as
 * soon as the object exists, and init then gives it the inflated layout as its view. Callers set
 * the title and body text, pick button labels and a callback with setDiglogInterface, toggle
 * button visibility, and call showDialog. Either button first cancels the dialog and then reports
 * which side was pressed to the registered callback, if there is one.
 */
package com.wx.colorslv.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wx.colorslv.R;

/**
 * 弹窗
 * 两个按钮
 */
public class TipsDialog2 extends AlertDialog.Builder{
	/**
	 * This runs after the super constructor and before init, so the dialog is made from a
	 * still-empty builder. Builder setters called later do not reach it, so all content goes
	 * through the custom view.
	 */
	private AlertDialog dialog=create();

	private TextView dialog_tips,content;
	private TextView cancel,turnon;
	private Context context;
	public TipsDialog2(Context context, int theme) {
		super(context, theme);
		this.context=context;
		init(context);
	}

	public TipsDialog2(Context context) {
		super(context);
		this.context=context;
		init(context);
	}

	private void init(Context context){
		View tipsdialog=View.inflate(context, R.layout.tips_dialog_layout2, null);
		dialog_tips=tipsdialog.findViewById(R.id.dialog_tips);
		content=tipsdialog.findViewById(R.id.dialog_content);
		cancel=tipsdialog.findViewById(R.id.cancel);
		turnon=tipsdialog.findViewById(R.id.turnon);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog closes before the callback runs. With no callback set, a click only
				// closes the dialog.
				dialog.cancel();
				if(diglogInterface!=null){
					diglogInterface.onNegativeClick();
				}
			}
		});
		turnon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				if(diglogInterface!=null){
					diglogInterface.onPositiveClick();
				}
			}
		});

		// A tap outside the dialog does not close it, so the buttons are the intended way to leave
		// it.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setView(tipsdialog);
	}
	public void setTips(int str){
		if(dialog_tips!=null){
			dialog_tips.setText(str);
		}
	}
	public void setTips(String str){
		if(dialog_tips!=null){
			dialog_tips.setText(str);
		}
	}
	public void setContent(int str){
		if(content!=null){
			content.setText(str);
		}
	}
	public void setContent(CharSequence str){
		if(content!=null){
			content.setText(str);
		}
	}
	public void showDialog(){
		if(dialog!=null)
		   dialog.show();
	}
	public void setPositiveVisible(boolean is){
		if(turnon!=null){
			turnon.setVisibility(is?View.VISIBLE:View.GONE);
		}
	}
	public void setNegativeVisible(boolean is){
		if(turnon!=null){
			cancel.setVisibility(is?View.VISIBLE:View.GONE);
		}
	}
	private DiglogInterface diglogInterface;
	/**
	 * This replaces any earlier callback; passing null leaves the buttons only closing the dialog.
	 * The labels go straight onto the buttons found in init, which every constructor has already
	 * run.
	 */
	public void setDiglogInterface(String onPositiveText,String onNegativeText,DiglogInterface dig){
		this.diglogInterface=dig;
		turnon.setText(onPositiveText);
		cancel.setText(onNegativeText);
	}
	public void setDiglogInterface(int onPositiveText,int onNegativeText,DiglogInterface dig){
		this.diglogInterface=dig;
		turnon.setText(onPositiveText);
		cancel.setText(onNegativeText);
	}


	public interface DiglogInterface{
		public void onNegativeClick();
		public void onPositiveClick();
	}
}
