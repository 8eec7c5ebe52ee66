// Stand-in for the Telink mesh SDK: hands out device addresses within a mesh.
package com.telink.util;

import java.util.List;

public final class MeshUtils {
    private MeshUtils() {
    }

    // The lowest device address in 1..254 that is not in the list (which may be null), or -1.
    public static int allocDeviceAddress(List<Integer> allocated) {
        for (int a = 1; a <= 254; a++) {
            if (allocated == null || !allocated.contains(a)) {
                return a;
            }
        }
        return -1;
    }
}
