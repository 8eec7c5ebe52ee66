/*
 * Single shared store of Light objects, created lazily by getInstance. Because Light.equals
 * compares masked addresses, add skips any light whose address is already stored.
 */
package com.wx.colorslv.model;

public class Lights extends DataStorageImpl<Light> {

    private static Lights mThis;

    private Lights() {
    }

    public static Lights getInstance() {
        if (mThis == null)
            mThis = new Lights();
        return mThis;
    }

    public boolean contains(int meshAddress) {
        // Reflective lookup on the public meshAddress field, which compares the boxed values
        // exactly and applies no 16-bit mask.
        return super.contains("meshAddress", meshAddress);

    }

    public Light getByMeshAddress(int meshAddress) {
        return super.get("meshAddress", meshAddress);
    }


}
