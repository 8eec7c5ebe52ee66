// Stand-in for the Telink mesh SDK: the raw notification of a simulated light (see NotificationEvent).
package com.telink.bluetooth.light;

public class NotificationInfo {
    public int src;
    public byte[] params;
}
