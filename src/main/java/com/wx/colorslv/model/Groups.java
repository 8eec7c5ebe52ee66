/*
 * Single shared store of Group objects, created on the first getInstance call, with lookups by
 * mesh address through the reflective field search in DataStorageImpl.
 */
package com.wx.colorslv.model;

public class Groups extends DataStorageImpl<Group> {

    private static Groups mThis;

    private Groups() {
    }

    public static Groups getInstance() {
        if (mThis == null)
            mThis = new Groups();
        return mThis;
    }

    public boolean contains(int meshAddress) {
        // The int is boxed to an Integer and compared with each group's public meshAddress field.
        return super.contains("meshAddress", meshAddress);

    }

    public Group getByMeshAddress(int meshAddress) {
        return super.get("meshAddress", meshAddress);
    }
}
