/*
 * Plain holder that pairs a resource id and a text label with a chosen flag.
 */
package com.wx.colorslv.model;

public class DynamicColor {
    public int srcID;
    public boolean isChoose;
    public String text;
}
