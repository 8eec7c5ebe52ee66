/*
 * Exercises the 16-slot dictionary screen, opened from the RGBW main screen while logged into
 * Home. Each test opens the dictionary from a main-screen or schedule button, then taps a tile,
 * long-presses one or touches outside the panel. It checks the logged commands, the tile labels,
 * the values kept in the SP preferences and what the screen that opened the dictionary receives.
 * setUp waits out the app's first queries and clears the log, so each test starts with an empty
 * command list. handBack delivers results by hand, and opening a fresh dictionary shows what was
 * kept.
 */
package com.wx.colorslv.activity;

import static com.wx.colorslv.AppTestSupport.commands;
import static com.wx.colorslv.AppTestSupport.dialogView;
import static com.wx.colorslv.AppTestSupport.idle;
import static com.wx.colorslv.AppTestSupport.logIn;
import static com.wx.colorslv.AppTestSupport.startNext;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.wx.colorslv.AppTest;
import com.wx.colorslv.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/** The dictionary of 16 slots, opened from the RGBW static and dynamic tabs. */
public class DynamicDicActivityTest extends AppTest {

    /**
     * Tile view ids in slot order. A slot's index in this array is also the last byte of the
     * command it sends and the suffix of its preference keys; for example TILES[13] sends 0D and
     * is stored under StaticColorRGBW13.
     */
    private static final int[] TILES = {R.id.dyn_dic_item1, R.id.dyn_dic_item2, R.id.dyn_dic_item3,
            R.id.dyn_dic_item4, R.id.dyn_dic_item5, R.id.dyn_dic_item6, R.id.dyn_dic_item7, R.id.dyn_dic_item8,
            R.id.dyn_dic_item9, R.id.dyn_dic_item10, R.id.dyn_dic_item11, R.id.dyn_dic_item12,
            R.id.dyn_dic_item13, R.id.dyn_dic_item14, R.id.dyn_dic_item15, R.id.dyn_dic_item16};

    /**
     * The screen every helper opens the dictionary from; it is set in setUp.
     */
    private RgbwMainActivity main;

    @Before
    public void setUp() {
        main = logIn("Home", "pw", RgbwMainActivity.class);
        // Waits for the login traffic and then drops it from the log, so the first command a test
        // sees is its own.
        idle(5000);
        ShadowLog.clear();
    }

    @Test
    public void opensWithTheFirstRunSlotsAndSendsTheirMasksOnOpenAndClose() {
        DynamicDicActivity dic = open(R.id.static_Dic);
        // Opening sends this pair of mask commands, and closing an unchanged dictionary sends the
        // same pair again.
        assertEquals(List.of("op=E2 dst=FFFF params=0B 0A 00 01 FF 00", "op=E2 dst=FFFF params=0B 0A 01 0E 00 00"),
                commands());
        // First-run labels: slots 0 to 8 show a white level, slots 9 to 11 show a speed, and slots
        // 12 to 15 are empty and show a single space.
        assertEquals(List.of("W: 0%", "W: 0%", "W: 0%", "W: 0%", "W: 0%", "W: 0%", "W: 25%", "W: 50%", "W: 100%",
                "Speed: 70", "Speed: 70", "Speed: 70", " ", " ", " ", " "), tiles(dic));
        // Slot 3 shows red, the same colour that playing it later hands back to the main screen.
        assertEquals(Color.RED, image(dic, 3));

        ShadowLog.clear();
        close(dic);
        assertTrue(dic.isFinishing());
        assertEquals(List.of("op=E2 dst=FFFF params=0B 0A 00 01 FF 00", "op=E2 dst=FFFF params=0B 0A 01 0E 00 00"),
                commands());
    }

