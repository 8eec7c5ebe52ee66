/*
 * Checks the schedule screen in both directions: what it sends and stores when a zone is
 * confirmed, and how timers held by the lights are read back into the stored rows and the pickers.
 * open() logs in, may replay another phone's group and timer commands, clears the log and waits
 * out the 25 read-back requests. confirm() clears the log again, so commands() then holds only
 * what the confirm sent. Rows are looked up by position: 1 for zone all, 2 for group 1.
 */
package com.wx.colorslv.activity;

import static com.wx.colorslv.AppTestSupport.commands;
import static com.wx.colorslv.AppTestSupport.idle;
import static com.wx.colorslv.AppTestSupport.logIn;
import static com.wx.colorslv.AppTestSupport.startNext;
import static com.wx.colorslv.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CompoundButton;

import com.wx.colorslv.AppTest;
import com.wx.colorslv.R;
import com.wx.colorslv.model.Schedule;
import com.wx.colorslv.model.Schedules;
import com.wx.colorslv.service.TelinkLightService;
import com.wx.colorslv.view.EasyPickerView;

import org.junit.Test;
import org.litepal.crud.DataSupport;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.List;

/**
 * J23: the schedule screen, reached from the Setup tab after login (home.txt: lights 1 and 2 on
 * Home/pw). Each login makes the screen read the lights' timers back once (25 requests 300 ms apart).
 */
public class ScheduleActivityTest extends AppTest {

