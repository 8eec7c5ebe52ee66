/*
 * Checks the Setup tab after logging in through openSetup: the version label and the current-mesh
 * dialog, the disconnect confirmation and its return to login, the rows that start other screens,
 * and that lights on the factory mesh allow only disconnect. Started screens are read one by one
 * from Robolectric's record of started activities. Each call to next() takes the intent started by
 * the latest tap, or null if that tap started nothing.
 */
package com.wx.colorslv.fragment;

import static com.wx.colorslv.AppTestSupport.commands;
import static com.wx.colorslv.AppTestSupport.dialogView;
import static com.wx.colorslv.AppTestSupport.idle;
import static com.wx.colorslv.AppTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.wx.colorslv.AppTest;
import com.wx.colorslv.R;
import com.wx.colorslv.TelinkLightApplication;
import com.wx.colorslv.activity.GroupMemberActivity;
import com.wx.colorslv.activity.HistoryDeviceActivity;
import com.wx.colorslv.activity.LoginActivity;
import com.wx.colorslv.activity.RgbwMainActivity;
import com.wx.colorslv.activity.ScanActivity;
import com.wx.colorslv.activity.ScheduleActivity;
import com.wx.colorslv.view.EditableSpinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The Setup tab of the main screens. */
public class SetupFragmentTest extends AppTest {

    private RgbwMainActivity main;

    @Test
    public void showsTheAppVersionAndTheCurrentMeshReadOnly() {
        openSetup("Home", "pw");
        assertEquals("1.0", ((TextView) main.findViewById(R.id.version)).getText().toString());
        tap(R.id.current_device);
        // dialogView finds views inside the dialog that the tap opened.
        EditableSpinner name = dialogView(R.id.dialog_mesh_name);
        EditText password = dialogView(R.id.dialog_mesh_password);
        assertEquals(main.getString(R.string.choice_dialog_tips3),
                ((TextView) dialogView(R.id.mesh_dialog_title)).getText().toString());
        assertEquals("Home", name.getText());
        assertEquals("pw", password.getText().toString());
        // The password field is disabled, so the mesh is shown read-only.
        assertFalse(password.isEnabled());
    }

    @Test
    public void disconnectGoesBackToLoginWithoutAutoLoginAndLeavesTheLights() {
        openSetup("Home", "pw");
        tap(R.id.disconnect);
        assertEquals(main.getString(R.string.disconnect_tip),
                ((TextView) dialogView(R.id.dialog_content)).getText().toString());
        // Confirms the disconnect in the dialog.
        dialogView(R.id.turnon).performClick();
        idle(100);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        assertTrue(main.isFinishing());
        // With auto login off, the login screen stays put instead of connecting again.
        assertFalse(((TelinkLightApplication) main.getApplication()).isAutoLogin());

        // Clears the captured log so that only commands sent after the disconnect could show up in
        // commands().
        ShadowLog.clear();
        tap(R.id.static_fragment);
        tap(R.id.static_Pow);
        // A power tap after the disconnect sends no command.
        assertTrue(commands().isEmpty());
    }

    @Test
    public void rowsOpenTheirScreens() {
        openSetup("Home", "pw");
        tap(R.id.add_device);
        Intent scan = next();
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scan is started for the mesh already logged in to, which the "isKnowedMesh" extra
        // flags.
        assertTrue(scan.getBooleanExtra("isKnowedMesh", false));
        tap(R.id.group_member);
        assertEquals(GroupMemberActivity.class.getName(), next().getComponent().getClassName());
        tap(R.id.history_device);
        assertEquals(HistoryDeviceActivity.class.getName(), next().getComponent().getClassName());
        tap(R.id.timing);
        assertEquals(ScheduleActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void onFactoryDefaultLightsOnlyDisconnectWorks() {
        // "default"/"123" is the mesh that lights are on before they are set up.
        openSetup("default", "123");
        for (int row : new int[]{R.id.current_device, R.id.add_device, R.id.history_device, R.id.group_member,
                R.id.timing}) {
            // The toast record is reset before each row, so the latest toast is the one this tap
            // raised.
            ShadowToast.reset();
            tap(row);
            // The row starts no screen and shows the toast instead.
            assertNull(next());
            assertEquals(main.getString(R.string.ForDefaultDevice), ((TextView) ShadowToast.getLatestToast()
                    .getView().findViewById(R.id.toast_content)).getText().toString());
        }
        // Disconnect alone still works and still asks for confirmation.
        tap(R.id.disconnect);
        assertEquals(main.getString(R.string.disconnect_tip),
                ((TextView) dialogView(R.id.dialog_content)).getText().toString());
    }

    private void openSetup(String mesh, String password) {
        main = logIn(mesh, password, RgbwMainActivity.class);
        tap(R.id.setup_fragment);
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        idle(100);
    }

    private Intent next() {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through the
        // started screens in order.
        return shadowOf(main.getApplication()).getNextStartedActivity();
    }
}
