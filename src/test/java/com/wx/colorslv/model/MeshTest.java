/*
 * Checks that Mesh hands out free device addresses from lowest to highest, and that the Lights and
 * Groups singletons find entries by mesh address.
 */
package com.wx.colorslv.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;

public class MeshTest {

    @Test
    public void handsOutTheLowestFreeAddressesThenMinusOne() {
        Mesh mesh = new Mesh();
        // Addresses 1 and 3 are already taken.
        mesh.allocDeviceAddress = new ArrayList<>(Arrays.asList(1, 3));
        assertEquals(2, mesh.getDeviceAddress());
        assertEquals(4, mesh.getDeviceAddress());
        for (int address = 5; address <= 254; address++) {
            assertEquals(address, mesh.getDeviceAddress());
        }
        // Once 254 has been given out, no address is left in 1..254, so the call returns -1.
        assertEquals(-1, mesh.getDeviceAddress());
        mesh.clear();
        // After clear, handing out starts again at 1.
        assertEquals(1, mesh.getDeviceAddress());
    }

    @Test
    public void lightsAndGroupsAreFoundByTheirAddress() {
        Light light = new Light();
        light.meshAddress = 7;
        // The singleton lists are shared, so they are cleared before use.
        Lights.getInstance().clear();
        Lights.getInstance().add(light);
        assertSame(light, Lights.getInstance().getByMeshAddress(7));
        assertNull(Lights.getInstance().getByMeshAddress(8));

        Group group = new Group();
        group.meshAddress = 0x8002;
        Groups.getInstance().clear();
        Groups.getInstance().add(group);
        assertSame(group, Groups.getInstance().getByMeshAddress(0x8002));
        assertNull(Groups.getInstance().getByMeshAddress(0x8003));
    }
}
