/*
 * Login screen that connects to a light mesh by name and password and opens the main screen once
 * lights report in. A login starts from the button, from the history list's last entry with
 * factory defaults, or on each onStart when auto login is on and a mesh is saved. login clears
 * every group, stores the mesh in the application, sets toMainFlag and starts auto-connect and
 * notify refresh. dispatchEvent answers status changes with a toast and a delayed setAlarm. An
 * online-status event posts TOMAIN, which hands the first light to ScanActivity.toMain.
 */
package com.wx.colorslv.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.light.LeAutoConnectParameters;
import com.telink.bluetooth.light.LeRefreshNotifyParameters;
import com.telink.bluetooth.light.Parameters;
import com.telink.util.Event;
import com.wx.colorslv.R;
import com.wx.colorslv.common.AppConfig;
import com.wx.colorslv.common.StringConstant;
import com.wx.colorslv.model.Group;
import com.wx.colorslv.model.Groups;
import com.wx.colorslv.model.Lights;
import com.wx.colorslv.model.Mesh;
import com.wx.colorslv.service.TelinkLightService;
import com.wx.colorslv.util.DataBaseHelper;
import com.wx.colorslv.util.ObservableHelper;
import com.wx.colorslv.view.EditableSpinner;

import java.util.Collections;
import java.util.List;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private static final int TOMAIN = 10010;
    private EditableSpinner login_mesh;
    private EditText login_password;
    /**
     * 只有本界面发起的连接才进入主界面
     */
    private boolean toMainFlag = false;

    @Override
    protected String[] getListenerType() {
        return new String[]{
                "com.telink.bluetooth.light.EVENT_STATUS_CHANGED"
        };
    }

    @Override
    protected void handler(Message msg) {
        if (msg.what == TOMAIN) {
            // dispatchEvent checked that Lights held at least one light before posting, so index 0
            // existed at that moment.
            ScanActivity.toMain(this, Lights.getInstance().get(0));
        }
    }

    @Override
    protected void dispatchEvent(Event<String> event) {
        if ("com.telink.bluetooth.light.EVENT_STATUS_CHANGED".equals(event.getType())) {
            onDeviceStatusChanged((DeviceEvent) event);
        }
        if ("com.telink.bluetooth.light.EVENT_ONLINE_STATUS".equals(event.getType())
                && toMainFlag && Lights.getInstance().size() > 0) {
            // Cleared before posting so further online-status events from the same login don't
            // open the main screen a second time; the next login sets it again.
            toMainFlag = false;
            sendEmptyMessage(TOMAIN);
        }
    }

    private void onDeviceStatusChanged(DeviceEvent event) {
        switch (event.getArgs().status) {
            case 3:
                // setAlarm runs one second after the connection is reported, on the activity's
                // handler, while the connected toast shows at once.
                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setAlarm();
                    }
                }, 1000);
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        login_mesh = findViewById(R.id.login_mesh);
        login_password = findViewById(R.id.login_password);
        findViewById(R.id.login).setOnClickListener(this);
        if (!mApplication.isEmptyMesh()) {
            login_mesh.setText(mApplication.getMesh().name);
            login_password.setText(mApplication.getMesh().password);
        }
        login_mesh.setOnOpenSpinnerListener(new EditableSpinner.OnOpenSpinnerListener() {
            @Override
            public void onOpen() {
                // The mesh rows are read and sorted on ObservableHelper's background thread, and
                // the spinner is filled on the main thread afterwards.
                ObservableHelper.handle(new ObservableHelper.EventListener1<Mesh>() {
                    @Override
                    public List<Mesh> getDataSource() {
                        List<Mesh> meshes = DataBaseHelper.find(Mesh.class);
                        // Sorting uses Mesh's own compareTo order.
                        Collections.sort(meshes);
                        return meshes;
                    }

                    @Override
                    public void UIChange(List<Mesh> data) {
                        login_mesh.setDataSource(data, 2);
                    }
                });
            }
        });
        login_mesh.setOnSpinnerItemClickListener(new EditableSpinner.OnSpinnerItemClickListener() {
            @Override
            public void onItemClick(Mesh mesh) {
                login_mesh.setText(mesh.name);
                login_password.setText(mesh.password);
            }

            @Override
            public void onLastClick() {
                // Because the name equals the factory default, login marks the device as factory
                // default.
                login(AppConfig.MESH_FACTORY_DEFAULT_NAME, AppConfig.MESH_FACTORY_DEFAULT_PASSWORD);
            }

            @Override
            public void onSecondLastClick() {
                // Cleared so that a connection still pending from an earlier login can't jump to
                // the main screen while the user scans.
                toMainFlag = false;
                Intent intent = new Intent(LoginActivity.this, ScanActivity.class);
                intent.putExtra(StringConstant.IS_KNOWED_MESH, false);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the screen becomes visible, so coming back from another screen
        // starts a new login as well.
        if (mApplication.isAutoLogin() && !mApplication.isEmptyMesh()) {
            login(mApplication.getMesh().name, mApplication.getMesh().password);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.login) {
            login(login_mesh.getText(), login_password.getText().toString());
        }
    }

    private void login(String name, String password) {
        // 重新连接，分组由灯的回复重建
        for (Group group : Groups.getInstance().get()) {
            group.clear();
        }
        Mesh mesh = mApplication.getMesh();
        // The stored mesh is reused only when both name and password match, keeping whatever else
        // it holds; any change makes a fresh Mesh with just the two values.
        if (mesh == null || !name.equals(mesh.name) || !password.equals(mesh.password)) {
            mesh = new Mesh();
            mesh.name = name;
            mesh.password = password;
        }
        // If saving fails the application keeps its previous mesh, but the connection below still
        // uses the given name and password.
        if (mesh.saveOrUpdate(getApplicationContext())) {
            mApplication.setMesh(mesh);
        }
        // Recomputed on each login: true only for the factory-default name, false for any other.
        mApplication.setbFactoryDefaultDevice(AppConfig.MESH_FACTORY_DEFAULT_NAME.equals(name));
        toMainFlag = true;
        show(getString(R.string.scan_connect_to, name));

        LeAutoConnectParameters connectParams = Parameters.createAutoConnectParameters();
        connectParams.setMeshName(name);
        connectParams.setPassword(password);
        connectParams.autoEnableNotification(true);
        TelinkLightService.Instance().autoConnect(connectParams);

        LeRefreshNotifyParameters refreshNotifyParams = Parameters.createRefreshNotifyParameters();
        // Two refresh rounds, 2000 ms apart.
        refreshNotifyParams.setRefreshRepeatCount(2);
        refreshNotifyParams.setRefreshInterval(2000);
        TelinkLightService.Instance().autoRefreshNotify(refreshNotifyParams);
    }
}
