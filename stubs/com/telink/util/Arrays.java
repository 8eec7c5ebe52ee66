// Stand-in for the Telink mesh SDK: the byte helpers the app uses to build the time-sync command.
package com.telink.util;

public final class Arrays {
    private Arrays() {
    }

    // Big-endian: {high byte, low byte}.
    public static byte[] intToByte2(int value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] reverse(byte[] a) {
        byte[] r = new byte[a.length];
        for (int i = 0; i < a.length; i++) {
            r[i] = a[a.length - 1 - i];
        }
        return r;
    }

    public static byte intToByte(int value) {
        return (byte) value;
    }
}
