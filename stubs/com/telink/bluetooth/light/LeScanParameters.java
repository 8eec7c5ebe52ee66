// Stand-in for the Telink mesh SDK: what LightService.startScan looks for among the simulated lights.
package com.telink.bluetooth.light;

public class LeScanParameters {
    String meshName;
    int timeoutSeconds = 10;

    public static LeScanParameters create() {
        return new LeScanParameters();
    }

    public void setMeshName(String meshName) {
        this.meshName = meshName;
    }

    // No simulated light is ever on the out-of-mesh name: accepted only.
    public void setOutOfMeshName(String name) {
    }

    public void setTimeoutSeconds(int seconds) {
        this.timeoutSeconds = seconds;
    }

    // The app scans with false only: accepted only.
    public void setScanMode(boolean single) {
    }
}
