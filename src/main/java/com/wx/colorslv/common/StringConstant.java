package com.wx.colorslv.common;

public class StringConstant {
  //=== bundle or sharedpreferences
  public static final String IS_KNOWED_MESH = "isKnowedMesh";
}
