/*
 * Exercises the dynamic tab of the RGBW main screen after a fresh login to Home/pw in setUp. The
 * helpers click list items and the speed bar, then read the last command sent. Each dynamic
 * command checked is op E2 with params 0B 01, then the mode, speed and white level; it goes to
 * 8002 for group 2 and to FFFF otherwise. Mode and speed are kept per mesh address in shared
 * preferences.
 */
package com.wx.colorslv.fragment;

import static com.wx.colorslv.AppTestSupport.commands;
import static com.wx.colorslv.AppTestSupport.idle;
import static com.wx.colorslv.AppTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wx.colorslv.AppTest;
import com.wx.colorslv.R;
import com.wx.colorslv.activity.RgbwMainActivity;
import com.wx.colorslv.model.DynamicColor;
import com.wx.colorslv.service.TelinkLightService;
import com.wx.colorslv.util.SharePreferenceUtils;

import org.junit.Before;
import org.junit.Test;

import java.util.List;

/** The dynamic tab of the RGBW main screen: mode list, speed, on/off and the group choice. */
public class DynamicFragmentTest extends AppTest {

    private RgbwMainActivity main;

    @Before
    public void setUp() {
        main = logIn("Home", "pw", RgbwMainActivity.class);
    }

    @Test
    public void modeListSendsTheModeWithTheSpeedAndTheWhiteLevel() {
        ((SeekBar) main.findViewById(R.id.static_singleColor)).setProgress(0x40);
        tap(R.id.dynamic_fragment);
        pick(2);
        // Mode 2, with the default speed 0x63 and the white level 40.
        assertEquals("op=E2 dst=FFFF params=0B 01 02 63 40 FF", last());
        assertTrue(mode(2).isChoose);
        // The key is built by adding an int to a string, so 0xFFFF gives "65535_current_postion".
        assertEquals(2, SharePreferenceUtils.getInt(main, 0xFFFF + "_current_postion", 0));
    }

    @Test
    public void speedIsSentWhenTheSliderIsReleased() {
        tap(R.id.dynamic_fragment);
        // Speed 20 is sent as 14 hex, with a white level of 00 because the static slider was left
        // alone.
        speed(20);
        assertEquals("op=E2 dst=FFFF params=0B 01 00 14 00 FF", last());
        assertEquals(main.getString(R.string.SpeedStr) + 20,
                ((TextView) main.findViewById(R.id.dynamic_speed)).getText().toString());
        assertEquals(20, SharePreferenceUtils.getInt(main, 0xFFFF + "_current_speed", 0));
    }

    @Test
    public void powerSwitchesTheLightsOffThenOn() {
        tap(R.id.dynamic_fragment);
        tap(R.id.dynamic_Pow);
        // D0 with a first byte of 00 turns every light off, and 01 turns them back on; the button
        // shows the power_off colour while they are off.
        assertEquals("op=D0 dst=FFFF params=00 00 00", last());
        assertEquals(main.getColor(R.color.power_off),
                ((ColorDrawable) main.findViewById(R.id.dynamic_Pow).getBackground()).getColor());
        tap(R.id.dynamic_Pow);
        assertEquals("op=D0 dst=FFFF params=01 00 00", last());
    }

    @Test
    public void eachGroupKeepsItsModeAndSpeed() {
        // Op D7 to address 2 with group byte 2, as in ScheduleActivityTest.open, puts a light in
        // group 2 before the screen is used.
        TelinkLightService.Instance().sendCommandNoResponse((byte) 0xD7, 2, new byte[]{1, 2, (byte) 0x80});
        idle(5000);
        tap(R.id.dynamic_fragment);
        tap(R.id.group_2);
        speed(30);
        pick(5);
        // Speed 30 is 1E and mode 5 is 05, sent to 8002, the group 2 address.
        assertEquals("op=E2 dst=8002 params=0B 01 05 1E 00 FF", last());

        tap(R.id.group_all);
        // Back on all lights, the mode and speed are still the defaults, mode 0 and 0x63,
        // untouched by group 2's changes.
        assertTrue(mode(0).isChoose);
        assertEquals(0x63, ((SeekBar) main.findViewById(R.id.dynamic_seekbar_speed)).getProgress());
        tap(R.id.dynamic_mode);   // save to the dictionary: the speed shown, not group 2's
        Intent save = shadowOf(main.getApplication()).getNextStartedActivity();
        // The save intent carries the speed and address shown for all lights, 0x63 and 0xFFFF.
        assertEquals(0x63, save.getIntExtra(main.getString(R.string.trans_Speed_Index), 0));
        assertEquals(0xFFFF, save.getIntExtra(main.getString(R.string.trans_meshaddress), 0));
        tap(R.id.group_2);
        // Group 2 gets back its own mode 5 and speed 30.
        assertTrue(mode(5).isChoose);
        assertEquals(30, ((SeekBar) main.findViewById(R.id.dynamic_seekbar_speed)).getProgress());
    }

    private void pick(int position) {
        ((ListView) main.findViewById(R.id.dynamic_list)).performItemClick(null, position, position);
        idle(100);
    }

    private void speed(int speed) {
        SeekBar bar = main.findViewById(R.id.dynamic_seekbar_speed);
        bar.setProgress(speed);
        // setProgress alone does not send anything; calling the listener's onStopTrackingTouch
        // does, as when a user releases the slider.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(100);
    }

    private DynamicColor mode(int position) {
        return (DynamicColor) ((ListView) main.findViewById(R.id.dynamic_list)).getAdapter().getItem(position);
    }

    /** Taps a view, on the dynamic tab where it has one (the static tab has the same group ids). */
    private void tap(int id) {
        View view = main.findViewById(id);
        for (Fragment fragment : main.getFragmentManager().getFragments()) {
            // The activity-wide lookup can return the static tab's view with the same id, so the
            // dynamic fragment's own view is used whenever it has one.
            if (fragment instanceof DynamicFragment && fragment.getView().findViewById(id) != null) {
                view = fragment.getView().findViewById(id);
            }
        }
        view.performClick();
        idle(100);
    }

    private static String last() {
        List<String> list = commands();
        // Returns null when nothing was sent, so an assertion then fails on a mismatch rather than
        // throwing.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
