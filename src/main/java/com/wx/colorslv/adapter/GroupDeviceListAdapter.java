/*
 * Holds an in-memory list of Light devices and renders each as a row with a product icon, an
 * offline marker and the mesh address shown in hex. Callers fill it with add or addAll, can look a
 * light up by MAC address, and must call notifyDataSetChanged themselves, since none of the
 * mutators do. setIncreseTextSize switches every row to a blue, underlined, larger label style
 * that getView applies on the next redraw.
 */
package com.wx.colorslv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telink.bluetooth.light.ConnectionStatus;
import com.wx.colorslv.R;
import com.wx.colorslv.common.ParamTone;
import com.wx.colorslv.model.Light;

import java.util.LinkedList;
import java.util.List;

public final class GroupDeviceListAdapter extends BaseAdapter {

    /**
     * Backing store. get() hands out this same list, so changes callers make through it appear on
     * the next redraw.
     */
    private LinkedList<Light> lights = new LinkedList<>();


    private Context context;
    /**
     * One style flag for all rows, not per light; false gives gray labels sized by layx16.
     */
    private boolean bIncreaseTextSize = false;
    public GroupDeviceListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return lights.size();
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
            convertView = View.inflate(this.context, R.layout.group_device_item, null);
            deviceItemHolder.icon = convertView.findViewById(R.id.img_icon);
            deviceItemHolder.txtName = convertView.findViewById(R.id.txt_name);
            deviceItemHolder.offline_icon = convertView.findViewById(R.id.offline_icon);
            deviceItemHolder.item_content = convertView.findViewById(R.id.item_content);
            convertView.setTag(deviceItemHolder);
        }else{
            deviceItemHolder = (DeviceItemHolder) convertView.getTag();
        }

        Light mLight = this.getItem(position);

        if (mLight != null){

            // A -1 result falls back to the controller_rgbw image, so every row always gets an
            // icon.
            int iconResId = ParamTone.ProductType.funcGetProductImage(mLight.productId);

            if(iconResId != -1){
                deviceItemHolder.icon.setImageResource(iconResId);
            }else{
                deviceItemHolder.icon.setImageResource(R.mipmap.controller_rgbw);
            }

            // Visibility is set in both branches so that a reused row does not keep the marker of
            // the light it showed before.
            if (mLight.status.equals(ConnectionStatus.OFFLINE)){
                deviceItemHolder.offline_icon.setVisibility(View.VISIBLE);

            }else{
                deviceItemHolder.offline_icon.setVisibility(View.GONE);

            }
            // The label is the mesh address in lowercase hex with no padding, e.g. 26 becomes
            // "1a".
            deviceItemHolder.txtName.setText(Integer.toHexString(mLight.meshAddress));
            // Each branch sets color, paint flags and size together, so a reused row never mixes
            // the two styles.
            if(bIncreaseTextSize) {
                deviceItemHolder.txtName.setTextColor(Color.BLUE);
                deviceItemHolder.txtName.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                deviceItemHolder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX,convertView.getResources().getDimensionPixelOffset(R.dimen.layx20));//设置字体大小
            }else {
                deviceItemHolder.txtName.setTextColor(Color.GRAY);
                deviceItemHolder.txtName.getPaint().setFlags(0);
                deviceItemHolder.txtName.setTextSize(TypedValue.COMPLEX_UNIT_PX,convertView.getResources().getDimensionPixelOffset(R.dimen.layx16));//设置字体大小
            }
            // setFlags above replaces every paint flag, fake bold included, so bold has to be set
            // again after it on both paths.
            deviceItemHolder.txtName.getPaint().setFakeBoldText(true);
        }
        return convertView;
    }

    public void add(Light light){
        this.lights.add(light);
    }

    /**
     * Appends without checking for duplicates, so adding the same lights twice shows them twice.
     */
    public void addAll(List<Light> lights){
        this.lights.addAll(lights);
    }
    public void setIncreseTextSize(boolean change) {
        bIncreaseTextSize = change;
    }
    public boolean isEmpty(){
        if (this.lights != null){
            return this.lights.size() <= 0 ? true : false;
        }else{
            return true;
        }
    }

    /**
     * Linear scan that returns the first light whose deviceInfo MAC equals the argument exactly,
     * case-sensitive; lights without deviceInfo are skipped, and null is returned when nothing
     * matches.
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
        public ImageView offline_icon;
        public RelativeLayout item_content;
    }
}
