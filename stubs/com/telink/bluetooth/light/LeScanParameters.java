// Stand-in for the Telink mesh SDK: what LightService.startScan looks for among the simulated lights.
package com.telink.bluetooth.light;

public class LeScanParameters {
    String meshName;
    String outOfMeshName;
    int timeoutSeconds = 10;
    boolean single;

    public static LeScanParameters create() {
        return new LeScanParameters();
    }

    public void setMeshName(String meshName) {
        this.meshName = meshName;
    }

    // Lights on this name are found as well.
    public void setOutOfMeshName(String name) {
        this.outOfMeshName = name;
    }

    public void setTimeoutSeconds(int seconds) {
        this.timeoutSeconds = seconds;
    }

    // true: a scan session reports one light at most.
    public void setScanMode(boolean single) {
        this.single = single;
    }
}
