/*
 * Drives the CT main screen under Robolectric. Each test logs into a mesh from the ct.txt light
 * list, acts on one view and checks the command lines that commands() reads back from the
 * Robolectric log. The tap helper clears that log first, so last() and commands() show only what
 * that one action sent. The slide helper does not clear the log, so last() is what it reads after
 * a slide. The light list is chosen once for the class, before any test logs in. Warm drives the
 * brightness and colour temperature bars, and Dim is asserted to report version 0xC0.
 */
package com.wx.colorslv.activity;

import static com.wx.colorslv.AppTestSupport.commands;
import static com.wx.colorslv.AppTestSupport.idle;
import static com.wx.colorslv.AppTestSupport.logIn;
import static com.wx.colorslv.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wx.colorslv.AppTest;
import com.wx.colorslv.R;
import com.wx.colorslv.util.SharePreferenceUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

/** The CT main screen: 0xC1 lights (brightness and colour temperature) and 0xC0 lights (brightness). */
public class CTMainActivityTest extends AppTest {

    /**
     * The screen of the current test, set by logInTo. Every view helper reads from it, so none of
     * them may run before a login.
     */
    private CTMainActivity main;

    @BeforeClass
    public static void useLights() {
        // This is set in a static @BeforeClass hook, so it is in place before the first test logs
        // in.
        System.setProperty("telink.lights", "src/test/resources/ct.txt");
    }

    @Test
    public void powerSendsOffThenOn() {
        logInTo("Warm");
        tap(R.id.static_Pow);
        assertEquals("op=D0 dst=FFFF params=00 00 00", last());
        tap(R.id.static_Pow);
        assertEquals("op=D0 dst=FFFF params=01 00 00", last());
    }

    @Test
    public void brightnessAndColourTemperatureSlidersSendBoth() {
        logInTo("Warm");
        slide(R.id.static_singleColor, 64);
        // The slider value 64 appears as 0x40, the second parameter byte of the command.
        assertEquals("op=E2 dst=FFFF params=0A 40 03 00 00 FF", last());
        assertTrue(text(R.id.static_singlecolor_lable).startsWith("Brightness: 25%"));

        slide(R.id.static_warmColor, 130);   // released between steps: snaps to step 6
        assertEquals("op=E2 dst=FFFF params=0A 40 06 00 00 FF", last());
        // The bar itself moves to the snapped 139, while the stored preference further down keeps
        // the 130 the slider was released at.
        assertEquals(139, ((SeekBar) main.findViewById(R.id.static_warmColor)).getProgress());
        assertTrue(text(R.id.static_warmcolor_lable).startsWith("Color temperature: 3"));
        // 65535 equals 0xFFFF, the dst every command in this class is sent to.
        assertEquals(64, SharePreferenceUtils.getInt(main, "65535current_progress", 0));
        assertEquals(130, SharePreferenceUtils.getInt(main, "65535current_warm_progress", 0));
    }

    @Test
    public void presetsSendTheirBrightnessEvenWhenAlreadySet() {
        logInTo("Warm");
        tap(R.id.percent25);
        assertEquals(64, ((SeekBar) main.findViewById(R.id.static_singleColor)).getProgress());
        // One preset tap may send several commands, but each one must be the same 25% brightness
        // command.
        assertTrue(commands().size() > 0);
        for (String command : commands()) {
            assertEquals("op=E2 dst=FFFF params=0A 40 03 00 00 FF", command);
        }
        // A second tap on the same preset, with the slider already at 64, still sends exactly one
        // command.
        ShadowLog.clear();
        tap(R.id.percent25);
        assertEquals(List.of("op=E2 dst=FFFF params=0A 40 03 00 00 FF"), commands());
    }

