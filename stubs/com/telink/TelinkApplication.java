// Stand-in for the Telink mesh SDK's application base: keeps the event listeners and delivers the
// events of the simulated mesh (see bluetooth/light/LightService) on the main thread, a little later.
package com.telink;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LightService;
import com.telink.util.Event;
import com.telink.util.EventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TelinkApplication extends Application {
    private static final long DELIVERY_DELAY_MS = 80;

    private final Map<String, List<EventListener<String>>> listeners = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void addEventListener(String type, EventListener<String> listener) {
        List<EventListener<String>> list = listeners.get(type);
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(type, list);
        }
        if (!list.contains(listener)) {
            list.add(listener);
        }
    }

    public void removeEventListener(String type, EventListener<String> listener) {
        List<EventListener<String>> list = listeners.get(type);
        if (list != null) {
            list.remove(listener);
        }
    }

    // Delivered DELIVERY_DELAY_MS later on the main thread, in the order dispatched, to the
    // listeners of the event's type that are still registered at that moment.
    public void dispatchEvent(final Event<String> event) {
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                List<EventListener<String>> list = listeners.get(event.getType());
                if (list == null) {
                    return;
                }
                for (EventListener<String> l : new ArrayList<>(list)) {
                    if (list.contains(l)) {
                        l.performed(event);
                    }
                }
            }
        }, DELIVERY_DELAY_MS);
    }

    // The light the service is logged in to, or null.
    public DeviceInfo getConnectDevice() {
        return LightService.getConnectDevice();
    }
}
