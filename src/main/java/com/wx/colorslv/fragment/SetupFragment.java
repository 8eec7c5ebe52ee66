/*
 * Settings screen that inflates its layout, wires six rows to one click handler and shows the app
 * version. Each click first checks the application's factory-default-device flag, and while that
 * flag is set only the disconnect row works while the others show a toast. Otherwise a click
 * either opens a dialog, for the disconnect confirmation or the current mesh's name and password,
 * or starts another activity. Disconnecting puts the light service into idle mode, clears the
 * offline-demo and auto-login state, and returns to the login screen.
 */
package com.wx.colorslv.fragment;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.wx.colorslv.R;
import com.wx.colorslv.TelinkLightApplication;
import com.wx.colorslv.activity.GroupMemberActivity;
import com.wx.colorslv.activity.HistoryDeviceActivity;
import com.wx.colorslv.activity.LoginActivity;
import com.wx.colorslv.activity.ScanActivity;
import com.wx.colorslv.activity.ScheduleActivity;
import com.wx.colorslv.common.AppConfig;
import com.wx.colorslv.model.Mesh;
import com.wx.colorslv.service.TelinkLightService;
import com.wx.colorslv.view.MeshDialog;
import com.wx.colorslv.view.TipsDialog3;

import java.util.List;

/**
 * 设置界面
 */
public class SetupFragment extends Fragment implements View.OnClickListener {

    /**
     * These views are looked up once in initFindViewById, so they stay null until onCreateView has
     * run.
     */
    private TextView version;
    private RelativeLayout current_device, add_device, group_member;
    private RelativeLayout history_device,timing;
    private TextView disconnect;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_setup, container, false);
        initFindViewById(view);
        return view;
    }

    private void initFindViewById(View view) {
        disconnect = view.findViewById(R.id.disconnect);
        current_device = view.findViewById(R.id.current_device);
        history_device = view.findViewById(R.id.history_device);
        add_device = view.findViewById(R.id.add_device);
        group_member = view.findViewById(R.id.group_member);
        version = view.findViewById(R.id.version);
        timing = view.findViewById(R.id.timing);

        // All rows share this fragment as their listener, and onClick tells them apart by view id.
        disconnect.setOnClickListener(this);
        current_device.setOnClickListener(this);
        history_device.setOnClickListener(this);
        add_device.setOnClickListener(this);
        group_member.setOnClickListener(this);
        timing.setOnClickListener(this);

        version.setText(getAppVersionName());

    }

    /**
     * 拿到版本号
     */
    public String getAppVersionName() {
        // Stays null if the package lookup throws, so callers get null rather than an exception.
        String versionName = null;
        try {
            // getActivity() must be non-null here, so this only works while the fragment is
            // attached to an activity.
            PackageManager pm = getActivity().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(getActivity().getPackageName(), 0);
            // 参数一: 当前应用程序包的包名
            // 参数二: 额外的附加信息 (直接传0)
            versionName = pi.versionName;
        } catch (Exception e) {
            // 获取失败时返回 null
        }
        return versionName;
    }

    @Override
    public void onClick(View v) {
        // Guard: with a factory-default device every row except disconnect is blocked, and a
        // custom toast explains why.
        if(((TelinkLightApplication)getActivity().getApplication()).isFactoryDefaultDevice() &&
                (v.getId() != R.id.disconnect)){
            // The empty text is only a placeholder, because the inflated custom view set below
            // carries the visible message.
            Toast toast = Toast.makeText(getActivity(),"",Toast.LENGTH_SHORT);
            View toastView = View.inflate(getActivity(), R.layout.toast_layout, null);
            TextView tv_content = toastView.findViewById(R.id.toast_content);
            tv_content.setText(R.string.ForDefaultDevice);
            toast.setView(toastView);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
            return;
        }
        // Ids not listed below fall through and are ignored.
        switch (v.getId()) {

            case R.id.disconnect://断开连接
                showDisconnectDialog();
                break;

            case R.id.timing://定时

                jumpSchedulePage();
                break;

            case R.id.current_device:

                showCurrentDialog();
                break;

            case R.id.add_device://跳转扫描页面

                jumpScanPage();
                break;

            case R.id.history_device://跳转历史设备页面

                jumpHistoryPage();
                break;

            case R.id.group_member://跳转分组界面

                jumpGroupPage();
                break;
        }
    }

    /**
     * 断开连接
     */
    private void showDisconnectDialog() {

        TipsDialog3 dialog = new TipsDialog3(getActivity());
        dialog.setContent(R.string.disconnect_tip);
        dialog.setDiglogInterface(R.string.yes, R.string.cancel, new TipsDialog3.DiglogInterface() {
            @Override
            public void onPositiveClick() {
                // The order matters: the service goes idle and both flags are reset before the
                // login screen starts, and finish() removes the host activity so Back does not
                // return to this screen.
                TelinkLightService.Instance().idleMode(true);
                AppConfig.ISOFFLINEDEMO = false;
                ((TelinkLightApplication) getActivity().getApplication()).setAutoLogin(false);
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
                getActivity().finish();
            }

            @Override
            public void onNegativeClick() {

            }
        });
        dialog.showDialog();

    }

    /**
     * 当前网络
     */
    private void showCurrentDialog() {

        // When there is no current mesh, the click shows nothing.
        Mesh mesh = ((TelinkLightApplication) getActivity().getApplication()).getMesh();

        if (mesh != null) {
            // 显示默认的dialog
            String name = mesh.name;
            String password = mesh.password;
            MeshDialog meshDialog = new MeshDialog(getActivity(), name, password,
                    3, false);
            // OK only closes the dialog and saves nothing that was entered; the data source is
            // null because this dialog only displays the current mesh.
            meshDialog.showChoiceDialog(new MeshDialog.EventListener() {
                @Override
                public void onPressOK(Dialog dialog, String name, String password, boolean fromHistory) {
                    dialog.cancel();
                }

                @Override
                public List<Mesh> getDataSource() {
                    return null;
                }
            });
        }
    }

    /**
     * 历史设备
     */
    private void jumpHistoryPage() {
        Intent intent = new Intent(getActivity(), HistoryDeviceActivity.class);
        startActivity(intent);
    }

    /**
     * 添加新设备
     */

    private void jumpScanPage() {

        Intent intent = new Intent(getActivity(), ScanActivity.class);
        // Tells the scan screen that the mesh is already known.
        intent.putExtra("isKnowedMesh", true);
        startActivity(intent);

    }

    /**
     * 成员界面
     */
    private void jumpGroupPage() {
        Intent intent = new Intent(getActivity(), GroupMemberActivity.class);
        startActivity(intent);
    }

    /**
     * 定时
     */
    private void jumpSchedulePage() {
        Intent intent = new Intent(getActivity(), ScheduleActivity.class);
        startActivity(intent);
    }
}
