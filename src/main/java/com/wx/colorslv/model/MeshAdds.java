/*
 * Single shared store of MeshAddress records, created on the first getInstance call and searched
 * through the reflective field lookup in DataStorageImpl.
 */
package com.wx.colorslv.model;

public class MeshAdds extends DataStorageImpl<MeshAddress> {

  private static MeshAdds mThis;

  private MeshAdds() {
  }

  public static MeshAdds getInstance() {
    if (mThis == null)
      mThis = new MeshAdds();
    return mThis;
  }

  public boolean contains(int meshAddress) {
    return super.contains("meshAddress", meshAddress);

  }

  public MeshAddress getByMeshAddress(int meshAddress) {
    // Returns the first record whose meshAddress equals the given value, or null if there is none.
    return super.get("meshAddress", meshAddress);
  }
}
