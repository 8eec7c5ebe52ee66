// Stand-in for the Telink mesh SDK's light service. No Bluetooth: it acts on SIMULATED lights read
// from the file that system property "telink.lights" names, else stubs/lights.txt, one light a line
// (whitespace or commas between fields, '#' starts a comment):
//   MAC product-id mesh-name password mesh-address firmware-version temperature(°C)
// The file is read whenever a service is constructed; the lights then live in memory. Events go out
// through TelinkApplication.dispatchEvent; the params of notifications are described in
// NotificationEvent. Factory lights are on mesh "default"/"123" at the last byte of their MAC.
package com.telink.bluetooth.light;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.telink.TelinkApplication;
import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.event.LeScanEvent;
import com.telink.bluetooth.event.NotificationEvent;
import com.telink.util.Event;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public class LightService {
    private static final String TAG = "TelinkSim";
    private static final int MODE_IDLE = 1;
    private static final int MODE_AUTO_CONNECT = 8;

    private static LightService sCurrent;

    private static final class Light {
        String mac, mesh, password, version;
        int productId, address, temperature, brightness = 100;
        boolean on = true;
        byte[] tone; // the last 0xE2 payload (colour, white, mode ...)
        final List<Integer> groups = new ArrayList<>();
        byte[][] scenes = new byte[25][]; // [zone * 5 + scene]: enable, on, dic, hh, mm, week, type
    }

    private final TelinkApplication application;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<Light> lights = load();
    private final Set<String> scanned = new HashSet<>(); // MACs reported in this scan session
    private final AdvanceStrategy.Callback sampler =
            (opcode, address, params, tag, delay, reliable) -> execute(opcode, address, params);
    private final Runnable scanTimeout = () -> {
        scanned.clear();
        dispatch(new LeScanEvent(LeScanEvent.LE_SCAN_TIMEOUT, null));
    };
    private final Runnable refresher = new Runnable() {
        @Override
        public void run() {
            if (connected != null && refreshLeft-- > 0) {
                onlineStatus();
                handler.postDelayed(this, refreshInterval);
            }
        }
    };

    private int mode = MODE_IDLE;
    private Light connected;
    private String meshName, password;
    private int refreshLeft, refreshInterval;

    public LightService(TelinkApplication application) {
        this.application = application;
        sCurrent = this;
    }

    // The light the latest service is logged in to (status 3), or null.
    public static DeviceInfo getConnectDevice() {
        Light l = sCurrent == null ? null : sCurrent.connected;
        return l == null ? null : info(l, 3);
    }

    public int getMode() {
        return mode;
    }

    // Status 0, then 3 and (with notifications) the online status when a light is on that mesh,
    // else 4.
    public void autoConnect(LeAutoConnectParameters p) {
        mode = MODE_AUTO_CONNECT;
        meshName = p.meshName;
        password = p.password;
        Light l = firstOnMesh();
        dispatch(new DeviceEvent(DeviceEvent.STATUS_CHANGED, info(l, 0)));
        connected = l;
        dispatch(new DeviceEvent(DeviceEvent.STATUS_CHANGED, info(l, l != null ? 3 : 4)));
        if (l != null) {
            AdvanceStrategy s = AdvanceStrategy.getDefault();
            if (s != null) {
                s.onStart();
            }
            if (p.notify) {
                onlineStatus();
            }
        }
    }

    // The online status again, repeatCount times, every interval ms, while connected.
    public void autoRefreshNotify(LeRefreshNotifyParameters p) {
        handler.removeCallbacks(refresher);
        refreshLeft = p.repeatCount;
        refreshInterval = p.interval;
        handler.postDelayed(refresher, refreshInterval);
    }

    // Disconnecting raises no event.
    public void idleMode(boolean disconnect) {
        mode = MODE_IDLE;
        if (disconnect && connected != null) {
            connected = null;
            handler.removeCallbacks(refresher);
            AdvanceStrategy s = AdvanceStrategy.getDefault();
            if (s != null) {
                s.onStop();
            }
        }
    }

    public void startScan(LeScanParameters p) {
        handler.removeCallbacks(scanTimeout);
        for (Light l : lights) {
            if (l.mesh.equals(p.meshName) && scanned.add(l.mac)) {
                dispatch(new LeScanEvent(LeScanEvent.LE_SCAN, info(l, 0)));
            }
        }
        handler.postDelayed(scanTimeout, p.timeoutSeconds * 1000L);
    }

    // Status 11 then 10 for a light moved to the new mesh; 12 where it is not on the old one.
    public void updateMesh(LeUpdateParameters p) {
        for (DeviceInfo d : p.devices) {
            Light l = null;
            for (Light c : lights) {
                if (c.mac.equalsIgnoreCase(d.macAddress) && c.mesh.equals(p.oldMeshName)
                        && c.password.equals(p.oldPassword)) {
                    l = c;
                }
            }
            if (l == null) {
                DeviceInfo failed = info(null, 12);
                failed.macAddress = d.macAddress;
                failed.meshAddress = d.meshAddress;
                dispatch(new DeviceEvent(DeviceEvent.STATUS_CHANGED, failed));
                continue;
            }
            l.mesh = p.newMeshName;
            l.password = p.newPassword;
            l.address = d.meshAddress;
            dispatch(new DeviceEvent(DeviceEvent.STATUS_CHANGED, info(l, 11)));
            dispatch(new DeviceEvent(DeviceEvent.STATUS_CHANGED, info(l, 10)));
        }
    }

    // Through the registered AdvanceStrategy, whose callback is execute(); false without one or
    // when not connected.
    public boolean sendCommandNoResponse(byte opcode, int address, byte[] params) {
        AdvanceStrategy s = AdvanceStrategy.getDefault();
        if (s == null || connected == null) {
            return false;
        }
        s.setOnCommandSampledListener(sampler);
        return s.postCommand(opcode, address, params, 0, null, false, false);
    }

    // dst: a light's address, a group it is in, 0xFFFF = all, 0x0000 = the connected light.
    private boolean execute(byte opcode, int dst, byte[] params) {
        if (connected == null) {
            return false;
        }
        byte[] p = params == null ? new byte[0] : params;
        int to = dst & 0xFFFF;
        StringBuilder hex = new StringBuilder();
        for (byte b : p) {
            hex.append(String.format(" %02X", b & 0xFF));
        }
        Log.i(TAG, String.format("cmd op=%02X dst=%04X params=", opcode & 0xFF, to) + hex.toString().trim());
        for (Light l : new ArrayList<>(lights)) {
            if (onMesh(l) && (to == 0 ? l == connected
                    : to == 0xFFFF || to == l.address || l.groups.contains(to))) {
                act(l, opcode & 0xFF, p);
            }
        }
        if (!onMesh(connected)) { // kicked out: stay logged in through another light if any
            connected = firstOnMesh();
            if (connected == null) {
                dispatch(new DeviceEvent(DeviceEvent.STATUS_CHANGED, info(null, 4)));
            }
        }
        return true;
    }

    private void act(Light l, int opcode, byte[] p) {
        switch (opcode) {
            case 0xD0: // {on/off, delay lo, hi}
                if (p.length > 0) {
                    l.on = p[0] != 0;
                }
                break;
            case 0xE2:
                l.tone = p.clone();
                // single-colour/CCT ids (id & 3 < 2) send {0x0A, brightness, ct, 0, 0, slot}
                if (p.length > 1 && p[0] == 0x0A && (l.productId & 3) < 2) {
                    l.brightness = Math.max(1, (p[1] & 0xFF) * 100 / 255);
                }
                break;
            case 0xD7: // {1 add | 0 remove, group lo, hi}; 4 groups at most
                if (p.length > 2) {
                    Integer group = (p[1] & 0xFF) | (p[2] & 0xFF) << 8;
                    l.groups.remove(group);
                    if (p[0] == 1 && l.groups.size() < 4) {
                        l.groups.add(group);
                    }
                }
                break;
            case 0xDD: {
                byte[] r = {-1, -1, -1, -1};
                for (int i = 0; i < l.groups.size(); i++) {
                    r[i] = (byte) (int) l.groups.get(i);
                }
                reply(l, NotificationEvent.GET_GROUP, r);
                break;
            }
            case 0xE3: // {0x01}: back to the factory mesh
                if (p.length > 0 && p[0] == 1) {
                    l.mesh = "default";
                    l.password = "123";
                    l.address = Integer.parseInt(l.mac.substring(l.mac.length() - 2), 16);
                    l.groups.clear();
                    l.scenes = new byte[25][];
                }
                break;
            case 0xEA: // {0x10, sub-command, ...}
                if (p.length > 1 && p[0] == 0x10) {
                    userNotify(l, p);
                }
                break;
            default: // 0xF0 identify: logged only
                break;
        }
    }

    private void userNotify(Light l, byte[] p) {
        switch (p[1] & 0xFF) {
            case 0x11: { // MAC and product id
                byte[] r = new byte[9];
                r[0] = 0x11;
                String[] mac = l.mac.split(":");
                for (int i = 0; i < 6; i++) {
                    r[1 + i] = (byte) Integer.parseInt(mac[i], 16);
                }
                r[7] = (byte) l.productId;
                r[8] = (byte) (l.productId >> 8);
                reply(l, NotificationEvent.GET_INFO, r);
                break;
            }
            case 0x12: { // version "1.23" -> {0x12, 0, 1, 2, 3}
                String[] v = l.version.split("\\.", 2);
                int major = Integer.parseInt(v[0]);
                String minor = (v.length > 1 ? v[1] : "") + "00";
                reply(l, NotificationEvent.GET_INFO, new byte[]{0x12, (byte) (major / 10),
                        (byte) (major % 10), (byte) (minor.charAt(0) - '0'), (byte) (minor.charAt(1) - '0')});
                break;
            }
            case 0x80: { // run status: NTC 10k (B 3435) under 20k, sampled to 14 bits, at [5] lo, [6] hi;
                // aims half a degree off so that the app's truncation gives the whole temperature
                double kelvin = l.temperature + (l.temperature < 0 ? -0.5 : 0.5) + 273;
                double ohm = 10000 * Math.exp(3435 * (1 / kelvin - 0.0033557));
                int raw = (int) Math.round(ohm / (20000 + ohm) * 16384);
                reply(l, NotificationEvent.GET_INFO,
                        new byte[]{(byte) 0x80, 0, 0, 0, 0, (byte) raw, (byte) (raw >> 8)});
                break;
            }
            case 0x85: // {.., scene 1..5, status (bit0 enable, bit1 on), dic, hh, mm, week, type, zone}
                if (p.length > 9 && p[2] >= 1 && p[2] <= 5 && p[9] >= 0 && p[9] <= 4) {
                    l.scenes[p[9] * 5 + p[2] - 1] = new byte[]{(byte) (p[3] & 1), (byte) (p[3] >> 1 & 1),
                            p[4], p[5], p[6], p[7], p[8]};
                }
                break;
            case 0x83: // {.., zone, scene 0..4} -> {0x83, zone, scene, enable, on, dic, hh, mm, week, type}
                if (p.length > 3 && p[2] >= 0 && p[2] <= 4 && p[3] >= 0 && p[3] <= 4) {
                    byte[] r = new byte[10];
                    r[0] = (byte) 0x83;
                    r[1] = p[2];
                    r[2] = p[3];
                    byte[] scene = l.scenes[p[2] * 5 + p[3]];
                    if (scene != null) {
                        System.arraycopy(scene, 0, r, 3, 7);
                    }
                    reply(l, NotificationEvent.GET_INFO, r);
                }
                break;
            default: // 0x84 time sync, 0x87 repeat settings: accepted
                break;
        }
    }

    private void onlineStatus() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Light l : lights) {
            if (onMesh(l)) {
                out.write(l.address);
                out.write(l.address >> 8);
                out.write(1);
                out.write(l.on ? l.brightness : 0);
                out.write(l.productId);
                out.write(l.productId >> 8);
            }
        }
        reply(connected, NotificationEvent.ONLINE_STATUS, out.toByteArray());
    }

    private void reply(Light from, String type, byte[] params) {
        NotificationInfo n = new NotificationInfo();
        n.src = from.address;
        n.params = params;
        dispatch(new NotificationEvent(type, n));
    }

    private void dispatch(Event<String> event) {
        application.dispatchEvent(event);
    }

    private boolean onMesh(Light l) {
        return l.mesh.equals(meshName) && l.password.equals(password);
    }

    private Light firstOnMesh() {
        for (Light l : lights) {
            if (onMesh(l)) {
                return l;
            }
        }
        return null;
    }

    private static DeviceInfo info(Light l, int status) {
        DeviceInfo d = new DeviceInfo();
        d.status = status;
        if (l != null) {
            d.macAddress = l.mac;
            d.productUUID = l.productId;
            d.meshAddress = l.address;
        }
        return d;
    }

    private static List<Light> load() {
        List<Light> list = new ArrayList<>();
        String path = System.getProperty("telink.lights", "stubs/lights.txt");
        try (BufferedReader in = new BufferedReader(new FileReader(path))) {
            for (String line; (line = in.readLine()) != null; ) {
                String s = line.replaceAll("#.*", "").trim();
                if (s.isEmpty()) {
                    continue;
                }
                String[] f = s.split("[\\s,]+");
                Light l = new Light();
                l.mac = f[0].toUpperCase(Locale.ROOT);
                l.productId = Integer.decode(f[1]);
                l.mesh = f[2];
                l.password = f[3];
                l.address = Integer.decode(f[4]);
                l.version = f[5];
                l.temperature = Integer.parseInt(f[6]);
                list.add(l);
            }
        } catch (IOException e) {
            Log.w(TAG, "no simulated lights: " + e);
        }
        return list;
    }
}
