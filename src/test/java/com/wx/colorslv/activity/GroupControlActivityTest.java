/*
 * Tests the group-control screen with real touch sequences. open() logs into Home and can first
 * place light 2 in group 1 through the light service. It then walks from Setup to the groups list
 * and opens the editor of the chosen row. drag() sends DOWN, MOVE and UP at view centres through
 * the activity. Each test then checks the logged commands, the Light rows stored through LitePal,
 * and the grid and tab texts. Outside detail mode, every drag here first sends an F0 command to
 * the dragged light.
 */
package com.wx.colorslv.activity;

import static com.wx.colorslv.AppTestSupport.commands;
import static com.wx.colorslv.AppTestSupport.idle;
import static com.wx.colorslv.AppTestSupport.logIn;
import static com.wx.colorslv.AppTestSupport.startNext;
import static com.wx.colorslv.AppTestSupport.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.database.DataSetObserver;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.colorslv.AppTest;
import com.wx.colorslv.R;
import com.wx.colorslv.model.Light;
import com.wx.colorslv.model.MeshAddress;
import com.wx.colorslv.service.TelinkLightService;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Collections;

/**
 * J22: the group-control screen, reached from the groups screen's Edit (home.txt: lights 1 and 2 on
 * Home/pw). A drag is a DOWN on a light of the grid, a MOVE and an UP on a group tab or kick-out.
 */
public class GroupControlActivityTest extends AppTest {

    @Test
    public void dragAddsALightToAGroupThenMovesItToAnother() {
        GroupControlActivity screen = open(0, false);
        GridView grid = screen.findViewById(R.id.device_list);
        // Light 2 starts in no group, so Group 1 counts zero.
        assertTrue(texts(screen).containsAll(Arrays.asList("All (2)", "Group 1 (0)", "1", "2")));

        // Child 1 is light 2; every command that follows targets its address, 0002.
        drag(screen, grid.getChildAt(1), screen.findViewById(R.id.group_1));
        // 1.1 s of idle lets the commands that follow the drop go out before the log is read.
        idle(1100);
        assertEquals(Arrays.asList("op=F0 dst=0002 params=00 00", "op=D7 dst=0002 params=01 01 80"), commands());
        assertEquals(0x8001, row(2).g1);
        assertTrue(texts(screen).contains("Group 1 (1)"));

        // Showing Group 1 leaves only its one member in the grid, so child 0 is now light 2.
        screen.findViewById(R.id.group_1).performClick();
        ShadowLog.clear();
        drag(screen, grid.getChildAt(0), screen.findViewById(R.id.group_2));
        idle(1100);
        // The move sends the add to group 2 before the removal from group 1. The stored row ends
        // with g1 set to 0 and g2 set to 0x8002.
        assertEquals(Arrays.asList("op=F0 dst=0002 params=00 00", "op=D7 dst=0002 params=01 02 80",
                "op=D7 dst=0002 params=00 01 80"), commands());
        assertEquals(Arrays.asList(0, 0x8002), Arrays.asList(row(2).g1, row(2).g2));
        assertTrue(texts(screen).containsAll(Arrays.asList("Group 1 (0)", "Group 2 (1)")));
        // Light 2 has left group 1, so the Group 1 grid is now empty.
        assertEquals(0, grid.getCount());
    }

    @Test
    public void dropOnItsOwnGroupKeepsTheLightAndDropOnAllTakesItOut() {
        // Opens group 1's editor with light 2 already placed in group 1 by the planted command.
        GroupControlActivity screen = open(1, true);
        GridView grid = screen.findViewById(R.id.device_list);
        assertEquals(0x8001, row(2).g1);

        drag(screen, grid.getChildAt(0), screen.findViewById(R.id.group_1));
        idle(1100);
        // A drop on the light's own group sends only the F0 and shows a toast, and the light stays
        // in the grid.
        assertEquals(Collections.singletonList("op=F0 dst=0002 params=00 00"), commands());
        assertEquals(screen.getString(R.string.group_device_already_exist),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText());
        assertEquals(1, grid.getCount());

        ShadowLog.clear();
        drag(screen, grid.getChildAt(0), screen.findViewById(R.id.group_all));
        idle(1100);
        // A drop on All sends only the removal from group 1, and the stored g1 is cleared.
        assertEquals(Arrays.asList("op=F0 dst=0002 params=00 00", "op=D7 dst=0002 params=00 01 80"), commands());
        assertEquals(0, row(2).g1);
        assertEquals(0, grid.getCount());
    }

