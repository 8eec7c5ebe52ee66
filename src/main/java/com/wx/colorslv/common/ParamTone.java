/*
 * Holds protocol constants and a product table: command and sub-command byte codes, address
 * values, version values, and parallel arrays describing each known product. The nested
 * ProductType lookups each keep only the low byte of the int they get and scan ID from the start.
 * The first match gives one index into DeviceName, Type, TimingPlay and Image. All five arrays
 * hold 47 entries in the same order, so an entry added to one must go at the same position in
 * each.
 */
package com.wx.colorslv.common;

import com.wx.colorslv.R;

public class ParamTone {
  /**
   * The GROUP_n values set bit 0x8000 and carry the group number in the low bits.
   */
  public static final int ALL = 0xffff;
  public static final int GROUP_1 = 0x8001;
  public static final int GROUP_2 = 0x8002;
  public static final int GROUP_3 = 0x8003;
  public static final int GROUP_4 = 0x8004;


  /**
   * These equal ProductType.ID entries: 0x80 is the first remote ID, and 0xC0 to 0xC3 are the M10
   * to M40 IDs.
   */
  public static final int VERSION_RM15 = 0x80;
  public static final int VERSION_M10 = 0xC0;
  public static final int VERSION_M20 = 0xC1;
  public static final int VERSION_M30 = 0xC2;
  public static final int VERSION_M40 = 0xC3;

  public static final byte bleSpecialCmd_SetMode = 0x01;
  public static final byte bleOpcode_SetOnOff_On = 0x01;
  public static final byte bleOpcode_SetOnOff_Off = 0x00;
  /**
   * Subtracting 0x100 gives the signed byte with the same bits as 0xd0, here -48, because a byte
   * constant above 127 needs this or a cast; the other "- 0x100" constants follow the same rule.
   */
  public static final byte bleOpcode_SetOnOff = 0xd0 - 0x100;
  public static final byte bleOpcode = 0xE2 - 0x100;
  public static final byte BtSC_AutoLink_False = 0x0;
  public static final byte BtSC_AutoLink_True = 0x1;

  public static final byte rf_available_false = 0x0;
  public static final byte rf_available_true = 0x1;

  public static final byte bleStaticColor_SetRGBW = 10;
  public static final byte bleSpecialCmd = 11;

  public static final byte Mask_Type_Static = 0;
  public static final byte Mask_Type_Dynamic = 1;
  public static final byte Non_Mask_Index = -1;

  public static final byte CON_IDENTIFY = 0xf0 - 0x100;
  public static final byte CON_GROUP = 0xd7 - 0x100;
  public static final byte GET_GROUP_ADDRESS = 0xdd - 0x100;

  public static final byte mainCmd_StaticColor = 0x01;
  public static final byte mainCmd_DualColorSpecial = 0x02;
  public static final byte mainCmd_SpecialCmd = 0x03;
  public static final byte mainCmd_ChasingSpecailCmd = 0x04;

  public static final byte specialCmd_DynamicMode = 0x01;
  public static final byte specialCmd_SmoothDuration = 0x02;
  public static final byte specialCmd_PowOnOff = 0x03;
  public static final byte specialCmd_DynamicDemo = 0x04;
  public static final byte specialCmd_BtAutoLink = 0x05;
  public static final byte specialCmd_RemoteAvailable = 0x06;
  public static final byte specialCmd_SetPwmFreq = 0x07;
  public static final byte specialCmd_StaticSmooth = 0x08;
  public static final byte specialCmd_JumpOutPrt = 0x09;
  public static final byte specialCmd_CancelMatchCode = 0x0d;
  /**
   * From here the codes are written in decimal: 10, 11, 12 and 16 are 0x0a, 0x0b, 0x0c and 0x10.
   */
  public static final byte specialCmd_RGBWMask = 10;
  public static final byte specialCmd_BrightSmooth = 11;
  public static final byte specialCmd_WhiteOfRGBW = 12;
  public static final byte specialCmd_ZoneControl = 16;

  /**
   * Values repeat across the DualCOlorCmd, ChasingCmd and specialCmd groups, so a value alone does
   * not show which group it belongs to.
   */
  public static final byte DualCOlorCmd_DynamicMode = 0x03;
  public static final byte DualCOlorCmd_BrightLevel = 0x02;
  public static final byte DualCOlorCmd_DicMask = 0x04;

