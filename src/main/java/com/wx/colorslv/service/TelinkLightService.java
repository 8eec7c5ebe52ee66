/*
 * Keeps the last constructed LightService in a static field so any code can reach it through
 * Instance(), which returns null until the first construction.
 */
package com.wx.colorslv.service;

import com.telink.TelinkApplication;
import com.telink.bluetooth.light.LightService;

public class TelinkLightService extends LightService {
    private static TelinkLightService mThis;

    public TelinkLightService(TelinkApplication application) {
        super(application);
        mThis = this;
    }

    public static TelinkLightService Instance() {
        return mThis;
    }
}
