/*
 * Edits and sends per-zone light schedules for the current mesh: five scene slots, each with an
 * enable toggle, an on/off choice, an hour and minute, and a stored dictionary entry, plus a
 * one-time or weekly repeat with a weekday mask. Schedule rows at positions 1 to 5, one per zone
 * button, are read from the database into the Schedules singleton and copied into the widgets by
 * changeGroupTime; confirming writes the widgets back to the row of the selected zone. Sending
 * goes through two paired queues that sendCommand drains every 300 ms: five scene packets for the
 * all zone, or five for each selected group otherwise, then one repeat packet. When the
 * application flag asks for it, onCreate first queues 25 read requests; performed decodes the
 * replies from BCD into the database, and the screen then reloads from it.
 */
package com.wx.colorslv.activity;

import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.google.android.gms.appindexing.Action;
import com.google.android.gms.appindexing.AppIndex;
import com.google.android.gms.appindexing.Thing;
import com.google.android.gms.common.api.GoogleApiClient;
import com.telink.bluetooth.event.NotificationEvent;
import com.telink.util.Event;
import com.wx.colorslv.R;
import com.wx.colorslv.TelinkLightApplication;
import com.wx.colorslv.common.DualColorData;
import com.wx.colorslv.common.ParamTone;
import com.wx.colorslv.common.UiUtils;
import com.wx.colorslv.model.Group;
import com.wx.colorslv.model.Groups;
import com.wx.colorslv.model.Light;
import com.wx.colorslv.model.Lights;
import com.wx.colorslv.model.Mesh;
import com.wx.colorslv.model.Schedule;
import com.wx.colorslv.model.Schedules;
import com.wx.colorslv.service.TelinkLightService;
import com.wx.colorslv.util.DataBaseHelper;
import com.wx.colorslv.util.ObservableHelper;
import com.wx.colorslv.util.SaveData;
import com.wx.colorslv.view.EasyPickerView;
import com.wx.colorslv.view.ImageTextView;
import com.wx.colorslv.view.TipsDialog2;
import com.wx.colorslv.view.TipsDialog3;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.litepal.crud.DataSupport;

/**
 * Serves as click and checked-change listener for its own widgets; the zone buttons use the
 * separate groupClickListener and groupLongClickListener fields instead. Scene slot n (1 to 5)
 * sits at index n-1 in every per-scene list, array and request code, and zone index 0 is the
 * all-zone button while 1 to 4 are groups 1 to 4.
 */
