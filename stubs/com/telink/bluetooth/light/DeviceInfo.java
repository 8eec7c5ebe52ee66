// Stand-in for the Telink mesh SDK: what a scan, a status change or the connection tells of a light.
package com.telink.bluetooth.light;

public class DeviceInfo {
    public int status;
    public String macAddress;
    public int productUUID;
    public int meshAddress;
}
