/*
 * Covers the scan screen from its two entry points, Login's Search entry and the Setup tab's add
 * button, through selecting lights and the add dialogs to the main screen. Both paths idle 10 s so
 * that the scan reaches its timeout before the grid is read. add() and confirmAndConnect() then
 * walk the dialogs in the order the screen shows them. The stored Mesh, MeshAddress and Light rows
 * prove where each light went.
 */
package com.wx.colorslv.activity;

import static com.wx.colorslv.AppTestSupport.dialogView;
import static com.wx.colorslv.AppTestSupport.idle;
import static com.wx.colorslv.AppTestSupport.logIn;
import static com.wx.colorslv.AppTestSupport.meshList;
import static com.wx.colorslv.AppTestSupport.startNext;
import static com.wx.colorslv.AppTestSupport.texts;
import static com.wx.colorslv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.colorslv.AppTest;
import com.wx.colorslv.R;
import com.wx.colorslv.TelinkLightApplication;
import com.wx.colorslv.model.Light;
import com.wx.colorslv.model.Lights;
import com.wx.colorslv.model.Mesh;
import com.wx.colorslv.model.MeshAddress;
import com.wx.colorslv.util.DataBaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Scanning for factory lights, adding them to a new or to the known mesh, trying one. */
public class ScanActivityTest extends AppTest {

