/*
 * Serializable holder for one device's mesh identity, status, naming and firmware details.
 */
package com.wx.colorslv.model;

import java.io.Serializable;

public class DeviceInfo implements Serializable {

    public boolean selected;
    public int status;
    public int meshUUID;
    public int meshAddress;
    public int productUUID;
    public String macAddress;
    public String firmwareRevision;
    public String meshName;
    public String deviceName;
    /**
     * A fixed 16-byte array is allocated with every instance.
     */
    public byte[] longTermKey = new byte[16];
}
