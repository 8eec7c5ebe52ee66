/*
 * Base for the app's activities that keeps them in step with a Bluetooth light mesh. Each instance
 * listens for online-status, group-address and device-info notifications, updates the shared light
 * and group models, and persists group slots through LitePal before passing each event to the
 * subclass through dispatchEvent. Subclass messages run through one Handler that calls the
 * abstract handler. That Handler also re-sends an info request to every device each minute until
 * onDestroy. A static list of live instances lets any activity finish all of them or finish those
 * of one class.
 */
package com.wx.colorslv.activity;

import android.Manifest;
import android.app.Activity;
import android.content.ContentValues;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.telink.bluetooth.event.NotificationEvent;
import com.telink.bluetooth.light.ConnectionStatus;
import com.telink.bluetooth.light.GetInfoNotificationParser;
import com.telink.bluetooth.light.OnlineStatusNotificationParser;
import com.telink.util.Arrays;
import com.telink.util.Event;
import com.telink.util.EventListener;
import com.wx.colorslv.R;
import com.wx.colorslv.TelinkLightApplication;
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
import com.wx.colorslv.util.ObservableHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 通用activity
 */
public abstract class BaseActivity extends Activity implements EventListener<String> {
    /**
     * Shared by every subclass instance: added to in onCreate and removed from in onDestroy, so it
     * holds each created, not yet destroyed activity.
     */
    protected static List<Activity> activities = new ArrayList<>();
    /**
     * Requested together when write-storage permission is missing. The location and Bluetooth
     * entries repeat those in PERMISSIONS_LOCATION, so one grant also covers the second check.
     */
    private static String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT};
    private static String[] PERMISSIONS_LOCATION = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.BLUETOOTH_SCAN,
            Manifest.permission.BLUETOOTH_CONNECT
    };
    protected final String TAG = "ColorMesh";
    /**
     * Milliseconds between periodic info requests: 60 * 1000 = 60000, one minute.
     */
    protected final int REFRESH_TIME = 60 * 1000;
    protected TelinkLightApplication mApplication;
    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds the activity. Each message goes to the subclass's handler after the default handling.
     */
    protected Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler(msg);
        }
    };
    protected Toast toast;
    /**
     * Each instance posts its own copy, so with two live activities two broadcast requests go out
     * per minute.
     */
    private Runnable refreshData = new Runnable() {
        @Override
        public void run() {
            // 定时向所有设备请求信息
            TelinkLightService.Instance().sendCommandNoResponse(
                    ParamTone.bleGetUserNotify, ParamTone.ALL, new byte[]{
                            0x10, ParamTone.bleGetUserNotify_GetID});
            // Re-posts itself, making the request repeat until onDestroy removes the callback.
            mHandler.postDelayed(this, REFRESH_TIME);
        }
    };

    /**
     * Must return a non-null array, possibly empty. It is iterated in both onStart and onStop, and
     * those types are only listened to between the two calls.
     */
    abstract protected String[] getListenerType();

    /**
     * Receives every message sent through sendEmptyMessage, sendMessage or mHandler.
     */
    abstract protected void handler(Message msg);

    /**
     * Called for every event this activity receives, including the three shared types after the
     * base class has processed them.
     */
    abstract protected void dispatchEvent(Event<String> event);

    protected void sendEmptyMessage(int what) {
        mHandler.obtainMessage(what).sendToTarget();
    }

    protected void sendMessage(int what, Object obj) {
        mHandler.obtainMessage(what, obj).sendToTarget();
    }

    protected void postDelayed(Runnable runnable, long delay) {
        mHandler.postDelayed(runnable, delay);
    }

    protected void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    protected void removeCallbacks(Runnable runnable) {
        mHandler.removeCallbacks(runnable);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // On Android 8.0 and later, a translucent or floating activity ignores orientation
        // requests and keeps its current orientation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (UiUtils.isTranslucentOrFloating(this))
                return;
        }
        super.setRequestedOrientation(requestedOrientation);
    }

    /**
     * Makes at most one permission request per call, with request code 1 in both branches. A
     * missing storage write asks for the full set; otherwise a missing Bluetooth scan asks only
     * for the location and Bluetooth set.
     */
    private void checkPermissions() {
        int permission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int scanPermission = ActivityCompat.checkSelfPermission(this,
                Manifest.permission.BLUETOOTH_SCAN);

        if (permission != PackageManager.PERMISSION_GRANTED) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_STORAGE,
                    1
            );
        } else if (scanPermission != PackageManager.PERMISSION_GRANTED) {
            // Reached only when storage is granted but Bluetooth scan is not.
            ActivityCompat.requestPermissions(
                    this,
                    PERMISSIONS_LOCATION,
                    1
            );
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window flags and the orientation fix are applied before super.onCreate, so they are in
        // place when the base Activity sets itself up.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (UiUtils.isTranslucentOrFloating(this)) {
                UiUtils.fixOrientation(this);
            }
        }
        super.onCreate(savedInstanceState);
        mApplication = (TelinkLightApplication) this.getApplication();
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        // Registration order matters: mApplication must be assigned before addPublicListener uses
        // it.
        activities.add(this);
        // Unlike the subclass types, these three stay registered from creation to destruction, so
        // notifications still update the models while the activity is stopped.
        addPublicListener();
        // The first periodic request goes out one minute after creation, not at once.
        mHandler.postDelayed(refreshData, REFRESH_TIME);
        // Asked after setup, so a denied permission does not stop the listeners or timer from
        // being registered.
        checkPermissions();
    }

    private void addPublicListener() {
        mApplication.addEventListener("com.telink.bluetooth.light.EVENT_ONLINE_STATUS", this);
        mApplication.addEventListener("com.telink.bluetooth.light.EVENT_GET_GROUP", this);
        mApplication.addEventListener("com.telink.bluetooth.light.EVENT_GET_INFO", this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Pairs with the removal loop in onStop. The same array contents are expected both times,
        // or a listener can be left behind.
        for (String type : getListenerType()) {
            mApplication.addEventListener(type, this);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes only the subclass types; the three shared types remain until onDestroy.
        for (String type : getListenerType()) {
            mApplication.removeEventListener(type, this);
        }
    }

    @Override
    protected void onDestroy() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
        // Undoes each registration made in onCreate, including the pending refresh callback, so a
        // destroyed activity sends no more periodic requests.
        activities.remove(this);
        removePublicListener();
        mHandler.removeCallbacks(refreshData);
        super.onDestroy();
    }

    public void removePublicListener() {
        mApplication.removeEventListener("com.telink.bluetooth.light.EVENT_ONLINE_STATUS", this);
        mApplication.removeEventListener("com.telink.bluetooth.light.EVENT_GET_GROUP", this);
        mApplication.removeEventListener("com.telink.bluetooth.light.EVENT_GET_INFO", this);
    }

    /**
     * Skips activities already finishing, so finish is not called twice on the same one.
     */
    public void finishAll() {
        for (Activity activity : activities) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * Matches the exact runtime class with equals, so subclasses of cls are not finished.
     */
    public void finishActivity(Class<?> cls) {
        for (Activity act : activities) {
            if (!act.isFinishing() && act.getClass().equals(cls)) {
                act.finish();
            }
        }
    }

    /**
     * toast 间隔为0
     *
     * @param message
     */
    protected void show(CharSequence message) {
        // Reuses the single Toast, giving it a new view each time, so a new message replaces the
        // one on screen instead of queueing. After onDestroy sets toast to null, nothing is shown.
        if (toast != null) {
            View toastRoot = View.inflate(this, R.layout.toast_layout, null);
            ((TextView) toastRoot.findViewById(R.id.toast_content)).setText(message);
            toast.setView(toastRoot);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    protected void show(int res) {
        if (toast != null) {
            View toastRoot = View.inflate(this, R.layout.toast_layout, null);
            ((TextView) toastRoot.findViewById(R.id.toast_content)).setText(res);
            toast.setView(toastRoot);
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    @Override
    public void performed(Event<String> event) {
        // The three shared notification types are cast to NotificationEvent and applied to the
        // models first. Any other type only reaches dispatchEvent.
        switch (event.getType()) {
            case "com.telink.bluetooth.light.EVENT_ONLINE_STATUS":
                onOnlineStatusNotify((NotificationEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_GET_GROUP":
                getAddressNotify((NotificationEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_GET_INFO":
                getInfoNotify((NotificationEvent) event);
                break;
        }
        // Runs after the model update, so subclasses see lights and groups already changed by this
        // event.
        dispatchEvent(event);
    }

    private void onOnlineStatusNotify(NotificationEvent event) {
        List<OnlineStatusNotificationParser.DeviceNotificationInfo> infoList =
                (List<OnlineStatusNotificationParser.DeviceNotificationInfo>) event.parse();
        // Each entry describes one device by mesh address. A null or empty parse result changes
        // nothing.
        if (infoList == null || infoList.size() == 0) return;
        for (OnlineStatusNotificationParser.DeviceNotificationInfo notificationInfo : infoList) {

            int meshAddr = notificationInfo.meshAddress;
            int brightness = notificationInfo.brightness;
            Light light = Lights.getInstance().getByMeshAddress(meshAddr);
            // An unknown device that reports OFFLINE is not added. An unknown device in any other
            // state becomes a new Light.
            if (light == null && notificationInfo.connectStatus.equals(ConnectionStatus.OFFLINE)) {
                continue;
            } else if (light == null) {
                // For a new light, add it to Lights before getGroupDevices reads the list size for
                // its delay. Load stored group slots, record the mesh address if new, then ask the
                // device for its groups.
                light = new Light();
                light.meshAddress = meshAddr;
                Lights.getInstance().add(light);
                getGroupAddress(light);
                saveMeshAddress(meshAddr);
                getGroupDevices(meshAddr);
            } else {
                light.meshAddress = meshAddr;
            }

            // Brightness, status and the reserve byte as productId are overwritten on every
            // notification, for known and new lights alike.
            light.brightness = brightness;
            light.status = notificationInfo.connectStatus;
            light.productId = notificationInfo.reserve;

            // Evaluated inside the loop, so after the loop the flag reflects the status of the
            // light at index 0. Any status other than OFF counts as on.
            if (Lights.getInstance().size() > 0) {
                if (Lights.getInstance().get(0).status.equals(ConnectionStatus.OFF)) {
                    mApplication.mFirstLightOnStatus = false;
                } else {
                    mApplication.mFirstLightOnStatus = true;
                }
            }

            light.textColor = getResources().getColorStateList(R.color.theme_positive_color);
            // Repeats on each status notification until getInfoNotify fills macAddress, so a lost
            // reply is retried on the next one.
            if (TextUtils.isEmpty(light.macAddress)) {
                getMacAddressAndID(light.meshAddress);
            }
        }
    }

    /**
     * 获得设备的分组地址
     *
     * @param light
     */
    private void getGroupAddress(Light light) {
        // getDataSource looks up the stored row for this light's mesh address in the current mesh,
        // returning null when there is no mesh. UIChange receives that result.
        ObservableHelper.handle(new ObservableHelper.EventListener1<Light>() {
            @Override
            public List<Light> getDataSource() {
                Mesh mesh = mApplication.getMesh();
                if (mesh != null) {
                    return DataBaseHelper.find(Light.class,
                            "meshAddress = ? and meshName = ?",
                            String.valueOf(light.meshAddress), mesh.getName());
                }
                return null;
            }

            @Override
            public void UIChange(List<Light> lights) {
                // With a stored row, its four group slots are copied onto the in-memory light, and
                // the light joins each group those slots name.
                if (lights != null && lights.size() > 0) {
                    Light storedLight = lights.get(0);
                    if (light != null) {
                        light.g1 = storedLight.g1;
                        light.g2 = storedLight.g2;
                        light.g3 = storedLight.g3;
                        light.g4 = storedLight.g4;
                        Log.e(TAG, "g1 = " + light.g1 + " g2 = " + light.g2 + " g3 = " + light.g3 + " g4 = " + light.g4);
                        Log.e(TAG, "meshAddress = " + light.meshAddress);
                        addDeviceToGroup(light, light.g1);
                        addDeviceToGroup(light, light.g2);
                        addDeviceToGroup(light, light.g3);
                        addDeviceToGroup(light, light.g4);
                    }
                } else {
                    // With no stored row, a new row is saved with all four slots at 0, but only
                    // when the mesh has a non-empty name to key it by.
                    Mesh mesh = mApplication.getMesh();
                    if (mesh != null && !TextUtils.isEmpty(mesh.getName())) {
                        light.meshName = mesh.getName();
                        light.g1 = 0;
                        light.g2 = 0;
                        light.g3 = 0;
                        light.g4 = 0;
                        light.save();
                    }
                }
            }
        });
    }

    /**
     * 存储mesh地址
     *
     * @param meshAddress
     */
    private void saveMeshAddress(int meshAddress) {
        // MeshAdds is the duplicate check: an address already cached is neither saved again nor
        // added twice.
        if (MeshAdds.getInstance().getByMeshAddress(meshAddress) == null) {
            MeshAddress addressRecord = new MeshAddress();
            Mesh mesh = mApplication.getMesh();
            addressRecord.meshAddress = meshAddress;
            addressRecord.meshName = mesh.getName();
            addressRecord.save();
            MeshAdds.getInstance().add(addressRecord);
        }
    }

    /**
     * 处理灯的信息（获取mac 地址以及productId）
     *
     * @param event
     */
    private void getInfoNotify(NotificationEvent event) {
        GetInfoNotificationParser.Product product = (GetInfoNotificationParser.Product) event.parse();
        // Null results and results without a data type are ignored.
        if (product == null || product.dataType == null) return;
        //获取到product信息
        Light light = Lights.getInstance().getByMeshAddress(product.meshAddress);
        // Only MAC_DATA replies for a light already in Lights set the MAC and product id. A
        // non-empty macAddress stops the repeated requests from onOnlineStatusNotify.
        if (light != null && product.dataType.equals(GetInfoNotificationParser.DataType.MAC_DATA)) {
            light.macAddress = product.macAddress;
            light.productId = product.productID;
        }
    }

    /**
     * 处理灯的分组地址
     *
     * @param event
     */
    private void getAddressNotify(NotificationEvent event) {
        // Up to four group addresses reported by the device whose mesh address is the event
        // source. Replies from unknown devices are ignored.
        List<Integer> list = (List<Integer>) event.parse();
        Light light = Lights.getInstance().getByMeshAddress(event.getArgs().src);
        Mesh mesh = mApplication.getMesh();
        // Stays true unless the branch for the list length finds the stored slots already match.
        boolean hasChanged = true;
        if (light != null) {
            int len = list.size();
            // The branch fills g1 to g4 from the list in order and sets slots beyond its length to
            // 0; entries past the fourth are not used. Example: list [5, 7] takes the len > 1
            // branch, giving g1 = 5, g2 = 7, g3 = 0, g4 = 0. An empty list clears all four.
            if (len > 3) {
                if (light.g4 == list.get(3) &&
                        light.g3 == list.get(2) &&
                        light.g2 == list.get(1) &&
                        light.g1 == list.get(0)) {
                    hasChanged = false;
                } else {
                    light.g4 = list.get(3);
                    light.g3 = list.get(2);
                    light.g2 = list.get(1);
                    light.g1 = list.get(0);
                    if (mesh != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("g1", light.g1);
                        contentValues.put("g2", light.g2);
                        contentValues.put("g3", light.g3);
                        contentValues.put("g4", light.g4);
                        // Persists the new slots to every stored row with this mesh address and
                        // mesh name. Without a current mesh, only the in-memory light changes.
                        DataSupport.updateAll(Light.class, contentValues,
                                "meshAddress = ? and meshName = ?",
                                String.valueOf(light.meshAddress), mesh.getName());
                    }
                }
                Log.e(TAG, "src: " + event.getArgs().src + "**" +
                        list.get(0) + "**" + list.get(1) + "**" + list.get(2) + "**" + list.get(3));
            } else if (len > 2) {
                if (light.g4 == 0 &&
                        light.g3 == list.get(2) &&
                        light.g2 == list.get(1) &&
                        light.g1 == list.get(0)) {
                    hasChanged = false;
                } else {
                    light.g4 = 0;
                    light.g3 = list.get(2);
                    light.g2 = list.get(1);
                    light.g1 = list.get(0);
                    if (mesh != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("g1", light.g1);
                        contentValues.put("g2", light.g2);
                        contentValues.put("g3", light.g3);
                        contentValues.put("g4", light.g4);
                        DataSupport.updateAll(Light.class, contentValues,
                                "meshAddress = ? and meshName = ?",
                                String.valueOf(light.meshAddress), mesh.getName());
                    }
                }
                Log.e(TAG, "src: " + event.getArgs().src + "**" +
                        list.get(0) + "**" + list.get(1) + "**" + list.get(2));
            } else if (len > 1) {
                if (light.g4 == 0 &&
                        light.g3 == 0 &&
                        light.g2 == list.get(1) &&
                        light.g1 == list.get(0)) {
                    hasChanged = false;
                } else {
                    light.g4 = 0;
                    light.g3 = 0;
                    light.g2 = list.get(1);
                    light.g1 = list.get(0);
                    if (mesh != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("g1", light.g1);
                        contentValues.put("g2", light.g2);
                        contentValues.put("g3", light.g3);
                        contentValues.put("g4", light.g4);
                        DataSupport.updateAll(Light.class, contentValues,
                                "meshAddress = ? and meshName = ?",
                                String.valueOf(light.meshAddress), mesh.getName());
                    }
                }
                Log.e(TAG, "src: " + event.getArgs().src + "**" +
                        list.get(0) + "**" + list.get(1));
            } else if (len > 0) {
                if (light.g4 == 0 &&
                        light.g3 == 0 &&
                        light.g2 == 0 &&
                        light.g1 == list.get(0)) {
                    hasChanged = false;
                } else {
                    light.g4 = 0;
                    light.g3 = 0;
                    light.g2 = 0;
                    light.g1 = list.get(0);
                    if (mesh != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("g1", light.g1);
                        contentValues.put("g2", light.g2);
                        contentValues.put("g3", light.g3);
                        contentValues.put("g4", light.g4);
                        DataSupport.updateAll(Light.class, contentValues,
                                "meshAddress = ? and meshName = ?",
                                String.valueOf(light.meshAddress), mesh.getName());
                    }
                }
                Log.e(TAG, "src: " + event.getArgs().src + "**" +
                        list.get(0));
            } else {
                if (light.g4 == 0 &&
                        light.g3 == 0 &&
                        light.g2 == 0 &&
                        light.g1 == 0) {
                    hasChanged = false;
                } else {
                    light.g4 = 0;
                    light.g3 = 0;
                    light.g2 = 0;
                    light.g1 = 0;
                    if (mesh != null) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("g1", light.g1);
                        contentValues.put("g2", light.g2);
                        contentValues.put("g3", light.g3);
                        contentValues.put("g4", light.g4);
                        DataSupport.updateAll(Light.class, contentValues,
                                "meshAddress = ? and meshName = ?",
                                String.valueOf(light.meshAddress), mesh.getName());
                    }
                }
                Log.e(TAG, "src: " + event.getArgs().src);
            }
            // On a change, the light is first removed from every group except the all-devices
            // group, then added to the groups its new slots name. Groups it has left are emptied
            // of it this way.
            if (hasChanged) {
                for (Group group : Groups.getInstance().get()) {
                    if ((group.meshAddress & 0xFFFF) == ParamTone.ALL) continue;
                    if (group.contain(light)) {
                        group.remove(light);
                    }
                }
                addDeviceToGroup(light, light.g1);
                addDeviceToGroup(light, light.g2);
                addDeviceToGroup(light, light.g3);
                addDeviceToGroup(light, light.g4);
            }
        }
    }

    /**
     * 添加灯到组
     *
     * @param light       设备
     * @param groupAdress 分组地址
     */
    protected void addDeviceToGroup(Light light, int groupAdress) {
        // A slot value of 0 means no group.
        if (groupAdress == 0) return;
        // Only the low 16 bits of the address are used for lookup. The light is added only when
        // the group exists, is not the all-devices group, and does not already contain it, so
        // repeated calls add no duplicates.
        Group group = Groups.getInstance().getByMeshAddress(groupAdress & 0xFFFF);
        if (group != null && !group.contain(light) && ((group.meshAddress & 0xFFFF) != ParamTone.ALL))
            group.add(light);
    }

    private void getGroupDevices(int meshAddress) {
        // The delay grows with the number of known lights: with 3 lights it is 3 * 2000 = 6000 ms.
        // Since the caller has already added the new light, the delay is at least 2000 ms, so
        // requests for devices found one after another are spaced apart.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                TelinkLightService.Instance().sendCommandNoResponse(
                        ParamTone.GET_GROUP_ADDRESS, meshAddress, new byte[]{
                                0x10, 0x01});

            }
        }, Lights.getInstance().size() * 2000);
    }

    private void getMacAddressAndID(int meshAddress) {
        // The request for one device's MAC and product id is sent 3000 ms later. The reply arrives
        // as an EVENT_GET_INFO notification handled by getInfoNotify.
        postDelayed(new Runnable() {

            @Override
            public void run() {
                // 请求设备的mac地址和productId
                TelinkLightService.Instance().sendCommandNoResponse(
                        ParamTone.bleGetUserNotify, meshAddress,
                        new byte[]{0x10, ParamTone.bleGetUserNotify_GetID});
            }
        }, 3000);
    }

    /**
     * 将当前时间同步到所有设备
     */
    protected void setAlarm() {
        // 年月日时分秒获取
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH counts from 0, hence the + 1, so January is sent as 1.
        byte[] year = Arrays.reverse(Arrays.intToByte2(calendar.get(Calendar.YEAR)));
        byte month = Arrays.intToByte(calendar.get(Calendar.MONTH)
                + 1);
        byte day = Arrays.intToByte(calendar.get(Calendar.DAY_OF_MONTH));
        byte hour = Arrays.intToByte(calendar.get(Calendar.HOUR_OF_DAY));
        byte minute = Arrays.intToByte(calendar.get(Calendar.MINUTE));
        byte second = Arrays.intToByte(calendar.get(Calendar.SECOND));
        // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so week becomes 0 for Sunday
        // through 6 for Saturday. It is sent without BCD conversion.
        byte week = Arrays.intToByte(calendar.get(Calendar.DAY_OF_WEEK) - 1);
        // Rebuilds the year with year[0] as the low byte and year[1] as the high byte. Years
        // before 2000 send nothing.
        int cmp = (year[0] & 0xFF) + ((year[1] & 0xFF) << 8);
        if (cmp < 2000) {
            return;
        }
        // Only the two-digit year is sent, each value packed as BCD: tens in the high nibble,
        // units in the low nibble. Example: 2024 gives cmp = 24 and 2 * 16 + 4 = 36, which is
        // 0x24; minute 59 gives 5 * 16 + 9 = 89, which is 0x59.
        cmp = cmp - 2000;
        // 转为BCD码
        year[1] = (byte) (cmp / 10 * 16 + cmp % 10);
        month = (byte) (month / 10 * 16 + month % 10);
        day = (byte) (day / 10 * 16 + day % 10);
        hour = (byte) (hour / 10 * 16 + hour % 10);
        minute = (byte) (minute / 10 * 16 + minute % 10);
        second = (byte) (second / 10 * 16 + second % 10);
        // Broadcast to ParamTone.ALL in the order year, month, week, day, hour, minute, second,
        // with year[0] left out.
        TelinkLightService.Instance().sendCommandNoResponse(
                ParamTone.bleGetUserNotify, ParamTone.ALL,
                new byte[]{0x10, ParamTone.bleGetUserNotify_SetTime, year[1], month,
                        week, day, hour, minute, second});
    }
}