    /** Login's Search entry opens the scan, which runs until its timeout. */
    private static ScanActivity search() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ListView list = meshList(login, 2);
        // Position 0 of the two-entry list is Search; position 1 is the factory entry that
        // LoginActivityTest uses.
        list.performItemClick(null, 0, 0);
        ScanActivity scan = startNext(ScanActivity.class);
        idle(10000);
        return scan;
    }

    /** Selects the tiles at these positions and taps add. */
    private static void add(ScanActivity scan, int... positions) {
        GridView grid = scan.findViewById(R.id.scan_device_list);
        for (int position : positions) {
            // Each click selects the tile at that position before add is tapped.
            grid.performItemClick(null, position, 0);
        }
        scan.findViewById(R.id.add_to).performClick();
    }

    /** Confirms the update, waits for the lights to move, confirms the result and connects. */
    private static <T extends BaseActivity> T confirmAndConnect(Class<T> main) {
        // The first turnon press confirms the update. The second, once the content says "added",
        // dismisses the result, and the screen then connects within the following second.
        dialogView(R.id.turnon).performClick();
        waitFor(() -> dialogView(R.id.dialog_content) != null
                && ((TextView) dialogView(R.id.dialog_content)).getText().toString().contains("added"));
        dialogView(R.id.turnon).performClick();
        idle(1000);
        return startNext(main);
    }

    @Test
    public void scanListsEachFactoryLightWithItsLabel() {
        ScanActivity scan = search();
        GridView grid = scan.findViewById(R.id.scan_device_list);
        // The scan finds two factory lights, each labelled with its kind (M40 or M20) and its
        // address, and the screen also shows the scan_tip3 text.
        assertEquals(2, grid.getAdapter().getCount());
        List<String> shown = texts(scan);
        assertTrue(shown.contains("M40 A4:C1:38:00:00:03"));
        assertTrue(shown.contains("M20 A4:C1:38:00:00:04"));
        assertTrue(shown.contains(scan.getString(R.string.scan_tip3)));
    }

    @Test
    public void addRefusesAnEmptySelectionAndMixedKinds() {
        ScanActivity scan = search();
        // With no tile selected, add opens a dialog showing scan_add_to_tip1; turnon closes it
        // before the next try.
        add(scan);
        assertEquals(scan.getString(R.string.scan_add_to_tip1),
                ((TextView) dialogView(R.id.dialog_content)).getText().toString());
        dialogView(R.id.turnon).performClick();
        // The two scanned lights are of different kinds (M40 and M20), so selecting both is
        // refused with scan_tip6.
        add(scan, 0, 1);
        assertEquals(scan.getString(R.string.scan_tip6),
                ((TextView) dialogView(R.id.dialog_content)).getText().toString());
    }

    @Test
    public void addingToANewMeshStoresItAndOpensTheMainScreen() {
        ScanActivity scan = search();
        add(scan, 0);
        String name = ((TextView) dialogView(R.id.mesh_name)).getText().toString();
        String password = ((TextView) dialogView(R.id.dialog_mesh_password)).getText().toString();
        // The new-mesh dialog proposes a name of RGBW- plus three digits and a ten-character
        // lowercase hex password. The test keeps both so it can look the mesh up afterwards.
        assertTrue(name.matches("RGBW-\\d{3}") && password.matches("[0-9a-f]{10}"));
        dialogView(R.id.mesh_dialog_ok).performClick();
        waitFor(() -> dialogView(R.id.turnon) != null);
        RgbwMainActivity main = confirmAndConnect(RgbwMainActivity.class);

        assertEquals(name, ((TelinkLightApplication) main.getApplication()).getMesh().name);
        // The new mesh is stored with the same product id that login checks (0xC3). Its first
        // light gets mesh address 1 in both the address table and the light table.
        List<Mesh> meshes = DataBaseHelper.find(Mesh.class, "name = ? and password = ?", name, password);
        assertEquals(0xC3, meshes.get(0).productUUID);
        assertFalse(DataBaseHelper.find(MeshAddress.class, "meshAddress = ? and meshName = ?", "1", name).isEmpty());
        waitFor(() -> DataBaseHelper.find(Light.class, "meshAddress = ? and meshName = ?", "1", name).size() == 1);
        assertEquals(1, Lights.getInstance().size());
    }

    @Test
    public void addingToTheKnownMeshTakesTheNextFreeAddress() {
        RgbwMainActivity home = logIn("Home", "pw", RgbwMainActivity.class);
        // Home already holds addresses 1 and 2, so waiting for both rows means the next free
        // address is counted from them.
        waitFor(() -> DataBaseHelper.find(MeshAddress.class).size() == 2);
        home.findViewById(R.id.setup_fragment).performClick();
        idle(100);
        home.findViewById(R.id.add_device).performClick();
        ScanActivity scan = startNext(ScanActivity.class);
        idle(10000);
        add(scan, 0);
        RgbwMainActivity main = confirmAndConnect(RgbwMainActivity.class);

        waitFor(() -> Lights.getInstance().size() == 3);
        // The added light takes address 3, the first free one after Home's 1 and 2, and the app
        // stays on Home with three lights.
        assertFalse(DataBaseHelper.find(MeshAddress.class, "meshAddress = ? and meshName = ?", "3", "Home").isEmpty());
        assertEquals("Home", ((TelinkLightApplication) main.getApplication()).getMesh().name);
    }

    @Test
    public void tryingFactoryLightsAfterLeavingACctMeshConnectsToThemAloneAndGuardsSetup() {
        // Logging in to the CCT mesh Warm and disconnecting from its Setup tab returns to the
        // login screen, so the later try starts after a CCT session.
        CTMainActivity cct = logIn("Warm", "pw", CTMainActivity.class);
        cct.findViewById(R.id.setup_fragment).performClick();
        idle(100);
        cct.findViewById(R.id.disconnect).performClick();
        dialogView(R.id.turnon).performClick();
        idle(100);
        startNext(LoginActivity.class);
        ScanActivity scan = search();
        // try_to connects to the scanned factory lights without adding them. The app must then be
        // on the RGBW screen with version 0xC3 and only those two lights.
        scan.findViewById(R.id.try_to).performClick();
        idle(1000);
        RgbwMainActivity main = startNext(RgbwMainActivity.class);
        assertTrue(((TelinkLightApplication) main.getApplication()).isFactoryDefaultDevice());
        assertEquals(0xC3, TelinkLightApplication.version);
        assertEquals(2, Lights.getInstance().size());
        main.findViewById(R.id.setup_fragment).performClick();
        idle(100);
        // On factory lights, the group member button is refused with the ForDefaultDevice toast.
        main.findViewById(R.id.group_member).performClick();
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content);
        assertEquals(main.getString(R.string.ForDefaultDevice), toast.getText().toString());
    }
}
