/*
 * Saves meshes and addresses through their save() and checks that DataBaseHelper.find filters rows
 * by a where clause with string arguments, or returns every row when no clause is given. The
 * Robolectric runner provides the Android environment that the database needs.
 */
package com.wx.colorslv.util;

import static org.junit.Assert.assertEquals;

import com.wx.colorslv.model.Mesh;
import com.wx.colorslv.model.MeshAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataBaseHelperTest {

    @Test
    public void findsMeshesByNameAndPasswordAndAddressesByAddressAndMesh() {
        // Only this mesh matches both the name and the password; each of the other two shares just
        // one of them.
        mesh("Home", "pw", 0xC3);
        mesh("Home", "other", 0xC1);
        mesh("Office", "pw", 0xC2);
        // Two addresses are 1, in different meshes, so only the mesh name tells them apart.
        address("Home", 1);
        address("Home", 2);
        address("Office", 1);

        List<Mesh> meshes = DataBaseHelper.find(Mesh.class, "name = ? and password = ?", "Home", "pw");
        assertEquals(1, meshes.size());
        assertEquals(0xC3, meshes.get(0).productUUID);
        // The numeric address is passed as the string "1".
        List<MeshAddress> addresses = DataBaseHelper.find(MeshAddress.class,
                "meshAddress = ? and meshName = ?", "1", "Office");
        assertEquals(1, addresses.size());
        assertEquals("Office", addresses.get(0).meshName);
        // Without a where clause, all three addresses come back.
        assertEquals(3, DataBaseHelper.find(MeshAddress.class).size());
    }

    private static void mesh(String name, String password, int productUUID) {
        Mesh mesh = new Mesh();
        mesh.name = name;
        mesh.password = password;
        mesh.productUUID = productUUID;
        mesh.save();
    }

    private static void address(String meshName, int meshAddress) {
        MeshAddress address = new MeshAddress();
        address.meshName = meshName;
        address.meshAddress = meshAddress;
        address.save();
    }
}
