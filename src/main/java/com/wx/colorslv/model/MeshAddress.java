/*
 * LitePal entity that pairs a mesh name with a mesh address, with plain accessors for both.
 */
package com.wx.colorslv.model;

import org.litepal.crud.DataSupport;

public class MeshAddress extends DataSupport {
  public String meshName;

  public int meshAddress;

  public int getMeshAddress() {
    return meshAddress;
  }

  public void setMeshAddress(int meshAddress) {
    this.meshAddress = meshAddress;
  }

  public String getMeshName() {
    return meshName;
  }

  public void setMeshName(String meshName) {
    this.meshName = meshName;
  }
}
