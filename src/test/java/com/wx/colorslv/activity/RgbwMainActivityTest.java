/*
 * Checks the RGBW main screen's tabs and its connection handling by tapping tab views and by
 * stopping and restarting the activity through Instrumentation. leave() only calls onStop, so a
 * later logIn or callActivityOnStart runs against the same app state. toast() reads the text of
 * the app's own toast layout.
 */
package com.wx.colorslv.activity;

import static com.wx.colorslv.AppTestSupport.commands;
import static com.wx.colorslv.AppTestSupport.idle;
import static com.wx.colorslv.AppTestSupport.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.widget.TextView;

import com.wx.colorslv.AppTest;
import com.wx.colorslv.R;
import com.wx.colorslv.service.TelinkLightService;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** The RGBW main screen: its tabs, the tab it comes back to, and the connection it keeps. */
public class RgbwMainActivityTest extends AppTest {

    @Test
    public void tabsSwitchScreensAndTheLastStaticOrDynamicTabComesBack() {
        RgbwMainActivity main = logIn("Home", "pw", RgbwMainActivity.class);
        assertTrue(main.findViewById(R.id.color_picker_view).isShown());

        // Setup shows the disconnect button and hides the colour picker; Dynamic then hides
        // Setup's views and marks its own tab text with the selected colour.
        tap(main, R.id.setup_fragment);
        assertTrue(main.findViewById(R.id.disconnect).isShown());
        assertFalse(main.findViewById(R.id.color_picker_view).isShown());
        tap(main, R.id.dynamic_fragment);
        assertTrue(main.findViewById(R.id.dynamic_list).isShown());
        assertFalse(main.findViewById(R.id.disconnect).isShown());
        assertEquals(main.getColor(R.color.tab_select_text_color),
                ((TextView) main.findViewById(R.id.dynamic_text)).getCurrentTextColor());
        leave(main);

        // Logging in again after leaving on Dynamic must reopen on the dynamic list with its tab
        // still marked.
        main = logIn("Home", "pw", RgbwMainActivity.class);
        assertTrue(main.findViewById(R.id.dynamic_list).isShown());
        assertEquals(main.getColor(R.color.tab_select_text_color),
                ((TextView) main.findViewById(R.id.dynamic_text)).getCurrentTextColor());

        // Setup is not restored: leaving on it comes back on Static
        tap(main, R.id.setup_fragment);
        leave(main);
        main = logIn("Home", "pw", RgbwMainActivity.class);
        assertTrue(main.findViewById(R.id.color_picker_view).isShown());
    }

    @Test
    public void comingBackAfterTheLinkDroppedReconnectsAndSetsTheClocksAndLosingItIsShown() {
        RgbwMainActivity main = logIn("Home", "pw", RgbwMainActivity.class);
        leave(main);
        // Idle mode on the service stands for the link having dropped while the screen was
        // stopped.
        TelinkLightService.Instance().idleMode(true);
        ShadowLog.clear();

        // Restarting the stopped screen must reconnect, report it with a toast and leave the
        // service in mode 8.
        new Instrumentation().callActivityOnStart(main);
        idle(100);
        assertEquals(main.getString(R.string.connected), toast());
        assertEquals(8, TelinkLightService.Instance().getMode());
        idle(1000);
        Calendar now = Calendar.getInstance();
        // The expected clock payload is the two-digit year, the month made 1-based, the weekday in
        // hex with Sunday (Calendar value 1) giving 00, and the day of the month. At 09:05 the
        // time part is " 09 05".
        String date = String.format("%02d %02d %02X %02d", now.get(Calendar.YEAR) % 100,
                now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_WEEK) - 1, now.get(Calendar.DAY_OF_MONTH));
        String time = String.format(" %02d %02d", now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE));
        assertTrue(commands().toString(), commands().stream().anyMatch(
                c -> c.startsWith("op=EA dst=FFFF params=10 84 " + date + time)));

        // another phone resets every light to the factory mesh: the link is lost
        TelinkLightService.Instance().sendCommandNoResponse((byte) 0xE3, 0xFFFF, new byte[]{0x01});
        idle(100);
        assertEquals(main.getString(R.string.disconnect), toast());
    }

    /**
     * Idles 100 ms after the click so that the fragment switch, and any command it sends, has run
     * before the next assertion.
     */
    private static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle(100);
    }

    private static void leave(Activity activity) {
        new Instrumentation().callActivityOnStop(activity);
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString();
    }
}
