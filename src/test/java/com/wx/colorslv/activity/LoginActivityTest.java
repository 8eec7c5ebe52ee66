/*
 * Drives the login screen through Robolectric and checks where each login path leads: a stored
 * mesh with the right password, a wrong password, the factory entry and auto-login on the last
 * mesh. Each test uses the AppTestSupport helpers to log in, let the main looper run and read back
 * the commands the app sent. A light count of 2 is what a successful login to Home/pw yields in
 * these tests.
 */
package com.wx.colorslv.activity;

import static com.wx.colorslv.AppTestSupport.commands;
import static com.wx.colorslv.AppTestSupport.idle;
import static com.wx.colorslv.AppTestSupport.logIn;
import static com.wx.colorslv.AppTestSupport.meshList;
import static com.wx.colorslv.AppTestSupport.startNext;
import static com.wx.colorslv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.wx.colorslv.AppTest;
import com.wx.colorslv.R;
import com.wx.colorslv.TelinkLightApplication;
import com.wx.colorslv.model.Lights;
import com.wx.colorslv.model.Mesh;
import com.wx.colorslv.util.DataBaseHelper;
import com.wx.colorslv.view.EditableSpinner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void rightPasswordOpensTheMainScreenSetsTheClocksOnceAndRecordsTheLoginTime() {
        // The stored row carries the product id that login must copy into
        // TelinkLightApplication.version. Its password and id must still be in the row after login
        // writes its loginTime.
        Mesh stored = new Mesh();
        stored.name = "Home";
        stored.password = "pw";
        stored.productUUID = 0xC3;
        stored.save();
        RgbwMainActivity main = logIn("Home", "pw", RgbwMainActivity.class);
        TelinkLightApplication app = (TelinkLightApplication) main.getApplication();
        assertEquals(0xc3, TelinkLightApplication.version);
        assertEquals("Home", app.getMesh().name);
        assertEquals(2, Lights.getInstance().size());
        // loginTime is written after the main screen opens, so the test polls for it rather than
        // reading the row at once.
        waitFor(() -> DataBaseHelper.find(Mesh.class).get(0).loginTime > 0);
        Mesh row = DataBaseHelper.find(Mesh.class).get(0);
        assertEquals("pw", row.password);
        assertEquals(0xC3, row.productUUID);
        // Counting by prefix proves that the clock command (op EA, params 10 84) goes to every
        // light exactly once per login, not once per light.
        assertEquals(1, commands().stream().filter(c -> c.startsWith("op=EA dst=FFFF params=10 84")).count());
    }

    @Test
    public void wrongPasswordOpensNothingAndSaysDisconnected() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditableSpinner) login.findViewById(R.id.login_mesh)).setText("Home");
        ((EditText) login.findViewById(R.id.login_password)).setText("wrong");
        login.findViewById(R.id.login).performClick();
        // Five seconds lets the failed attempt run out before the test checks that no activity was
        // started and no lights were added.
        idle(5000);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(Lights.getInstance().isEmpty());
        assertEquals(login.getString(R.string.disconnect), ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(R.id.toast_content)).getText().toString());
    }

    @Test
    public void factoryEntryLogsInToTheFactoryLights() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With nothing stored, the list has two entries and position 1 is the factory entry;
        // position 0 is Search, which ScanActivityTest uses.
        ListView list = meshList(login, 2);
        list.performItemClick(null, 1, 1);
        idle(500);
        RgbwMainActivity main = startNext(RgbwMainActivity.class);
        TelinkLightApplication app = (TelinkLightApplication) main.getApplication();
        assertTrue(app.isFactoryDefaultDevice());
        assertEquals("default", app.getMesh().name);
    }

    @Test
    public void withAutoLoginOnTheLastMeshIsLoggedInToByItself() {
        TelinkLightApplication app = (TelinkLightApplication) RuntimeEnvironment.getApplication();
        Mesh last = new Mesh();
        last.name = "Home";
        last.password = "pw";
        app.setMesh(last);
        // With auto-login off, opening the login screen must leave the remembered mesh alone and
        // start nothing.
        app.setAutoLogin(false);
        Robolectric.buildActivity(LoginActivity.class).setup();
        idle(500);
        assertNull(shadowOf(app).getNextStartedActivity());

        // With auto-login on, the same remembered mesh is logged in to without any tap and reaches
        // its two lights.
        app.setAutoLogin(true);
        Robolectric.buildActivity(LoginActivity.class).setup();
        idle(500);
        startNext(RgbwMainActivity.class);
        assertEquals(2, Lights.getInstance().size());
    }
}
