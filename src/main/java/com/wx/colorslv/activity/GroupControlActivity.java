package com.wx.colorslv.activity;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.telink.bluetooth.event.NotificationEvent;
import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.util.Event;
import com.wx.colorslv.R;
import com.wx.colorslv.adapter.GroupDeviceListAdapter;
import com.wx.colorslv.common.ParamTone;
import com.wx.colorslv.common.UiUtils;
import com.wx.colorslv.model.Group;
import com.wx.colorslv.model.Groups;
import com.wx.colorslv.model.Light;
import com.wx.colorslv.model.Lights;
import com.wx.colorslv.model.Mesh;
import com.wx.colorslv.model.MeshAddress;
import com.wx.colorslv.model.MeshAdds;
import com.wx.colorslv.service.TelinkLightService;
import com.wx.colorslv.util.DataBaseHelper;
import com.wx.colorslv.view.Grid2View;
import com.wx.colorslv.view.TipsDialog1;
import com.wx.colorslv.view.TipsDialog3;

import java.util.ArrayList;
import java.util.List;

import org.litepal.crud.DataSupport;

public class GroupControlActivity extends BaseActivity implements View.OnClickListener {

    private GroupDeviceListAdapter adapter;
    /**
     * Mesh address of the group whose lights the grid shows, first taken from the intent extra and
     * later replaced by onClick; it is also the group a dragged light is removed from after a
     * move.
     */
    private int meshAddress;
    private ImageView back;
    private LinearLayout kick_out;
    private Grid2View device_list;
    private TextView group_1;
    private TextView group_2;
    private TextView group_3;
    private TextView group_4;
    private TextView group_all;
    private TextView empty_view;
    /**
     * Adapter index of the item last pressed on ACTION_DOWN; the touch, detail-query and dialog
     * code all read it, and it is set even when the pressed light is offline.
     */
    private int position;
    /**
     * Floating image that follows the finger while a light is dragged; it lives in a window added
     * through the application's WindowManager, not in this activity's layout.
     */
    private View mFloatView;  //悬浮窗口
    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mLayout; //悬浮窗口布局
    /**
     * True only from an ACTION_DOWN on an online light outside detail mode until the matching
     * ACTION_UP, so moves and drops are ignored unless a drag has started.
     */
    private boolean canUpdateFloat;
    private String name;
    private TextView group_title;
    /**
     * Top edge of the visible display frame, refreshed on every focus change.
     */
    private int top;
    private final int UPDATE_LIST = 10001;
    private ToggleButton device_detail;
    /**
     * Mirrors the detail toggle; when true, touches query the light instead of dragging it.
     */
    private boolean bDeviceDetail = false;
    /**
     * The five group tabs in order, recoloured together by changeGroupColor; kick_out is handled
     * separately because it is not a TextView.
     */
    private List<TextView> textViews = new ArrayList<>();
    /**
     * Filled by performed from a version reply and cleared before each new request, so the dialog
     * shows an empty value if no reply has arrived.
     */
    private String stringDeviceVersion = "";
    private String stringDeviceTemperature = "";

    @Override
    protected String[] getListenerType() {
        return new String[0];
    }

    @Override
    protected void handler(Message message) {
        switch (message.what) {
            case UPDATE_LIST:
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                break;
        }
    }