    @Test
    public void savingToAnEmptySlotStoresAndSendsTheCurrentColour() {
        ((SeekBar) main.findViewById(R.id.static_singleColor)).setProgress(0x40);
        // White is set to 0x40 just above; touching the ring's red point then makes red the
        // current colour that the save stores.
        touchRingAtRed();
        ShadowLog.clear();
        DynamicDicActivity dic = open(R.id.static_Color);
        // TILES[13] is one of the empty slots, so the save goes ahead without asking.
        tap(dic.findViewById(TILES[13]));
        // The save is the third command, because the two mask commands sent on opening come first.
        assertEquals("op=E2 dst=FFFF params=0A FF 00 00 40 0D", commands().get(2));
        assertTrue(dic.isFinishing());
        // After the save, the first mask command reads 21 FF, where it read 01 FF before.
        assertEquals("op=E2 dst=FFFF params=0B 0A 00 21 FF 00", commands().get(3));
        assertEquals(Color.RED, sp().getInt("StaticColorRGBW13", 0));
        assertEquals(0x40, sp().getInt("WhiteLevelRGBW13", 0));

        // A freshly opened dictionary shows the saved white level 0x40 as W: 25%.
        assertEquals("W: 25%", tiles(open(R.id.static_Dic)).get(13));
    }

    /** A used slot is replaced only after a yes; a mode over a colour moves the slot between the masks. */
    @Test
    public void replacingAUsedSlotAsksThenMovesItFromTheColourToTheModeMask() {
        // Switches to the dynamic tab and picks mode 2, so that a mode is what the slot will hold.
        tap(main.findViewById(R.id.dynamic_fragment));
        ((ListView) main.findViewById(R.id.dynamic_list)).performItemClick(null, 2, 2);
        DynamicDicActivity dic = open(R.id.dynamic_mode);
        ShadowLog.clear();
        // Slot 0 already holds a colour, so a tap asks first and sends nothing until the yes.
        tap(dic.findViewById(TILES[0]));
        assertEquals(main.getString(R.string.ReplaceColor_Notify),
                ((TextView) dialogView(R.id.dialog_content)).getText().toString());
        assertTrue(commands().isEmpty());
        tap(dialogView(R.id.turnon));
        // The mode command goes out first, then both mask commands: the first now ends in FE and
        // the second in 01.
        assertEquals("op=E2 dst=FFFF params=0B 01 02 63 00 00", commands().get(0));
        assertEquals(List.of("op=E2 dst=FFFF params=0B 0A 00 01 FE 00", "op=E2 dst=FFFF params=0B 0A 01 0E 01 00"),
                commands().subList(1, 3));
        assertEquals(2, sp().getInt("DynamicModeRGBW0", 0));
        // The label 99 matches the 0x63 sent in the mode command.
        assertEquals("Speed: 99", tiles(open(R.id.dynamic_Dic)).get(0));
    }

    @Test
    public void playingASlotSendsItAndHandsItBackToTheScreen() {
        DynamicDicActivity dic = open(R.id.static_Dic);
        ShadowLog.clear();
        tap(dic.findViewById(TILES[3]));
        // Playing a used slot sends exactly one command and saves nothing; the last byte, 03, is
        // the slot index.
        assertEquals(List.of("op=E2 dst=FFFF params=0A FF 00 00 00 03"), commands());
        close(dic);
        // Once the result is delivered, the main screen shows the slot's colour.
        handBack(dic, main);
        assertEquals(Color.RED, ((ColorDrawable) main.findViewById(R.id.color_back).getBackground()).getColor());

        tap(main.findViewById(R.id.dynamic_fragment));
        dic = open(R.id.dynamic_Dic);
        ShadowLog.clear();
        tap(dic.findViewById(TILES[10]));
        // 0x46 is 70, the speed the main screen's bar is set to once the result arrives.
        assertEquals(List.of("op=E2 dst=FFFF params=0B 01 01 46 00 0A"), commands());
        close(dic);
        // The result carries the played slot's index under the trans_current_index key.
        assertEquals(10, shadowOf(dic).getResultIntent().getIntExtra(main.getString(R.string.trans_current_index), -1));
        handBack(dic, main);
        assertEquals(70, ((SeekBar) main.findViewById(R.id.dynamic_seekbar_speed)).getProgress());
    }

