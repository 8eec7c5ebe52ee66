/*
 * LitePal-persisted group with a name, a mesh address, a color and an in-memory list of member
 * lights. Add, remove and clear lock on the group, but the reads do not. Membership is judged by
 * the low 16 bits of each light's mesh address.
 */
package com.wx.colorslv.model;

import java.util.LinkedList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class Group extends DataSupport {
  public enum ConnectionStatus {
    ON, OFF, HANG
  }

  public String name;
  public int meshAddress;
  public int color;
  /**
   * Starts as an empty LinkedList, and setLights swaps in the caller's own list.
   */
  private List<Light> lights = new LinkedList<>();



  public void setLights(List<Light> lights) {
    this.lights = lights;
  }

  public List<Light> getLights() {
    return this.lights;
  }

  public void add(Light light) {
    synchronized (this) {
      this.lights.add(light);
    }
  }

  public void remove(Light light) {
    synchronized (this) {
      this.lights.remove(light);
    }
  }

  public int size() {
    return this.lights.size();
  }

  public void clear() {
    synchronized (this) {
      this.lights.clear();
    }
  }

  public boolean contain(Light light) {
    // Null entries are skipped, and the first address match ends the search.
    for (int i = 0; i < this.size(); i++) {
      Light l = this.lights.get(i);
      if (l != null) {
        // Only the low 16 bits count: addresses 0x10005 and 0x0005 both mask to 0x0005, so they
        // are treated as the same light.
        if ((l.meshAddress & 0xFFFF) == (light.meshAddress & 0xFFFF)) {
          return true;
        }
      }
    }

    return false;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public int getMeshAddress() {
    return meshAddress;
  }

  public void setMeshAddress(int meshAddress) {
    this.meshAddress = meshAddress;
  }

  public int getColor() {
    return color;
  }

  public void setColor(int color) {
    this.color = color;
  }
}