    @Override
    public void performed(Event<String> event) {
        switch (event.getType()) {
            case "com.telink.bluetooth.light.EVENT_GET_INFO": {
                byte[] params = ((NotificationEvent) event).getArgs().params;
                if (params[0] == ParamTone.bleGetUserNotify_GetVersion) {
                    //版本号
                    if (params[1] > 0) {
                        // Each byte is appended as a decimal number, so bytes 1, 2, 3, 4 give
                        // "12.34"; when params[1] is 0 it is dropped and 0, 2, 3, 4 gives "2.34".
                        stringDeviceVersion = "" + params[1] + params[2] + "." + params[3] + params[4];
                    } else {
                        stringDeviceVersion = "" + params[2] + "." + params[3] + params[4];
                    }
                } else if (params[0] == ParamTone.bleGetUserNotify_GetRunStatus) {
                    //温度：由热敏电阻的采样值换算
                    int raw = ((params[6] & 0xFF) << 8) | (params[5] & 0xFF);
                    double ratio = raw / 16384.0;
                    // Traced example: raw 8192 gives ratio 0.5, so resistance becomes 20000 * 0.5
                    // / 0.5 = 20000, truncated to a whole number.
                    double resistance = (int) (20000.0 * ratio / (1.0 - ratio));
                    // Continuing the example: ln(20000/10000)/3435 ≈ 0.000202, plus 0.0033557 ≈
                    // 0.003557, whose inverse ≈ 281.1, minus 273 and truncated gives "8".
                    stringDeviceTemperature = "" + (int) (1.0 / (Math.log(resistance / 10000.0) / 3435.0 + 0.0033557) - 273.0);
                }
                break;
            }
        }
        super.performed(event);
    }