  public static final byte DualColorCmd_DualColorPow = 0x01;

  public static final byte ChasingCmd_DynamicMode = 0x03;
  public static final byte ChasingCmd_PowOnOff = 0x01;
  public static final byte ChasingCmd_RGB = 0x02;
  public static final byte ChasingCmd_DicMask = 0x04;

  public static final byte  bleGetUserNotify = 0xea - 0x100;

  public static final byte  bleGetUserNotify_GetID = 0x11;
  public static final byte  bleGetUserNotify_GetVersion = 0x12;

  public static final byte  bleGetUserNotify_GetRunStatus = 0x80 - 0x100;
  public static final byte  bleGetUserNotify_GetConfigInfo = 0x81 - 0x100;
  public static final byte  bleGetUserNotify_SetConfigInfo = 0x82 - 0x100;
  public static final byte  bleGetUserNotify_SetOverCurrent = 0x83 - 0x100;
  public static final byte  bleGetUserNotify_SetTime = 0x84 - 0x100;
  public static final byte  bleGetUserNotify_SetTimingOnOff = 0x85 - 0x100;
  public static final byte  bleGetUserNotify_SetTimingOnOff_Repeat = 0x87 - 0x100;
  public static final byte  bleGetUserNotify_EnterTest = 0x86 - 0x100;

  public static class ProductType {
    public static final int BLE_REMOTE      = 0;
    public static final int BLE_SingleColor = 1;
    public static final int BLE_DualColor   = 2;
    public static final int BLE_RGB         = 3;
    public static final int BLE_RGBW        = 4;

    /**
     * Indexes run 0 to 46. From index 7 on, each row of four has the Types SingleColor, DualColor,
     * RGB and RGBW in that order, except the last row, where all four are BLE_REMOTE.
     */
    public static final int[] ID = new int[] { 0x01,   0x02,   0x03,  0x90,   0x91,  0x92,   0x93,
        0x94,  0x95,  0x96,  0x97,
        0x98,  0x99,  0x9a,  0x9b,
        0x9c,  0x9d,  0x9e,  0x9f,
        0xa0,  0xa1,  0xa2,  0xa3,
        0xC0,  0xC1,  0xC2,  0xC3,
        0xC8,  0xC9,  0xCA,  0xCB,
        0xd0,  0xd1,  0xd2,  0xd3,
        0xd8,  0xd9,  0xda,  0xdb,
        0xdc,  0xdd,  0xde,  0xdf,
        0x80,  0x81,  0x82,  0x83
    };
    /**
     * Some names repeat for different IDs, such as B27 at 0x02 and 0xa1, so a name does not
     * identify a single ID.
     */
    public static final String[] DeviceName = new String[] { "tbd", "B27",  "B330","PA10","PA20","PA30","PA40",
        "PA10","PA20","PA30","PA40",
        "tbd","tbd","tbd","tbd",
        "tbd","tbd","tbd","tbd",
        "tbd","B27","tbd","B330",
        "M10","M20","M30","M40",
        "M10","M20","M30","M40",
        "tbd","tbd","tbd","tbd",
        "tbd","tbd","tbd","tbd",
        "MM10","MM20","MM30","MM40",
        "RM15",   "RM19",  "RM11",   "RM20"
    };

    /**
     * Holds one 0 or 1 per ID; funcGetProductTimingPlay returns -1 instead when no ID matches.
     */
    public static final int[] TimingPlay = new int[] { 0, 0, 0, 1, 1, 1, 1,
        0, 0, 0, 0,
        1, 1, 1, 1,
        0, 0, 0, 0,
        1, 1, 1, 1,
        1, 1, 1, 1,
        0, 0, 0, 0,
        1, 1, 1, 1,
        0, 0, 0, 0,
        0, 0, 0, 0,
        0, 0, 0, 0
    };

