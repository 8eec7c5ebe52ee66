/*
 * Shows the mesh's groups in a list and, on each start, asks every known light for its group
 * addresses, one light every 2 seconds. An EVENT_GET_GROUP event becomes an UPDATE_UI message, and
 * handling that message reloads the adapter from the shared Groups store. onStart also reloads the
 * adapter once right away, so groups that are already known appear without waiting.
 */
package com.wx.colorslv.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telink.util.Event;
import com.wx.colorslv.R;
import com.wx.colorslv.adapter.GroupMemberAdapter;
import com.wx.colorslv.common.ParamTone;
import com.wx.colorslv.common.UiUtils;
import com.wx.colorslv.model.Groups;
import com.wx.colorslv.model.Light;
import com.wx.colorslv.model.Lights;
import com.wx.colorslv.service.TelinkLightService;

/**
 * 设备分组界面
 */
public class GroupMemberActivity extends BaseActivity implements View.OnClickListener{

    private final int UPDATE_UI = 1001;
    private ImageView back;
    private ListView group_member_list;
    private GroupMemberAdapter adapter;
    /**
     * Index of the next light to query; it persists across calls so the chain of delayed queries
     * can continue, and it is reset to 0 once every light has been asked.
     */
    private int position;
    @Override
    protected String[] getListenerType() {
        return new String[0];
    }

    @Override
    protected void dispatchEvent(Event<String> event) {
        switch (event.getType()){
            case "com.telink.bluetooth.light.EVENT_GET_GROUP":
                sendEmptyMessage(UPDATE_UI);
                break;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)) {
            return;
        }
        super.setRequestedOrientation(requestedOrientation); }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && UiUtils.isTranslucentOrFloating(this)) {
            UiUtils.fixOrientation(this);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        initFindViewById();
    }

    @Override
    protected void handler(Message msg) {
        switch (msg.what){
            case UPDATE_UI:
                notifyDataSetChanged();
                break;
        }
    }

    private void initFindViewById() {
        back = findViewById(R.id.back);
        group_member_list = findViewById(R.id.group_member_list);
        adapter = new GroupMemberAdapter(this);
        group_member_list.setAdapter(adapter);
        back.setOnClickListener(this);
    }

    private void notifyDataSetChanged(){
        if (adapter != null){
            // Refills the adapter from the shared Groups store each time, so the list shows
            // whatever group data is held so far.
            adapter.addAll(Groups.getInstance().get());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Starts the query chain first, then shows the groups already held without waiting for
        // replies.
        getGroupDevices();
        notifyDataSetChanged();
    }

    // 依次向每个设备查询分组信息，间隔2秒
    private void getGroupDevices() {
        // The size is read again at each step, so lights added or removed mid-chain change where
        // it stops. With three lights, queries go out about 2, 4 and 6 seconds after start; after
        // the third, position becomes 3 and the immediate recursive call resets it and ends the
        // chain.
        if (position >= Lights.getInstance().size()){
            position = 0;
            return;
        }
        // The light is taken now and used when the runnable fires 2000 ms later.
        final Light light = Lights.getInstance().get(position);
        postDelayed(new Runnable() {
            @Override
            public void run() {
            // Sends GET_GROUP_ADDRESS with a fixed two-byte payload to the light's mesh address,
            // without waiting for a response, then schedules the next light.
            TelinkLightService.Instance().sendCommandNoResponse(ParamTone.GET_GROUP_ADDRESS, light.meshAddress,new byte[]{0x10,0x01});
            position++;
            getGroupDevices();
            }
        },2000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Log.d("ColorMesh", "onTouchEvent: ");
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
        }
    }
}
