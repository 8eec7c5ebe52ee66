/*
 * Shows a splash layout for three seconds, then opens LoginActivity and finishes itself so that
 * Back does not return here. Meanwhile, through ObservableHelper, it loads all stored MeshAddress
 * rows and adds them to the shared MeshAdds instance when there are any.
 */
package com.wx.colorslv.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;

import com.telink.util.Event;
import com.wx.colorslv.R;
import com.wx.colorslv.common.UiUtils;
import com.wx.colorslv.model.MeshAddress;
import com.wx.colorslv.model.MeshAdds;
import com.wx.colorslv.util.DataBaseHelper;
import com.wx.colorslv.util.ObservableHelper;

import java.util.List;

/**
 * 欢迎界面
 */
public class WellcomeActivity extends BaseActivity {

	/**
	 * Android 8.0及以上使用透明或浮动主题时不设置固定方向
	 */
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)) {
			return;
		} else {
			super.setRequestedOrientation(requestedOrientation);
		}
	}

	@Override
	protected String[] getListenerType() {
		// Subscribes to no events, so dispatchEvent and handler have nothing to do.
		return new String[0];
	}

	@Override
	protected void dispatchEvent(Event<String> event) {

	}

	@Override
	protected void handler(Message msg) {

	}

	/**
	 * Android 8.0及以上使用透明或浮动主题时先修正屏幕方向
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)){
			UiUtils.fixOrientation(this);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wellcome);

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				Intent intent = new Intent(WellcomeActivity.this, LoginActivity.class);
				startActivity(intent);
                finish();
			}
		}, 3 * 1000);
		// The address load starts right after the navigation is scheduled, and the navigation does
		// not wait for it.
		getMeshAddress();
	}

	private void getMeshAddress(){
		ObservableHelper.handle(new ObservableHelper.EventListener1<MeshAddress>() {
			@Override
			public List<MeshAddress> getDataSource() {
				return DataBaseHelper.find(MeshAddress.class);
			}

			@Override
			public void UIChange(List<MeshAddress> dataSource) {
				// A null or empty result leaves MeshAdds unchanged.
				if(dataSource != null && dataSource.size() > 0){
					MeshAdds.getInstance().add(dataSource);
				}
			}
		});
	}
}
