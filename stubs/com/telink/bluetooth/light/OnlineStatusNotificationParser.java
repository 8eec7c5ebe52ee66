// Stand-in for the Telink mesh SDK: holds the decoded online status of one simulated light.
package com.telink.bluetooth.light;

public final class OnlineStatusNotificationParser {
    private OnlineStatusNotificationParser() {
    }

    public static class DeviceNotificationInfo {
        public int meshAddress;
        public int brightness;
        public ConnectionStatus connectStatus;
        public int reserve; // the product id
    }
}
