// Stand-in for the Telink mesh SDK: moves simulated lights from one mesh to another (updateMesh).
package com.telink.bluetooth.light;

public class LeUpdateParameters {
    String oldMeshName;
    String oldPassword;
    String newMeshName;
    String newPassword;
    DeviceInfo[] devices = new DeviceInfo[0];

    public void setOldMeshName(String name) {
        this.oldMeshName = name;
    }

    public void setOldPassword(String password) {
        this.oldPassword = password;
    }

    public void setNewMeshName(String name) {
        this.newMeshName = name;
    }

    public void setNewPassword(String password) {
        this.newPassword = password;
    }

    // Each light takes its meshAddress as its new address.
    public void setUpdateDeviceList(DeviceInfo... devices) {
        this.devices = devices;
    }
}
