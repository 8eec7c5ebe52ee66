// Stand-in for the Telink mesh SDK: a notification from a simulated light. getArgs() is the raw
// NotificationInfo; parse() decodes its params, laid out by LightService as follows:
//   ONLINE_STATUS  6 bytes a light: address lo, hi, online 0/1, brightness (0 = off), product lo, hi
//   GET_GROUP      the low bytes of the light's group addresses (0x80xx), 0xFF = empty slot
//   GET_INFO       0x11, MAC (6 bytes), product lo, hi; other replies (0x12, 0x80, 0x83) give null
package com.telink.bluetooth.event;

import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.bluetooth.light.GetInfoNotificationParser;
import com.telink.bluetooth.light.NotificationInfo;
import com.telink.bluetooth.light.OnlineStatusNotificationParser.DeviceNotificationInfo;
import com.telink.util.Event;

import java.util.ArrayList;
import java.util.List;

public class NotificationEvent extends Event<String> {
    public static final String ONLINE_STATUS = "com.telink.bluetooth.light.EVENT_ONLINE_STATUS";
    public static final String GET_GROUP = "com.telink.bluetooth.light.EVENT_GET_GROUP";
    public static final String GET_INFO = "com.telink.bluetooth.light.EVENT_GET_INFO";

    private final NotificationInfo args;

    public NotificationEvent(String type, NotificationInfo args) {
        super(type);
        this.args = args;
    }

    public NotificationInfo getArgs() {
        return args;
    }

    public Object parse() {
        byte[] p = args.params;
        switch (getType()) {
            case ONLINE_STATUS: {
                List<DeviceNotificationInfo> list = new ArrayList<>();
                for (int i = 0; i + 5 < p.length; i += 6) {
                    DeviceNotificationInfo d = new DeviceNotificationInfo();
                    d.meshAddress = u16(p, i);
                    d.brightness = p[i + 3] & 0xFF;
                    d.connectStatus = p[i + 2] == 0 ? ConnectionStatus.OFFLINE
                            : d.brightness == 0 ? ConnectionStatus.OFF : ConnectionStatus.ON;
                    d.reserve = u16(p, i + 4);
                    list.add(d);
                }
                return list;
            }
            case GET_GROUP: {
                List<Integer> groups = new ArrayList<>();
                for (byte b : p) {
                    if (b != (byte) 0xFF) {
                        groups.add(0x8000 | (b & 0xFF));
                    }
                }
                return groups;
            }
            case GET_INFO: {
                if (p.length < 9 || p[0] != 0x11) {
                    return null;
                }
                GetInfoNotificationParser.Product product = new GetInfoNotificationParser.Product();
                product.dataType = GetInfoNotificationParser.DataType.MAC_DATA;
                product.meshAddress = args.src;
                StringBuilder mac = new StringBuilder();
                for (int i = 1; i <= 6; i++) {
                    mac.append(i > 1 ? ":" : "").append(String.format("%02X", p[i] & 0xFF));
                }
                product.macAddress = mac.toString();
                product.productID = u16(p, 7);
                return product;
            }
            default:
                return null;
        }
    }

    private static int u16(byte[] p, int i) {
        return (p[i] & 0xFF) | (p[i + 1] & 0xFF) << 8;
    }
}
