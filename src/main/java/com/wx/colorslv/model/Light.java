/*
 * LitePal entity for one light. Only meshName, the g1 to g4 fields and meshAddress are stored in
 * the database. Fields marked ignore hold live state such as brightness, color, connection status
 * and the Bluetooth library's device info. Equality uses only the low 16 bits of meshAddress, and
 * the duplicate checks in Lights and the membership test in Group rely on that.
 */
package com.wx.colorslv.model;

import android.content.res.ColorStateList;

import com.telink.bluetooth.light.ConnectionStatus;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 灯
 */
public final class Light extends DataSupport {
    public String meshName; //网络名

    public int g1;

    public int g2;

    public int g3;

    public int g4;

    public int meshAddress; //网络地址

    /**
     * The ignore flag keeps this field and those below out of the database table, so they must be
     * filled in again at runtime.
     */
    @Column(ignore = true)
    public boolean selected;
    @Column(ignore = true)
    public int brightness;
    @Column(ignore = true)
    public int temperature;
    @Column(ignore = true)
    public int color;
    @Column(ignore = true)
    public int productId;
    @Column(ignore = true)
    public String macAddress;
    @Column(ignore = true)
    public com.telink.bluetooth.light.DeviceInfo deviceInfo;
    @Column(ignore = true)
    public ConnectionStatus status;
    @Column(ignore = true)
    public ColorStateList textColor;
    @Column(ignore = true)
    public String name;


    public int getG1() {
        return g1;
    }

    public void setG1(int g1) {
        this.g1 = g1;
    }

    public int getG2() {
        return g2;
    }

    public void setG2(int g2) {
        this.g2 = g2;
    }

    public int getG3() {
        return g3;
    }

    public void setG3(int g3) {
        this.g3 = g3;
    }

    public int getG4() {
        return g4;
    }

    public void setG4(int g4) {
        this.g4 = g4;
    }

    public String getMeshName() {
        return meshName;
    }

    public void setMeshName(String meshName) {
        this.meshName = meshName;
    }

    public int getMeshAddress() {
        return meshAddress;
    }

    public void setMeshAddress(int meshAddress) {
        this.meshAddress = meshAddress;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        Light other = (Light) obj;
        // Masking to 16 bits makes addresses 0x10003 and 3 compare as equal.
        if ((meshAddress & 0xffff) == (other.meshAddress & 0xffff)) {
            return true;
        } else {
            return false;
        }
    }

}
