// Stand-in for the Telink mesh SDK: how often LightService.autoRefreshNotify repeats the online status.
package com.telink.bluetooth.light;

public class LeRefreshNotifyParameters {
    int repeatCount;
    int interval;

    public void setRefreshRepeatCount(int count) {
        this.repeatCount = count;
    }

    public void setRefreshInterval(int ms) {
        this.interval = ms;
    }
}
