/*
 * Constant tables read by position: two six-step level tables that pair entry by entry, and seven
 * labels that line up with seven three-value rows.
 */
package com.wx.colorslv.common;

public class DualColorData {
    /**
     * Each entry repeats the same-index CT_BRIGHT byte in its three low bytes, with 0xff on top.
     */
    public static final int SINGLE_BRIGHT[] =
            {0xff0d0d0d, 0xff1a1a1a, 0xff404040, 0xff808080,
                    0xffc0c0c0, 0xffffffff};//单色亮度表


    public static final int CT_BRIGHT[] =
            {0x0d, 0x1a, 0x40, 0x80, 0xc0, 0xff};//双色亮度表

    public static final String CT[] =
                    {"-3", "-2", "-1", "0", "1", "2", "3"};

    public static final int CT_RGBW[][] =
            {
            {0xf2, 0xcf, 0x43},
            {0xec, 0xd2, 0x5c},
            {0xe5, 0xd6, 0x77},
            {0xdf, 0xda, 0x90},
            {0xd8, 0xdf, 0xad},
            {0xd3, 0xe2, 0xc3},
            {0xc4, 0xec, 0xff},
            };

}
