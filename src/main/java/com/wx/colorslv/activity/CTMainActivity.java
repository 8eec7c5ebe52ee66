/*
 * Hosts the main lighting screen: a bottom bar of tabs that swaps fragments inside one frame, a
 * Bluetooth mesh auto-connect started on every onStart, and on-screen feedback for connection
 * status. The fragments list sets which fragment each tab index means. Its contents depend on
 * version: M10 gets static, dynamic and setup, while any other version gets static and setup only.
 * The selected tab is written to shared preferences in onStop and read back while the views are
 * built, so the same tab opens next time. Bursts of online-status events are merged through
 * updateUiRunnable into a single UPDATE_UI message, which recolors the fragments.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LeAutoConnectParameters;
import com.telink.bluetooth.light.LeRefreshNotifyParameters;
import com.telink.bluetooth.light.Parameters;
import com.telink.util.Event;
import com.wx.colorslv.R;
import com.wx.colorslv.TelinkLightApplication;
import com.wx.colorslv.common.AppConfig;
import com.wx.colorslv.common.ParamTone;
import com.wx.colorslv.common.UiUtils;
import com.wx.colorslv.fragment.CTStaticFragment;
import com.wx.colorslv.fragment.DynamicFragment;
import com.wx.colorslv.fragment.SetupFragment;
import com.wx.colorslv.model.Lights;
import com.wx.colorslv.model.Mesh;
import com.wx.colorslv.service.TelinkLightService;
import com.wx.colorslv.util.ObservableHelper;
import com.wx.colorslv.util.SharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class CTMainActivity extends BaseActivity implements View.OnClickListener, CTStaticFragment.StaticFragmentListener {

    /**
     * Message code that updateUiRunnable sends and handler matches in order to recolor the
     * fragments.
     */
    private final int UPDATE_UI = 1010;
    private RelativeLayout main_layout;
    private FragmentManager fragmentManager;
    private FragmentTransaction mTransaction;
    private LinearLayout static_fragment,dynamic_fragment,setup_fragment;
    private ImageView static_image,dynamic_image,setup_image;
    private TextView static_text,dynamic_text,setup_text;
    /**
     * The fragment now shown in the frame; it stays null until the first updateFragment call, so
     * that call adds instead of hiding.
     */
    private Fragment currentfragment;
    /**
     * Copied from TelinkLightApplication.version in onCreate before initFindViewById, which needs
     * it to build fragments and to hide the dynamic tab.
     */
    private int version = 0;
    private CTStaticFragment staticFragment = new CTStaticFragment();
    private DynamicFragment dynamicFragment = new DynamicFragment();
    private SetupFragment setupFragment = new SetupFragment();
    /**
     * Tab index read back from preferences and used once to pick the starting tab and fragment.
     */
    private int current_index;
    /**
     * List order defines the tab indexes: index 0 is always the static fragment and the last entry
     * is always the setup fragment; the dynamic fragment sits at index 1 only when version is M10.
     */
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected String[] getListenerType() {
        return new String[]{"com.telink.bluetooth.light.EVENT_STATUS_CHANGED"};
    }

    /**
     * Gate that allows only one updateUiRunnable to be pending: it is cleared when one is posted
     * and set again when the runnable runs or when onOff cancels it.
     */
    boolean canPostUpdate = true;

    @Override
    protected void dispatchEvent(Event<String> event) {
        String type = event.getType();
        switch (type){
            case "com.telink.bluetooth.light.EVENT_STATUS_CHANGED":
                onDeviceStatusChanged((DeviceEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_ONLINE_STATUS":
                // Merges bursts, e.g. ten online-status events arriving within 2000 ms post the
                // runnable once and yield a single UPDATE_UI.
                if (canPostUpdate){
                    postDelayed(updateUiRunnable, 2000);
                    canPostUpdate =false;
                }
        }
    }

    /**
     * Reopens the gate after sending, so the next online-status event can schedule a new refresh.
     */
    Runnable updateUiRunnable = new Runnable() {
        @Override
        public void run() {
            sendEmptyMessage(UPDATE_UI);
            canPostUpdate = true;
        }
    };
    private final String CURRENT_INDEX = "current_index";
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android O and later, a translucent or floating activity drops orientation requests
        // instead of forwarding them; onCreate uses the same check to fix the orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation); }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)) {
            UiUtils.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ct_main);
        version = TelinkLightApplication.version;
        initFindViewById();
    }

    @Override
    protected void handler(Message msg) {
        // The dynamic fragment is refreshed only for M10, because only then is it part of
        // fragments.
        if (msg.what == UPDATE_UI){
            if (staticFragment != null){
                staticFragment.initPowerColor();
                staticFragment.initRadioButtonColor();
                if (version == ParamTone.VERSION_M10){
                    dynamicFragment.initRadioButtonColor();
                    dynamicFragment.initPowerColor();
                }
            }
        }
    }

    /**
     * 初始化UI
     */
    private void initFindViewById() {
        main_layout = findViewById(R.id.mainLayout);
        static_fragment = findViewById(R.id.static_fragment);
        dynamic_fragment = findViewById(R.id.dynamic_fragment);
        setup_fragment = findViewById(R.id.setup_fragment);
        static_image = findViewById(R.id.static_image);
        dynamic_image = findViewById(R.id.dynamic_image);
        setup_image = findViewById(R.id.setup_image);
        static_text = findViewById(R.id.static_text);
        dynamic_text = findViewById(R.id.dynamic_text);
        setup_text = findViewById(R.id.setup_text);
        static_text.setText(getString(R.string.DimmingStr));
        static_fragment.setOnClickListener(this);
        dynamic_fragment.setOnClickListener(this);
        setup_fragment.setOnClickListener(this);
        fragmentManager = getFragmentManager();
        fragments.add(staticFragment);
        // M20 keeps the dynamic tab in the layout but makes it invisible, so the other tabs stay
        // in place; with two fragments, setup then sits at index 1.
        if (version == ParamTone.VERSION_M10){
            fragments.add(dynamicFragment);
        }else if (version == ParamTone.VERSION_M20){
            dynamic_fragment.setVisibility(View.INVISIBLE);
        }
        fragments.add(setupFragment);
        // The index must be read before updateTab and updateFragment, which both use it straight
        // away.
        getCurrentFragmentIndex();
        updateTab(current_index);
        updateFragment(fragments.get(current_index));
        updateMesh();
    }

    /**
     * 更新最近一次登录时间字段
     */
    private void updateMesh() {
        ObservableHelper.handle(new ObservableHelper.EventListener3<Mesh>(){
            @Override
            public void perform() {
                // No login time is written when there is no current mesh.
                if (mApplication.isEmptyMesh())
                    return;
                String name = mApplication.getMesh().name;
                // A new Mesh that carries only the login time supplies the new values; updateAll
                // writes it to every stored row whose name equals the current mesh name.
                Mesh mesh = new Mesh();
                mesh.setLoginTime(System.currentTimeMillis());
                mesh.updateAll("name = ?", name);
            }
        });
    }

    /**
     * 更新底部导航的Fragment
     * @param fragment 各个模式的Fragment
     */
    private void updateFragment(Fragment fragment) {
        mTransaction = fragmentManager.beginTransaction();
        // Tapping the tab that is already shown returns here without committing, so the frame does
        // not change.
        if(fragment == currentfragment){
            return;
        }
        // Fragments are hidden rather than removed, so each one keeps its state; a fragment is
        // added the first time it is shown and only shown after that.
        if (currentfragment != null){
            if(!fragment.isAdded()){    // 先判断是否被add过
                mTransaction.hide(currentfragment).add(R.id.frameLayout, fragment);
            }else{
                mTransaction.hide(currentfragment).show(fragment);
            }
        }else{
            // First call: nothing is shown yet, so the fragment is only added.
            mTransaction.add(R.id.frameLayout, fragment);
        }
        mTransaction.commit();
        currentfragment = fragment;
    }

    /**
     * 根据当前选择的Fragment更新底部导航菜单项的颜色
     * @param index 当前选择的Fragment索引值
     */
    private void updateTab(int index) {
        if (index == 0){
            static_image.setImageResource(R.mipmap.static_icon_blue);
            dynamic_image.setImageResource(R.mipmap.dynamic_icon);
            setup_image.setImageResource(R.mipmap.setting_icon);
            static_text.setTextColor(getResources().getColor(R.color.tab_select_text_color));
            dynamic_text.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
            setup_text.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
        }else {
            // Index 1 is the dynamic tab only for M10; any other case highlights setup, e.g. index
            // 1 on M20 matches the two-entry fragments list.
            if (version == ParamTone.VERSION_M10 && index == 1){
                static_image.setImageResource(R.mipmap.static_icon);
                dynamic_image.setImageResource(R.mipmap.dynamic_icon_blue);
                setup_image.setImageResource(R.mipmap.setting_icon);
                static_text.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
                dynamic_text.setTextColor(getResources().getColor(R.color.tab_select_text_color));
                setup_text.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
            }else {
                static_image.setImageResource(R.mipmap.static_icon);
                dynamic_image.setImageResource(R.mipmap.dynamic_icon);
                setup_image.setImageResource(R.mipmap.setting_icon_blue);
                static_text.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
                dynamic_text.setTextColor(getResources().getColor(R.color.tab_unselect_text_color));
                setup_text.setTextColor(getResources().getColor(R.color.tab_select_text_color));
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The offline demo configuration skips all Bluetooth connection setup.
        if (!AppConfig.ISOFFLINEDEMO){
            autoConnect();
        }
    }

    private void autoConnect(){
        if (TelinkLightService.Instance() != null) {
            // 8: 自动连接模式
            if (TelinkLightService.Instance().getMode() != 8) {
                // Known lights are cleared before a new auto-connect starts; if no mesh is stored
                // the method returns here, so the refresh queue below is not started either.
                Lights.getInstance().clear();
                if (mApplication.isEmptyMesh())
                    return;
                //获取本地存储的最近被操作过的设备及密码进行连接
                Mesh mesh = mApplication.getMesh();
                LeAutoConnectParameters connectParams = Parameters.createAutoConnectParameters();
                connectParams.setMeshName(mesh.name);
                connectParams.setPassword(mesh.password);
                connectParams.autoEnableNotification(true);
                //开启自动重连
                TelinkLightService.Instance().autoConnect(connectParams);
            }

            //实时刷新队列相关参数
            LeRefreshNotifyParameters refreshNotifyParams = Parameters.createRefreshNotifyParameters();
            // Repeat count 2 and interval 2000 are applied on every onStart, even when
            // auto-connect mode is already active.
            refreshNotifyParams.setRefreshRepeatCount(2);
            refreshNotifyParams.setRefreshInterval(2000);
            //开启实时刷新队列
            TelinkLightService.Instance().autoRefreshNotify(refreshNotifyParams);
        }
    }

    private void onDeviceStatusChanged(DeviceEvent event) {
        DeviceInfo deviceInfo = event.getArgs();
        // Any status other than 0, 3 and 4 is ignored.
        switch (deviceInfo.status) {
            case 0: // 连接中
                show(R.string.connecting);
                break;
            case 3: // 已连接
                // setAlarm runs 1000 ms after the connected status, while the message is shown at
                // once.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAlarm();
                    }
                }, 1000);
                show(R.string.connected);
                break;
            case 4: // 已断开
                show(R.string.disconnect);
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.static_fragment:
                updateFragment(fragments.get(0));
                updateTab(0);
                break;
            case R.id.dynamic_fragment:
                updateFragment(fragments.get(1));
                updateTab(1);
                break;
            case R.id.setup_fragment:
                // The setup fragment's index depends on version: it is 2 when the dynamic fragment
                // is in the list (M10) and 1 otherwise.
                if (version == ParamTone.VERSION_M10){
                    updateFragment(fragments.get(2));
                    updateTab(2);
                }else {
                    updateFragment(fragments.get(1));
                    updateTab(1);
                }
                break;
        }
    }

    @Override
    public void onOff() {
        // Cancels a pending refresh and reopens the gate; without the reset, no later
        // online-status event could schedule a refresh, because the cancelled runnable would never
        // set the flag back.
        mHandler.removeCallbacks(updateUiRunnable);
        canPostUpdate = true;
    }


    /**
     * 保存上一次的Fragment索引位置
     */
    private void saveCurrentFragmentIndex(){
        // The checks run in order and the first visible fragment decides the stored index; if none
        // is visible, nothing is written and the earlier value stays.
        if (staticFragment != null && staticFragment.isVisible()){
            SharePreferenceUtils.putInt(this,CURRENT_INDEX, 0);
        }else if (dynamicFragment != null && dynamicFragment.isVisible()){
            SharePreferenceUtils.putInt(this,CURRENT_INDEX, 1);
        }else if (setupFragment != null && setupFragment.isVisible()){
            SharePreferenceUtils.putInt(this,CURRENT_INDEX, 0);
        }
    }

    /**
     * 获取上一次的Fragment索引位置
     */
    private void getCurrentFragmentIndex(){
        // Falls back to 0, the static tab, when nothing has been stored.
        current_index = SharePreferenceUtils.getInt(this,CURRENT_INDEX, 0);
    }

    @Override
    protected void onStop() {
        // Saved on every stop, so the tab shown when the activity leaves the screen is the one
        // restored later.
        saveCurrentFragmentIndex();
        super.onStop();
    }
}
