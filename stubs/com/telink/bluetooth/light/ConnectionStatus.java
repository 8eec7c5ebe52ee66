// Stand-in for the Telink mesh SDK: a light's state in an online-status notification.
package com.telink.bluetooth.light;

public enum ConnectionStatus {
    ON, OFF, OFFLINE
}