    public static final int[] Type = new int[] { BLE_SingleColor, BLE_DualColor, BLE_RGBW, BLE_SingleColor, BLE_DualColor, BLE_RGB, BLE_RGBW,
        BLE_SingleColor, BLE_DualColor, BLE_RGB, BLE_RGBW,
        BLE_SingleColor, BLE_DualColor, BLE_RGB, BLE_RGBW,
        BLE_SingleColor, BLE_DualColor, BLE_RGB, BLE_RGBW,
        BLE_SingleColor, BLE_DualColor, BLE_RGB, BLE_RGBW,
        BLE_SingleColor, BLE_DualColor, BLE_RGB, BLE_RGBW,
        BLE_SingleColor, BLE_DualColor, BLE_RGB, BLE_RGBW,
        BLE_SingleColor, BLE_DualColor, BLE_RGB, BLE_RGBW,
        BLE_SingleColor, BLE_DualColor, BLE_RGB, BLE_RGBW,
        BLE_SingleColor, BLE_DualColor, BLE_RGB, BLE_RGBW,
        BLE_REMOTE, BLE_REMOTE, BLE_REMOTE, BLE_REMOTE,
    };

    public static final int[] Image = new int[] {
        R.mipmap.bulb1, R.mipmap.bulb2, R.mipmap.bulb4,  R.mipmap.pro1_t, R.mipmap.pro2_t, R.mipmap.pro3_t, R.mipmap.pro4_t,
        R.mipmap.pro1,R.mipmap.pro2,R.mipmap.pro3,R.mipmap.pro4,
        R.mipmap.nano1_t, R.mipmap.nano2_t, R.mipmap.nano3_t,   R.mipmap.nano4_t,
        R.mipmap.nano1, R.mipmap.nano2, R.mipmap.nano3, R.mipmap.nano4,
        R.mipmap.bulb1_t,R.mipmap.bulb2_t,R.mipmap.bulb3_t,R.mipmap.bulb4_t,
        R.mipmap.pro1_t, R.mipmap.pro2_t, R.mipmap.pro3_t,   R.mipmap.pro4_t,
        R.mipmap.pro1,R.mipmap.pro2,R.mipmap.pro3,R.mipmap.pro4,
        R.mipmap.nano1_t, R.mipmap.nano2_t, R.mipmap.nano3_t,   R.mipmap.nano4_t,
        R.mipmap.nano1, R.mipmap.nano2, R.mipmap.nano3,   R.mipmap.nano4,
        R.mipmap.mini1, R.mipmap.mini2, R.mipmap.mini3,   R.mipmap.mini4,
        R.mipmap.rm15, R.mipmap.rm19,   R.mipmap.rm11,   R.mipmap.rm20
    };

    /**
     * Only the low 8 bits of id are compared, so 0x1C1 and 0xC1 both match index 24 and return
     * "M20". An unknown ID gives an empty string here, while the other lookups give -1.
     */
    public static String funcGetProductName(int id) {
      for (int i = 0; i < Type.length; i++) {
        if ((id & 0xff) == ID[i]) {
          return DeviceName[i];
        }
      }

      return "";
    }
    /**
     * For 0xC1 the scan stops at index 24 and returns BLE_DualColor (2). The loop bound
     * Type.length works because it equals ID.length.
     */
    public static int funcGetProductType(int id) {
      for (int i = 0; i < Type.length; i++) {
        if ((id & 0xff) == ID[i]) {
          return Type[i];
        }
      }

      return -1;
    }

    public static int funcGetProductTimingPlay(int id) {
      for (int i = 0; i < Type.length; i++) {
        if ((id & 0xff) == ID[i]) {
          return TimingPlay[i];
        }
      }

      return -1;
    }

    public static int funcGetProductImage(int id) {
      for (int i = 0; i < Type.length; i++) {
        if ((id & 0xff) == ID[i]) {
          return Image[i];
        }
      }

      return -1;
    }

    /**
     * Returns the position shared by all five arrays, or -1 when the low byte matches no ID.
     */
    public static int funcGetProductIndex(int Id) {
      for (int i = 0; i < Type.length; i++) {
        if ((Id & 0xff) == ID[i]) {
          return i;
        }
      }

      return -1;
    }

    /**
     * Returns 1 when either ID is a remote or both IDs map to the same type, and 0 otherwise. For
     * example, 0xC0 and 0x90 are both SingleColor and give 1, while 0xC0 and 0xC1 give 0. Two
     * unknown IDs both map to -1, so they also give 1.
     */
    public static int funcCheckTypeConsistency(int id1, int id2) {
      int type1, type2;

      type1 = funcGetProductType(id1);
      type2 = funcGetProductType(id2);

      if ((type1 == BLE_REMOTE) || (type2 == BLE_REMOTE)) {
        return 1;
      } else if (type1 == type2) {
        return 1;
      } else {
        return 0;
      }
    }
  }
}
