/*
 * Tests the list of stored meshes opened from Setup. setUp stores Garden twice with the same
 * secret, Home with login time 0 and default with the newest time. It then logs into Home and
 * waits until Home's stored login time is set. The list is expected to show Home first and Garden
 * once, and to leave default out. Its rows open a detail dialog and a delete that asks for a yes
 * first.
 */
package com.wx.colorslv.activity;

import static com.wx.colorslv.AppTestSupport.dialogView;
import static com.wx.colorslv.AppTestSupport.idle;
import static com.wx.colorslv.AppTestSupport.logIn;
import static com.wx.colorslv.AppTestSupport.startNext;
import static com.wx.colorslv.AppTestSupport.storeMesh;
import static com.wx.colorslv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.colorslv.AppTest;
import com.wx.colorslv.R;
import com.wx.colorslv.model.Mesh;
import com.wx.colorslv.util.DataBaseHelper;

import org.junit.Before;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Date;

/** The history of stored meshes, opened from Setup. */
public class HistoryDeviceActivityTest extends AppTest {

    /**
     * A fixed login time for Garden; default gets one more, so newest-first order alone would put
     * default above Garden.
     */
    private static final long GARDEN_LOGIN = 1_000_000_000_000L;

    private RgbwMainActivity main;

    @Before
    public void setUp() {
        storeMesh("Garden", "g1", GARDEN_LOGIN);
        storeMesh("Home", "pw", 0);
        // Garden is stored a second time with the same name and secret, yet the list must still
        // show it once.
        storeMesh("Garden", "g1", GARDEN_LOGIN);
        storeMesh("default", "123", GARDEN_LOGIN + 1);
        main = logIn("Home", "pw", RgbwMainActivity.class);
        // Home's stored time must be past 0 before any test reads the order, because Home is
        // expected first.
        waitFor(() -> DataBaseHelper.find(Mesh.class, "name = ?", "Home").get(0).loginTime > 0);
    }

    @Test
    public void listsEachStoredMeshOnceNewestLoginFirstWithoutDefault() {
        HistoryDeviceActivity history = openHistory();
        assertEquals(2, rows(history).getCount());
        assertEquals("1. Home", name(history, 0));
        assertEquals("2. Garden", name(history, 1));
        // Home, the mesh in use, has no visible delete button, while Garden does.
        assertEquals(View.INVISIBLE, row(history, 0).findViewById(R.id.mesh_delete).getVisibility());
        assertEquals(View.VISIBLE, row(history, 1).findViewById(R.id.mesh_delete).getVisibility());
    }

    @Test
    public void detailShowsNameSecretAndLastLogin() {
        HistoryDeviceActivity history = openHistory();
        row(history, 1).findViewById(R.id.mesh_detail).performClick();
        idle(100);
        // The expected text uses the JVM's default time zone and this exact pattern.
        String when = new SimpleDateFormat("HH:mm dd/MM/yyyy").format(new Date(GARDEN_LOGIN));
        assertEquals("Name: Garden\nPassword: g1\nLast login: " + when,
                ((TextView) dialogView(R.id.mesh_detail)).getText().toString());
    }

    @Test
    public void deletingAnotherMeshRemovesItForGoodButNotItsNamesake() {
        // A second Garden with another secret, so deleting the g1 Garden must spare it.
        storeMesh("Garden", "g2", GARDEN_LOGIN - 1);
        HistoryDeviceActivity history = openHistory();
        row(history, 1).findViewById(R.id.mesh_delete).performClick();
        idle(100);
        assertEquals(main.getString(R.string.delete_tips, "Garden"),
                ((TextView) dialogView(R.id.dialog_content)).getText().toString());
        dialogView(R.id.turnon).performClick();
        idle(100);
        // The list still has two rows, because the g2 Garden now takes the Garden row.
        assertEquals(2, rows(history).getCount());
        assertTrue(DataBaseHelper.find(Mesh.class, "password = ?", "g1").isEmpty());
        assertEquals(1, DataBaseHelper.find(Mesh.class, "name = ?", "Garden").size());

        // Leaving and reopening the screen shows the delete was stored, not only applied to the
        // open list.
        history.findViewById(R.id.back).performClick();
        assertTrue(history.isFinishing());
        HistoryDeviceActivity again = openHistory();
        assertEquals(2, rows(again).getCount());
        assertEquals("1. Home", name(again, 0));
        assertEquals("2. Garden", name(again, 1));
    }

    private HistoryDeviceActivity openHistory() {
        main.findViewById(R.id.setup_fragment).performClick();
        idle(100);
        main.findViewById(R.id.history_device).performClick();
        HistoryDeviceActivity history = startNext(HistoryDeviceActivity.class);
        // The rows fill in after the screen starts, so the helper waits until at least one is
        // shown.
        waitFor(() -> rows(history).getCount() > 0);
        idle(100);
        return history;
    }

    private static ListView rows(HistoryDeviceActivity history) {
        return history.findViewById(R.id.history_device_list);
    }

    private static View row(HistoryDeviceActivity history, int position) {
        return rows(history).getChildAt(position);
    }

    private static String name(HistoryDeviceActivity history, int position) {
        return ((TextView) row(history, position).findViewById(R.id.mesh_name)).getText().toString();
    }
}
