// Stand-in for the Telink mesh SDK: the mesh that LightService.autoConnect logs in to.
package com.telink.bluetooth.light;

public class LeAutoConnectParameters {
    String meshName;
    String password;
    boolean notify;

    public void setMeshName(String meshName) {
        this.meshName = meshName;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void autoEnableNotification(boolean enable) {
        this.notify = enable;
    }
}