public class ScheduleActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * view
     */
    private EasyPickerView
            ontime_hour,
            ontime_minute,
            offtime_hour,
            offtime_minute,
            scene_one_hour,//场景1时间
            scene_one_minute,
            scene_two_hour,//场景2时间
            scene_two_minute,
            scene_three_hour,//场景3时间
            scene_three_minute,
            scene_four_hour,//场景4时间
            scene_four_minute,
            scene_five_hour,//场景5时间
            scene_five_minute;

    private CheckBox week_sunday, week_monday, week_tuesday, week_wednesday, week_thusday, week_friday, week_saturday;
    private TextView
            week_sunday_text,
            week_monday_text,
            week_tuesday_text,
            week_wednesday_text,
            week_thusday_text,
            week_friday_text,
            week_saturday_text, week_on_text;
    private LinearLayout week_day;
    private ImageView back;
    private TextView confirm, cancel;
    private RadioButton oneTime, allTime;
    private RadioButton scene_one_on, scene_one_off, scene_two_on, scene_two_off, scene_three_on, scene_three_off, scene_four_on, scene_four_off, scene_five_on, scene_five_off;
    private RadioGroup scene_one_right;//场景1开关
    private RadioGroup scene_two_right;//场景2开关
    private RadioGroup scene_three_right;//场景3开关
    private RadioGroup scene_four_right;//场景4开关
    private RadioGroup scene_five_right;//场景5开关
    private ToggleButton ontime_en;
    private ToggleButton offtime_en;

    private ToggleButton scene_one_enable;//场景1使能
    private ToggleButton scene_two_enable;//场景2使能
    private ToggleButton scene_three_enable;//场景3使能
    private ToggleButton scene_four_enable;//场景4使能
    private ToggleButton scene_five_enable;//场景5使能

    private ImageTextView scene_one_dic;//场景1
    private ImageTextView scene_two_dic;//场景2
    private ImageTextView scene_three_dic;//场景3
    private ImageTextView scene_four_dic;//场景4
    private ImageTextView scene_five_dic;//场景5

    private LinearLayout change_address;
    private Button group_all;
    private Button group_1;
    private Button group_2;
    private Button group_3;
    private Button group_4;
    /**
     * field
     */
    private final int REQUEST_1 = 0;
    /**
     * Request codes equal the zero-based scene index, REQUEST_1 above being scene one, so
     * onActivityResult uses the returned code directly to index sceneDicNums and onRadioButtons.
     */
    private final int REQUEST_2 = 1;
    private final int REQUEST_3 = 2;
    private final int REQUEST_4 = 3;
    private final int REQUEST_5 = 4;

    /**
     * Address of the zone whose schedule is shown and saved; changeGroupTime, onClick and
     * saveScedule map it to database position 1 (all) through 5 (group 4). sendTimingOnOff
     * overwrites it with each zone it encodes, so after a save it holds the last zone queued.
     */
    private int currentAddress = ParamTone.ALL;
    /**
     * Product family copied from the application in onCreate; setImageText, setColorShowButton and
     * showDynamicItemImageText branch on it to choose SaveData accessors and the preview style.
     */
    private int version = 0;

    private SaveData mSaveData = new SaveData();

    /**
     * Preview buttons for the scene slots; initViewListData fills indices 0 to 4 and setImageText
     * writes to them by scene index.
     */
    private ImageTextView[] mImgTextBtn = new ImageTextView[16];

    /**
     * Parallel per-scene lists filled in scene order by initViewListData, so get(i) returns the
     * widget for scene i+1; sendTimingOnOff and onActivityResult read them by that index.
     */
    private LinkedList<ToggleButton> toggleButtons = new LinkedList<>();
    private LinkedList<EasyPickerView> hourPickViews = new LinkedList<>();
    private LinkedList<EasyPickerView> minutePickViews = new LinkedList<>();
    private LinkedList<RadioButton> onRadioButtons = new LinkedList<>();
    private LinkedList<RadioButton> offRadioButtons = new LinkedList<>();
    /**
     * Dictionary index chosen for each scene slot, or -1 when the slot has no stored color or
     * mode. setImageText writes -1, onActivityResult and changeGroupTime write real indices, and
     * saveScedule and sendTimingOnOff send whatever is here.
     */
    private int[] sceneDicNums = new int[5];

    /**
     * Outgoing scene packets; each pairs with the entry at the same place in mAddressQueue,
     * because saveScedule adds one address immediately before each sendTimingOnOff call adds its
     * packet.
     */
    private final Queue<byte[]> mByteQueue = new ConcurrentLinkedQueue<>();
    private final Queue<Integer> mAddressQueue = new ConcurrentLinkedQueue<>();
    /**
     * Read requests queued by onCreate and drained one at a time by getScheduleSendCommand.
     */
    private final Queue<byte[]> mGetScheduleQueue = new ConcurrentLinkedQueue<>();

    private GoogleApiClient client;

    /**
     * Cast to byte so it equals -125, the value a reply byte of 0x83 holds as a signed byte; the
     * plain int 131 could not serve as a case label in the byte switch in performed.
     */
    public static final byte bleGetUserNotify_GetSchdule = (byte) 0x83;

    /**
     * Sends one queued read request every 300 ms. With 25 requests and the first run at 300 ms,
     * sends happen from 300 ms to 7500 ms; the run at 7800 ms finds the queue empty, reloads the
     * schedules the replies wrote into the database and runs initViewListData, shortly before the
     * 8.5 s progress dialog closes.
     */
    Runnable getScheduleSendCommand = new Runnable() {
        @Override
        public void run() {
            // The empty check comes before any send, so the reload happens once, on the run after
            // the last request.
            if (mGetScheduleQueue.isEmpty()) {
                getScheduleFromDB();
                initViewListData();
                // Ends the chain: no new post is made, and removing a pending copy keeps the poll
                // from starting again.
                removeCallbacks(this);
                return;
            }
            TelinkLightService.Instance().sendCommandNoResponse(ParamTone.bleGetUserNotify, 0x0000, mGetScheduleQueue.poll());
            postDelayed(getScheduleSendCommand, 300L);
        }
    };

    /**
     * Drains mAddressQueue and mByteQueue in step, one packet every 300 ms, and once a queue is
     * empty sends the single repeat packet from sendRepeatCommand and stops. Example: the all-zone
     * selection queues 5 packets, sent from 300 to 1500 ms after saveScedule, with the repeat
     * packet at 1800 ms.
     */
    Runnable sendCommand = new Runnable() {
        @Override
        public void run() {
            // Both queues are filled in pairs, so they empty together; either one being empty ends
            // the send.
            if (mByteQueue.isEmpty() || mAddressQueue.isEmpty()) {
                sendRepeatCommand();
                removeCallbacks(this);
                return;
            }
            // The mask keeps the low 16 bits, the width of a mesh address, so a sign-extended
            // value still maps to the same address.
            int address = mAddressQueue.poll() & 0xffff;

            TelinkLightService.Instance().sendCommandNoResponse(ParamTone.bleGetUserNotify, address, mByteQueue.poll());
            postDelayed(sendCommand, 300L);
        }
    };

    /**
     * Scene indices as they appear in byte 2 of a schedule reply; they also index the rows of
     * byteScene.
     */
    private static final byte schduleScene1 = 0x00;
    private static final byte schduleScene2 = 0x01;
    private static final byte schduleScene3 = 0x02;
    private static final byte schduleScene4 = 0x03;
    private static final byte schduleScene5 = 0x04;
    /**
     * Raw reply rows for one position, row n holding the first 10 bytes of the reply for scene
     * n+1. performed reads [1] position minus one, [2] scene index, [3] enable flag, [4] on/off
     * flag, [5] dictionary index, [6] BCD hour, [7] BCD minute, and from row 0 only [8] weekday
     * mask and [9] repeat type.
     */
    private byte[][] byteScene = new byte[5][10];

    /**
     * Seeds the database and Schedules with five default rows when none are loaded, so that
     * replies in performed find a row at each position to update. Row i (1 to 5) is all zeros with
     * only its own zone flag set: position 1 selects the all zone and positions 2 to 5 select
     * groups 1 to 4. Every row takes the current address and the mesh name.
     */
    private void initScheduleData() {
        Mesh mesh = mApplication.getMesh();
        if (Schedules.getInstance().size() <= 0) {
            for (int i = 1; i <= 5; i++) {
                Schedule item = new Schedule();
                item.meshAddress = currentAddress;
                item.sceneOneHour = 0;
                item.sceneOneMinute = 0;
                item.sceneTwoHour = 0;
                item.sceneTwoMinute = 0;
                item.sceneThreeHour = 0;
                item.sceneThreeMinute = 0;
                item.sceneFourHour = 0;
                item.sceneFourMinute = 0;
                item.sceneFiveHour = 0;
                item.sceneFiveMinute = 0;
                item.sceneOneEnable = 0;
                item.sceneTwoEnable = 0;
                item.sceneThreeEnable = 0;
                item.sceneFourEnable = 0;
                item.sceneFiveEnable = 0;
                item.sceneOneSwitch = 0;
                item.sceneTwoSwitch = 0;
                item.sceneThreeSwitch = 0;
                item.sceneFourSwitch = 0;
                item.sceneFiveSwitch = 0;
                item.sceneOneIndex = 0;
                item.sceneTwoIndex = 0;
                item.sceneThreeIndex = 0;
                item.sceneFourIndex = 0;
                item.sceneFiveIndex = 0;
                item.week = 0;
                item.type = 0;
                item.meshName = mesh.getName();
                if (i == 1) {
                    item.allZoneSelect = true;
                } else {
                    item.allZoneSelect = false;
                }
                if (i == 2) {
                    item.zoneOneSelect = true;
                } else {
                    item.zoneOneSelect = false;
                }
                if (i == 3) {
                    item.zoneTwoSelect = true;
                } else {
                    item.zoneTwoSelect = false;
                }
                if (i == 4) {
                    item.zoneThreeSelect = true;
                } else {
                    item.zoneThreeSelect = false;
                }
                if (i == 5) {
                    item.zoneFourSelect = true;
                } else {
                    item.zoneFourSelect = false;
                }
                item.position = i;
                item.save();

                Schedules.getInstance().add(item, i);
            }
        }
    }

    /**
     * Handles device notifications by event type; only the info event is decoded. A schedule reply
     * carries one scene of one position, so rows collect in byteScene and the database is written
     * only when a scene-5 reply arrives, using whatever rows 0 to 3 hold from earlier replies. The
     * stored row is therefore right only when that position's scenes 1 to 4 were received before
     * its scene 5.
     */
    @Override
    public void performed(Event<String> event) {
        switch (event.getType()) {
            case "com.telink.bluetooth.light.EVENT_GET_INFO":
                // Byte 0 of the reply names its kind; only schedule read replies go on to the
                // scene switch.
                byte[] params = ((NotificationEvent) event).getArgs().params;
                switch (params[0]) {
                    case bleGetUserNotify_GetSchdule:
                        // Byte 2 selects the row; every case copies the same 10 bytes, and only
                        // the scene-5 case goes on to update the database.
                        switch (params[2]) {
                            case schduleScene1:
                                for (int i = 0; i < 10; i++) {
                                    byteScene[params[2]][i] = params[i];
                                }
                                break;
                            case schduleScene2:
                                for (int i = 0; i < 10; i++) {
                                    byteScene[params[2]][i] = params[i];
                                }
                                break;
                            case schduleScene3:
                                for (int i = 0; i < 10; i++) {
                                    byteScene[params[2]][i] = params[i];
                                }
                                break;
                            case schduleScene4:
                                for (int i = 0; i < 10; i++) {
                                    byteScene[params[2]][i] = params[i];
                                }
                                break;
                            case schduleScene5:
                                for (int i = 0; i < 10; i++) {
                                    byteScene[params[2]][i] = params[i];
                                }
                                // Position is the reply's byte 1 plus one, so 0 maps to position 1
                                // (all zone) and 4 to position 5 (group 4); with no row at that
                                // position the reply is dropped.
                                Schedule oldData = Schedules.getInstance().getByPosition(params[1] + 1);
                                if (null == oldData) {
                                    break;
                                }
                                ContentValues contentValues = new ContentValues();
                                // Hours and minutes arrive in BCD, one decimal digit per nibble:
                                // dividing by 0x10 gives the tens digit and the remainder gives
                                // the units. Example: 0x19 gives 1*10 + 9 = 19, and 0x45 (69)
                                // gives 4*10 + 5 = 45.
                                contentValues.put("sceneOneHour", (byteScene[0][6] / 0x10) * 10 + (byteScene[0][6] % 0x10));
                                contentValues.put("sceneOneMinute", (byteScene[0][7] / 0x10) * 10 + (byteScene[0][7] % 0x10));
                                contentValues.put("sceneTwoHour", (byteScene[1][6] / 0x10) * 10 + (byteScene[1][6] % 0x10));
                                contentValues.put("sceneTwoMinute", (byteScene[1][7] / 0x10) * 10 + (byteScene[1][7] % 0x10));
                                contentValues.put("sceneThreeHour", (byteScene[2][6] / 0x10) * 10 + (byteScene[2][6] % 0x10));
                                contentValues.put("sceneThreeMinute", (byteScene[2][7] / 0x10) * 10 + (byteScene[2][7] % 0x10));
                                contentValues.put("sceneFourHour", (byteScene[3][6] / 0x10) * 10 + (byteScene[3][6] % 0x10));
                                contentValues.put("sceneFourMinute", (byteScene[3][7] / 0x10) * 10 + (byteScene[3][7] % 0x10));
                                contentValues.put("sceneFiveHour", (byteScene[4][6] / 0x10) * 10 + (byteScene[4][6] % 0x10));
                                contentValues.put("sceneFiveMinute", (byteScene[4][7] / 0x10) * 10 + (byteScene[4][7] % 0x10));
                                // Enable and switch flags are true only for exactly 0x01; any
                                // other byte stores false.
                                contentValues.put("sceneOneEnable", byteScene[0][3] == 0x01);
                                contentValues.put("sceneTwoEnable", byteScene[1][3] == 0x01);
                                contentValues.put("sceneThreeEnable", byteScene[2][3] == 0x01);
                                contentValues.put("sceneFourEnable", byteScene[3][3] == 0x01);
                                contentValues.put("sceneFiveEnable", byteScene[4][3] == 0x01);
                                contentValues.put("sceneOneSwitch", byteScene[0][4] == 0x01);
                                contentValues.put("sceneTwoSwitch", byteScene[1][4] == 0x01);
                                contentValues.put("sceneThreeSwitch", byteScene[2][4] == 0x01);
                                contentValues.put("sceneFourSwitch", byteScene[3][4] == 0x01);
                                contentValues.put("sceneFiveSwitch", byteScene[4][4] == 0x01);
                                // The dictionary index is stored as the raw signed byte, so a
                                // reply byte of 0xFF reads back as -1, the value sceneDicNums uses
                                // for an empty slot.
                                contentValues.put("sceneOneIndex", byteScene[0][5]);
                                contentValues.put("sceneTwoIndex", byteScene[1][5]);
                                contentValues.put("sceneThreeIndex", byteScene[2][5]);
                                contentValues.put("sceneFourIndex", byteScene[3][5]);
                                contentValues.put("sceneFiveIndex", byteScene[4][5]);
                                // Week mask and repeat type belong to the whole position, so only
                                // row 0 supplies them.
                                contentValues.put("week", byteScene[0][8]);
                                contentValues.put("type", byteScene[0][9] == 0x01 ? true : false);
                                contentValues.put("position", params[1] + 1);
                                // Updates only the row matching both the current mesh name and the
                                // position; rows of other meshes are untouched, and nothing is
                                // inserted when no row matches.
                                DataSupport.updateAll(Schedule.class, contentValues, "meshName = ? and position = ?", mApplication.getMesh().getName(), String.valueOf(params[1] + 1));
                                break;
                        }
                        break;
                }
        }
    }

    /**
     * On API 26 and later, an activity that is translucent or floating drops orientation requests;
     * all others pass them to the platform.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (UiUtils.isTranslucentOrFloating(this)) {
                return;
            }
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (UiUtils.isTranslucentOrFloating(this)) {
                UiUtils.fixOrientation(this);
            }
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        // Views are bound before getScheduleFromDB, whose UIChange writes into the pickers and
        // buttons, and before initViewListData copies widget references into the per-scene lists.
        initFindViewById();
        getScheduleFromDB();
        initViewListData();
        mSaveData.initSaveData(this);
        version = TelinkLightApplication.version;
        client = new GoogleApiClient.Builder(this).addApi(AppIndex.API).build();

        // The application flag is consumed here, so the device read runs once for each time the
        // flag is set rather than on every visit. It seeds default rows, shows a non-cancelable
        // dialog that closes itself after 8.5 s, and queues 25 read requests (5 values of the
        // third byte times 5 of the fourth) for getScheduleSendCommand to send 300 ms apart.
        if (TelinkLightApplication.bGetScene) {
            TelinkLightApplication.bGetScene = false;
            final ProgressDialog dialog = new ProgressDialog(this);
            dialog.setMessage(getString(R.string.GetSceneTips));
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The dialog closes on this timer whether or not all replies have arrived.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    dialog.cancel();
                }
            }, 8500L);
            initScheduleData();
            for (byte i = 0; i < 5; i++) {
                for (byte j = 0; j < 5; j++) {
                    mGetScheduleQueue.add(new byte[]{0x10, bleGetUserNotify_GetSchdule, i, j});
                }
            }
            postDelayed(getScheduleSendCommand, 300L);
        }
    }

    @Override
    protected String[] getListenerType() {
        return new String[0];
    }

    /**
     * Replaces the in-memory schedules with the rows stored for the current mesh and shows them.
     * With no mesh the data source is null. With no rows, every scene preview is reset to entry 0,
     * and a click on the all-zone button selects that zone and redraws through groupClickListener.
     */
    private void getScheduleFromDB() {

        Schedules.getInstance().clear();
        ObservableHelper.handle(new ObservableHelper.EventListener1<Schedule>() {
            @Override
            public List<Schedule> getDataSource() {
                Mesh mesh = mApplication.getMesh();
                if (null != mesh) {
                    // Rows are matched by mesh name, so each mesh keeps its own five positions.
                    return DataBaseHelper.find(Schedule.class, "meshName = ?", mesh.getName());
                }
                return null;
            }

            @Override
            public void UIChange(List<Schedule> datas) {
                // Loaded rows go into the singleton cleared at the start of this method, and
                // changeGroupTime then shows the row for the current zone.
                if (null != datas && datas.size() > 0) {
                    Schedules.getInstance().add(datas);
                    changeGroupTime();
                    Log.d("ColorMesh", "UIChange: size = " + datas.size());

                } else {
                    for (int i = 0; i < 5; i++) {
                        sceneDicNums[i] = 0;
                        setImageText(0, i);
                    }
                    group_all.performClick();
                }
            }
        });
    }

    /**
     * Counts the lights with a known product id whose product type returns 1 from
     * funcGetProductTimingPlay. A count above zero asks for confirmation, with schedule_tips7 when
     * only some lights qualify and schedule_tips6 otherwise; confirming saves and sends. A count
     * of zero only shows schedule_tips5 with a single OK button and saves nothing. Example: 4
     * lights with 3 qualifying gives tips7; 3 of 3 gives tips6.
     */
    private void vertifyProduct() {
        List<Light> datas = Lights.getInstance().get();
        int size = 0;
        for (int i = 0; i < datas.size(); i++) {
            Light light = datas.get(i);
            // Null lights and lights with product id 0 are skipped here but still count in
            // datas.size(), which moves the result toward the partial-support message.
            if (light != null && light.productId != 0) {
                int timingPlay = ParamTone.ProductType.funcGetProductTimingPlay(light.productId);
                if (timingPlay == 1) {
                    size++;
                }
            }
        }

        String content ;
        if(size > 0){
            if (size > 0 && size < datas.size()) {
                content = getString(R.string.schedule_tips7);
            } else {
                content = getString(R.string.schedule_tips6);
            }

            final TipsDialog2 tipsDialog = new TipsDialog2(this);
            tipsDialog.setContent(content);
            tipsDialog.setDiglogInterface(R.string.confirm, R.string.cancel, new TipsDialog2.DiglogInterface() {
                @Override
                public void onPositiveClick() {
                    // The save runs before the dialog opens, so the queued packets are sent while
                    // the dialog is shown.
                    saveScedule();
                    openSendCommandDialog();
                }

                @Override
                public void onNegativeClick() {

                }
            });
            tipsDialog.showDialog();
        }else {
            final TipsDialog3 tipsDialog = new TipsDialog3(this);
            tipsDialog.setContent(R.string.schedule_tips5);
            tipsDialog.setNegativeVisible(false);
            tipsDialog.setDiglogInterface(getString(R.string.ok), "", new TipsDialog3.DiglogInterface() {
                @Override
                public void onNegativeClick() {

                }

                @Override
                public void onPositiveClick() {

                }

            });
            tipsDialog.showDialog();
        }


    }

    /**
     * Shows a non-cancelable progress dialog, then cancels it and closes the screen after 5 s.
     */
    private void openSendCommandDialog() {
        final ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.schedule_tips8));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        postDelayed(new Runnable() {

            @Override
            public void run() {
                dialog.cancel();
                ScheduleActivity.this.finish();
                ScheduleActivity.this.removeCallbacks(this);
            }
        }, 5000L);
    }


    /**
     * Binds every widget and wires the listeners. The five enable toggles use onCheckedChanged;
     * the scene previews, repeat radios, back, cancel and confirm use onClick; the zone buttons
     * get both the click and the long-click listeners. It ends by enabling zone buttons from group
     * membership and filling the pickers with their hour and minute labels.
     */
    private void initFindViewById() {
        ontime_hour = findViewById(R.id.ontime_hour);
        ontime_minute = findViewById(R.id.ontime_minute);
        offtime_hour = findViewById(R.id.offtime_hour);
        offtime_minute = findViewById(R.id.offtime_minute);
        scene_one_hour = findViewById(R.id.scene_one_hour);
        scene_one_minute = findViewById(R.id.scene_one_minute);
        scene_two_hour = findViewById(R.id.scene_two_hour);
        scene_two_minute = findViewById(R.id.scene_two_minute);
        scene_three_hour = findViewById(R.id.scene_three_hour);
        scene_three_minute = findViewById(R.id.scene_three_minute);
        scene_four_hour = findViewById(R.id.scene_four_hour);
        scene_four_minute = findViewById(R.id.scene_four_minute);
        scene_five_hour = findViewById(R.id.scene_five_hour);
        scene_five_minute = findViewById(R.id.scene_five_minute);

        week_sunday = findViewById(R.id.weekSunday);
        week_monday = findViewById(R.id.weekMonday);
        week_tuesday = findViewById(R.id.weekTuesday);
        week_wednesday = findViewById(R.id.weekWednesday);
        week_thusday = findViewById(R.id.weekThurday);
        week_friday = findViewById(R.id.weekFriday);
        week_saturday = findViewById(R.id.weekSaturday);
        week_sunday_text = findViewById(R.id.weekSundayText);
        week_monday_text = findViewById(R.id.weekMondayText);
        week_tuesday_text = findViewById(R.id.weekTuesdayText);
        week_wednesday_text = findViewById(R.id.weekWednesdayText);
        week_thusday_text = findViewById(R.id.weekThurdayText);
        week_friday_text = findViewById(R.id.weekFridayText);
        week_saturday_text = findViewById(R.id.weekSaturdayText);
        week_on_text = findViewById(R.id.weekOnText);
        week_day = findViewById(R.id.weekDay);
        back = findViewById(R.id.back);
        oneTime = findViewById(R.id.oneTime);
        allTime = findViewById(R.id.allTime);
        oneTime.setOnClickListener(this);
        allTime.setOnClickListener(this);

        scene_one_on = findViewById(R.id.scene_one_on);
        scene_one_off = findViewById(R.id.scene_one_off);
        scene_two_on = findViewById(R.id.scene_two_on);
        scene_two_off = findViewById(R.id.scene_two_off);
        scene_three_on = findViewById(R.id.scene_three_on);
        scene_three_off = findViewById(R.id.scene_three_off);
        scene_four_on = findViewById(R.id.scene_four_on);
        scene_four_off = findViewById(R.id.scene_four_off);
        scene_five_on = findViewById(R.id.scene_five_on);
        scene_five_off = findViewById(R.id.scene_five_off);

        ontime_en = findViewById(R.id.ontime_en);
        offtime_en = findViewById(R.id.offtime_en);

        scene_one_enable = findViewById(R.id.scene_one_enable);
        scene_two_enable = findViewById(R.id.scene_two_enable);
        scene_three_enable = findViewById(R.id.scene_three_enable);
        scene_four_enable = findViewById(R.id.scene_four_enable);
        scene_five_enable = findViewById(R.id.scene_five_enable);

        scene_one_enable.setOnCheckedChangeListener(this);
        scene_two_enable.setOnCheckedChangeListener(this);
        scene_three_enable.setOnCheckedChangeListener(this);
        scene_four_enable.setOnCheckedChangeListener(this);
        scene_five_enable.setOnCheckedChangeListener(this);

        scene_one_right = findViewById(R.id.scene_one_right);
        scene_two_right = findViewById(R.id.scene_two_right);
        scene_three_right = findViewById(R.id.scene_three_right);
        scene_four_right = findViewById(R.id.scene_four_right);
        scene_five_right = findViewById(R.id.scene_five_right);

        scene_one_dic = findViewById(R.id.scene_one_dic);
        scene_two_dic = findViewById(R.id.scene_two_dic);
        scene_three_dic = findViewById(R.id.scene_three_dic);
        scene_four_dic = findViewById(R.id.scene_four_dic);
        scene_five_dic = findViewById(R.id.scene_five_dic);

        scene_one_dic.setOnClickListener(this);
        scene_two_dic.setOnClickListener(this);
        scene_three_dic.setOnClickListener(this);
        scene_four_dic.setOnClickListener(this);
        scene_five_dic.setOnClickListener(this);

        change_address = findViewById(R.id.change_address);
        group_all = findViewById(R.id.group_all);
        group_1 = findViewById(R.id.group_1);
        group_2 = findViewById(R.id.group_2);
        group_3 = findViewById(R.id.group_3);
        group_4 = findViewById(R.id.group_4);

        back.setOnClickListener(this);
        group_all.setOnClickListener(groupClickListener);
        group_1.setOnClickListener(groupClickListener);
        group_2.setOnClickListener(groupClickListener);
        group_3.setOnClickListener(groupClickListener);
        group_4.setOnClickListener(groupClickListener);
        group_all.setOnLongClickListener(groupLongClickListener);
        group_1.setOnLongClickListener(groupLongClickListener);
        group_2.setOnLongClickListener(groupLongClickListener);
        group_3.setOnLongClickListener(groupLongClickListener);
        group_4.setOnLongClickListener(groupLongClickListener);
        confirm = findViewById(R.id.confirm);
        cancel = findViewById(R.id.cancel);
        confirm.setOnClickListener(this);
        cancel.setOnClickListener(this);
        initRadioButtonColor();
        initPicker();
    }

    /**
     * Appends the scene widgets to the per-scene lists in scene order, so get(i) is scene i+1 in
     * every list, and puts the previews into mImgTextBtn at indices 0 to 4.
     */
    private void initViewListData() {
        //场景1时间
        hourPickViews.add(scene_one_hour);
        //场景2时间
        hourPickViews.add(scene_two_hour);
        //场景3时间
        hourPickViews.add(scene_three_hour);
        //场景4时间
        hourPickViews.add(scene_four_hour);
        //场景5时间
        hourPickViews.add(scene_five_hour);

        minutePickViews.add(scene_one_minute);
        minutePickViews.add(scene_two_minute);
        minutePickViews.add(scene_three_minute);
        minutePickViews.add(scene_four_minute);
        minutePickViews.add(scene_five_minute);

        onRadioButtons.add(scene_one_on);
        onRadioButtons.add(scene_two_on);
        onRadioButtons.add(scene_three_on);
        onRadioButtons.add(scene_four_on);
        onRadioButtons.add(scene_five_on);

        offRadioButtons.add(scene_one_off);
        offRadioButtons.add(scene_two_off);
        offRadioButtons.add(scene_three_off);
        offRadioButtons.add(scene_four_off);
        offRadioButtons.add(scene_five_off);

        toggleButtons.add(scene_one_enable);
        toggleButtons.add(scene_two_enable);
        toggleButtons.add(scene_three_enable);
        toggleButtons.add(scene_four_enable);
        toggleButtons.add(scene_five_enable);

        mImgTextBtn[0] = scene_one_dic;
        mImgTextBtn[1] = scene_two_dic;
        mImgTextBtn[2] = scene_three_dic;
        mImgTextBtn[3] = scene_four_dic;
        mImgTextBtn[4] = scene_five_dic;
    }


    //tab 选中的样式
    private boolean[] zone_select_flag = new boolean[]{false, false, false, false, false};
    /**
     * Position (1 to 5) that the next zone click loads into the widgets, or 0 for none; a long
     * click sets it and each zone click clears it. zone_select_flag above marks the selected
     * zones, index 0 for all and 1 to 4 for groups 1 to 4.
     */
    private int copyZone = 0;

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    //星期
    private void setWeekEnable(boolean enable) {

        // Enabling only makes the weekday boxes usable and white; disabling greys them and also
        // clears every box, so getWeek returns 0 until days are picked again.
        if (enable) {
            week_sunday_text.setTextColor(Color.WHITE);
            week_sunday_text.setTextColor(Color.WHITE);
            week_monday_text.setTextColor(Color.WHITE);
            week_tuesday_text.setTextColor(Color.WHITE);
            week_wednesday_text.setTextColor(Color.WHITE);
            week_thusday_text.setTextColor(Color.WHITE);
            week_friday_text.setTextColor(Color.WHITE);
            week_saturday_text.setTextColor(Color.WHITE);
            week_on_text.setTextColor(Color.WHITE);
            week_sunday.setClickable(true);
            week_monday.setClickable(true);
            week_tuesday.setClickable(true);
            week_wednesday.setClickable(true);
            week_thusday.setClickable(true);
            week_friday.setClickable(true);
            week_saturday.setClickable(true);

        } else {
            week_sunday_text.setTextColor(Color.GRAY);
            week_sunday_text.setTextColor(Color.GRAY);
            week_monday_text.setTextColor(Color.GRAY);
            week_tuesday_text.setTextColor(Color.GRAY);
            week_wednesday_text.setTextColor(Color.GRAY);
            week_thusday_text.setTextColor(Color.GRAY);
            week_friday_text.setTextColor(Color.GRAY);
            week_saturday_text.setTextColor(Color.GRAY);
            week_on_text.setTextColor(Color.GRAY);
            week_sunday.setClickable(false);
            week_monday.setClickable(false);
            week_tuesday.setClickable(false);
            week_wednesday.setClickable(false);
            week_thusday.setClickable(false);
            week_friday.setClickable(false);
            week_saturday.setClickable(false);
            week_sunday.setChecked(false);
            week_monday.setChecked(false);
            week_tuesday.setChecked(false);
            week_wednesday.setChecked(false);
            week_thusday.setChecked(false);
            week_friday.setChecked(false);
            week_saturday.setChecked(false);

        }
    }

    /**
     * Checks each weekday box whose bit is set in the mask, from Sunday bit 1 to Saturday bit 64,
     * and clears the rest. Example: 34 = 2 + 32 checks Monday and Friday; 127 checks all seven.
     */
    private void changeWeek(int week) {
        //星期
        //1,2,4,8,16,32,64

        if ((week & 1) == 1) {
            week_sunday.setChecked(true);
        } else {
            week_sunday.setChecked(false);
        }
        if ((week & 2) == 2) {
            week_monday.setChecked(true);
        } else {
            week_monday.setChecked(false);
        }
        if ((week & 4) == 4) {
            week_tuesday.setChecked(true);
        } else {
            week_tuesday.setChecked(false);
        }
        if ((week & 8) == 8) {
            week_wednesday.setChecked(true);
        } else {
            week_wednesday.setChecked(false);
        }
        if ((week & 16) == 16) {
            week_thusday.setChecked(true);
        } else {
            week_thusday.setChecked(false);
        }
        if ((week & 32) == 32) {
            week_friday.setChecked(true);
        } else {
            week_friday.setChecked(false);
        }
        if ((week & 64) == 64) {
            week_saturday.setChecked(true);
        } else {
            week_saturday.setChecked(false);
        }
    }

    /**
     * Builds the weekday mask from the boxes, the reverse of changeWeek: Sunday adds 1, Monday 2,
     * and so on up to Saturday 64. Example: Sunday and Saturday checked gives 1 + 64 = 65; the
     * largest value, 127, fits in the signed byte that callers cast it to.
     */
    private int getWeek() {
        int week = 0x00;
        if (week_sunday.isChecked()) {
            week |= 1;
        }
        if (week_monday.isChecked()) {
            week |= 2;
        } else {
            week &= 0x7d;
        }
        if (week_tuesday.isChecked()) {
            week |= 4;
        } else {
            week &= 0x7b;
        }
        if (week_wednesday.isChecked()) {
            week |= 8;
        } else {
            week &= 0x77;
        }
        if (week_thusday.isChecked()) {
            week |= 16;
        } else {
            week &= 0x6f;
        }
        if (week_friday.isChecked()) {
            week |= 32;
        } else {
            week &= 0x5f;
        }
        if (week_saturday.isChecked()) {
            week |= 64;
        } else {
            week &= 0x3f;
        }
        return week;
    }

    /**
     * Copies one stored schedule into the widgets. The position normally follows currentAddress
     * (all 1, groups 1 to 4 as 2 to 5), but a pending copyZone loads that position instead, so the
     * selected zone shows another zone's settings. With no schedules loaded it does nothing; a
     * missing row blanks all five scene previews.
     */
    private void changeGroupTime() {
        if (Schedules.getInstance().size() > 0) {
            int position = 1;
            switch (currentAddress) {
                case ParamTone.ALL:
                    position = 1;
                    break;
                case ParamTone.GROUP_1:
                    position = 2;
                    break;
                case ParamTone.GROUP_2:
                    position = 3;
                    break;
                case ParamTone.GROUP_3:
                    position = 4;
                    break;
                case ParamTone.GROUP_4:
                    position = 5;
                    break;
            }
            Schedule item = null;
            if (copyZone > 0) {
                item = Schedules.getInstance().getByPosition(copyZone);
            } else {
                item = Schedules.getInstance().getByPosition(position);
            }

            if (null != item) {

                scene_one_hour.setIndex(item.sceneOneHour);
                scene_one_minute.setIndex(item.sceneOneMinute);
                scene_two_hour.setIndex(item.sceneTwoHour);
                scene_two_minute.setIndex(item.sceneTwoMinute);
                scene_three_hour.setIndex(item.sceneThreeHour);
                scene_three_minute.setIndex(item.sceneThreeMinute);
                scene_four_hour.setIndex(item.sceneFourHour);
                scene_four_minute.setIndex(item.sceneFourMinute);
                scene_five_hour.setIndex(item.sceneFiveHour);
                scene_five_minute.setIndex(item.sceneFiveMinute);
                //使能
                scene_one_enable.setChecked(item.sceneOneEnable == 0x01);
                scene_two_enable.setChecked(item.sceneTwoEnable == 0x01);
                scene_three_enable.setChecked(item.sceneThreeEnable == 0x01);
                scene_four_enable.setChecked(item.sceneFourEnable == 0x01);
                scene_five_enable.setChecked(item.sceneFiveEnable == 0x01);
                //开关
                scene_one_on.setChecked(item.sceneOneSwitch == 0x01);
                scene_two_on.setChecked(item.sceneTwoSwitch == 0x01);
                scene_three_on.setChecked(item.sceneThreeSwitch == 0x01);
                scene_four_on.setChecked(item.sceneFourSwitch == 0x01);
                scene_five_on.setChecked(item.sceneFiveSwitch == 0x01);

                scene_one_off.setChecked(item.sceneOneSwitch == 0x00);
                scene_two_off.setChecked(item.sceneTwoSwitch == 0x00);
                scene_three_off.setChecked(item.sceneThreeSwitch == 0x00);
                scene_four_off.setChecked(item.sceneFourSwitch == 0x00);
                scene_five_off.setChecked(item.sceneFiveSwitch == 0x00);
                //清单
                setImageText(item.sceneOneIndex, 0);
                setImageText(item.sceneTwoIndex, 1);
                setImageText(item.sceneThreeIndex, 2);
                setImageText(item.sceneFourIndex, 3);
                setImageText(item.sceneFiveIndex, 4);
                // Type 0 is one-time and 1 is repeating. A repeating schedule also enables the
                // weekday boxes; a one-time one clears them through setWeekEnable, right after
                // changeWeek set them.
                oneTime.setChecked(item.type == 0);
                allTime.setChecked(item.type == 1);
                changeWeek(item.week);
                setWeekEnable(item.type == 1);
                // While copying, the zone flags set by the click are kept, so the copied settings
                // stay with the zone being edited.
                if (copyZone < 1) {
                    zone_select_flag[0] = item.allZoneSelect;
                    zone_select_flag[1] = item.zoneOneSelect;
                    zone_select_flag[2] = item.zoneTwoSelect;
                    zone_select_flag[3] = item.zoneThreeSelect;
                    zone_select_flag[4] = item.zoneFourSelect;
                }
                changeTabBg();
                // These are assigned after setImageText, so the stored indices replace any -1 that
                // setImageText wrote for an entry with nothing saved.
                sceneDicNums[0] = item.sceneOneIndex;
                sceneDicNums[1] = item.sceneTwoIndex;
                sceneDicNums[2] = item.sceneThreeIndex;
                sceneDicNums[3] = item.sceneFourIndex;
                sceneDicNums[4] = item.sceneFiveIndex;
            } else {
                for (int i = 0; i < 5; i++) {
                    sceneDicNums[i] = 0;
                    setImageText(0, i);
                }
            }
        }
    }


    /**
     * Paints the five zone buttons from zone_select_flag. A flag set on a disabled button is
     * cleared instead of painted, which also drops that zone from the sends in saveScedule and
     * from the mask in sendRepeatCommand. Unselected group buttons get the unchecked or the
     * disabled background; the all-zone button gets the unchecked one when unselected.
     */
    private void changeTabBg() {
        if (zone_select_flag[0]) {
            if (group_all.isEnabled()) {
                group_all.setBackgroundResource(R.drawable.radio_check_bg);
                group_all.setTextColor(getResources().getColor(R.color.black));

            } else {
                zone_select_flag[0] = false;
            }
        } else {
            group_all.setBackgroundResource(R.drawable.radio_uncheck_bg);
            group_all.setTextColor(getResources().getColor(R.color.white));

        }
        if (zone_select_flag[1]) {
            if (group_1.isEnabled()) {
                group_1.setBackgroundResource(R.drawable.radio_check_bg);
                group_1.setTextColor(getResources().getColor(R.color.black));

            } else {
                zone_select_flag[1] = false;
            }
        } else {
            if (group_1.isEnabled()) {
                group_1.setBackgroundResource(R.drawable.radio_uncheck_bg);
            } else {
                group_1.setBackgroundResource(R.drawable.radio_disable_bg);
            }
            group_1.setTextColor(getResources().getColor(R.color.white));
        }
        if (zone_select_flag[2]) {
            if (group_2.isEnabled()) {
                group_2.setBackgroundResource(R.drawable.radio_check_bg);
                group_2.setTextColor(getResources().getColor(R.color.black));

            } else {
                zone_select_flag[2] = false;
            }
        } else {
            if (group_2.isEnabled()) {
                group_2.setBackgroundResource(R.drawable.radio_uncheck_bg);
            } else {
                group_2.setBackgroundResource(R.drawable.radio_disable_bg);
            }
            group_2.setTextColor(getResources().getColor(R.color.white));

        }
        if (zone_select_flag[3]) {
            if (group_3.isEnabled()) {
                group_3.setBackgroundResource(R.drawable.radio_check_bg);
                group_3.setTextColor(getResources().getColor(R.color.black));

            } else {
                zone_select_flag[3] = false;
            }
        } else {
            if (group_3.isEnabled()) {
                group_3.setBackgroundResource(R.drawable.radio_uncheck_bg);
            } else {
                group_3.setBackgroundResource(R.drawable.radio_disable_bg);
            }
            group_3.setTextColor(getResources().getColor(R.color.white));

        }
        if (zone_select_flag[4]) {
            if (group_4.isEnabled()) {
                group_4.setBackgroundResource(R.drawable.radio_check_bg);
                group_4.setTextColor(getResources().getColor(R.color.black));

            } else {
                zone_select_flag[4] = false;
            }
        } else {
            if (group_4.isEnabled()) {
                group_4.setBackgroundResource(R.drawable.radio_uncheck_bg);
            } else {
                group_4.setBackgroundResource(R.drawable.radio_disable_bg);
            }
            group_4.setTextColor(getResources().getColor(R.color.white));

        }
    }


    /**
     * Enables each zone button only when its group has lights, matching groups by the low 16 bits
     * of their mesh address. The all-zone button starts with the checked background, group buttons
     * with the unchecked one; buttons with no matching group keep their layout state.
     */
    public void initRadioButtonColor() {
        List<Group> groups = Groups.getInstance().get();
        for (Group group : groups) {
            if (group != null) {
                int meshAddress = group.meshAddress & 0xFFFF;
                if (meshAddress == ParamTone.ALL) {
                    if (group.getLights().size() > 0) {
                        group_all.setBackgroundResource(R.drawable.radio_check_bg);
                        group_all.setEnabled(true);
                    } else {
                        group_all.setBackgroundResource(R.drawable.radio_disable_bg);
                        group_all.setEnabled(false);

                    }
                } else if (meshAddress == ParamTone.GROUP_1) {
                    if (group.getLights().size() > 0) {
                        group_1.setBackgroundResource(R.drawable.radio_uncheck_bg);
                        group_1.setEnabled(true);
                    } else {
                        group_1.setBackgroundResource(R.drawable.radio_disable_bg);
                        group_1.setEnabled(false);

                    }
                } else if (meshAddress == ParamTone.GROUP_2) {
                    if (group.getLights().size() > 0) {
                        group_2.setBackgroundResource(R.drawable.radio_uncheck_bg);
                        group_2.setEnabled(true);
                    } else {
                        group_2.setBackgroundResource(R.drawable.radio_disable_bg);
                        group_2.setEnabled(false);

                    }
                } else if (meshAddress == ParamTone.GROUP_3) {
                    if (group.getLights().size() > 0) {
                        group_3.setBackgroundResource(R.drawable.radio_uncheck_bg);
                        group_3.setEnabled(true);
                    } else {
                        group_3.setBackgroundResource(R.drawable.radio_disable_bg);
                        group_3.setEnabled(false);

                    }
                } else if (meshAddress == ParamTone.GROUP_4) {
                    if (group.getLights().size() > 0) {
                        group_4.setBackgroundResource(R.drawable.radio_uncheck_bg);
                        group_4.setEnabled(true);
                    } else {
                        group_4.setBackgroundResource(R.drawable.radio_disable_bg);
                        group_4.setEnabled(false);
                    }
                }
            }
        }
    }

    /**
     * Fills the hour pickers with 00 to 23 and the minute pickers with 00 to 59, so a picker's
     * index equals its value; changeGroupTime, saveScedule and sendTimingOnOff rely on this and
     * use setIndex and getCurIndex as hours and minutes directly.
     */
    private void initPicker() {

        ArrayList<String> hour = new ArrayList<>();
        for (int i = 0; i <= 23; i++) {
            if (i < 10) {
                hour.add("0" + String.valueOf(i));
            } else {
                hour.add(String.valueOf(i));
            }

        }
        ontime_hour.setDataList(hour, 0);
        offtime_hour.setDataList(hour, 0);
        scene_one_hour.setDataList(hour, 0);
        scene_two_hour.setDataList(hour, 0);
        scene_three_hour.setDataList(hour, 0);
        scene_four_hour.setDataList(hour, 0);
        scene_five_hour.setDataList(hour, 0);

        ArrayList<String> minute = new ArrayList<>();
        for (int i = 0; i <= 59; i++) {
            if (i < 10) {
                minute.add("0" + String.valueOf(i));
            } else {
                minute.add(String.valueOf(i));
            }
        }
        ontime_minute.setDataList(minute, 0);
        offtime_minute.setDataList(minute, 0);
        scene_one_minute.setDataList(minute, 0);
        scene_two_minute.setDataList(minute, 0);
        scene_three_minute.setDataList(minute, 0);
        scene_four_minute.setDataList(minute, 0);
        scene_five_minute.setDataList(minute, 0);

    }


    // event
    View.OnLongClickListener groupLongClickListener = new View.OnLongClickListener() {
        // A long press stores the pressed zone's position (all 1, groups 2 to 5) as copyZone and
        // returns true, which consumes the gesture so no click follows. The next short click on a
        // zone loads that position into the widgets. Example: long-press group 1, then tap group
        // 3; group 3 is selected but shows position 2's settings, and confirming saves them at
        // position 4.
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.group_all:
                    copyZone = 1;
                    break;
                case R.id.group_1:
                    copyZone = 2;
                    break;
                case R.id.group_2:
                    copyZone = 3;
                    break;
                case R.id.group_3:
                    copyZone = 4;
                    break;
                case R.id.group_4:
                    copyZone = 5;
                    break;
            }
            return true;
        }
    };
    /**
     * A click selects exactly one zone, sets currentAddress to its address, repaints the tabs and
     * loads the matching schedule; copyZone is cleared only after changeGroupTime has used it.
     */
    View.OnClickListener groupClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.group_all:
                    zone_select_flag[0] = true;
                    zone_select_flag[1] = false;
                    zone_select_flag[2] = false;
                    zone_select_flag[3] = false;
                    zone_select_flag[4] = false;
                    currentAddress = ParamTone.ALL;
                    break;
                case R.id.group_1:
                    zone_select_flag[0] = false;
                    zone_select_flag[1] = true;
                    zone_select_flag[2] = false;
                    zone_select_flag[3] = false;
                    zone_select_flag[4] = false;
                    currentAddress = ParamTone.GROUP_1;
                    break;
                case R.id.group_2:
                    zone_select_flag[0] = false;
                    zone_select_flag[1] = false;
                    zone_select_flag[2] = true;
                    zone_select_flag[3] = false;
                    zone_select_flag[4] = false;
                    currentAddress = ParamTone.GROUP_2;
                    break;
                case R.id.group_3:
                    zone_select_flag[0] = false;
                    zone_select_flag[1] = false;
                    zone_select_flag[2] = false;
                    zone_select_flag[3] = true;
                    zone_select_flag[4] = false;
                    currentAddress = ParamTone.GROUP_3;
                    break;
                case R.id.group_4:
                    zone_select_flag[0] = false;
                    zone_select_flag[1] = false;
                    zone_select_flag[2] = false;
                    zone_select_flag[3] = false;
                    zone_select_flag[4] = true;
                    currentAddress = ParamTone.GROUP_4;
                    break;
            }
            changeTabBg();
            changeGroupTime();
            copyZone = 0;
        }
    };


    /**
     * Turning a scene off hides its on/off radio group and locks its pickers, and turning it on
     * restores both. The values stay as they were, and saveScedule still stores them with enable
     * 0.
     */
    @Override
    public void onCheckedChanged(CompoundButton compoundButton,boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.scene_one_enable:
                if (isChecked) {
                    scene_one_right.setVisibility(View.VISIBLE);
                    scene_one_hour.setEnabled(true);
                    scene_one_minute.setEnabled(true);
                } else {
                    scene_one_right.setVisibility(View.GONE);
                    scene_one_hour.setEnabled(false);
                    scene_one_minute.setEnabled(false);
                }
                break;
            case R.id.scene_two_enable:
                if (isChecked) {
                    scene_two_right.setVisibility(View.VISIBLE);
                    scene_two_hour.setEnabled(true);
                    scene_two_minute.setEnabled(true);
                } else {
                    scene_two_right.setVisibility(View.GONE);
                    scene_two_hour.setEnabled(false);
                    scene_two_minute.setEnabled(false);
                }
                break;
            case R.id.scene_three_enable:
                if (isChecked) {
                    scene_three_right.setVisibility(View.VISIBLE);
                    scene_three_hour.setEnabled(true);
                    scene_three_minute.setEnabled(true);
                } else {
                    scene_three_right.setVisibility(View.GONE);
                    scene_three_hour.setEnabled(false);
                    scene_three_minute.setEnabled(false);
                }
                break;
            case R.id.scene_four_enable:
                if (isChecked) {
                    scene_four_right.setVisibility(View.VISIBLE);
                    scene_four_hour.setEnabled(true);
                    scene_four_minute.setEnabled(true);
                } else {
                    scene_four_right.setVisibility(View.GONE);
                    scene_four_hour.setEnabled(false);
                    scene_four_minute.setEnabled(false);
                }
                break;
            case R.id.scene_five_enable:
                if (isChecked) {
                    scene_five_right.setVisibility(View.VISIBLE);
                    scene_five_hour.setEnabled(true);
                    scene_five_minute.setEnabled(true);
                } else {
                    scene_five_right.setVisibility(View.GONE);
                    scene_five_hour.setEnabled(false);
                    scene_five_minute.setEnabled(false);
                }
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.oneTime:
                setWeekEnable(false);
                break;
            // Switching to repeat restores the weekday mask saved for the selected zone's
            // position, or every day (127) when that mask is 0 or no schedules are loaded. The
            // stored row is read, not the boxes.
            case R.id.allTime:
                int position = 1;
                if (Schedules.getInstance().size() > 0) {
                    switch (currentAddress) {
                        case ParamTone.ALL:
                            position = 1;
                            break;
                        case ParamTone.GROUP_1:
                            position = 2;
                            break;
                        case ParamTone.GROUP_2:
                            position = 3;
                            break;
                        case ParamTone.GROUP_3:
                            position = 4;
                            break;
                        case ParamTone.GROUP_4:
                            position = 5;
                            break;
                    }
                    Schedule item = Schedules.getInstance().getByPosition(position);

                    if (item.week != 0) {
                        changeWeek(item.week);
                    } else {
                        changeWeek(127);
                    }
                } else {
                    changeWeek(127);
                }
                setWeekEnable(true);
                break;
            case R.id.back:
            case R.id.cancel:
                this.finish();
                break;
            case R.id.confirm:
                //判断是否含有延时开关
                vertifyProduct();
                break;
            case R.id.scene_one_dic:
                onClickOpenDictionary(scene_one_dic, REQUEST_1);
                break;
            case R.id.scene_two_dic:
                onClickOpenDictionary(scene_two_dic, REQUEST_2);
                break;
            case R.id.scene_three_dic:
                onClickOpenDictionary(scene_three_dic, REQUEST_3);
                break;
            case R.id.scene_four_dic:
                onClickOpenDictionary(scene_four_dic, REQUEST_4);
                break;
            case R.id.scene_five_dic:
                onClickOpenDictionary(scene_five_dic, REQUEST_5);
                break;
        }
    }

    /**
     * Persists the widgets as the schedule for the selected zone's position, then queues the
     * packets. With no schedules in memory it inserts four default rows for the other positions
     * plus one built from the widgets. Otherwise it updates the matching row for this mesh and
     * position in the database only; the in-memory Schedules entries are not changed by that
     * branch.
     */
    private void saveScedule() {
        Mesh mesh = mApplication.getMesh();
        byte week = (byte) getWeek();
        int position = 1;
        switch (currentAddress) {
            case ParamTone.ALL:
                position = 1;
                break;
            case ParamTone.GROUP_1:
                position = 2;
                break;
            case ParamTone.GROUP_2:
                position = 3;
                break;
            case ParamTone.GROUP_3:
                position = 4;
                break;
            case ParamTone.GROUP_4:
                position = 5;
                break;
        }

        if (Schedules.getInstance().size() <= 0) {
            for (int i = 1; i <= 5; i++) {
                if (i != position) {
                    Schedule item = new Schedule();
                    item.meshAddress = currentAddress;
                    item.sceneOneHour = 0;
                    item.sceneOneMinute = 0;
                    item.sceneTwoHour = 0;
                    item.sceneTwoMinute = 0;
                    item.sceneThreeHour = 0;
                    item.sceneThreeMinute = 0;
                    item.sceneFourHour = 0;
                    item.sceneFourMinute = 0;
                    item.sceneFiveHour = 0;
                    item.sceneFiveMinute = 0;
                    item.sceneOneEnable = 0;
                    item.sceneTwoEnable = 0;
                    item.sceneThreeEnable = 0;
                    item.sceneFourEnable = 0;
                    item.sceneFiveEnable = 0;
                    item.sceneOneSwitch = 0;
                    item.sceneTwoSwitch = 0;
                    item.sceneThreeSwitch = 0;
                    item.sceneFourSwitch = 0;
                    item.sceneFiveSwitch = 0;
                    item.sceneOneIndex = 0;
                    item.sceneTwoIndex = 0;
                    item.sceneThreeIndex = 0;
                    item.sceneFourIndex = 0;
                    item.sceneFiveIndex = 0;
                    item.week = 0;
                    item.type = 0;
                    item.meshName = mesh.getName();
                    if (i == 1) {
                        item.allZoneSelect = true;
                    } else {
                        item.allZoneSelect = false;
                    }
                    if (i == 2) {
                        item.zoneOneSelect = true;
                    } else {
                        item.zoneOneSelect = false;
                    }
                    if (i == 3) {
                        item.zoneTwoSelect = true;
                    } else {
                        item.zoneTwoSelect = false;
                    }
                    if (i == 4) {
                        item.zoneThreeSelect = true;
                    } else {
                        item.zoneThreeSelect = false;
                    }
                    if (i == 5) {
                        item.zoneFourSelect = true;
                    } else {
                        item.zoneFourSelect = false;
                    }
                    item.position = i;
                    item.save();
                    Schedules.getInstance().add(item, i);
                }

            }
            // The current position's row is built from the widgets and zone flags and inserted
            // after the four defaults, so the singleton ends up holding all five positions.
            Schedule item = new Schedule();
            item.meshAddress = currentAddress;
            item.sceneOneHour = scene_one_hour.getCurIndex();
            item.sceneOneMinute = scene_one_minute.getCurIndex();
            item.sceneTwoHour = scene_two_hour.getCurIndex();
            item.sceneTwoMinute = scene_two_minute.getCurIndex();
            item.sceneThreeHour = scene_three_hour.getCurIndex();
            item.sceneThreeMinute = scene_three_minute.getCurIndex();
            item.sceneFourHour = scene_four_hour.getCurIndex();
            item.sceneFourMinute = scene_four_minute.getCurIndex();
            item.sceneFiveHour = scene_five_hour.getCurIndex();
            item.sceneFiveMinute = scene_five_minute.getCurIndex();
            item.sceneOneEnable = scene_one_enable.isChecked() ? 1 : 0;
            item.sceneTwoEnable = scene_two_enable.isChecked() ? 1 : 0;
            item.sceneThreeEnable = scene_three_enable.isChecked() ? 1 : 0;
            item.sceneFourEnable = scene_four_enable.isChecked() ? 1 : 0;
            item.sceneFiveEnable = scene_five_enable.isChecked() ? 1 : 0;
            item.sceneOneSwitch = scene_one_on.isChecked() ? 1 : 0;
            item.sceneTwoSwitch = scene_two_on.isChecked() ? 1 : 0;
            item.sceneThreeSwitch = scene_three_on.isChecked() ? 1 : 0;
            item.sceneFourSwitch = scene_four_on.isChecked() ? 1 : 0;
            item.sceneFiveSwitch = scene_five_on.isChecked() ? 1 : 0;
            item.sceneOneIndex = sceneDicNums[0];
            item.sceneTwoIndex = sceneDicNums[1];
            item.sceneThreeIndex = sceneDicNums[2];
            item.sceneFourIndex = sceneDicNums[3];
            item.sceneFiveIndex = sceneDicNums[4];
            item.week = week;
            item.type = oneTime.isChecked() ? 0 : 1;
            item.meshName = mesh.getName();
            item.allZoneSelect = zone_select_flag[0];
            item.zoneOneSelect = zone_select_flag[1];
            item.zoneTwoSelect = zone_select_flag[2];
            item.zoneThreeSelect = zone_select_flag[3];
            item.zoneFourSelect = zone_select_flag[4];
            item.position = position;
            item.save();
            Schedules.getInstance().add(item, position);
            Log.d("ColorMesh", "saveScedule: " + 2222222222222222222L + mesh.getName());

        } else {
            // Every column, including meshAddress and the zone flags, is overwritten from the
            // widgets; only the mesh name stays as stored.
            ContentValues contentValues = new ContentValues();
            contentValues.put("meshAddress", currentAddress);
            contentValues.put("sceneOneHour", scene_one_hour.getCurIndex());
            contentValues.put("sceneOneMinute", scene_one_minute.getCurIndex());
            contentValues.put("sceneTwoHour", scene_two_hour.getCurIndex());
            contentValues.put("sceneTwoMinute", scene_two_minute.getCurIndex());
            contentValues.put("sceneThreeHour", scene_three_hour.getCurIndex());
            contentValues.put("sceneThreeMinute", scene_three_minute.getCurIndex());
            contentValues.put("sceneFourHour", scene_four_hour.getCurIndex());
            contentValues.put("sceneFourMinute", scene_four_minute.getCurIndex());
            contentValues.put("sceneFiveHour", scene_five_hour.getCurIndex());
            contentValues.put("sceneFiveMinute", scene_five_minute.getCurIndex());
            contentValues.put("sceneOneEnable", scene_one_enable.isChecked() ? 1 : 0);
            contentValues.put("sceneTwoEnable", scene_two_enable.isChecked() ? 1 : 0);
            contentValues.put("sceneThreeEnable", scene_three_enable.isChecked() ? 1 : 0);
            contentValues.put("sceneFourEnable", scene_four_enable.isChecked() ? 1 : 0);
            contentValues.put("sceneFiveEnable", scene_five_enable.isChecked() ? 1 : 0);
            contentValues.put("sceneOneSwitch", scene_one_on.isChecked() ? 1 : 0);
            contentValues.put("sceneTwoSwitch", scene_two_on.isChecked() ? 1 : 0);
            contentValues.put("sceneThreeSwitch", scene_three_on.isChecked() ? 1 : 0);
            contentValues.put("sceneFourSwitch", scene_four_on.isChecked() ? 1 : 0);
            contentValues.put("sceneFiveSwitch", scene_five_on.isChecked() ? 1 : 0);
            contentValues.put("sceneOneIndex", sceneDicNums[0]);
            contentValues.put("sceneTwoIndex", sceneDicNums[1]);
            contentValues.put("sceneThreeIndex", sceneDicNums[2]);
            contentValues.put("sceneFourIndex", sceneDicNums[3]);
            contentValues.put("sceneFiveIndex", sceneDicNums[4]);
            contentValues.put("week", week);
            contentValues.put("type", oneTime.isChecked() ? 0 : 1);
            contentValues.put("allZoneSelect", zone_select_flag[0]);
            contentValues.put("zoneOneSelect", zone_select_flag[1]);
            contentValues.put("zoneTwoSelect", zone_select_flag[2]);
            contentValues.put("zoneThreeSelect", zone_select_flag[3]);
            contentValues.put("zoneFourSelect", zone_select_flag[4]);
            contentValues.put("position", position);
            DataSupport.updateAll(Schedule.class, contentValues, "meshName = ? and position = ?", mesh.getName(), String.valueOf(position));
        }

        // The all-zone flag takes precedence: when it is set, only ALL gets five packets;
        // otherwise each selected group gets five. Example: groups 1 and 3 selected queue 10
        // address and packet pairs, sent over about 3 s.
        if (zone_select_flag[0]) {
            for (int i = 0; i < 5; i++) {
                mAddressQueue.add(ParamTone.ALL);
                sendTimingOnOff(0, i);
            }
        } else {
            if (zone_select_flag[1]) {
                for (int i = 0; i < 5; i++) {
                    mAddressQueue.add(ParamTone.GROUP_1);
                    sendTimingOnOff(1, i);
                }
            }
            if (zone_select_flag[2]) {
                for (int i = 0; i < 5; i++) {
                    mAddressQueue.add(ParamTone.GROUP_2);
                    sendTimingOnOff(2, i);
                }
            }
            if (zone_select_flag[3]) {
                for (int i = 0; i < 5; i++) {
                    mAddressQueue.add(ParamTone.GROUP_3);
                    sendTimingOnOff(3, i);
                }
            }
            if (zone_select_flag[4]) {
                for (int i = 0; i < 5; i++) {
                    mAddressQueue.add(ParamTone.GROUP_4);
                    sendTimingOnOff(4, i);
                }
            }
        }
        setAlarm();
        // The first packet is sent 300 ms from now; sendCommand reposts itself until the queues
        // drain and then sends the repeat packet.
        postDelayed(sendCommand, 300);
    }

    /**
     * Sends one packet to ALL carrying the selected zones, the weekday mask and the repeat type.
     * Zone bits: all 1, group 1 2, group 2 4, group 3 8, group 4 0x10; example: groups 2 and 4
     * give 4 + 16 = 20. One-time schedules send mask 0x7F and type 0; repeating ones send the
     * chosen days and type 1.
     */
    void sendRepeatCommand() {
        byte selectZone = 0;
        // one bit per selected zone: all, group 1..4
        if (zone_select_flag[0]) {
            selectZone |= 1;
        }
        if (zone_select_flag[1]) {
            selectZone |= 2;
        } else {
            selectZone &= 0x7d;
        }
        if (zone_select_flag[2]) {
            selectZone |= 4;
        } else {
            selectZone &= 0x7b;
        }
        if (zone_select_flag[3]) {
            selectZone |= 8;
        } else {
            selectZone &= 0x77;
        }
        if (zone_select_flag[4]) {
            selectZone |= 0x10;
        } else {
            selectZone &= 0x6f;
        }

        // One-time mode sends every day, 0x7F, whatever getWeek returns.
        byte week = (byte) getWeek();
        if (oneTime.isChecked()) {
            week = 0x7f;
        }
        TelinkLightService.Instance().sendCommandNoResponse(ParamTone.bleGetUserNotify, ParamTone.ALL, new byte[]{0x10, ParamTone.bleGetUserNotify_SetTimingOnOff_Repeat, selectZone, week, (byte) (oneTime.isChecked() ? 0 : 1)});
    }

    /**
     * Queues one scene packet for a zone (0 all, 1 to 4 groups) and a scene index position (0 to
     * 4) from the current widgets, and sets currentAddress to that zone as a side effect. The 10
     * bytes are 0x10, the set command, the scene number 1 to 5, a status byte, the dictionary
     * index, BCD hour, BCD minute, weekday mask, type (0 one-time, 1 repeat) and the zone index.
     */
    private void sendTimingOnOff(int zone, int position) {
        switch (zone) {
            case 0:
                currentAddress = ParamTone.ALL;
                break;
            case 1:
                currentAddress = ParamTone.GROUP_1;
                break;
            case 2:
                currentAddress = ParamTone.GROUP_2;
                break;
            case 3:
                currentAddress = ParamTone.GROUP_3;
                break;
            case 4:
                currentAddress = ParamTone.GROUP_4;
                break;
            default:
                currentAddress = ParamTone.ALL;
                break;
        }
//        [6]	First byte = (hour/10*16 + hour%10), time include hour and minute, here is hour
//        [7] Second byte = (minute/10*16+ minute %10), here is minute,
        byte hour = (byte) (hourPickViews.get(position).getCurIndex() / 10 * 0x10 + hourPickViews.get(position).getCurIndex() % 10);
        // Packed in BCD like the hour, with the tens digit in the high nibble. Example: 07:45
        // gives hour 0*16 + 7 = 0x07 and minute 4*16 + 5 = 0x45 (69).
        byte minute = (byte) (minutePickViews.get(position).getCurIndex() / 10 * 0x10 + minutePickViews.get(position).getCurIndex() % 10);
        byte week = (byte) getWeek();
        if (oneTime.isChecked()) {
            week = 0x7f;
        }
        // An empty slot's -1 becomes the byte 0xFF through the cast when the packet is built.
        int dicNum = sceneDicNums[position];
        int enable = toggleButtons.get(position).isChecked() ? 1 : 0;
        // The switch is forced off when the slot has no dictionary entry, whatever the radio
        // shows.
        int switchValue = ((sceneDicNums[position] != -1) && onRadioButtons.get(position).isChecked()) ? 1 : 0;
        // Status packs enable in bit 0 and the switch in bit 1. Example: enabled and on gives 1 +
        // 2 = 3, enabled and off gives 1, disabled with on chosen gives 2.
        int statusValue = enable + (switchValue << 1);

        mByteQueue.add(new byte[]{0x10, ParamTone.bleGetUserNotify_SetTimingOnOff, (byte) (position + 1), (byte) statusValue, (byte) dicNum, hour, minute, week, (byte) (oneTime.isChecked() ? 0 : 1), (byte) zone});
    }

    /**
     * Opens the dictionary picker for one scene slot, passing the current address, display mode 3,
     * the pressed button's screen position and its layout width; the request code is the scene
     * index that onActivityResult receives back. Both coordinate pairs are read from the same
     * view, so they hold the same values.
     */
    private void onClickOpenDictionary(View view, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(ScheduleActivity.this, DynamicDicActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(getString(R.string.trans_meshaddress), currentAddress);
        //当前字典用于时间表
        bundle.putInt(getString(R.string.trans_display_tips), 3);

        /*存放当前按钮的坐标，以便显示对应按钮的选项*/
        int[] currentBtnLocation = new int[2];
        view.getLocationOnScreen(currentBtnLocation);
        bundle.putInt(getString(R.string.trans_current_btn_x), currentBtnLocation[0]);
        bundle.putInt(getString(R.string.trans_current_btn_y), currentBtnLocation[1]);

        /*存放字典按钮的坐标*/
        view.getLocationOnScreen(currentBtnLocation);
        bundle.putInt(getString(R.string.trans_dic_btn_x), currentBtnLocation[0]);
        bundle.putInt(getString(R.string.trans_dic_btn_y), currentBtnLocation[1]);
        bundle.putInt(getString(R.string.trans_btn_width), view.getLayoutParams().width);

        intent.putExtras(bundle);
        /*进入字典，同时返回当前按钮标识符*/
        startActivityForResult(intent, requestCode);
    }

    /**
     * @param requestCode 0， 1， 2， 3， 4
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful result changes anything; the returned index defaults to 0 when the
        // extra is absent.
        if (resultCode == RESULT_OK) {
            int nIndex = data.getIntExtra(getString(R.string.trans_current_index), 0);
            sceneDicNums[requestCode] = nIndex;
            setImageText(nIndex, requestCode);
            //选中清单，单选自动勾选
            if (sceneDicNums[requestCode] != -1) {
                // This runs only when setImageText kept the index, meaning the entry has a saved
                // color or mode; an empty entry has already become -1 and leaves the on/off choice
                // as it was.
                onRadioButtons.get(requestCode).setChecked(true);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Draws the preview for scene button dicBtn from dictionary entry index, using the accessors
     * of the product family: single color for M10; dual for M20, with the cool level as brightness
     * and the warm level as the color-temperature index; RGB for M30 with brightness 0; RGBW with
     * white as brightness for M40 and any other value. With neither a color nor a mode stored, the
     * slot becomes -1 and is blanked once; later calls that find -1 leave it as it is.
     */
    private void setImageText(int index, int dicBtn) {
        // 选中项是单色，显示单色
        boolean ifColorHere = false;
        int nBright = 256;
        int nColor = 0;
        boolean ifModeHere = false;
        int nModeSelect = 0;
        int nSpeed = 0;
        int nCtSelect = 0;
        switch (version) {
            case ParamTone.VERSION_M10:
                ifColorHere = mSaveData.ifColorHereByIndexSingle(index);
                nBright = mSaveData.GetBrightByIndexSingle(index);
                nColor = mSaveData.GetColorByIndexSingle(index);
                ifModeHere = mSaveData.ifModeHereByIndexSingle(index);
                nModeSelect = mSaveData.getModeByIndexSingle(index);
                nSpeed = mSaveData.getSpeedByIndexSingle(index);
                break;
            case ParamTone.VERSION_M20:
                ifColorHere = mSaveData.ifColorHereByIndexDual(index);
                nColor = mSaveData.GetColorByIndexDual(index);
                nBright = mSaveData.GetCoolLevelByIndexDual(index);
                nCtSelect = mSaveData.GetWarmLevelByIndexDual(index);
                break;
            case ParamTone.VERSION_M30:
                ifColorHere = mSaveData.ifColorHereByIndexRGB(index);
                nColor = mSaveData.GetColorByIndexRGB(index);
                ifModeHere = mSaveData.ifModeHereByIndexRGB(index);
                nModeSelect = mSaveData.getModeByIndexRGB(index);
                nSpeed = mSaveData.getSpeedByIndexRGB(index);
                mSaveData.getLedLenByIndexRGB(index);
                nBright = 0;
                break;
            case ParamTone.VERSION_M40:
            default:
                ifColorHere = mSaveData.ifColorHereByIndexRGBW(index);
                nColor = mSaveData.GetColorByIndexRGBW(index);
                nBright = mSaveData.GetWhiteByIndexRGBW(index);
                ifModeHere = mSaveData.ifModeHereByIndexRGBW(index);
                nModeSelect = mSaveData.getModeByIndexRGBW(index);
                nSpeed = mSaveData.getSpeedByIndexRGBW(index);
                break;
        }
        // Color is tested first, so an entry with both a color and a mode shows as a color.
        if (ifColorHere) {
            setColorShowButton(mImgTextBtn[dicBtn], nColor, nBright, nCtSelect);
            mImgTextBtn[dicBtn].setImageVisible(true);
        } else if (ifModeHere) {
            // 选中项是彩光模式，显示文字图标
            mImgTextBtn[dicBtn].setWholeBackGroundColor(Color.WHITE);
            mImgTextBtn[dicBtn].setImageVisible(true);
            showDynamicItemImageText(mImgTextBtn[dicBtn], nModeSelect, nSpeed, 0);
        } else {
            if (sceneDicNums[dicBtn] != -1) {
                sceneDicNums[dicBtn] = -1;
                mImgTextBtn[dicBtn].setText(getString(R.string.BlankStr));
                mImgTextBtn[dicBtn].setImageVisible(false);
                mImgTextBtn[dicBtn].setTextSize(getResources().getDimension(R.dimen.layx3));
            }
        }
    }

    /**
     * Shows a solid-color entry. M40 fills the background with a grey at the white level and
     * labels it DicW plus a percent; M30 shows only the color; M10 and M20 show the color with a
     * brightness percent, and M20 adds the color-temperature label from DualColorData.CT. The
     * percent is level*100/255 in integer math, so 128 gives 50 and 255 gives 100.
     */
    private void setColorShowButton(ImageTextView imageTextView, int nColor, int nBright, int nCtSelectValue) {
        imageTextView.setTextSize(getResources().getDimension(R.dimen.layx3));
        if (version == ParamTone.VERSION_M40) {
            imageTextView.setWholeBackGroundColor(Color.rgb(nBright, nBright, nBright));
            imageTextView.setImageColor(nColor);
            imageTextView.setText("");
            imageTextView.setTextColor(0xFF0091FF);
            imageTextView.setText(getString(R.string.DicW) + Integer.toString(nBright * 100 / 255) + "%");
        } else if (version == ParamTone.VERSION_M30) {
            imageTextView.setWholeBackGroundColor(nColor);
            imageTextView.setText("");
            imageTextView.setTextColor(0xFF0091FF);
        } else {
            imageTextView.setWholeBackGroundColor(nColor);
            imageTextView.setImageColor(nColor);
            imageTextView.setTextColor(0xFF0091FF);

            if (version == ParamTone.VERSION_M10) {
                imageTextView.setText(Integer.toString(nBright * 100 / 255) + "%");
            } else if (version == ParamTone.VERSION_M20) {
                imageTextView.setImageColor(nColor);
                imageTextView.setText(Integer.toString(nBright * 100 / 255) + "%, " + DualColorData.CT[nCtSelectValue]);
            }
        }
    }

    /**
     * Shows a mode entry as its icon and, for M10, M30 and M40, its speed. M10 reads the 8-entry
     * mM10ModeImageId and every other family the 42-entry mModeImageId, so index must stay within
     * the table chosen.
     */
    private void showDynamicItemImageText(ImageTextView imageTextView, int index, int nSpeed, int nLedLenSelectValue) {
        imageTextView.setWholeBackGroundColor(Color.WHITE);
        imageTextView.setTextColor(0xFF0091FF);
        imageTextView.setTextSize(getResources().getDimension(R.dimen.layx2));
        if (version == ParamTone.VERSION_M10) {
            imageTextView.setImageResource(mM10ModeImageId[index]);
        } else {
            imageTextView.setImageResource(mModeImageId[index]);
        }
        if (version == ParamTone.VERSION_M40 || version == ParamTone.VERSION_M10) {
            imageTextView.setText(getString(R.string.DicSpeed) + Integer.toString(nSpeed));
        } else if (version == ParamTone.VERSION_M30) {
            imageTextView.setText(getString(R.string.DicSpeed) + Integer.toString(nSpeed));
        }
    }

    /**
     * Chasing icons 1 to 99, icon n at index n-1.
     */
    private Integer[] mChasingModeImageId = {
            R.drawable.chasing_1_icon,
            R.drawable.chasing_2_icon,
            R.drawable.chasing_3_icon,
            R.drawable.chasing_4_icon,
            R.drawable.chasing_5_icon,
            R.drawable.chasing_6_icon,
            R.drawable.chasing_7_icon,
            R.drawable.chasing_8_icon,
            R.drawable.chasing_9_icon,
            R.drawable.chasing_10_icon,
            R.drawable.chasing_11_icon,
            R.drawable.chasing_12_icon,
            R.drawable.chasing_13_icon,
            R.drawable.chasing_14_icon,
            R.drawable.chasing_15_icon,
            R.drawable.chasing_16_icon,
            R.drawable.chasing_17_icon,
            R.drawable.chasing_18_icon,
            R.drawable.chasing_19_icon,
            R.drawable.chasing_20_icon,
            R.drawable.chasing_21_icon,
            R.drawable.chasing_22_icon,
            R.drawable.chasing_23_icon,
            R.drawable.chasing_24_icon,
            R.drawable.chasing_25_icon,
            R.drawable.chasing_26_icon,
            R.drawable.chasing_27_icon,
            R.drawable.chasing_28_icon,
            R.drawable.chasing_29_icon,
            R.drawable.chasing_30_icon,
            R.drawable.chasing_31_icon,
            R.drawable.chasing_32_icon,
            R.drawable.chasing_33_icon,
            R.drawable.chasing_34_icon,
            R.drawable.chasing_35_icon,
            R.drawable.chasing_36_icon,
            R.drawable.chasing_37_icon,
            R.drawable.chasing_38_icon,
            R.drawable.chasing_39_icon,
            R.drawable.chasing_40_icon,
            R.drawable.chasing_41_icon,
            R.drawable.chasing_42_icon,
            R.drawable.chasing_43_icon,
            R.drawable.chasing_44_icon,
            R.drawable.chasing_45_icon,
            R.drawable.chasing_46_icon,
            R.drawable.chasing_47_icon,
            R.drawable.chasing_48_icon,
            R.drawable.chasing_49_icon,
            R.drawable.chasing_50_icon,
            R.drawable.chasing_51_icon,
            R.drawable.chasing_52_icon,
            R.drawable.chasing_53_icon,
            R.drawable.chasing_54_icon,
            R.drawable.chasing_55_icon,
            R.drawable.chasing_56_icon,
            R.drawable.chasing_57_icon,
            R.drawable.chasing_58_icon,
            R.drawable.chasing_59_icon,
            R.drawable.chasing_60_icon,
            R.drawable.chasing_61_icon,
            R.drawable.chasing_62_icon,
            R.drawable.chasing_63_icon,
            R.drawable.chasing_64_icon,
            R.drawable.chasing_65_icon,
            R.drawable.chasing_66_icon,
            R.drawable.chasing_67_icon,
            R.drawable.chasing_68_icon,
            R.drawable.chasing_69_icon,
            R.drawable.chasing_70_icon,
            R.drawable.chasing_71_icon,
            R.drawable.chasing_72_icon,
            R.drawable.chasing_73_icon,
            R.drawable.chasing_74_icon,
            R.drawable.chasing_75_icon,
            R.drawable.chasing_76_icon,
            R.drawable.chasing_77_icon,
            R.drawable.chasing_78_icon,
            R.drawable.chasing_79_icon,
            R.drawable.chasing_80_icon,
            R.drawable.chasing_81_icon,
            R.drawable.chasing_82_icon,
            R.drawable.chasing_83_icon,
            R.drawable.chasing_84_icon,
            R.drawable.chasing_85_icon,
            R.drawable.chasing_86_icon,
            R.drawable.chasing_87_icon,
            R.drawable.chasing_88_icon,
            R.drawable.chasing_89_icon,
            R.drawable.chasing_90_icon,
            R.drawable.chasing_91_icon,
            R.drawable.chasing_92_icon,
            R.drawable.chasing_93_icon,
            R.drawable.chasing_94_icon,
            R.drawable.chasing_95_icon,
            R.drawable.chasing_96_icon,
            R.drawable.chasing_97_icon,
            R.drawable.chasing_98_icon,
            R.drawable.chasing_99_icon,
    };

    //延时雾化芯10个模式图片的资源ID
    private Integer[] mM10ModeImageId = {
            R.drawable.m10_fade_in_out_blank,
            R.drawable.m10_fade_in_out,
            R.drawable.m10_on_off_half,
            R.drawable.m10_on_off_2to1,
            R.drawable.m10_on_off_1to2,
            R.drawable.m10_sos,
            R.drawable.m10_short_flash,
            R.drawable.m10_flame,
    };

    // Resource Id To Corresponding Selecting Mode Image
    private Integer[] mModeImageId = {
            R.drawable.whole_color_smooth,
            R.drawable.rgb_fade,
            R.drawable.seven_color_fade,
            R.drawable.red_fade,
            R.drawable.yellow_fade,
            R.drawable.green_fade,
            R.drawable.cyan_fade,
            R.drawable.blue_fade,
            R.drawable.purple_fade,
            R.drawable.white_fade,
            R.drawable.red_yellow_smooth,
            R.drawable.red_green_smooth,
            R.drawable.red_purple_smooth,
            R.drawable.red_blue_smooth,
            R.drawable.green_yellow_smooth,
            R.drawable.green_cyan_smooth,
            R.drawable.green_blue_smooth,
            R.drawable.blue_cyan_smooth,
            R.drawable.blue_purple_smooth,
            R.drawable.red_white_smooth,
            R.drawable.yellow_white_smooth,
            R.drawable.green_white_smooth,
            R.drawable.cyan_white_smooth,
            R.drawable.blue_white_smooth,
            R.drawable.purple_white_smooth,
            R.drawable.rgb_jump,
            R.drawable.six_color_jump,
            R.drawable.rgb_flash,
            R.drawable.red_flash,
            R.drawable.yellow_flash,
            R.drawable.green_flash,
            R.drawable.cyan_flash,
            R.drawable.blue_flash,
            R.drawable.purple_flash,
            R.drawable.white_flash,
            R.drawable.red_short_flash,
            R.drawable.yellow_short_flash,
            R.drawable.green_short_flash,
            R.drawable.cyan_short_flash,
            R.drawable.blue_short_flash,
            R.drawable.purple_short_flash,
            R.drawable.white_short_flash,
    };

    /**
     * Describes this screen as a completed view action for Google App Indexing; onStart starts it
     * and onStop ends it.
     */
    public Action getIndexApiAction() {
        Thing object = new Thing.Builder()
                .setName("Schedule Page")
                .setUrl(Uri.parse("http://[ENTER-YOUR-URL-HERE]"))
                .build();
        return new Action.Builder("http://schema.org/ViewAction")
                .setObject(object)
                .setActionStatus("http://schema.org/CompletedActionStatus")
                .build();
    }

    /**
     * Connects the client before starting the indexing action; onStop does the reverse, ending the
     * action before disconnecting.
     */
    @Override
    public void onStart() {
        super.onStart();
        client.connect();
        AppIndex.AppIndexApi.start(client, getIndexApiAction());
    }

    @Override
    public void onStop() {
        super.onStop();
        AppIndex.AppIndexApi.end(client, getIndexApiAction());

        client.disconnect();
    }

    @Override
    protected void dispatchEvent(Event<String> event) {

    }

    @Override
    protected void handler(Message msg) {

    }


}
