// Stand-in for the Telink mesh SDK: factories of the parameters for the simulated service.
package com.telink.bluetooth.light;

public final class Parameters {
    private Parameters() {
    }

    public static LeAutoConnectParameters createAutoConnectParameters() {
        return new LeAutoConnectParameters();
    }

    public static LeRefreshNotifyParameters createRefreshNotifyParameters() {
        return new LeRefreshNotifyParameters();
    }

    public static LeUpdateParameters createUpdateParameters() {
        return new LeUpdateParameters();
    }
}
