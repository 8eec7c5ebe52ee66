// Stand-in for the Telink mesh SDK: the command strategy that LightService.sendCommandNoResponse
// passes every command through; the strategy hands it on to the service's callback.
package com.telink.bluetooth.light;

public abstract class AdvanceStrategy {
    public interface Callback {
        boolean onCommandSampled(byte opcode, int address, byte[] params, Object tag, int delay,
                                 boolean reliable);
    }

    private static AdvanceStrategy sDefault;

    protected Callback mCallback;

    public static void setDefault(AdvanceStrategy strategy) {
        sDefault = strategy;
    }

    public static AdvanceStrategy getDefault() {
        return sDefault;
    }

    public void setOnCommandSampledListener(Callback callback) {
        mCallback = callback;
    }

    // Called when the service logs in / disconnects.
    public abstract void onStart();

    public abstract void onStop();

    public abstract boolean postCommand(byte opcode, int address, byte[] params, int delay, Object tag,
                                        boolean reliable, boolean reset);
}