    @Test
    public void cctLightsHaveNoDynamicTab() {
        logInTo("Warm");
        assertEquals("Dimming", text(R.id.static_text));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.dynamic_fragment).getVisibility());
        tap(R.id.setup_fragment);
        assertTrue(main.findViewById(R.id.disconnect).isShown());
        assertFalse(main.findViewById(R.id.static_Pow).isShown());
    }

    @Test
    public void singleColourLightsGetBrightnessAndTheirEightModes() {
        logInTo("Dim");
        // After logging into Dim the version is 0xC0, and the colour temperature bar is not shown.
        assertEquals(0xc0, com.wx.colorslv.TelinkLightApplication.version);
        assertFalse(main.findViewById(R.id.static_warmColor).isShown());
        tap(R.id.percent50);
        assertEquals("op=E2 dst=FFFF params=0A 80 00 00 00 FF", last());

        tap(R.id.dynamic_fragment);
        ListView modes = main.findViewById(R.id.dynamic_list);
        assertEquals(8, modes.getAdapter().getCount());
        // Position 7 is the eighth and last mode; the short idle lets its command go out before
        // last() reads it.
        modes.performItemClick(null, 7, 7);
        idle(100);
        assertEquals("op=E2 dst=FFFF params=0B 01 07 63 00 FF", last());
    }

    @Test
    public void dictionarySavesAndPlaysBrightnessWithColourTemperature() {
        logInTo("Warm");
        // The static_Color button opens the dictionary in save mode. Tapping item 8 stores the
        // current state there and sends it with 07 as the last byte, which is one less than the
        // item number.
        main.findViewById(R.id.static_Color).performClick();
        DynamicDicActivity dic = startNext(DynamicDicActivity.class);
        idle(400);
        tap(dic, R.id.dyn_dic_item8);
        assertEquals("op=E2 dst=FFFF params=0A 80 03 00 00 07", commands().get(0));
        assertTrue(dic.isFinishing());

        main.findViewById(R.id.static_Dic).performClick();
        dic = startNext(DynamicDicActivity.class);
        idle(400);
        assertEquals("50%, 0", ((TextView) dic.findViewById(R.id.dyn_dic_item8)
                .findViewById(R.id.img_text_button_text)).getText().toString());
        tap(dic, R.id.dyn_dic_item1);
        // Item 1 sends 0D in the brightness position, which is why the screen later shows a
        // progress of 13.
        assertEquals(List.of("op=E2 dst=FFFF params=0A 0D 00 00 00 00"), commands());
        dic.onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        idle(1000);
        // Robolectric does not pass the result back to the opener by itself, so receiveResult
        // hands the dictionary's result code and intent to the main screen.
        shadowOf(main).receiveResult(dic.getIntent(), shadowOf(dic).getResultCode(), shadowOf(dic).getResultIntent());
        idle(100);
        assertEquals(13, ((SeekBar) main.findViewById(R.id.static_singleColor)).getProgress());
        assertEquals(0, ((SeekBar) main.findViewById(R.id.static_warmColor)).getProgress());
    }

    /** Logs in and lets the app's first queries to the lights pass. */
    private void logInTo(String mesh) {
        main = logIn(mesh, "pw", CTMainActivity.class);
        idle(5000);
    }

    private void slide(int id, int progress) {
        SeekBar bar = main.findViewById(id);
        bar.setProgress(progress);
        // setProgress alone does not run the release handler. Calling onStopTrackingTouch makes
        // the screen react as it would to a lifted finger.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        idle(100);
    }

    private void tap(int id) {
        tap(main, id);
    }

    private static void tap(Activity activity, int id) {
        // The log is cleared before the click, so commands() holds only what this tap sends.
        ShadowLog.clear();
        activity.findViewById(id).performClick();
        // One second of idle lets any sends that are delayed after the click go out.
        idle(1000);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static String last() {
        List<String> list = commands();
        // Returns null when nothing was sent, so an assertEquals reports a mismatch instead of
        // throwing an index error.
        return list.isEmpty() ? null : list.get(list.size() - 1);
    }
}