    @Test
    public void longPressDeletesASlotAfterAYes() {
        DynamicDicActivity dic = open(R.id.static_Dic);
        ShadowLog.clear();
        dic.findViewById(TILES[9]).performLongClick();
        idle(100);
        assertEquals(main.getString(R.string.dic_delete), ((TextView) dialogView(R.id.dialog_content)).getText().toString());
        tap(dialogView(R.id.turnon));
        // Deleting resends both masks, and the second one changes from 0E to 0C.
        assertEquals(List.of("op=E2 dst=FFFF params=0B 0A 00 01 FF 00", "op=E2 dst=FFFF params=0B 0A 01 0C 00 00"),
                commands());
        // The tile empties at once and is still empty in a newly opened dictionary.
        assertEquals(" ", tiles(dic).get(9));
        close(dic);
        dic = open(R.id.static_Dic);
        assertEquals(" ", tiles(dic).get(9));

        // an empty slot has nothing to delete
        int dialogs = ShadowDialog.getShownDialogs().size();
        dic.findViewById(TILES[9]).performLongClick();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void fromTheSchedulePlaysASlotAndHandsBackItsIndex() {
        // From Setup, the timing button opens the schedule screen; its scene_two_dic button opens
        // the dictionary with the schedule tip text.
        tap(main.findViewById(R.id.setup_fragment));
        main.findViewById(R.id.timing).performClick();
        ScheduleActivity schedule = startNext(ScheduleActivity.class);
        idle(1000);
        schedule.findViewById(R.id.scene_two_dic).performClick();
        DynamicDicActivity dic = startNext(DynamicDicActivity.class);
        idle(400);
        assertEquals(main.getString(R.string.dis_scene_tips), ((TextView) dic.findViewById(R.id.dic_tip)).getText());
        ShadowLog.clear();
        tap(dic.findViewById(TILES[4]));
        assertEquals("op=E2 dst=FFFF params=0A 00 FF 00 00 04", commands().get(0));
        close(dic);
        handBack(dic, schedule);
        assertEquals(4, shadowOf(dic).getResultIntent().getIntExtra(main.getString(R.string.trans_current_index), -1));
        // The schedule button then shows the label of the chosen slot.
        assertEquals("W: 0%", ((TextView) schedule.findViewById(R.id.scene_two_dic)
                .findViewById(R.id.img_text_button_text)).getText().toString());
    }

    /**
     * Clicks the button and takes the activity it started. The 400 ms of idle lets the opening
     * mask commands go out.
     */
    private DynamicDicActivity open(int button) {
        main.findViewById(button).performClick();
        DynamicDicActivity dic = startNext(DynamicDicActivity.class);
        idle(400);
        return dic;
    }

    private static void tap(View view) {
        view.performClick();
        idle(1000);
    }

    /** Touches outside the panel. */
    private static void close(Activity dic) {
        // A DOWN at (1, 1), in the window's top-left corner. One second of idle afterwards covers
        // the commands sent on closing.
        long t = SystemClock.uptimeMillis();
        dic.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle(1000);
    }

    /** What Android does when the dictionary closes: its result goes to the screen that opened it. */
    private static void handBack(Activity dic, Activity opener) {
        shadowOf(opener).receiveResult(dic.getIntent(), shadowOf(dic).getResultCode(), shadowOf(dic).getResultIntent());
        idle(100);
    }

    private void touchRingAtRed() {
        View ring = main.findViewById(R.id.color_picker_view);
        long t = SystemClock.uptimeMillis();
        // Touches at seven eighths of the width, halfway down the ring; the tests expect the
        // screen to take this point as red.
        ring.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, ring.getWidth() * 7 / 8f,
                ring.getHeight() / 2f, 0));
        idle(100);
    }

    private static List<String> tiles(Activity dic) {
        List<String> list = new ArrayList<>();
        for (int id : TILES) {
            // Each tile's label is an inner img_text_button_text view.
            list.add(((TextView) dic.findViewById(id).findViewById(R.id.img_text_button_text)).getText().toString());
        }
        return list;
    }

    private static int image(Activity dic, int slot) {
        // A slot's colour is the background of its inner image view, which is expected to be a
        // ColorDrawable.
        return ((ColorDrawable) dic.findViewById(TILES[slot]).findViewById(R.id.img_text_button_img).getBackground())
                .getColor();
    }

    private SharedPreferences sp() {
        // The preferences file named SP, which is where the tests read stored slot values such as
        // StaticColorRGBW13.
        return main.getSharedPreferences("SP", Context.MODE_PRIVATE);
    }
}
