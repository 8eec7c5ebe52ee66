/*
 * Builds a two-button alert dialog from a custom layout, and adds a switch for showing or hiding
 * the title. The dialog is created from the builder when the object is made, and init then gives
 * it the inflated layout as its view. Callers set text, labels and a callback, adjust the
 * visibility of the title and buttons, and then call showDialog. A press on either button first
 * cancels the dialog and then calls the matching method of the registered callback, if any.
 */
package com.wx.colorslv.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.wx.colorslv.R;

/**
 * 弹窗<br/>
 * 两个按钮<br/>
 */
public class TipsDialog3 extends AlertDialog.Builder{
	/**
	 * Field initializers run after super(...) but before init, so this dialog comes from an empty
	 * builder. Builder setters such as setTitle called later would not appear on it; content is
	 * set only through the fields below.
	 */
	private AlertDialog dialog=create();

	private TextView dialog_tips,content;
	private TextView cancel,turnon;
	private Context context;
	public TipsDialog3(Context context, int theme) {
		super(context, theme);
		this.context=context;
		init(context);
	}

	public TipsDialog3(Context context) {
		super(context);
		this.context=context;
		init(context);
	}

	private void init(Context context){
		View tipsdialog=View.inflate(context, R.layout.tips_dialog_layout3, null);
		dialog_tips=tipsdialog.findViewById(R.id.dialog_tips);
		content=tipsdialog.findViewById(R.id.dialog_content);
		cancel=tipsdialog.findViewById(R.id.cancel);
		turnon=tipsdialog.findViewById(R.id.turnon);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is cancelled first, then the callback runs. If no callback was
				// registered, the press only closes the dialog.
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

		// Taps outside the dialog are ignored, so the user has to choose one of the buttons.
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
	public void setContent(String str){
		if(content!=null){
			content.setText(str);
		}
	}
	/**
	 * 显示窗口
	 */
	public void showDialog(){
		if(dialog!=null)
		   dialog.show();
	}

	/**
	 * 设置标题显示
	 * @param is
	 */
	public void setTipVisible(boolean is){
		if(dialog_tips!=null){
			// GONE rather than INVISIBLE, so a hidden title frees its space in the layout.
			dialog_tips.setVisibility(is?View.VISIBLE:View.GONE);
		}
	}

	/**
	 * 设置正向按钮显示
	 * @param is
	 */
	public void setPositiveVisible(boolean is){
		if(turnon!=null){
			turnon.setVisibility(is?View.VISIBLE:View.GONE);
		}
	}

	/**
	 * 设置反向按钮显示
	 * @param is
	 */
	public void setNegativeVisible(boolean is){
		if(turnon!=null){
			cancel.setVisibility(is?View.VISIBLE:View.GONE);
		}
	}

	private DiglogInterface diglogInterface;
	/**
	 * 设置要使用的按钮名称和响应方式
	 * @param onPositiveText	正向文字
	 * @param onNegativeText  反向文字
	 * @param dig 响应接口
	 */
	public void setDiglogInterface(String onPositiveText,String onNegativeText,DiglogInterface dig){
		// The callback is stored only here. Each call overwrites the previous callback and both
		// labels, and a null callback makes both buttons only close the dialog.
		this.diglogInterface=dig;
		turnon.setText(onPositiveText);
		cancel.setText(onNegativeText);
	}
	/**
	 * 设置要使用的按钮名称和响应方式
	 * @param onPositiveText	正向文字
	 * @param onNegativeText  反向文字
	 * @param dig 响应接口
	 */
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
