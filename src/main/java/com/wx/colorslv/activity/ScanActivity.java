/*
 * Scans for lights still on the factory mesh, lists them for the user to pick, then moves the
 * picked lights one at a time into a new or already known mesh, and finally connects to that mesh
 * and opens a main screen. Service events arrive through dispatchEvent, and UI updates are posted
 * back as handler messages. The add flow runs in this order: add_to fills selectLists and checks
 * that product types match, then a dialog picks the name and password, then saveMesh stores the
 * mesh. After that, updateMesh sends one light at a time, and each status event pops that light
 * and calls updateMesh again. When the queue is empty, a finish dialog leads to autoConnect, and
 * the first online notification sends TOMAIN.
 */
package com.wx.colorslv.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.telink.bluetooth.event.DeviceEvent;
import com.telink.bluetooth.event.LeScanEvent;
import com.telink.bluetooth.event.MeshEvent;
import com.telink.bluetooth.event.NotificationEvent;
import com.telink.bluetooth.light.DeviceInfo;
import com.telink.bluetooth.light.LeAutoConnectParameters;
import com.telink.bluetooth.light.LeRefreshNotifyParameters;
import com.telink.bluetooth.light.LeScanParameters;
import com.telink.bluetooth.light.LeUpdateParameters;
import com.telink.bluetooth.light.Parameters;
import com.telink.util.Event;
import com.wx.colorslv.R;
import com.wx.colorslv.TelinkLightApplication;
import com.wx.colorslv.adapter.ScanListAdapter;
import com.wx.colorslv.common.AppConfig;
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
import com.wx.colorslv.view.MeshDialog;
import com.wx.colorslv.view.TipsDialog1;
import com.wx.colorslv.view.TipsDialog2;

import java.security.SecureRandom;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;

/**
 * Screen state is shared between the scan callbacks, the dialogs and the update loop through the
 * fields below, so handlers must run in the order the event flow above implies.
 */
