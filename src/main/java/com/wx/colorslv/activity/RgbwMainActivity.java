/*
 * Hosts three tabbed fragments (static, dynamic, setup) in one frame and keeps the bottom tab
 * icons and text colours in step with the fragment being shown. On creation it restores the last
 * tab index from shared preferences and stamps the login time of the active mesh through
 * ObservableHelper. On stop it stores the visible tab's index. On start, unless the offline demo
 * flag is set, it asks the light service to auto-connect and to refresh notifications.
 * Status-change events show a message, and online-status events are throttled into one delayed
 * refresh of the fragments' power and button colours.
 */
package com.wx.colorslv.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LeAutoConnectParameters;
import com.telink.bluetooth.light.LeRefreshNotifyParameters;
import com.telink.bluetooth.light.Parameters;
import com.telink.util.Event;
import com.wx.colorslv.R;
import com.wx.colorslv.common.AppConfig;
import com.wx.colorslv.common.UiUtils;
import com.wx.colorslv.fragment.DynamicFragment;
import com.wx.colorslv.fragment.RgbwStaticFragment;
import com.wx.colorslv.fragment.SetupFragment;
import com.wx.colorslv.model.Lights;
import com.wx.colorslv.model.Mesh;
import com.wx.colorslv.service.TelinkLightService;
import com.wx.colorslv.util.ObservableHelper;
import com.wx.colorslv.util.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class RgbwMainActivity extends BaseActivity implements View.OnClickListener,
		RgbwStaticFragment.StaticFragmentListener {
	private FragmentTransaction mTransaction;
	private LinearLayout static_fragment, dynamic_fragment, setup_fragment;
	private TextView static_text, dynamic_text, setup_text;
	private ImageView static_image, dynamic_image, setup_image;
	/**
	 * Message code sent by updateUiRunnable and handled in handler to refresh the colours of both
	 * colour fragments.
	 */
	private final int UPDATE_UI = 1010;
	private RgbwStaticFragment staticFragment = new RgbwStaticFragment();
	private Fragment currentfragment;
	private FragmentManager fragmentManager;
	private DynamicFragment dynamicFragment = new DynamicFragment();
	private SetupFragment setupFragment = new SetupFragment();
	/**
	 * List position equals the tab index used by updateTab, onClick and the saved preference: 0
	 * static, 1 dynamic, 2 setup.
	 */
	private List<Fragment> mFragmentList = new ArrayList<>();
	/**
	 * Throttle flag. It is cleared when an online-status event schedules updateUiRunnable, and set
	 * again when that runs or when onOff cancels it. A burst of events therefore leaves at most
	 * one refresh pending.
	 */
	boolean canPostUpdate = true;
	private final String CURRENT_INDEX = "current_index";
	private int current_index;
	@Override
	protected void handler(Message msg) {
		switch (msg.what) {
			case UPDATE_UI:
				// Both fragments are created when the fields are initialised, so the calls below
				// reach the same instances that are shown in the frame.
				if(staticFragment != null){
					staticFragment.initPowerColor();
					staticFragment.initRadioButtonColor();
					dynamicFragment.initRadioButtonColor();
					dynamicFragment.initPowerColor();
				}
				break;
		}
	}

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


	/**
	 * Android 8.0及以上使用透明或浮动主题时先修正屏幕方向
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)){
			UiUtils.fixOrientation(this);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rgbw_main);
		initFindViewById();
	}

	private void initFindViewById() {
		static_fragment = findViewById(R.id.static_fragment);
		dynamic_fragment = findViewById(R.id.dynamic_fragment);
		setup_fragment = findViewById(R.id.setup_fragment);
		static_image = findViewById(R.id.static_image);
		dynamic_image = findViewById(R.id.dynamic_image);
		setup_image = findViewById(R.id.setup_image);
		static_text = findViewById(R.id.static_text);
		dynamic_text = findViewById(R.id.dynamic_text);
		setup_text = findViewById(R.id.setup_text);
		static_text.setText(R.string.StaticStr);
		static_fragment.setOnClickListener(this);
		dynamic_fragment.setOnClickListener(this);
		setup_fragment.setOnClickListener(this);
		fragmentManager = getFragmentManager();
		// The list must be filled before the restored index is used to pick a fragment from it.
		mFragmentList.add(staticFragment);
		mFragmentList.add(dynamicFragment);
		mFragmentList.add(setupFragment);
		//恢复上次保存的标签
		getCurrentFragmentIndex();
		// The stored index defaults to 0, so a first launch opens the static tab.
		updateTab(current_index);
		updateFragment(mFragmentList.get(current_index));

		updateMesh();
	}

	/**
	 * In perform, which ObservableHelper invokes, every stored Mesh row whose name matches the
	 * active mesh gets the current time as its login time. Nothing happens when no mesh is
	 * selected.
	 */
	private void updateMesh(){
		ObservableHelper.handle(new ObservableHelper.EventListener3<Mesh>() {
			@Override
			public void perform() {
				if(mApplication.isEmptyMesh()){
					return;
				}

				String name = mApplication.getMesh().name;
				Mesh mesh = new Mesh();
				mesh.setLoginTime(System.currentTimeMillis());
				mesh.updateAll("name = ?", name);
			}
		});
	}

	/**
	 * 切换Fragment，更新UI显示
	 *
	 * @param targetfragment 将要调用的Fragment
	 */
	private void updateFragment(Fragment targetfragment) {
		mTransaction = fragmentManager.beginTransaction();
		// If the target fragment is already current, for example when the user taps the active
		// tab, the method returns without committing.
		if (targetfragment == currentfragment) {
			return;
		}
		// The old fragment is hidden rather than removed, so its view and state survive. A
		// fragment is added to the frame only on its first display and is merely shown after that.
		if (currentfragment != null) {//是否已有当前Fragment
			if (!targetfragment.isAdded()) {//Fragment是否被添加过
				mTransaction.hide(currentfragment).add(R.id.frameLayout, targetfragment);
			} else {
				mTransaction.hide(currentfragment).show(targetfragment);
			}
		} else {
			mTransaction.add(R.id.frameLayout, targetfragment);
		}
		mTransaction.commit();
		// The new fragment is recorded so that the next switch knows which one to hide.
		currentfragment = targetfragment;
	}

	/**
	 * 根据切换Fragment更新底部Table
	 *
	 * @param i 需要设置的Tab索引
	 */
	private void updateTab(int i) {
		// Index 0 highlights the static tab, 1 the dynamic tab, and any other value the setup tab.
		// Each branch sets all three icons and text colours, so no stale highlight remains.
		if (i == 0) {
			static_image.setImageResource(R.mipmap.static_icon_blue);
			dynamic_image.setImageResource(R.mipmap.dynamic_icon);
			setup_image.setImageResource(R.mipmap.setting_icon);
			static_text.setTextColor(getResources().getColor(R.color.tab_select_text_color));
			dynamic_text.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
			setup_text.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
		} else if (i == 1) {
			static_image.setImageResource(R.mipmap.static_icon);
			dynamic_image.setImageResource(R.mipmap.dynamic_icon_blue);
			setup_image.setImageResource(R.mipmap.setting_icon);
			static_text.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
			dynamic_text.setTextColor(getResources().getColor(R.color.tab_select_text_color));
			setup_text.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
		} else {
			static_image.setImageResource(R.mipmap.static_icon);
			dynamic_image.setImageResource(R.mipmap.dynamic_icon);
			setup_image.setImageResource(R.mipmap.setting_icon_blue);
			static_text.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
			dynamic_text.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
			setup_text.setTextColor(getResources().getColor(R.color.tab_select_text_color));
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (!AppConfig.ISOFFLINEDEMO) {
			autoConnect();
		}
	}

	/**
	 * Does nothing without a service instance. Unless the service mode is 8, it clears the cached
	 * lights and connects using the selected mesh's name and password. With no mesh selected it
	 * returns before the refresh setup. The notify refresh then repeats 2 times at 2000 ms
	 * intervals.
	 */
	private void autoConnect() {
		final TelinkLightService mService = TelinkLightService.Instance();
		if (mService != null) {
			if(mService.getMode() != 8) {
				Lights.getInstance().clear();
				if (mApplication.isEmptyMesh()) return;
				Mesh mesh = mApplication.getMesh();
				LeAutoConnectParameters connectParams = Parameters.createAutoConnectParameters();
				connectParams.setMeshName(mesh.name);
				connectParams.setPassword(mesh.password);
				connectParams.autoEnableNotification(true);
				mService.autoConnect(connectParams);
			}
			LeRefreshNotifyParameters refreshNotifyParams = Parameters.createRefreshNotifyParameters();
			refreshNotifyParams.setRefreshRepeatCount(2);
			refreshNotifyParams.setRefreshInterval(2000);
			mService.autoRefreshNotify(refreshNotifyParams);
		}
	}

	/**
	 * Sends UPDATE_UI and re-arms canPostUpdate, so the next online-status event can schedule
	 * another refresh.
	 */
	private Runnable updateUiRunnable = new Runnable() {
		@Override
		public void run() {
			sendEmptyMessage(UPDATE_UI);
			canPostUpdate = true;
		}
	};


	/**
	 * Status 0 shows the connecting message and 4 shows the disconnect message. Status 3 shows the
	 * connected message and runs setAlarm one second later. Other values are ignored.
	 */
	private void onDeviceStatusChanged(DeviceEvent event) {
		DeviceInfo deviceInfo = event.getArgs();
		switch (deviceInfo.status) {
			case 0:
				show(R.string.connecting);
				break;
			case 3:
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						setAlarm();
					}
				}, 1 * 1000);
				show(R.string.connected);
				break;
			case 4:
				show(R.string.disconnect);
				break;
			default:
				break;
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab shows the fragment at the same list index and then re-highlights that tab.
		switch (v.getId()) {
			case R.id.static_fragment:
				updateFragment(mFragmentList.get(0));
				updateTab(0);
				break;
			case R.id.dynamic_fragment:
				updateFragment(mFragmentList.get(1));
				updateTab(1);
				break;
			case R.id.setup_fragment:
				updateFragment(mFragmentList.get(2));
				updateTab(2);
				break;
			default:
				break;
		}

	}

	@Override
	public void onOff() {
		// Cancels any pending colour refresh and re-arms the throttle, so the next online-status
		// event starts a fresh 2-second delay.
		mHandler.removeCallbacks(updateUiRunnable);
		canPostUpdate = true;
	}

	@Override
	protected String[] getListenerType() {
		// Registers for device status-change events, which dispatchEvent routes to
		// onDeviceStatusChanged.
		return new String[]{
				"com.telink.bluetooth.light.EVENT_STATUS_CHANGED"
		};
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void dispatchEvent(Event<String> event) {
		String eventType = event.getType();
		switch (eventType) {
			case "com.telink.bluetooth.light.EVENT_STATUS_CHANGED":
				onDeviceStatusChanged((DeviceEvent) event);
				break;
			case "com.telink.bluetooth.light.EVENT_ONLINE_STATUS":
				// For example, events at 0 s, 0.5 s and 1.5 s produce a single refresh at 2 s. The
				// first event after that refresh schedules the next one.
				if(canPostUpdate){
					postDelayed(updateUiRunnable, 2 * 1000);
					canPostUpdate = false;
				}
				break;
		}
	}

	/**
	 * 保存当前Fragment的下标获取方法
	 */
	private void saveCurrentFragmentIndex(){

		// Checks the fragments in order and stores a value for the first visible one. The setup
		// tab is stored as 0, so the next launch opens the static tab. If none is visible, nothing
		// is written and the earlier value stays.
		if(staticFragment != null && staticFragment.isVisible()){
			SharePreferenceUtils.putInt(this, CURRENT_INDEX, 0);
		}else if(dynamicFragment != null && dynamicFragment.isVisible()){
			SharePreferenceUtils.putInt(this, CURRENT_INDEX, 1);
		}else if(setupFragment != null &&  setupFragment.isVisible()){
			SharePreferenceUtils.putInt(this, CURRENT_INDEX, 0);
		}
	}

	/**
	 * 根据当前Fragment下标获取方法
	 */
	private void getCurrentFragmentIndex(){
		current_index = SharePreferenceUtils.getInt(this, CURRENT_INDEX, 0);
	}

	@Override
	protected void onStop() {
		// Saves the tab on every stop so that onCreate can restore it on the next launch.
		saveCurrentFragmentIndex();
		super.onStop();
	}
}
