/*
 * Application object that sets up the process once and then holds the state the screens share.
 * onCreate opens the LitePal database, reads the last saved Mesh back from a private file,
 * rebuilds the group list, creates the light service and installs the advance strategy. It also
 * starts watching device status. Screens then read and write the mesh and the login flags through
 * the getters and setters.
 */
package com.wx.colorslv;

import com.telink.TelinkApplication;
import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.light.AdvanceStrategy;
import com.telink.util.Event;
import com.telink.util.EventListener;
import com.wx.colorslv.common.AppConfig;
import com.wx.colorslv.common.ParamTone;
import com.wx.colorslv.model.Group;
import com.wx.colorslv.model.Groups;
import com.wx.colorslv.model.Lights;
import com.wx.colorslv.model.Mesh;
import com.wx.colorslv.service.TelinkLightService;
import com.wx.colorslv.util.ColorMeshAdvanceStrategy;
import com.wx.colorslv.util.FileSystem;

import org.litepal.LitePal;

public class TelinkLightApplication extends TelinkApplication {
    public static int version;
    /**
     * 登录后由定时界面从灯读回定时
     */
    public static boolean bGetScene;
    public boolean mFirstLightOnStatus;
    private Mesh mesh;
    private boolean autoLogin = true;
    private boolean bFactoryDefaultDevice;
    private int whiteValue;

    @Override
    public void onCreate() {
        super.onCreate();
        LitePal.initialize(this);
        // readAsObject returns null when the file is missing or any read fails, so mesh can be
        // null here; isEmptyMesh treats that as no mesh.
        mesh = (Mesh) FileSystem.readAsObject(AppConfig.MESH_FILE_NAME, this);
        initGroups();
        // The instance isn't kept here: its constructor stores itself in a static, and
        // TelinkLightService.Instance() returns null until this line has run.
        new TelinkLightService(this);
        AdvanceStrategy.setDefault(new ColorMeshAdvanceStrategy());
        addEventListener("com.telink.bluetooth.light.EVENT_STATUS_CHANGED", new EventListener<String>() {
            @Override
            public void performed(Event<String> event) {
                // Status 3 is the case on which the login screen shows its connected message;
                // nothing in this class lowers bGetScene again.
                if (((DeviceEvent) event).getArgs().status == 3) {
                    bGetScene = true;
                }
            }
        });
    }

    private void initGroups() {
        Groups groups = Groups.getInstance();
        // Groups is a process-wide singleton, so without clearing it a second onCreate, as the
        // test makes, would add the five groups again.
        groups.clear();
        Group all = new Group();
        all.name = getString(R.string.all_lights);
        all.meshAddress = ParamTone.ALL;
        // The test shows a light added to Lights afterwards is found in this group, so it follows
        // the Lights list rather than a snapshot.
        all.setLights(Lights.getInstance().get());
        groups.add(all);
        int[] addresses = {ParamTone.GROUP_1, ParamTone.GROUP_2, ParamTone.GROUP_3, ParamTone.GROUP_4};
        for (int i = 0; i < addresses.length; i++) {
            Group group = new Group();
            group.name = getString(R.string.group_name, i + 1);
            group.meshAddress = addresses[i];
            groups.add(group);
        }
    }

    public Mesh getMesh() {
        return mesh;
    }

    public void setMesh(Mesh mesh) {
        this.mesh = mesh;
    }

    public boolean isEmptyMesh() {
        return mesh == null || mesh.name == null || mesh.name.isEmpty() || mesh.password == null
                || mesh.password.isEmpty();
    }

    public boolean isAutoLogin() {
        return autoLogin;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    public boolean isFactoryDefaultDevice() {
        return bFactoryDefaultDevice;
    }

    public void setbFactoryDefaultDevice(boolean bFactoryDefaultDevice) {
        this.bFactoryDefaultDevice = bFactoryDefaultDevice;
    }

    public int getWhiteValue() {
        return whiteValue;
    }

    public void setWhiteValue(int whiteValue) {
        this.whiteValue = whiteValue;
    }
}
