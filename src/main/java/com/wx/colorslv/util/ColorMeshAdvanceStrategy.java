/*
 * Passes each command that the Telink mesh library posts through this strategy straight to the
 * registered callback. It does no queuing of its own, and its start and stop hooks are empty.
 */
package com.wx.colorslv.util;

import com.telink.bluetooth.light.AdvanceStrategy;

public class ColorMeshAdvanceStrategy extends AdvanceStrategy {

    public final static String TAG = "AdvanceStrategy";

    @Override
    public void onStart() {
    }

    @Override
    public boolean postCommand(final byte opcode, final int dst,
                               final byte[] params, final int timeout, final Object tag,
                               final boolean reliable, boolean reset) {

        // With no callback the command is dropped and false is returned. The reset flag is not
        // passed on, and timeout comes after tag in the callback's argument order.
        if (mCallback != null) {
            return mCallback.onCommandSampled(opcode, dst, params, tag, timeout, reliable);
        }
        return false;
    }

    @Override
    public void onStop() {
    }
}
