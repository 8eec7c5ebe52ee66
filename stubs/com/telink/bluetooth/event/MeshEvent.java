// Stand-in for the Telink mesh SDK: a Bluetooth error (EVENT_ERROR); the simulated mesh raises none.
package com.telink.bluetooth.event;

import com.telink.util.Event;

public class MeshEvent extends Event<String> {
    public MeshEvent(String type) {
        super(type);
    }
}
