/*
 * Drives the static tab of the RGBW main screen after logging in to mesh "Home" and checks each
 * control three ways: the last mesh command sent, the colour of the swatch or power button, and
 * the values kept in preferences and in the application. Commands are compared as "op=.. dst=..
 * params=.." strings, where dst FFFF addresses all lights and 8001 is group 1. Group membership
 * and other lights' on/off state are changed by sending 0xD7 and 0xD0 commands the way another
 * controller would. After every action the helpers pause, so that the app's work and the mesh
 * events delivered on the main thread can run before the assertions.
 */
package com.wx.colorslv.fragment;

import static com.wx.colorslv.AppTestSupport.commands;
import static com.wx.colorslv.AppTestSupport.dialogView;
import static com.wx.colorslv.AppTestSupport.idle;
import static com.wx.colorslv.AppTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Instrumentation;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wx.colorslv.AppTest;
import com.wx.colorslv.R;
import com.wx.colorslv.TelinkLightApplication;
import com.wx.colorslv.activity.RgbwMainActivity;
import com.wx.colorslv.service.TelinkLightService;
import com.wx.colorslv.util.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** The RGBW static tab: colour ring, RGB sliders, white level, on/off and the group choice. */
public class RgbwStaticFragmentTest extends AppTest {

    /**
     * The activity under test, logged in afresh before each test; every helper looks its views up
     * here.
     */
    private RgbwMainActivity main;

    @Before
    public void setUp() {
        main = logIn("Home", "pw", RgbwMainActivity.class);
    }

    @Test
    public void colourRingSendsTheColourToTheChosenGroupAndKeepsItPerGroup() {
        // Light 1 joins group 1 at address 0x8001, so the group-1 button is enabled and the ring's
        // colour goes to that group.
        joinGroup1(1);
        tap(R.id.group_1);
        View ring = main.findViewById(R.id.color_picker_view);
        touch(ring, ring.getWidth() * 7 / 8f, ring.getHeight() / 2f);   // right edge of the ring: red
        // dst 8001 is the group joined above, and FF 00 00 after 0A is the red the ring was
        // touched at.
        assertEquals("op=E2 dst=8001 params=0A FF 00 00 00 FF", last());
        assertEquals(Color.RED, swatch());
        // The key starts with the group address in decimal, so 0x8001 gives "32769_current_color".
        assertEquals(Color.RED, SharePreferenceUtils.getInt(main, 0x8001 + "_current_color", 0));

        tap(R.id.group_all);
        // The all-lights group still shows its own dark green, which the ring did not change;
        // switching back to group 1 brings red back, so each group keeps its own colour.
        assertEquals(Color.rgb(0, 128, 0), swatch());
        tap(R.id.group_1);
        assertEquals(Color.RED, swatch());
    }

    @Test
    public void rgbSlidersSendTheColourTheyShow() {
        // Tapping the indicator opens the RGB dialog, and the sliders are looked up in that
        // dialog.
        tap(R.id.rgbindicate);
        View red = dialogView(R.id.red_seekbar);
        View green = dialogView(R.id.green_seekbar);
        touch(red, 0, 0);   // top: 100 %
        // Starting from the default dark green 0,128,0, raising red alone gives FF 80 00; after
        // green is dropped it becomes FF 00 00, which is Color.RED.
        assertEquals("op=E2 dst=FFFF params=0A FF 80 00 00 FF", last());
        touch(green, 0, green.getHeight());   // bottom: 0 %
        assertEquals("op=E2 dst=FFFF params=0A FF 00 00 00 FF", last());
        assertEquals("100%", ((TextView) dialogView(R.id.red_text)).getText().toString());
        assertEquals("0%", ((TextView) dialogView(R.id.green_text)).getText().toString());
        assertEquals(Color.RED, swatch());
        assertEquals(Color.RED, SharePreferenceUtils.getInt(main, 0xFFFF + "_current_color", 0));
    }