    @Override
    protected void dispatchEvent(Event<String> event) {
        switch (event.getType()) {
            case "com.telink.bluetooth.light.EVENT_ONLINE_STATUS":
                sendEmptyMessage(UPDATE_LIST);
                break;
            case "com.telink.bluetooth.light.EVENT_GET_INFO":
                sendEmptyMessage(UPDATE_LIST);
                break;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || !UiUtils.isTranslucentOrFloating(this)) {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    private final static int REQUEST_CODE = 0;  //这里随便写，requestcode不要写负数

    //请求悬浮窗权限
    private void requestSettingCanDrawOverlays() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt >= Build.VERSION_CODES.O) {//8.0(26)及以上
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (sdkInt >= Build.VERSION_CODES.M) {
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
        }
    }

    /**
     * Reports whether the overlay window may be shown; below 6.0 it always returns true, on 8.0
     * and later it checks the system alert window app-op and counts both MODE_ALLOWED and
     * MODE_IGNORED as granted, and between them it asks Settings.canDrawOverlays.
     */
    private boolean permissionDropzoneApps(Context ctx) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0(26)及以上
                AppOpsManager appOpsMgr = (AppOpsManager)ctx.getSystemService(Context.APP_OPS_SERVICE);
                if (appOpsMgr == null) {
                    return false;
                }
                int mode = appOpsMgr.checkOpNoThrow("android:system_alert_window", android.os.Process.myUid(), ctx.getPackageName());
                return mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_IGNORED;
            } else {
                if (Settings.canDrawOverlays(this)) {
                    return true;
                } else {
                    return false;
                }
            }
        } else {
            return true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The orientation fix runs before super.onCreate so it takes effect before the base
        // activity sets up its window.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)) {
            UiUtils.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_control);
        // A missing extra gives 0, which matches no group, so the grid stays empty until a tab is
        // clicked.
        meshAddress = getIntent().getIntExtra("meshAddress", 0);
        name = getIntent().getStringExtra("name");
        initFindViewById();
        // The window manager and floating view are created up front so later touches can add the
        // overlay without setup; both are needed by addView.
        createWindowManager();
        createWindowView();
        // Without the overlay permission, a dialog with only a confirm button is shown and leads
        // to the system settings screen; the screen still opens without the permission.
        if (!permissionDropzoneApps(this)) {
            String hint = getString(R.string.permission_dropzone_apps_hint);
            TipsDialog1 tipsDialog1 = new TipsDialog1(this);
            tipsDialog1.setTips(R.string.tips);
            tipsDialog1.setCancelable(false);
            tipsDialog1.setContent(hint);
            tipsDialog1.setNegativeVisible(false);
            tipsDialog1.setDiglogInterface(getString(R.string.ok),"", new TipsDialog1.DiglogInterface() {
                @Override
                public void onPositiveClick() {
                    requestSettingCanDrawOverlays();
                }

                @Override
                public void onNegativeClick() {

                }
            });
            tipsDialog1.showDialog();
        }
    }

    private void initFindViewById() {
        device_list = findViewById(R.id.device_list);
        group_1 = findViewById(R.id.group_1);
        group_2 = findViewById(R.id.group_2);
        group_3 = findViewById(R.id.group_3);
        group_4 = findViewById(R.id.group_4);
        group_all = findViewById(R.id.group_all);
        kick_out = findViewById(R.id.kick_out);
        back = findViewById(R.id.back);
        group_title = findViewById(R.id.group_title);
        empty_view = findViewById(R.id.empty_view);

        back.setOnClickListener(this);

        device_list.setEmptyView(empty_view);
        adapter = new GroupDeviceListAdapter(this);
        device_list.setAdapter(adapter);

        // The list is filled once here for the initial group; later reloads go through
        // notifyDataSetChanged or UpdateGroupDeviceList.
        Group group = Groups.getInstance().getByMeshAddress(meshAddress);
        if (group != null) {
            adapter.addAll(group.getLights());
            adapter.notifyDataSetChanged();
        }

        group_1.setOnClickListener(this);
        group_2.setOnClickListener(this);
        group_3.setOnClickListener(this);
        group_4.setOnClickListener(this);
        group_all.setOnClickListener(this);
        textViews.add(group_1);
        textViews.add(group_2);
        textViews.add(group_3);
        textViews.add(group_4);
        textViews.add(group_all);

        init();
        // Passing null clears any drag highlight and then colours only the tab of the group being
        // viewed.
        changeGroupColor(null);

        //设备详情开关
        device_detail = findViewById(R.id.tbDeviceDetail);
        // The toggle switches between drag mode and detail mode and redraws the list with the
        // matching text size.
        device_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(device_detail.isChecked()){
                    bDeviceDetail = true;
                    UpdateGroupDeviceList(true);
                }else{
                    bDeviceDetail = false;
                    UpdateGroupDeviceList(false);
                }
            }
        });

    }

    /**
     * Sets the adapter's larger-text flag and reloads the current group's lights; if the group is
     * not found, neither the flag nor the list changes.
     */
    private void UpdateGroupDeviceList(boolean Enable){
        Group group = Groups.getInstance().getByMeshAddress(meshAddress);
        if (group != null) {
            adapter.setIncreseTextSize(Enable);
            adapter.clear();
            adapter.addAll(group.getLights());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Writes each known group's light count into its tab label, matching on the low 16 bits of the
     * group address, then shows the name from the intent as the title when it is not empty.
     */
    private void init() {

        List<Group> groups = Groups.getInstance().get();
        for (Group group : groups) {
            if (group == null) {
                continue;
            }
            if ((group.meshAddress & 0xFFFF) == ParamTone.GROUP_1) {
                group_1.setText(getString(R.string.group_1, String.valueOf(group.size())));
            } else if ((group.meshAddress & 0xFFFF) == ParamTone.GROUP_2) {
                group_2.setText(getString(R.string.group_2, String.valueOf(group.size())));
            } else if ((group.meshAddress & 0xFFFF) == ParamTone.GROUP_3) {
                group_3.setText(getString(R.string.group_3, String.valueOf(group.size())));
            } else if ((group.meshAddress & 0xFFFF) == ParamTone.GROUP_4) {
                group_4.setText(getString(R.string.group_4, String.valueOf(group.size())));
            } else if ((group.meshAddress & 0xFFFF) == ParamTone.ALL) {
                group_all.setText(getString(R.string.group_all, String.valueOf(group.size())));
            }
        }

        if (!TextUtils.isEmpty(name)) {
            group_title.setText(name);
        }
    }

    /**
     * Refreshes the tab counts and reloads the grid from the current meshAddress; called after
     * every membership change and tab switch.
     */
    private void notifyDataSetChanged() {
        if (adapter != null) {
            init();
            Group group = Groups.getInstance().getByMeshAddress(meshAddress);
            if (group != null) {
                adapter.clear();
                adapter.addAll(group.getLights());
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        Rect rect = new Rect();
        getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        top = rect.top;
        Log.i("top", top + "");
    }

    private void showDeviceDetailInfo(){
        // Guards the index because the list may have been reloaded and shortened during the 600 ms
        // before this runs.
        Light light = position < adapter.getCount() ? adapter.getItem(position) : null;
        if(null != light) {
            final AlertDialog dialog = new AlertDialog.Builder(this).create();
            View view = View.inflate(this, R.layout.history_mesh_detail_dialog, null);
            dialog.setView(view);

            TextView device_detail_txt = view.findViewById(R.id.mesh_detail);
            Button ok_btn = view.findViewById(R.id.ok);

            ok_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.cancel();
                }
            });

            // The version and temperature strings are whatever the replies have set by now; a
            // missing reply leaves them empty, since sendGetDeviceDetailInfo cleared them.
            device_detail_txt.setText(Html.fromHtml(getString(R.string.DeviceDetailInfo, ParamTone.ProductType.funcGetProductName(light.productId), light.macAddress, stringDeviceVersion, stringDeviceTemperature)));
            dialog.show();
        }
    }

    /**
     * Requests the version from the light at position at once and its run status 300 ms later, so
     * the replies come back one after the other through performed.
     */
    private void sendGetDeviceDetailInfo(){
        Light light = adapter.getItem(position);
        if(null != light) {

            stringDeviceVersion = "";
            //发送获取灯版本号的命令
            TelinkLightService.Instance().sendCommandNoResponse(ParamTone.bleGetUserNotify, light.meshAddress, new byte[]{0x10, ParamTone.bleGetUserNotify_GetVersion});

            //延时0.3秒发送获取灯温度的命令
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    stringDeviceTemperature = "";
                    //发送获取灯温度的命令
                    TelinkLightService.Instance().sendCommandNoResponse(ParamTone.bleGetUserNotify, adapter.getItem(position).meshAddress, new byte[]{0x10, ParamTone.bleGetUserNotify_GetRunStatus});
                }
            };
            handler.postDelayed(runnable, 300);
        }
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getRawX();
        float eventY = event.getRawY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                int childCount = device_list.getCount();
                for (int i = 0; i < childCount; i++) {
                    // Adapter index i maps to child i minus the first visible position; items
                    // scrolled off screen give a null child and are skipped.
                    View view = device_list.getChildAt(i - device_list.getFirstVisiblePosition());
                    if (view != null && isInRect(eventX, eventY, view)) {
                        position = i;
                        Light light = adapter.getItem(i);
                        // position is already set here, so an offline light still becomes the
                        // current item but starts neither a drag nor a query.
                        if (light == null || light.status.equals(ConnectionStatus.OFFLINE)) {
                            continue;
                        }
                        if(bDeviceDetail){
                            //获取灯的信息显示
                            sendGetDeviceDetailInfo();
                            // The progress dialog blocks input for 600 ms, the same delay
                            // ACTION_UP waits before showing the detail dialog, giving both
                            // requests time to be answered.
                            final ProgressDialog progressDialog = new ProgressDialog(this);
                            progressDialog.setMessage(getString(R.string.WaitTips));
                            progressDialog.setCancelable(false);
                            progressDialog.setCanceledOnTouchOutside(false);
                            progressDialog.show();
                            postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.cancel();
                                }
                            }, 600);
                        }else {
                            // Starts a drag by showing the light's product image under the finger
                            // and sending an identify command to that light.
                            addView((int) eventX, (int) eventY, ParamTone.ProductType.funcGetProductImage(light.productId));
                            sendIdentify(light.meshAddress);
                            canUpdateFloat = true;
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:    //手指移动的时候更新小悬浮窗的位置
                // Moves the image with the finger and highlights whichever tab or the kick-out
                // area lies under it, clearing the highlight when none does.
                if (!bDeviceDetail && canUpdateFloat) {
                    updateView((int) eventX, (int) eventY);
                    if (isInRect(eventX, eventY, group_1)) {
                        changeGroupColor(group_1);
                    } else if (isInRect(eventX, eventY, group_2)) {
                        changeGroupColor(group_2);
                    } else if (isInRect(eventX, eventY, group_3)) {
                        changeGroupColor(group_3);
                    } else if (isInRect(eventX, eventY, group_4)) {
                        changeGroupColor(group_4);
                    } else if (isInRect(eventX, eventY, kick_out)) {
                        changeGroupColor(kick_out);
                    } else if (isInRect(eventX, eventY, group_all)) {
                        changeGroupColor(group_all);
                    } else {
                        // Null resets every tab and kick_out while keeping the viewed group's tab
                        // blue.
                        changeGroupColor(null);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:    //手指松开的时候移除移动的小悬浮窗
                // In detail mode the dialog opens 600 ms after release, whether or not a query was
                // started on ACTION_DOWN.
                if(bDeviceDetail){
                    Handler handler = new Handler();
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            showDeviceDetailInfo();
                        }
                    };
                    handler.postDelayed(runnable, 600);
                }else {
                    if (canUpdateFloat) {
                        // The overlay is removed before the drop is handled so it never stays on
                        // screen after release, even if the drop hits no target.
                        removeView();
                        Light light = adapter.getItem(position);
                        if (light != null) {
                            if (isInRect(eventX, eventY, group_1)) {
                                chooseGroup(light.meshAddress, ParamTone.GROUP_1);
                            } else if (isInRect(eventX, eventY, group_2)) {
                                chooseGroup(light.meshAddress, ParamTone.GROUP_2);
                            } else if (isInRect(eventX, eventY, group_3)) {
                                chooseGroup(light.meshAddress, ParamTone.GROUP_3);
                            } else if (isInRect(eventX, eventY, group_4)) {
                                chooseGroup(light.meshAddress, ParamTone.GROUP_4);
                            } else if (isInRect(eventX, eventY, group_all)) {
                                chooseGroup(light.meshAddress, ParamTone.ALL);
                            } else if (isInRect(eventX, eventY, kick_out)) {
                                kickout(light.meshAddress);
                            }
                        }
                        // The highlight is reset and the drag flag cleared on every release of a
                        // started drag, including drops outside any target.
                        changeGroupColor(null);
                        canUpdateFloat = false;
                    }
                }
                break;
        }
        return false;
    }

    private void sendIdentify(int devAddress) {
        TelinkLightService.Instance().sendCommandNoResponse(ParamTone.CON_IDENTIFY, devAddress, new byte[]{0x00, 0x00});
    }

    /**
     * Paints the given tab blue and the others in the background colour, paints kick_out bright
     * red only when it is the given view and dark red otherwise, and finally paints the viewed
     * group's tab blue whatever was passed.
     */
    private void changeGroupColor(View view) {
        for (TextView textView : textViews) {
            if (view != null) {
                if(textView.equals(view)){
                    textView.setBackgroundColor(Color.BLUE);
                }else{
                    textView.setBackgroundColor(getResources().getColor(R.color.main_background_color));
                }
            }else{
                textView.setBackgroundColor(getResources().getColor(R.color.main_background_color));
            }
        }

        if (view != null) {
            if (view.equals(kick_out)) {
                kick_out.setBackgroundColor(Color.RED);
            } else {
                kick_out.setBackgroundColor(Color.rgb(0xB4, 0, 0));
            }
        } else {
            kick_out.setBackgroundColor(Color.rgb(0xB4, 0, 0));
        }

        if ((meshAddress & 0xFFFF) == ParamTone.GROUP_1) {
            group_1.setBackgroundColor(Color.BLUE);
        } else if ((meshAddress & 0xFFFF) == ParamTone.GROUP_2) {
            group_2.setBackgroundColor(Color.BLUE);
        } else if ((meshAddress & 0xFFFF) == ParamTone.GROUP_3) {
            group_3.setBackgroundColor(Color.BLUE);
        } else if ((meshAddress & 0xFFFF) == ParamTone.GROUP_4) {
            group_4.setBackgroundColor(Color.BLUE);
        } else if ((meshAddress & 0xFFFF) == ParamTone.ALL) {
            group_all.setBackgroundColor(Color.BLUE);
        }
    }

    /**
     * The light is moved from the group being viewed to groupAddress; the viewed group is passed
     * on as the one to leave.
     */
    private void chooseGroup(int devAddress, int groupAddress) {
        if ((meshAddress & 0xFFFF) == ParamTone.GROUP_1) {
            doPost(devAddress, groupAddress, ParamTone.GROUP_1);
        } else if ((meshAddress & 0xFFFF) == ParamTone.GROUP_2) {
            doPost(devAddress, groupAddress, ParamTone.GROUP_2);
        } else if ((meshAddress & 0xFFFF) == ParamTone.GROUP_3) {
            doPost(devAddress, groupAddress, ParamTone.GROUP_3);
        } else if ((meshAddress & 0xFFFF) == ParamTone.GROUP_4) {
            doPost(devAddress, groupAddress, ParamTone.GROUP_4);
        } else if ((meshAddress & 0xFFFF) == ParamTone.ALL) {
            doPost(devAddress, groupAddress, ParamTone.ALL);
        }
    }

    /**
     * Asks for confirmation, then sends command 0xe3 with payload 0x01 to the light; only if that
     * send reports success are its records removed and the light taken out of every group.
     */
    private void kickout(final int devMessAdress) {
        final TipsDialog3 dialog3 = new TipsDialog3(this);
        dialog3.setContent(R.string.kick_out_tips);
        dialog3.setDiglogInterface(R.string.yes, R.string.cancel, new TipsDialog3.DiglogInterface() {
            @Override
            public void onPositiveClick() {
                // The Light is looked up before the database rows are deleted, so it can still be
                // found and removed from the groups afterwards.
                Light light = Lights.getInstance().getByMeshAddress(devMessAdress);
                boolean isSuccess = TelinkLightService.Instance().sendCommandNoResponse((byte) 0xe3, devMessAdress, new byte[]{0x01});
                if (isSuccess) {
                    Mesh mesh = mApplication.getMesh();
                    String meshName = mesh != null ? mesh.getName() : null;
                    // Database rows are matched on both mesh address and mesh name; with no
                    // current mesh they are kept, but the in-memory groups are still updated.
                    if (mesh != null && meshName != null) {
                        DataBaseHelper.delete(MeshAddress.class, "meshAddress = ? and meshName = ?", String.valueOf(devMessAdress), meshName);
                        MeshAddress addressRecord = MeshAdds.getInstance().getByMeshAddress(devMessAdress);
                        if (addressRecord != null) {
                            MeshAdds.getInstance().remove(addressRecord);
                        }
                        DataBaseHelper.delete(Light.class, "meshAddress = ? and meshName = ?", String.valueOf(devMessAdress), meshName);
                    }
                    List<Group> groups = Groups.getInstance().get();
                    for (Group group : groups) {
                        if (group != null && light != null) {
                            if (group.contain(light)) {
                                group.remove(light);
                            }
                        }
                    }
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onNegativeClick() {

            }
        });
        dialog3.showDialog();
    }

    /**
     * Runs the add on the handler, and only if it succeeds runs the delete one second later; if
     * the target is the viewed group, the add fails with an already-exists message and no delete
     * happens.
     */
    private void doPost(final int devAddress, final int addGroupAddress, final int delGroupAddress) {
        post(new Runnable() {
            @Override
            public void run() {
                if (addToGroup(devAddress, addGroupAddress)) {
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            deleteFromGroup(devAddress, delGroupAddress);
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Returns true without sending anything when the target is the all-lights group, so a drop on
     * that tab only removes the light from the viewed group; it returns false when the group or
     * light is unknown, the light is already a member, or the send fails.
     */
    private boolean addToGroup(int devAddress, int groupAddress) {
        int maskedAddress = groupAddress & 0xFFFF;
        if (maskedAddress == ParamTone.ALL) {
            return true;
        }
        Group group = Groups.getInstance().getByMeshAddress(groupAddress);
        if (group != null) {
            Light light = Lights.getInstance().getByMeshAddress(devAddress);
            if (light != null) {
                if (group.contain(light)) {
                    show(R.string.group_device_already_exist);
                } else {
                    // Payload 0x01 then the group address low byte then the high byte; for example
                    // 0x1234 is sent as {0x01, 0x34, 0x12}.
                    if (TelinkLightService.Instance().sendCommandNoResponse(ParamTone.CON_GROUP, devAddress, new byte[]{0x01, (byte) (groupAddress & 0xFF), (byte) ((groupAddress >> 8) & 0xFF)})) {
                        // Only the slot whose group matches the target is set, and it stores the
                        // full address rather than the masked one.
                        if (maskedAddress == ParamTone.GROUP_1) {
                            light.g1 = groupAddress;
                        } else if (maskedAddress == ParamTone.GROUP_2) {
                            light.g2 = groupAddress;
                        } else if (maskedAddress == ParamTone.GROUP_3) {
                            light.g3 = groupAddress;
                        } else if (maskedAddress == ParamTone.GROUP_4) {
                            light.g4 = groupAddress;
                        }

                        //保持分组数据
                        Mesh mesh = mApplication.getMesh();
                        if (mesh != null) {
                            ContentValues values = new ContentValues();
                            values.put("g1", light.g1);
                            values.put("g2", light.g2);
                            values.put("g3", light.g3);
                            values.put("g4", light.g4);
                            // All four slots are written so the row matches the Light object, even
                            // though only one slot changed.
                            DataSupport.updateAll(Light.class, values, "meshAddress = ? and meshName = ?", String.valueOf(light.meshAddress), mesh.getName());
                        }

                        group.add(light);
                        notifyDataSetChanged();
                        return true;
                    } else {
                        show(R.string.SendFail);
                    }
                }
            }
        }
        return false;
    }

    /**
     * Mirror of addToGroup with payload 0x00: does nothing for the all-lights group, and shows an
     * error instead of sending when the light is not a member.
     */
    private void deleteFromGroup(int devAddress, int groupAddress) {
        int maskedAddress = groupAddress & 0xFFFF;
        if (maskedAddress == ParamTone.ALL) {
            return;
        }
        Group group = Groups.getInstance().getByMeshAddress(groupAddress);
        if (group != null) {
            Light light = Lights.getInstance().getByMeshAddress(devAddress);
            if (light != null) {
                if (group.contain(light)) {
                    if (TelinkLightService.Instance().sendCommandNoResponse(ParamTone.CON_GROUP, devAddress, new byte[]{0x00, (byte) (groupAddress & 0xFF), (byte) ((groupAddress >> 8) & 0xFF)})) {
                        if (maskedAddress == ParamTone.GROUP_1) {
                            // Zero marks the slot as empty; the other three slots keep their
                            // values.
                            light.g1 = 0;
                        } else if (maskedAddress == ParamTone.GROUP_2) {
                            light.g2 = 0;
                        } else if (maskedAddress == ParamTone.GROUP_3) {
                            light.g3 = 0;
                        } else if (maskedAddress == ParamTone.GROUP_4) {
                            light.g4 = 0;
                        }

                        //保持分组数据
                        Mesh mesh = mApplication.getMesh();
                        if (mesh != null) {
                            ContentValues values = new ContentValues();
                            values.put("g1", light.g1);
                            values.put("g2", light.g2);
                            values.put("g3", light.g3);
                            values.put("g4", light.g4);
                            DataSupport.updateAll(Light.class, values, "meshAddress = ? and meshName = ?", String.valueOf(light.meshAddress), mesh.getName());
                        }

                        group.remove(light);
                        notifyDataSetChanged();
                    } else {
                        show(R.string.SendFail);
                    }
                } else {
                    show(R.string.NoDeviceExists);
                }
            }
        }
    }

    /**
     * Edges count as inside; it compares raw screen coordinates with the view's on-screen
     * position, which matches the getRawX and getRawY values passed in.
     */
    private boolean isInRect(final float x, final float y, final View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);
        int viewX = location[0];
        int viewY = location[1];
        if (x >= viewX && x <= (viewX + view.getWidth()) &&
                y >= viewY && y <= (viewY + view.getHeight())) {
            return true;
        }
        return false;
    }

    private void addView(final int x, final int y, int resId) {
        //先移除已有的悬浮窗
        removeView();
        // Offsets by half the image size so the image is centred on the finger; a view that has
        // never been laid out reports 0 for both, and then its top-left corner lands on the
        // finger.
        mLayout.x = x - mFloatView.getWidth() / 2;
        mLayout.y = y - mFloatView.getHeight() / 2;
        setWindowViewSrc(resId);
        // The attachment check keeps addView from adding the same view twice, which WindowManager
        // does not allow.
        if (mFloatView != null && !mFloatView.isAttachedToWindow()) {
            mWindowManager.addView(mFloatView, mLayout);
        }
    }

    private void removeView() {
        if (mFloatView != null && mFloatView.isAttachedToWindow()) {
            mWindowManager.removeViewImmediate(mFloatView);
        }
    }

    /**
     * Moves the overlay only while it is attached; calls after removeView are ignored.
     */
    private void updateView(int x, int y) {
        if (mFloatView != null && mFloatView.isAttachedToWindow()) {
            mLayout.x = x - mFloatView.getWidth() / 2;
            mLayout.y = y - mFloatView.getHeight() / 2;
            mWindowManager.updateViewLayout(mFloatView, mLayout);
        }
    }

    private void createWindowView() {
        mFloatView = View.inflate(this, R.layout.float_window_layout, null);
    }

    private void setWindowViewSrc(final int id) {
        ((ImageView) mFloatView.findViewById(R.id.img_icon)).setImageResource(id);
    }

    /**
     * Uses the application context's WindowManager and a system overlay window type, which is why
     * the draw-over-apps permission is checked in onCreate. Gravity LEFT|TOP makes x and y offsets
     * from the screen's top-left, the same origin as the raw touch coordinates.
     */
    private void createWindowManager() {
        mWindowManager = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        mLayout = new WindowManager.LayoutParams();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mLayout.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            mLayout.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        }
        // Not focusable so the overlay never takes key input from the activity underneath.
        mLayout.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mLayout.format = PixelFormat.RGBA_8888;  //设置图片格式，效果为背景透明
        mLayout.gravity = Gravity.LEFT | Gravity.TOP;     //调整悬浮窗显示的停靠位置为左侧置顶

        // 设置悬浮窗口长宽数据    注意，这里的width和height均使用px而非dp
        mLayout.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayout.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.group_1:
                meshAddress = ParamTone.GROUP_1;
                changeGroupColor(null);
                notifyDataSetChanged();
                break;
            case R.id.group_2:
                meshAddress = ParamTone.GROUP_2;
                changeGroupColor(null);
                notifyDataSetChanged();
                break;
            case R.id.group_3:
                meshAddress = ParamTone.GROUP_3;
                changeGroupColor(null);
                notifyDataSetChanged();
                break;
            case R.id.group_4:
                meshAddress = ParamTone.GROUP_4;
                changeGroupColor(null);
                notifyDataSetChanged();
                break;
            case R.id.group_all:
                meshAddress = ParamTone.ALL;
                changeGroupColor(null);
                notifyDataSetChanged();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        removeView();
        super.onDestroy();
    }
}