public class ScanActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	
	private ImageView back;
	private TextView retry;
	private TextView add_to;//添加的网络
	private TextView try_to;//尝试连接
	
	private GridView scan_device_list;
	
	private TextView scan_tip;//扫描提示
	private ScanListAdapter adapter;
	
	/**
	 * Message codes for handler; each carries either no payload or a tip string in msg.obj.
	 */
	private final int UPDATE_DEVICE_LIST = 1001;
	private final int UPDATE_SEARCH_TIPS = 1002;
    private final int SEARCH_FINISH_TIPS = 1003;
    private final int NO_DEVICE_FOUND = 1004;
    private final int TOMAIN = 10010;

    /**
     * Mesh name prefix; generateName overwrites it, so an unmatched product type reuses the prefix
     * from the previous call.
     */
    private String PRODUCT_NAME = "RGBW-";      // 默认的网络名称前缀

    private ProgressDialog progressDialog;
	/**
	 * Set just before connecting; onOnlineStatusNotify clears it so the jump to the main screen
	 * happens only once.
	 */
	private boolean toMainFlag;
	
	private int successNum;//添加成功数量
	private int failNum;//添加失败数量
	
	private final int STATUS_UPDATE_MESH_COMPLETED = 1005;
	private final int STATUS_UPDATE_MESH_FAILURE = 1006;
	private final int STATUS_LOGINING = 1007;
	private final int STATUS_UPDATING_MESH = 1008;
	
    /**
     * Queue of lights waiting for a mesh update; distributeAddress always uses the last element,
     * and a status event of 10, or a failure past the retry limit, removes it.
     */
    private LinkedList<Light> selectLists = new LinkedList<Light>();
	
	/**
	 * When true, updateMesh shows the finish dialog once the queue drains; it is cleared after
	 * showing and set again when the user confirms.
	 */
	boolean showFinishWhenDone = true;
	/**
	 * Back navigation is blocked until a scan has completed or timed out.
	 */
	boolean canFinish = false;
	
	/** 
	 * 是否是已知的mesh，若是已知mesh，则把选中的灯加入当前mesh
	 * */
	private boolean isKnowedMesh = false;
	
	/** 
	 * 更新失败时的重试次数，超过3次后放弃当前灯，继续下一个
	 * */
	private int reTryNum = 0;

	/** 
	 *用来记录连接灯的类型 
	 * */
	private int bulbType = 3;
	/** 
	 *用来记录连接灯的更新后的产品类型 
	 * */
	private int productUUID = 0;
	/**
	 * Runs on the activity's handler, so every view change triggered by service events goes
	 * through here.
	 */
	@Override
	protected void handler(Message msg) {
		switch (msg.what) {
		case UPDATE_DEVICE_LIST:
			if(adapter != null){
				adapter.notifyDataSetChanged();
			}
			break;
		case UPDATE_SEARCH_TIPS:
			scan_tip.setText(String.valueOf(msg.obj));
			break;
        case SEARCH_FINISH_TIPS:
        	scan_tip.setText(String.valueOf(msg.obj));
        	// The add and try buttons appear only when at least one device was found; try_to stays
        	// hidden when adding to a known mesh.
        	if(adapter != null && !adapter.isEmpty()){
				add_to.setVisibility(View.VISIBLE);
				if(!isKnowedMesh){
					try_to.setVisibility(View.VISIBLE);
				}
			}
			break;
        case NO_DEVICE_FOUND:
        	retry.setVisibility(View.VISIBLE);
			scan_tip.setText(String.valueOf(msg.obj));
			break;
        case TOMAIN:
        	// The first light reported after connecting decides which main screen opens and which
        	// value TelinkLightApplication.version gets.
			progressDialog.cancel();
			toMain(this, Lights.getInstance().get(0));
			break;
		default:
			break;
		}
	}

	@Override
	protected String[] getListenerType() {
		return new String[]{
                "com.telink.bluetooth.light.EVENT_LE_SCAN",
                "com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT",
                "com.telink.bluetooth.light.EVENT_STATUS_CHANGED",
                "com.telink.bluetooth.light.EVENT_ERROR",
                "com.telink.bluetooth.light.EVENT_LE_SCAN_COMPLETED",
        };
	}

	/**
	 * Both scan completed and scan timeout go to onLeScanTimeout, so either one ends the search
	 * phase.
	 */
	@Override
	protected void dispatchEvent(Event<String> event) {
        switch (event.getType()) {
            case "com.telink.bluetooth.light.EVENT_LE_SCAN":
                this.onLeScan((LeScanEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_LE_SCAN_COMPLETED":
                this.onLeScanTimeout((LeScanEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_LE_SCAN_TIMEOUT":
                this.onLeScanTimeout((LeScanEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_STATUS_CHANGED":
                this.onDeviceStatusChanged((DeviceEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_ERROR":
                this.onMeshEvent((MeshEvent) event);
                break;
            case "com.telink.bluetooth.light.EVENT_ONLINE_STATUS":
                this.onOnlineStatusNotify((NotificationEvent) event);
                break;
        }
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
	    // On Android 8.0 and later, an orientation request is skipped when UiUtils reports the
	    // activity as translucent or floating.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)) {
	        return;
	    }

	    super.setRequestedOrientation(requestedOrientation);
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
      // Keeps the screen on for the whole scan and update session; onDestroy clears the flag.
      this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


      // The orientation fix runs before super.onCreate so that it applies before the window is set
      // up.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)) {
		  UiUtils.fixOrientation(this);
	  }
      
	  super.onCreate(savedInstanceState);
      setContentView(R.layout.activity_scan);
      initFindViewById();

      progressDialog = new ProgressDialog(this);
      progressDialog.setTitle(getString(R.string.tips));
      progressDialog.setCanceledOnTouchOutside(false);
    }
	
	private void initFindViewById() {
		// Chooses between adding to the current mesh and creating a new one; this drives the
		// button label, whether try_to is shown, and the add_to branch.
		isKnowedMesh = getIntent().getBooleanExtra("isKnowedMesh", false);

		add_to = findViewById(R.id.add_to);
		try_to = findViewById(R.id.try_to);
		retry = findViewById(R.id.retry);
		back = findViewById(R.id.back);



		scan_device_list = findViewById(R.id.scan_device_list);
		scan_tip = findViewById(R.id.scan_tip);

        if (isKnowedMesh) {
            add_to.setText(getString(R.string.scan_add_to2, mApplication.getMesh().name));
        } else {
            add_to.setText(R.string.scan_add_to);
        }
		
		
		
		add_to.setOnClickListener(this);
		try_to.setOnClickListener(this);
		retry.setOnClickListener(this);
		back.setOnClickListener(this);
		
		adapter = new ScanListAdapter(this);
		scan_device_list.setAdapter(adapter);
		scan_device_list.setOnItemClickListener(this);
	}
	
	@Override
	protected void onStart() {
		super.onStart();

        // A new scan starts every time the activity becomes visible, after a 1000 ms delay.
        startScan(1000);
	}
	
	private void onMeshEvent(MeshEvent event) {
		
		// Any error event only shows a prompt to restart Bluetooth; scanning and updating are not
		// stopped here.
		new AlertDialog.Builder(this).setMessage(getString(R.string.RestartBluetooth)).show();
		
	}

    /**
     * Adds each newly seen device once, keyed by MAC address, and keeps rescanning until the list
     * reaches 12 devices.
     */
    private void onLeScan(LeScanEvent event) {
        if (adapter == null) {
            return;
        }

        DeviceInfo deviceInfo = event.getArgs();

        if (adapter.get(deviceInfo.macAddress) == null) {
            Light light = new Light();
            light.deviceInfo = deviceInfo;
            light.productId = deviceInfo.productUUID;
            light.name = ParamTone.ProductType.funcGetProductName(deviceInfo.productUUID) + " " + deviceInfo.macAddress;

            adapter.add(light);
            sendEmptyMessage(UPDATE_DEVICE_LIST);
        }

        // A repeated sighting also reaches this check. For example, with 11 devices listed a new
        // scan starts in 2000 ms, and with 12 the search is reported finished.
        if (adapter.getCount() < 12) {
            startScan(2000);
        } else {
            sendMessage(SEARCH_FINISH_TIPS, getString(R.string.scan_tip3));
        }
    }

	private void onLeScanTimeout(LeScanEvent event) {
		// When adapter is null, the else branch runs and sends the finish tip; handler checks
		// adapter before showing buttons.
		canFinish = true;
		if(adapter != null && adapter.isEmpty()){
	    	sendMessage(NO_DEVICE_FOUND, getString(R.string.scan_tip4));
            
	    }else {
            sendMessage(SEARCH_FINISH_TIPS, getString(R.string.scan_tip3));
		}
	}

	/**
	 * Maps device status codes to the update loop. Status 10 means the tail light was updated,
	 * status 12 means it failed, and status 11 and 2 only post progress codes.
	 */
	private void onDeviceStatusChanged(DeviceEvent event) {
        DeviceInfo deviceInfo = event.getArgs();
        
    	switch (deviceInfo.status) {
    	case 11:
    		sendEmptyMessage(STATUS_UPDATING_MESH);
			break;
		case 10:
			sendEmptyMessage(STATUS_UPDATE_MESH_COMPLETED);
			int size = selectLists.size();
			// Removes the tail light because that is the one distributeAddress just sent, and the
			// next updateMesh call moves on to the new tail.
			if(size > 0) selectLists.remove(size - 1);
			successNum ++;
			reTryNum = 0;
			Log.e("ColorMesh", "继续添加");
			progressDialog.setMessage(getString(successNum > 1 ? R.string.scan_ing2 : R.string.scan_ing, mApplication.getMesh().getName(),String.valueOf(successNum)));
			updateMesh();
			break;
			
		case 12:
			sendEmptyMessage(STATUS_UPDATE_MESH_FAILURE);
			// A light gets three retries before it is dropped. reTryNum goes 0 to 1 to 2 to 3
			// across three failures, and the fourth failure counts it in failNum and moves on.
			if(reTryNum < 3){
				updateMesh();
				reTryNum ++ ;
			}else {
				int len = selectLists.size();
				if(len > 0) selectLists.remove(len - 1);
				failNum ++;
				reTryNum = 0;
				updateMesh();
			}
			Log.e("ColorMesh", "失败继续增加");
			break;
		
		
		case 2:
			sendEmptyMessage(STATUS_LOGINING);
			break;
		}
    }
	
	private void showNotifyMessage(String msg){
		TipsDialog1 notifyDialog = new TipsDialog1(ScanActivity.this);
		notifyDialog.setCancelable(false);
		notifyDialog.setContent(msg);
		notifyDialog.setNegativeVisible(false);
		notifyDialog.setDiglogInterface(getString(R.string.ok),"",null);
		notifyDialog.showDialog();
	}
	
	/**
	 * Suggests a name from the product type plus three random digits and a 10-digit hex password;
	 * the user may edit both in the dialog.
	 */
	private void showChoiceDialog(int productId){
		String meshName = generateName(3, productId);
		String pwd = generatePsw(10);
		MeshDialog dialog = new MeshDialog(this, meshName, pwd,1);
		dialog.showChoiceDialog(new MeshDialog.EventListener() {
			
			@Override
			public void onPressOK(final Dialog d, final String name,
					final String psw, boolean fromHistory) {
				
				if(selectLists.size() <= 0){
					return;
				}
				
				// Only the first selected light is compared, because add_to has already made all
				// selected lights type-consistent with it.
				Light light = selectLists.get(0);
				List<Mesh> datas = DataBaseHelper.find(Mesh.class, "name = ? and password = ?", name,psw);
				for (int i = 0; i < datas.size(); i++) {
					// Rejects stored credentials whose product type conflicts with the light; a
					// stored productUUID of 0 never blocks.
					if (ParamTone.ProductType.funcCheckTypeConsistency(datas.get(i).productUUID, light.productId) == 0 && datas.get(i).productUUID != 0 ) {
						showNotifyMessage(ScanActivity.this.getResources().getString(R.string.choice_dialog_tips8));
						return;
					}

				}


				// Queries again in the background. A matching record is reused without being
				// inserted again, and an unknown pair needs confirmation before saveMesh inserts
				// it.
				ObservableHelper.handle(new ObservableHelper.EventListener1<Mesh>() {

					@Override
					public List<Mesh> getDataSource() {
						return  DataBaseHelper.find(Mesh.class, "name = ? and password = ?", name,psw);
					}

					@Override
					public void UIChange(List<Mesh> meshes) {
						if(meshes != null && meshes.size() > 0){
							d.cancel();
							saveMesh(name, psw,false);
						}else {
							showConfirmDialog(d, name, psw, getResources().getString(R.string.choice_dialog_tips5, name, psw));
						}
					}
				});
			}
			
			@Override
			public List<Mesh> getDataSource() {
				return DataBaseHelper.find(Mesh.class);
			}
		});

		dialog.setTextDisable(true);
	}
	
	/**
	 * d may be null when adding to the known mesh. Cancelling does nothing, so the choice dialog
	 * stays open for another try.
	 */
	private void showConfirmDialog(final Dialog d ,final String name, final String psw,String msg){
		TipsDialog2 dialog = new TipsDialog2(ScanActivity.this);
		dialog.setTips(R.string.warning);
		dialog.setCancelable(false);
		dialog.setContent(Html.fromHtml(msg));
		dialog.setDiglogInterface(R.string.confirm, R.string.cancel, new TipsDialog2.DiglogInterface() {
			
			@Override
			public void onPositiveClick() {
				if(d != null) d.cancel();
				saveMesh(name, psw,true);
			}
			
			@Override
			public void onNegativeClick() {
				
			}
		});
		
		dialog.showDialog();
	}
	
	
	/**
	 * @param length 需要产生密码的位数
	 * @return 16进制的length位数密码
	 */
	public String generatePsw(int length){
		try {
			StringBuffer sb = new StringBuffer();
			Random random = new SecureRandom();
			for (int j = 0; j < length; j++) {
				sb.append(Integer.toHexString(random.nextInt(16)));
			}
			return sb.toString().toLowerCase();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}
	

	
	/**
	 * @param digitCount 名称后面随机数字的位数
	 * @param productId 根据类型生成网络名称的前缀
	 * @return 网络名称
	 */
	public String generateName(int digitCount,int productId){
		try {
			StringBuffer sb = new StringBuffer();
			int type = ParamTone.ProductType.funcGetProductType(productId);

			if (type == ParamTone.ProductType.BLE_RGBW) {
                PRODUCT_NAME = "RGBW-";
            } else if (type == ParamTone.ProductType.BLE_RGB) {
                PRODUCT_NAME = "RGB-";
            } else if (type == ParamTone.ProductType.BLE_DualColor) {
                PRODUCT_NAME = "CCT-";
            } else if (type == ParamTone.ProductType.BLE_SingleColor) {
                PRODUCT_NAME = "Dimmer-";
            }

            sb.append(PRODUCT_NAME);
			
			Random random = new Random();
			for (int j = 0; j < digitCount; j++) {
				sb.append(Integer.toString(random.nextInt(10)));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;

	}

	/**
	 * 保存新的mesh
	 * @param name
	 * @param psw
	 */
	private void saveMesh(String name,String psw,boolean isNewMesh){
		/**
		 * 名称不相等时清空分组
		 */
		if(!mApplication.isEmptyMesh()){
			// Groups are cleared only when switching to a mesh with a different name, because
			// group membership from the old mesh no longer applies.
			if (!mApplication.getMesh().name.equals(name)) {
                for (Group group : Groups.getInstance().get()) {
                    if (group != null) {
                        group.clear();
                    }
                }
            }
		}
		
		Mesh mesh = new Mesh();
        mesh.name = name;
        mesh.password = psw;
        mesh.productUUID = productUUID;
        if(isNewMesh) mesh.save();
        if (mesh.saveOrUpdate(getApplicationContext())) {
            mApplication.setMesh(mesh);
        }
        
        // The progress dialog must be showing before updateMesh starts the per-light loop, because
        // updateMesh closes it when the queue is empty.
        progressDialog.setMessage(getString(successNum > 1 ? R.string.scan_ing2 : R.string.scan_ing, mApplication.getMesh().getName(),String.valueOf(successNum)));
		progressDialog.show();
        updateMesh();
	}
	
	/**
	 * Processes one queued light per call. It gets the mesh's next device address and skips
	 * addresses already taken, either from the MeshAdds cache or from stored MeshAddress rows. It
	 * then sends the tail light an update, and the status events call it again.
	 */
	private void updateMesh(){
		int size = selectLists.size();
        if(size > 0){
        	Mesh mesh = mApplication.getMesh();
            final int meshAddress = mesh.getDeviceAddress();
            // -1 means the mesh has no free address; the mesh is cleared and the loop goes around
            // again.
            if(meshAddress == -1){
            	show(R.string.TooManyDevices);
            	mesh.clear();
            	updateMesh();
            	return;
            }
            
            // When the MeshAdds cache has entries, it alone decides whether the address is taken;
            // otherwise the database is queried in the background.
            if(MeshAdds.getInstance().size() > 0){
            	if(MeshAdds.getInstance().getByMeshAddress(meshAddress) != null){
            		updateMesh();
            	}else {
            		distributeAddress(size,mesh, meshAddress,mesh.getName());
            	}
            }else{
            	ObservableHelper.handle(new ObservableHelper.EventListener1<MeshAddress>() {

					@Override
					public List<MeshAddress> getDataSource() {
						return DataBaseHelper.find(MeshAddress.class, "meshAddress = ? and meshName = ?", String.valueOf(meshAddress),mesh.getName());
					}

					@Override
					public void UIChange(List<MeshAddress> records) {
						distributeAddress(size,mesh,records, meshAddress,mesh.getName());
					}
				});
            }
       }else {
    	   // The queue is empty, so the batch is over: the progress dialog closes and the summary
    	   // is shown once.
    	   progressDialog.cancel();//更新网络之后，关闭菊花
    	   if(showFinishWhenDone){
    		   showFinishDialog();
    		   this.showFinishWhenDone = false;
    	   }
       }
	}
	
	private void showFinishDialog(){
		Mesh mesh = mApplication.getMesh();
    	String name = "";
    	if(mesh != null){
    		name = mesh.name;
    	}
    	
		TipsDialog1 dialog = new TipsDialog1(this);
		dialog.setTips(R.string.tips);
		dialog.setCancelable(false);
		dialog.setNegativeVisible(false);
		// successNum picks the singular or plural text. Both counters are reset after the dialog
		// is built, so the next batch starts from zero.
		dialog.setContent(getString(successNum > 1 ? R.string.scan_result2 : R.string.scan_result, String.valueOf(successNum),name));
		dialog.setDiglogInterface(getString(R.string.ok), "",new TipsDialog1.DiglogInterface() {
			
			@Override
			public void onPositiveClick() {
				// Confirming moves on to connecting to the new mesh and sets showFinishWhenDone again for a
				// later batch.
				showConnectDialog();
				showFinishWhenDone = true;
			}
			
			@Override
			public void onNegativeClick() {
				
			}
		});
		
		dialog.showDialog();
		successNum = 0;
		failNum = 0;
	}

	
	private void showConnectDialog(){
		Mesh mesh = mApplication.getMesh();
        String name = "";
        if (mesh != null) {
            name = mesh.name;
        }  
        
        // Must be set before autoConnect so that the first online notification after connecting
        // opens the main screen.
        toMainFlag = true;
        if (progressDialog != null) {
            progressDialog.setMessage(getString(R.string.scan_connect_to, name));

            if (!progressDialog.isShowing()) {
                progressDialog.show();
            }
        }
        
        this.autoConnect();
	}
	
	/**
	 * Unless the service reports mode 8, clears the known lights and starts auto-connecting with
	 * the current mesh name and password. With an empty mesh it returns before scheduling notify
	 * refreshes. Otherwise it always asks for two notify refreshes 2000 ms apart.
	 */
	private void autoConnect(){

        if (TelinkLightService.Instance() != null) {

            if (TelinkLightService.Instance().getMode() != 8) {
                Lights.getInstance().clear();

                if (mApplication.isEmptyMesh()) {
                    return;
                }
                Mesh mesh = mApplication.getMesh();

                LeAutoConnectParameters connectParams = Parameters.createAutoConnectParameters();
                connectParams.setMeshName(mesh.name);
                connectParams.setPassword(mesh.password);
                connectParams.autoEnableNotification(true);
                TelinkLightService.Instance().autoConnect(connectParams);

            }

            LeRefreshNotifyParameters refreshNotifyParams = Parameters.createRefreshNotifyParameters();
            refreshNotifyParams.setRefreshRepeatCount(2);
            refreshNotifyParams.setRefreshInterval(2000);
            TelinkLightService.Instance().autoRefreshNotify(refreshNotifyParams);
        }
	}

	/**
	 * 按第一个灯的产品类型进入主界面，登录界面也用它
	 */
	static void toMain(BaseActivity activity, Light light) {
		if (light != null) {
			activity.finishActivity(LoginActivity.class);
			AppConfig.ISOFFLINEDEMO = false;

			// For example, type 1 sets version 0xc0 and opens CTMainActivity, while an
			// unmatched type leaves version unchanged and opens RgbwMainActivity.
			switch (ParamTone.ProductType.funcGetProductType(light.productId)){
				case ParamTone.ProductType.BLE_REMOTE:
					TelinkLightApplication.version = ParamTone.VERSION_RM15;
					activity.startActivity(new Intent(activity, RgbwMainActivity.class));
					activity.finish();
					break;
				case ParamTone.ProductType.BLE_SingleColor:
					TelinkLightApplication.version = ParamTone.VERSION_M10;
					activity.startActivity(new Intent(activity, CTMainActivity.class));
					activity.finish();
					break;
				case ParamTone.ProductType.BLE_DualColor:
					TelinkLightApplication.version = ParamTone.VERSION_M20;
					activity.startActivity(new Intent(activity, CTMainActivity.class));
					activity.finish();
					break;
				case ParamTone.ProductType.BLE_RGB:
					TelinkLightApplication.version = ParamTone.VERSION_M30;
					activity.startActivity(new Intent(activity, RgbwMainActivity.class));
					activity.finish();
					break;
				case ParamTone.ProductType.BLE_RGBW:
					TelinkLightApplication.version = ParamTone.VERSION_M40;
					activity.startActivity(new Intent(activity, RgbwMainActivity.class));
					activity.finish();
					break;
				default:
					activity.startActivity(new Intent(activity, RgbwMainActivity.class));
					activity.finish();
					break;
			}
		} else {
			activity.startActivity(new Intent(activity, RgbwMainActivity.class));
			activity.finish();
		}
	}

    private void onOnlineStatusNotify(NotificationEvent event) {

        // Waits until at least one light is known, since TOMAIN reads Lights.get(0) to choose the
        // screen.
        if (toMainFlag && Lights.getInstance().size() > 0) {

            toMainFlag = false;
            // to main activity
            this.sendEmptyMessage(TOMAIN);
        }
    }
	
	/**
	 * Continues only when the lookup returned a non-null, empty list, meaning no row records this
	 * address for this mesh name. A null list or any matching row sends control back to updateMesh
	 * to try again.
	 */
	private void distributeAddress(int size,Mesh mesh,final List<MeshAddress> records,int meshAddress,String name){
		if(records != null && (records == null || records.size() <= 0)){
			LeUpdateParameters params = Parameters.createUpdateParameters();
	        params.setOldMeshName("default");
	        params.setOldPassword("123");
	        params.setNewMeshName(mesh.name);
	        params.setNewPassword(mesh.password);
	        
	        // Always updates the tail of selectLists, which matches the removal done in
	        // onDeviceStatusChanged.
	        DeviceInfo deviceInfo = selectLists.get(size - 1).deviceInfo;
	        deviceInfo.meshAddress = meshAddress;
	        
	        params.setUpdateDeviceList(deviceInfo);
	        
	        MeshAddress addressRecord = new MeshAddress();
			addressRecord.meshAddress = meshAddress;
			addressRecord.meshName = name;
			// The address is saved before the update is sent, so later lookups treat it as taken
			// even if the update fails.
			addressRecord.save();
			
			// The service is switched to idle mode before updateMesh moves the light from the
			// factory credentials to the target mesh.
			TelinkLightService.Instance().idleMode(true);
			TelinkLightService.Instance().updateMesh(params);
		}else {
			updateMesh();
		}
	}
	

	/**
	 * Same update as the overload above, but without the database check, used when the MeshAdds
	 * cache has already shown the address is free.
	 */
	private void distributeAddress(int size,Mesh mesh,int meshAddress,String name){
		LeUpdateParameters params = Parameters.createUpdateParameters();
        params.setOldMeshName("default");
        params.setOldPassword("123");
        params.setNewMeshName(mesh.name);
        params.setNewPassword(mesh.password);
        
        DeviceInfo deviceInfo = selectLists.get(size - 1).deviceInfo;
        deviceInfo.meshAddress = meshAddress;
        
        params.setUpdateDeviceList(deviceInfo);
        
        MeshAddress addressRecord = new MeshAddress();
		addressRecord.meshAddress = meshAddress;
		addressRecord.meshName = name;
		addressRecord.save();
		
		TelinkLightService.Instance().idleMode(true);
		TelinkLightService.Instance().updateMesh(params);
	}

    /**
     * Resets canFinish and shows the searching tip, then starts a 5-second scan for lights on the
     * "default" mesh after the given delay. Call sites use 1000 ms at start or retry and 2000 ms
     * between rescans.
     */
    private void startScan(int delay) {

        canFinish = false;

        sendMessage(UPDATE_SEARCH_TIPS, getString(R.string.scan_tip2));

		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {


                LeScanParameters params = LeScanParameters.create();

                params.setMeshName("default");

                params.setOutOfMeshName("kick");

                params.setTimeoutSeconds(5);
                params.setScanMode(false);

                TelinkLightService.Instance().startScan(params);
            }

        }, delay);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			// Ignored while a scan is running, the same as onBackPressed.
			if(canFinish){
                mApplication.setAutoLogin(false);

				this.finish();
			}
			break;
			
		case R.id.retry:
			// Retry hides the action buttons and starts a fresh scan; devices already listed stay
			// in the adapter.
			add_to.setVisibility(View.INVISIBLE);
			try_to.setVisibility(View.INVISIBLE);
			retry.setVisibility(View.GONE);
			scan_tip.setText(R.string.scan_tip2);
			startScan(1000);
			break;
			
		case R.id.add_to:
			((TelinkLightApplication) getApplication()).setbFactoryDefaultDevice(false);
			// Rebuilds the queue from the lights that are currently selected, so a new batch never
			// keeps entries from an earlier one.
			successNum = 0;
            this.selectLists.clear();

            for (Light light : adapter.get()) {
                if (light != null && light.selected)
                    this.selectLists.add(light);
            }

            int size = this.selectLists.size();

            if(size <= 0){
    		    TipsDialog1 notifyDialog = new TipsDialog1(this);
    		    notifyDialog.setCancelable(false);
    		    notifyDialog.setContent(R.string.scan_add_to_tip1);
    		    notifyDialog.setNegativeVisible(false);
    		    notifyDialog.setDiglogInterface(getString(R.string.ok),"",null);
    		    notifyDialog.showDialog();
			    break;
            }
			
			Light light;
			for (int i = 0; i < size; i++) {
				light = this.selectLists.get(i);
				
				// The first light sets the reference type: the connected device's type when adding
				// to a known mesh, otherwise its own. Every later light must match that reference,
				// or the whole add is aborted with a notice.
				if(i == 0){
					if(isKnowedMesh){
						DeviceInfo deviceInfo = mApplication.getConnectDevice();
						if (ParamTone.ProductType.funcCheckTypeConsistency(deviceInfo.productUUID, light.productId) == 0) {
							TipsDialog1 notifyDialog = new TipsDialog1(ScanActivity.this);
							notifyDialog.setCancelable(false);
							notifyDialog.setContent(R.string.scan_tip6);
							notifyDialog.setNegativeVisible(false);
							notifyDialog.setDiglogInterface(getString(R.string.ok),"",null);
							notifyDialog.showDialog();
							return ;
						}
						bulbType = deviceInfo.productUUID;
						productUUID = deviceInfo.productUUID;
					} else {
						bulbType = light.productId;
						productUUID = light.productId;
					}
				}else {
					if(ParamTone.ProductType.funcCheckTypeConsistency(bulbType, light.productId)  == 0){
						TipsDialog1 notifyDialog = new TipsDialog1(ScanActivity.this);
						notifyDialog.setCancelable(false);
						notifyDialog.setContent(R.string.scan_tip6);
						notifyDialog.setNegativeVisible(false);
						notifyDialog.setDiglogInterface(getString(R.string.ok),"",null);
						notifyDialog.showDialog();
						return ;
					}
				}
			}
			// A known mesh only needs confirmation of its saved credentials; otherwise the user
			// picks new ones, with the suggested name based on bulbType.
			if(isKnowedMesh){
				Mesh mesh = mApplication.getMesh();
				if(mesh != null){
					showConfirmDialog(null, mesh.getName(), mesh.getPassword(), getString(R.string.choice_dialog_tips7,mesh.getName()));
				}
			}else 
				showChoiceDialog(bulbType);
			break;
			
		case R.id.try_to:
			((TelinkLightApplication) getApplication()).setbFactoryDefaultDevice(true);
			toMainFlag = true;
	        if (progressDialog != null) {
	            progressDialog.setMessage(getString(R.string.ConnectingFactoryDevice));

	            if (!progressDialog.isShowing()) {
	                progressDialog.show();
	            }
	        }

            Lights.getInstance().clear();
            LeAutoConnectParameters connectParams = Parameters.createAutoConnectParameters();
            connectParams.setMeshName("default");
            connectParams.setPassword("123");
            connectParams.autoEnableNotification(true);
            TelinkLightService.Instance().autoConnect(connectParams);

            LeRefreshNotifyParameters refreshNotifyParams = Parameters.createRefreshNotifyParameters();
            refreshNotifyParams.setRefreshRepeatCount(2);
            refreshNotifyParams.setRefreshInterval(2000);
            TelinkLightService.Instance().autoRefreshNotify(refreshNotifyParams);

			/**
			 * 切换到出厂默认网络并保存
			 */
			Mesh mesh = mApplication.getMesh();
			if (mesh == null) {
				mesh = new Mesh();
			}

			mesh.name = "default";
			mesh.password = "123";
			if (mesh.saveOrUpdate(getApplicationContext())) {
				mApplication.setMesh(mesh);
			}
			break;
		}		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		// Tapping a grid item toggles its selection; add_to later reads the selected flags.
		if (parent.getId() == R.id.scan_device_list) {
            final Light light = adapter.getItem(position);

            if (light != null) {
                light.selected = !light.selected;
            }
            adapter.notifyDataSetChanged();
        }
	}


	@Override
	public void onBackPressed() {
	    // Back does nothing until canFinish is set, so the user cannot leave while a scan is
	    // running. Leaving also turns auto login off.
	    if (canFinish) {
	        super.onBackPressed();
            mApplication.setAutoLogin(false);
        }
    }

	@Override
	protected void onDestroy() {
        this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		super.onDestroy();
	}

}