    @Test
    public void whiteLevelIsSentWithTheColourAndKept() {
        SeekBar white = main.findViewById(R.id.static_singleColor);
        // The progress is set directly rather than by touch, and the pause below lets the change
        // be handled.
        white.setProgress(128);
        idle(100);
        // The current colour 00 80 00 is sent together with the white value 0x80 = 128 in the
        // fifth byte.
        assertEquals("op=E2 dst=FFFF params=0A 00 80 00 80 FF", last());
        assertTrue(((TextView) main.findViewById(R.id.static_singlecolor_lable)).getText().toString()
                .startsWith(main.getString(R.string.white_color_text) + "50 %"));
        assertEquals(128, SharePreferenceUtils.getInt(main, 0xFFFF + "_current_progress", 0));
        assertEquals(128, ((TelinkLightApplication) main.getApplication()).getWhiteValue());
    }

    @Test
    public void powerSwitchesTheLightsOffThenOn() {
        // Lights start switched on, so the first tap sends off (first param 00) to all lights.
        tap(R.id.static_Pow);
        assertEquals("op=D0 dst=FFFF params=00 00 00", last());
        assertEquals(main.getColor(R.color.power_off), power());
        tap(R.id.static_Pow);
        assertEquals("op=D0 dst=FFFF params=01 00 00", last());
        assertEquals(main.getColor(R.color.power_on), power());
    }

    /** Group buttons are enabled by membership; the power button shows the group's ON/OFF/HANG state. */
    @Test
    public void groupButtonsFollowMembershipAndPowerFollowsTheGroupsState() {
        // No light is in a group yet, so group 1 cannot be chosen.
        assertFalse(main.findViewById(R.id.group_1).isEnabled());
        joinGroup1(1);
        // Joining a group leaves the lights on, so the power button still shows on.
        assertEquals(main.getColor(R.color.power_on), power());
        assertTrue(main.findViewById(R.id.group_1).isEnabled());
        assertFalse(main.findViewById(R.id.group_2).isEnabled());

        // light 2 switched off by another controller: "all" is mixed, group 1 (light 1) is on
        TelinkLightService.Instance().sendCommandNoResponse((byte) 0xD0, 2, new byte[]{0, 0, 0});
        refresh();
        // "All" now holds one light that is on and one that is off, which shows as the hang
        // colour.
        assertEquals(main.getColor(R.color.power_hang), power());
        tap(R.id.group_1);
        // Group 1 holds only light 1, which is still on.
        assertEquals(main.getColor(R.color.power_on), power());

        TelinkLightService.Instance().sendCommandNoResponse((byte) 0xD0, 1, new byte[]{0, 0, 0});
        refresh();
        // With light 1 off as well, group 1 is wholly off.
        assertEquals(main.getColor(R.color.power_off), power());
        tap(R.id.static_Pow);   // off, so the tap switches the group on
        assertEquals("op=D0 dst=8001 params=01 00 00", last());
    }

    /**
     * Puts a light into group 1 as another controller would, just after the login; the app learns it
     * from the group query that it sends 2 s after the light reported in.
     */
    private void joinGroup1(int light) {
        // The params are {add = 1, group lo, hi}, so 1, 1, 0x80 adds the light to group 0x8001.
        TelinkLightService.Instance().sendCommandNoResponse((byte) 0xD7, light, new byte[]{1, 1, (byte) 0x80});
        idle(5000);
    }

    /** Leaves and comes back to the main screen, which asks the lights for their state again. */
    private void refresh() {
        Instrumentation instrumentation = new Instrumentation();
        // Calling stop and then start directly on the activity runs its lifecycle callbacks
        // without leaving the screen.
        instrumentation.callActivityOnStop(main);
        instrumentation.callActivityOnStart(main);
        idle(5000);
    }

    private void tap(int id) {
        main.findViewById(id).performClick();
        // The 100 ms pause after each click gives the app's work, and the events the application
        // delivers 80 ms later, time to run before anything is asserted.
        idle(100);
    }

    private static void touch(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        // Only a down event is sent, with meta state 0; the views under test act on it alone, with
        // no move or up event following.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        idle(100);
    }

    private int swatch() {
        // Reads the swatch colour; the cast holds only while the background is a plain
        // ColorDrawable.
        return ((ColorDrawable) main.findViewById(R.id.color_back).getBackground()).getColor();
    }

    private int power() {
        return ((ColorDrawable) main.findViewById(R.id.static_Pow).getBackground()).getColor();
    }

    private static String last() {
        List<String> list = commands();
        // Returns null when nothing was sent, rather than failing on the index, so an assertEquals
        // failure shows null.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
