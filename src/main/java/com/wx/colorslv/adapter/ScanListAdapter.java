/*
 * Backs a scan result list of Light devices and shows at most 12 rows, each with the product icon,
 * the light's name and a checkbox that mirrors the light's selected flag. Lights are appended with
 * add and looked up by MAC address; callers notify the list themselves after changes. The checkbox
 * only reflects the model: this adapter sets it from selected but attaches no listener, so the
 * flag has to be changed elsewhere.
 */
package com.wx.colorslv.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.wx.colorslv.R;
import com.wx.colorslv.common.ParamTone;
import com.wx.colorslv.model.Light;

import java.util.LinkedList;
import java.util.List;

/**
 * 灯列表 适配器
 */
public final class ScanListAdapter extends BaseAdapter {

    private LinkedList<Light> lights = new LinkedList<>();


    private Context context;

    public ScanListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {

        // Lights past the twelfth stay in the list, and get(macAddress) still finds them, but they
        // get no row.
        int ret = this.lights.size();
        //限制最多12个
        if (ret > 12){
            ret = 12;
        }
        return ret;
    }

    @Override
    public Light getItem(int position) {
        return this.lights.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceItemHolder deviceItemHolder;

        if (convertView == null){

            deviceItemHolder = new DeviceItemHolder();
            convertView = View.inflate(this.context, R.layout.scan_device_item, null);
            deviceItemHolder.icon = convertView.findViewById(R.id.img_icon);
            deviceItemHolder.txtName = convertView.findViewById(R.id.txt_name);
            deviceItemHolder.selected = convertView.findViewById(R.id.selected);
            convertView.setTag(deviceItemHolder);
        }else{
            deviceItemHolder = (DeviceItemHolder) convertView.getTag();
        }

        Light mLight = this.getItem(position);

        if (mLight != null){

            int iconResId = ParamTone.ProductType.funcGetProductImage(mLight.productId);

            // An icon result of -1 falls back to controller_rgbw, so every row has an image.
            if(iconResId != -1){
                deviceItemHolder.icon.setImageResource(iconResId);
            }else{
                deviceItemHolder.icon.setImageResource(R.mipmap.controller_rgbw);
            }

            deviceItemHolder.txtName.setText(mLight.name);

            // Set on every bind so a reused row never keeps the check state of the light it showed
            // before.
            deviceItemHolder.selected.setChecked(mLight.selected);
        }
        return convertView;
    }

    public void add(Light light){
        this.lights.add(light);
    }

    public boolean isEmpty(){
        if (this.lights != null){
            return this.lights.size() <= 0 ? true : false;
        }else{
            return true;
        }
    }

    /**
     * Returns the first light whose deviceInfo MAC equals the argument exactly, skipping lights
     * without deviceInfo; null when none match.
     */
    public Light get(String macAddress){
        if (this.lights == null){
            return null;
        }

        for (Light light : lights) {
            if (light.deviceInfo == null)
                continue;
            if (light.deviceInfo.macAddress.equals(macAddress)) {
                return light;
            }
        }
        return null;
    }

    public void clear(){
        if (this.lights != null){
            this.lights.clear();
        }
    }

    public List<Light> get(){
        return this.lights;
    }


    private final class DeviceItemHolder{
        public ImageView icon;
        public TextView txtName;
        public CheckBox selected;
    }
}