    @Test
    public void confirmStoresTheZoneAndSendsItsFiveScenesThenTheRepeat() {
        ScheduleActivity screen = open(false);
        screen.findViewById(R.id.scene_one_enable).performClick();
        turn(screen.findViewById(R.id.scene_one_hour), 7);
        turn(screen.findViewById(R.id.scene_one_minute), 30);
        screen.findViewById(R.id.scene_one_dic).performClick();
        Intent dictionary = shadowOf(screen).getNextStartedActivityForResult().intent;
        // Returning index 3 from the dictionary screen is what puts 03 into the scene's third
        // byte.
        shadowOf(screen).receiveResult(dictionary, Activity.RESULT_OK,
                new Intent().putExtra(screen.getString(R.string.trans_current_index), 3));
        screen.findViewById(R.id.scene_one_on).performClick();
        screen.findViewById(R.id.allTime).performClick();
        screen.findViewById(R.id.weekSunday).performClick();
        screen.findViewById(R.id.weekSaturday).performClick();

        // The first command sent is the clock command. The rest are one op 10 85 command per
        // scene, then one 10 87 repeat command.
        List<String> sent = confirm(screen);
        assertTrue(sent.get(0).startsWith("op=EA dst=FFFF params=10 84 "));
        // Each scene's bytes are, in order: the scene number; a flag byte with bit 0 for enabled
        // and bit 1 for on (03 here); the dictionary index; the hour and minute written as decimal
        // digits in hex (07 30); the week mask 3E; the type 01 for repeating; and a last byte of
        // 00 for zone all. Scenes 2 to 5 are sent cleared, with the same zone settings.
        assertEquals(Arrays.asList(
                "op=EA dst=FFFF params=10 85 01 03 03 07 30 3E 01 00",
                "op=EA dst=FFFF params=10 85 02 00 00 00 00 3E 01 00",
                "op=EA dst=FFFF params=10 85 03 00 00 00 00 3E 01 00",
                "op=EA dst=FFFF params=10 85 04 00 00 00 00 3E 01 00",
                "op=EA dst=FFFF params=10 85 05 00 00 00 00 3E 01 00",
                "op=EA dst=FFFF params=10 87 01 3E 01"), sent.subList(1, sent.size()));
        // The stored row keeps the hour and minute as plain numbers (7 and 30), not as the
        // digit-coded bytes.
        Schedule all = row(1);
        assertEquals(Arrays.asList(7, 30, 1, 1, 3, 0x3E, 1),
                Arrays.asList(all.sceneOneHour, all.sceneOneMinute, all.sceneOneEnable, all.sceneOneSwitch,
                        all.sceneOneIndex, all.week, all.type));
        // After the confirm, the screen closes itself within three seconds.
        idle(3000);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void afterLoginTheLightsTimersAreReadBackIntoTheRows() {
        ScheduleActivity screen = open(true);
        List<String> sent = commands();
        // Request i of the 25 carries i / 5 and i % 5, so request 7 is 01 02 and request 24 is 04
        // 04. Every request goes to address 0000.
        assertEquals(25, sent.size());
        assertEquals("op=EA dst=0000 params=10 83 00 00", sent.get(0));
        assertEquals("op=EA dst=0000 params=10 83 01 02", sent.get(7));
        assertEquals("op=EA dst=0000 params=10 83 04 04", sent.get(24));
        Schedule all = row(1);
        // Scene 2's reply 01 FF 21 05 becomes enabled, off, index -1 (from FF) and 21:05, read
        // from the digit-coded bytes 0x21 and 0x05.
        assertEquals(Arrays.asList(21, 5, 1, 0, -1, 0x3E, 1),
                Arrays.asList(all.sceneTwoHour, all.sceneTwoMinute, all.sceneTwoEnable, all.sceneTwoSwitch,
                        all.sceneTwoIndex, all.week, all.type));
        Schedule group1 = row(2);
        // Group 1's week 0x41 has bits 0 and 6 set, which are the Sun and Sat named in open().
        assertEquals(Arrays.asList(6, 45, 1, 1, 4, 0x41, 1),
                Arrays.asList(group1.sceneOneHour, group1.sceneOneMinute, group1.sceneOneEnable,
                        group1.sceneOneSwitch, group1.sceneOneIndex, group1.week, group1.type));
        // The pickers show the read-back zone all, whose scene two is set for 21:05 and enabled.
        assertEquals(21, ((EasyPickerView) screen.findViewById(R.id.scene_two_hour)).getCurIndex());
        assertEquals(5, ((EasyPickerView) screen.findViewById(R.id.scene_two_minute)).getCurIndex());
        assertTrue(((CompoundButton) screen.findViewById(R.id.scene_two_enable)).isChecked());
    }

    @Test
    public void aCopiedZoneIsSentOnceToTheChosenGroup() {
        ScheduleActivity screen = open(true);
        // A long press on zone all copies it and tapping group 1 pastes it, so the group 1 pickers
        // now show zone all's 21:05.
        screen.findViewById(R.id.group_all).performLongClick();
        screen.findViewById(R.id.group_1).performClick();
        assertEquals(21, ((EasyPickerView) screen.findViewById(R.id.scene_two_hour)).getCurIndex());
        screen.findViewById(R.id.oneTime).performClick();

        List<String> sent = confirm(screen);
        // The copy goes to address 8001, group 1, with scene 2 as 01 FF 21 05, week 7F, type 00
        // for one-time and a last byte of 01. The repeat command still goes to every light, now
        // carrying 02 and the new week and type.
        assertEquals(Arrays.asList(
                "op=EA dst=8001 params=10 85 01 00 00 00 00 7F 00 01",
                "op=EA dst=8001 params=10 85 02 01 FF 21 05 7F 00 01",
                "op=EA dst=8001 params=10 85 03 00 00 00 00 7F 00 01",
                "op=EA dst=8001 params=10 85 04 00 00 00 00 7F 00 01",
                "op=EA dst=8001 params=10 85 05 00 00 00 00 7F 00 01",
                "op=EA dst=FFFF params=10 87 02 7F 00"), sent.subList(1, sent.size()));
        Schedule group1 = row(2);
        // The stored group 1 row takes the copied time and is one-time with week 0, although 7F
        // was sent. It has zoneOneSelect set and allZoneSelect clear.
        assertEquals(Arrays.asList(21, 5, 1, 0, 0, true, false),
                Arrays.asList(group1.sceneTwoHour, group1.sceneTwoMinute, group1.sceneTwoEnable, group1.type,
                        group1.week, group1.zoneOneSelect, group1.allZoneSelect));
        // Zone all's own row keeps its Mon-Fri mask; copying does not change the source.
        assertEquals(0x3E, row(1).week);
    }

    /**
     * Logs in and opens the schedule from the Setup tab; returns once the lights' timers are read
     * back, with the read-back requests in commands(). With lightsHoldTimers, another phone has first
     * put light 1 (the one logged in to, which answers the read-back) in group 1 and given the lights
     * these timers: zone all repeating Mon-Fri, scene 2 at 21:05, enabled, off, no dictionary entry;
     * group 1 repeating Sun and Sat, scene 1 at 06:45, on, dictionary entry 4.
     */
    private static ScheduleActivity open(boolean lightsHoldTimers) {
        RgbwMainActivity main = logIn("Home", "pw", RgbwMainActivity.class);
        if (lightsHoldTimers) {
            // Op D7 to light 1 with 01 01 80 puts that light in group 1, as the method comment
            // says.
            TelinkLightService.Instance().sendCommandNoResponse((byte) 0xD7, 1, new byte[]{0x01, 0x01, (byte) 0x80});
            for (int scene = 1; scene <= 5; scene++) {
                // Zone all's scene 2 is 21:05 as the digit-coded bytes 0x21 0x05, with flag 01
                // (enabled, off) and index FF. Group 1's scene 1 is 06:45 with flag 03 and index
                // 04.
                timer(0xFFFF, scene == 2 ? new byte[]{2, 0x01, (byte) 0xFF, 0x21, 0x05, 0x3E, 1, 0}
                        : new byte[]{(byte) scene, 0, 0, 0, 0, 0x3E, 1, 0});
                timer(0x8001, scene == 1 ? new byte[]{1, 0x03, 0x04, 0x06, 0x45, 0x41, 1, 1}
                        : new byte[]{(byte) scene, 0, 0, 0, 0, 0x41, 1, 1});
            }
        }
        // Five seconds lets the login settle and the replayed commands reach the lights before the
        // screen is opened.
        idle(5000);
        main.findViewById(R.id.setup_fragment).performClick();
        idle(100);
        ShadowLog.clear();
        main.findViewById(R.id.timing).performClick();
        ScheduleActivity screen = startNext(ScheduleActivity.class);
        // 25 requests 300 ms apart take 7.5 s, so 9 s covers the whole read-back.
        idle(9000);
        waitFor(() -> Schedules.getInstance().size() > 0); // the rows, reloaded in the background
        return screen;
    }

    private static void timer(int zone, byte[] scene) {
        // Puts the 10 85 header, the same one the screen uses for its scene commands, in front of
        // the 8-byte scene and sends it to the zone's address.
        byte[] params = new byte[10];
        params[0] = 0x10;
        params[1] = (byte) 0x85;
        System.arraycopy(scene, 0, params, 2, 8);
        TelinkLightService.Instance().sendCommandNoResponse((byte) 0xEA, zone, params);
    }

    private static Schedule row(int position) {
        return DataSupport.where("position = ?", String.valueOf(position)).find(Schedule.class).get(0);
    }

    /** Drags a picker up by the given number of items. */
    private static void turn(EasyPickerView picker, int steps) {
        // Taking an item as a third of the picker's height, the touch starts at 2 items down and
        // ends the given number of items higher. For example, steps 7 ends at -5 items.
        float item = picker.getHeight() / 3f;
        long now = SystemClock.uptimeMillis();
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 2 * item, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10, (2 - steps) * item, 0));
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, (2 - steps) * item, 0));
    }

    /** Confirms the screen and returns the commands that it sent. */
    private static List<String> confirm(ScheduleActivity screen) {
        ShadowLog.clear();
        screen.findViewById(R.id.confirm).performClick();
        // The confirm asks for approval in a dialog whose turnon button sends the commands. Two
        // seconds lets all six of them go out.
        ShadowDialog.getLatestDialog().findViewById(R.id.turnon).performClick();
        idle(2000);
        return commands();
    }
}
