/*
 * Model for a mesh network: LitePal stores the name, password, product id and last login time, and
 * Java serialization also writes the whole object to a file. It tracks the device addresses
 * already handed out in a list that the database ignores. compareTo orders meshes with the newest
 * login first.
 */
package com.wx.colorslv.model;

import android.content.Context;

import com.telink.util.MeshUtils;
import com.wx.colorslv.util.FileSystem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.litepal.annotation.Column;
import org.litepal.crud.DataSupport;

/**
 * 灯网
 */
public class Mesh extends DataSupport implements Serializable, Comparable<Mesh> {

    /**
     * This is a static field, and the ignore flag keeps LitePal from treating it as a column.
     */
    @Column(ignore = true)
    private static final long serialVersionUID = 1L;

    public String name; //灯网名

    public String password; //灯网密码

    public int productUUID; //产品ID

    /**
     * 已经分配的地址
     */
    @Column(ignore = true)
    public List<Integer> allocDeviceAddress;

    /**
     * 最后一次登录本灯网的时间
     */
    public long loginTime;

    /**
     * 清除已经分配的灯网地址
     */
    public void clear() {
        // The list can still be null if no address was ever allocated.
        if (allocDeviceAddress != null) {
            allocDeviceAddress.clear();
        }
    }

    public int getDeviceAddress() {

        // The list, possibly null, goes to MeshUtils; a result of -1 is treated as no address and
        // is not recorded. Any other address is added, and the list is created on first use, so
        // the next call counts that address as taken.
        int destAdr = MeshUtils.allocDeviceAddress(this.allocDeviceAddress);

        if (destAdr != -1) {
            if (this.allocDeviceAddress == null) {
                this.allocDeviceAddress = new ArrayList<>();
            }
            this.allocDeviceAddress.add(destAdr);
        }

        return destAdr;
    }

    /**
     * 保存灯网到文件
     */
    public boolean saveOrUpdate(Context context) {
        // The result of the file write is passed straight back to the caller.
        return FileSystem.writeAsObject("rayrun.meshs", this, context);
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public int getProductUUID() {
        return productUUID;
    }

    public void setProductUUID(int productUUID) {
        this.productUUID = productUUID;
    }

    public long getLoginTime() {
        return loginTime;
    }

    public void setLoginTime(long loginTime) {
        this.loginTime = loginTime;
    }

    @Override
    public int compareTo(Mesh another) {
        // Returns 1 when this mesh logged in earlier or at the same time, so sorting puts later
        // logins first: login times 100 and 200 order the mesh at 200 before the mesh at 100.
        return this.getLoginTime() <= another.getLoginTime() ? 1 : -1;
    }
}