    @Test
    public void kickOutSendsTheLightToTheFactoryMeshAndDeletesItsRows() {
        GroupControlActivity screen = open(0, false);
        GridView grid = screen.findViewById(R.id.device_list);
        drag(screen, grid.getChildAt(1), screen.findViewById(R.id.kick_out));
        // Nothing beyond the F0 is sent until the dialog's yes is clicked.
        ShadowDialog.getLatestDialog().findViewById(R.id.turnon).performClick();
        idle(100);
        assertEquals(Arrays.asList("op=F0 dst=0002 params=00 00", "op=E3 dst=0002 params=01"), commands());
        // Both the Light row and the MeshAddress row of light 2 are gone, while light 1's row
        // stays.
        assertTrue(DataSupport.where("meshAddress = ?", "2").find(Light.class).isEmpty());
        assertTrue(DataSupport.where("meshAddress = ?", "2").find(MeshAddress.class).isEmpty());
        assertEquals(1, DataSupport.where("meshAddress = ?", "1").find(Light.class).size());
        assertTrue(texts(screen).containsAll(Arrays.asList("All (1)", "1")));
        assertEquals(1, grid.getCount());
    }

    @Test
    public void detailAsksTheLightAndShowsItsAnswersAndTheListRefreshes() {
        GroupControlActivity screen = open(0, false);
        GridView grid = screen.findViewById(R.id.device_list);
        // In detail mode, a drag that starts and ends on the same light asks it for details
        // instead of changing its group.
        screen.findViewById(R.id.tbDeviceDetail).performClick();
        // Counts the adapter's change notifications, to show that the list refreshes after the
        // answers arrive.
        final int[] refreshed = new int[1];
        grid.getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                refreshed[0]++;
            }
        });
        drag(screen, grid.getChildAt(1), grid.getChildAt(1));
        // 700 ms of idle covers both EA queries and their answers.
        idle(700);
        assertEquals(Arrays.asList("op=EA dst=0002 params=10 12", "op=EA dst=0002 params=10 80"), commands());
        Dialog detail = ShadowDialog.getLatestDialog();
        // The dialog combines the light's answers: type, MAC, firmware and temperature.
        assertEquals("Type: M40\nMAC: A4:C1:38:00:00:02\nFirmware: 1.23\nTemperature: 38 °C",
                ((TextView) detail.findViewById(R.id.mesh_detail)).getText().toString());
        assertTrue(refreshed[0] > 0);

        // a tap in an empty group asks nothing and shows nothing
        screen.findViewById(R.id.group_3).performClick();
        ShadowLog.clear();
        // Group 3 has no members, so the tap lands on the grid itself and not on a child.
        drag(screen, grid, grid);
        idle(700);
        assertTrue(commands().isEmpty());
        // The earlier dialog is still the latest one, so no new dialog was shown.
        assertSame(detail, ShadowDialog.getLatestDialog());
    }

    /**
     * Logs in, opens the groups screen from the Setup tab and then the group-control screen of the
     * given row (0 = all, 1 = group 1). With inGroup1, light 2 is in group 1 before the login, as
     * another phone left it; the app learns it from the lights' answers.
     */
    private static GroupControlActivity open(int row, boolean inGroup1) {
        RgbwMainActivity main = logIn("Home", "pw", RgbwMainActivity.class);
        if (inGroup1) {
            // This is sent after logIn but before the 5 s idle, so it is in place when the app's
            // group queries go out.
            TelinkLightService.Instance().sendCommandNoResponse((byte) 0xD7, 2, new byte[]{0x01, 0x01, (byte) 0x80});
        }
        idle(5000);
        main.findViewById(R.id.setup_fragment).performClick();
        idle(100);
        main.findViewById(R.id.group_member).performClick();
        // Row 0 is All and row 1 is group 1; the row's group_edit button opens the editor.
        GroupMemberActivity groups = startNext(GroupMemberActivity.class);
        ((ListView) groups.findViewById(R.id.group_member_list)).getChildAt(row).findViewById(R.id.group_edit).performClick();
        GroupControlActivity screen = startNext(GroupControlActivity.class);
        idle(4100); // the groups screen's queries, 2 s apart
        // Clears the opening traffic, so each test's command list starts with its first drag.
        ShadowLog.clear();
        return screen;
    }

    private static Light row(int meshAddress) {
        // The first stored Light row at that address; get(0) throws if no row is stored.
        return DataSupport.where("meshAddress = ?", String.valueOf(meshAddress)).find(Light.class).get(0);
    }

    private static void drag(Activity activity, View from, View to) {
        int[] a = center(from);
        int[] b = center(to);
        long now = SystemClock.uptimeMillis();
        // All three events share the same down time. The MOVE and the UP both land on the target's
        // centre, and their event times are 100 ms apart.
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, a[0], a[1], 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, b[0], b[1], 0));
        activity.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, b[0], b[1], 0));
    }

    private static int[] center(View view) {
        int[] at = new int[2];
        view.getLocationOnScreen(at);
        // The centre in screen coordinates: the view's origin plus half its width and height,
        // using integer halves.
        return new int[]{at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2};
    }
}
