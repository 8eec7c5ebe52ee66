/*
 * Lists every mesh stored in the local database, loading the list once while the views are built;
 * the back arrow closes the screen. It subscribes to no events and its message handler is empty,
 * so the list does not refresh while open.
 */
package com.wx.colorslv.activity;

import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.telink.util.Event;
import com.wx.colorslv.R;
import com.wx.colorslv.adapter.HistoryDeviceAdapter;
import com.wx.colorslv.common.UiUtils;
import com.wx.colorslv.model.Mesh;
import com.wx.colorslv.util.DataBaseHelper;
import com.wx.colorslv.util.ObservableHelper;

import java.util.List;

/**
 * 历史连接设备界面
 */
public class HistoryDeviceActivity extends BaseActivity implements View.OnClickListener{

    private ImageView back;
    private ListView history_device_list;
    private HistoryDeviceAdapter adapter;
    @Override
    protected String[] getListenerType() {
        return new String[0];
    }

    @Override
    protected void dispatchEvent(Event<String> event) {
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
        setContentView(R.layout.activity_history_device);
        initFindViewById();
    }

    @Override
    protected void handler(Message msg) {

    }

    private void initFindViewById() {
        back = findViewById(R.id.back);
        history_device_list = findViewById(R.id.history_device_list);
        adapter = new HistoryDeviceAdapter(this);
        history_device_list.setAdapter(adapter);
        back.setOnClickListener(this);
        // Loading starts only after the adapter is attached to the list view, so UIChange has an
        // adapter to fill.
        init();
    }

    private void init(){
        // getDataSource reads all Mesh rows through DataBaseHelper; UIChange loads the list it is
        // given into the adapter and skips this if the adapter is null.
        ObservableHelper.handle(new ObservableHelper.EventListener1<Mesh>() {
            @Override
            public List<Mesh> getDataSource() {
                return DataBaseHelper.find(Mesh.class);
            }

            @Override
            public void UIChange(List<Mesh> mData) {
                if (adapter != null){
                    adapter.addAll(mData);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
        }
    }
}
