/*
 * Robolectric tests of application startup: each test gets a fresh application with singletons
 * reset by AppTest. They check the five groups that onCreate builds, and that a saved mesh is read
 * back when onCreate runs again.
 */
package com.wx.colorslv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.wx.colorslv.model.Group;
import com.wx.colorslv.model.Groups;
import com.wx.colorslv.model.Light;
import com.wx.colorslv.model.Lights;
import com.wx.colorslv.model.Mesh;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

public class TelinkLightApplicationTest extends AppTest {
    private TelinkLightApplication app;

    @Before
    public void setUp() {
        // Robolectric has already run onCreate by now, so the groups exist.
        app = (TelinkLightApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void makesTheAllGroupOverTheLightsAndFourGroups() {
        List<Integer> addresses = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Group group : Groups.getInstance().get()) {
            addresses.add(group.meshAddress);
            names.add(group.name);
        }
        assertEquals(List.of(0xFFFF, 0x8001, 0x8002, 0x8003, 0x8004), addresses);
        assertEquals(List.of("All lights", "Group 1", "Group 2", "Group 3", "Group 4"), names);

        // A light added after startup is found in the all-lights group while group 1 stays empty.
        Light light = new Light();
        light.meshAddress = 5;
        Lights.getInstance().add(light);
        assertTrue(Groups.getInstance().getByMeshAddress(0xFFFF).contain(light));
        assertEquals(0, Groups.getInstance().getByMeshAddress(0x8001).size());
    }

    @Test
    public void readsTheSavedMeshBackAtStart() {
        assertTrue(app.isEmptyMesh());
        Mesh mesh = new Mesh();
        mesh.name = "Home";
        mesh.password = "pw";
        // Called before saving so the mesh holds an allocated address; the last assertion expects
        // [1] after the reload.
        mesh.getDeviceAddress();
        assertTrue(mesh.saveOrUpdate(app));

        // Running onCreate again rereads the mesh; initGroups clears the groups first, so they
        // aren't duplicated.
        app.onCreate();
        assertEquals("Home", app.getMesh().name);
        assertEquals("pw", app.getMesh().password);
        assertEquals(List.of(1), app.getMesh().allocDeviceAddress);
    }
}
