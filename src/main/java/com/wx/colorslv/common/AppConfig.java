package com.wx.colorslv.common;

public class AppConfig {
    public static boolean ISOFFLINEDEMO = false;

  public static final String MESH_FILE_NAME = "rayrun.meshs";
  public static final String MESH_FACTORY_DEFAULT_NAME = "default";
  public static final String MESH_FACTORY_DEFAULT_PASSWORD = "123";

  public static final boolean bNewProtocol = true;
  public static final boolean bBleMesh = true;
  /*
  * true include slave(bSlvRGBW)
  * */
  public static final boolean bRGBW = true;
  public static final boolean bSlvRGBW = false;

  public static final boolean bOnOffRGB = false;

  public static final boolean bSingleColor  = false;
  public static final boolean bSchlueterRGB = false;
  /*
  * Light or Analog with Chasing function
  * */
  public static final boolean bChasing      = false;
  /*
  * result of analog or light
  * */
  public static final boolean bRGBType      = true;
  /*
  *  tone setting tab add RGBW数值的设置，new
  * */
  public static final boolean bSettingTabValid = true;
}
