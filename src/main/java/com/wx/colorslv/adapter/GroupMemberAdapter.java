/*
 * Lists Group entries, each row showing the group name and its member count, plus two actions: one
 * sends opcode 0xF0 to the group's mesh address, the other opens GroupControlActivity for that
 * group. Both actions do nothing while AppConfig.ISOFFLINEDEMO is set. addAll replaces the
 * contents rather than appending, and as with add and clear, callers must notify the list
 * afterwards.
 */
package com.wx.colorslv.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.wx.colorslv.R;
import com.wx.colorslv.activity.GroupControlActivity;
import com.wx.colorslv.common.AppConfig;
import com.wx.colorslv.common.ParamTone;
import com.wx.colorslv.model.Group;
import com.wx.colorslv.service.TelinkLightService;

import java.util.LinkedList;
import java.util.List;

public class GroupMemberAdapter extends BaseAdapter {

    private Context context;
    private LinkedList<Group> groups = new LinkedList<>();

    public GroupMemberAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Group getItem(int position) {
        return this.groups.get(position);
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
            convertView = View.inflate(this.context, R.layout.group_member_item, null);
            deviceItemHolder.member_name = convertView.findViewById(R.id.member_name);
            deviceItemHolder.member_identify = convertView.findViewById(R.id.member_identify);
            deviceItemHolder.group_edit = convertView.findViewById(R.id.group_edit);
            deviceItemHolder.member_count = convertView.findViewById(R.id.member_count);

            convertView.setTag(deviceItemHolder);
        }else{
            deviceItemHolder = (DeviceItemHolder) convertView.getTag();
        }

        final Group group = this.getItem(position);
        if(group != null) {
            deviceItemHolder.member_name.setText(group.name);
            // The member string resource receives the count as a format argument, converted to
            // text first.
            deviceItemHolder.member_count.setText(context.getString(R.string.member, String.valueOf(group.size())));

            // Listeners are set again on every bind, so a reused row always acts on the group it
            // now shows; group is final so the anonymous listeners can capture it.
            deviceItemHolder.member_identify.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap is ignored in the offline demo; otherwise the shared service
                    // instance sends opcode 0xF0 with a two-byte zero payload to the group's mesh
                    // address.
                    if (!AppConfig.ISOFFLINEDEMO)
                    TelinkLightService.Instance().sendCommandNoResponse(ParamTone.CON_IDENTIFY, group.meshAddress,new byte[]{0x00,0x00});
                }
            });

            deviceItemHolder.group_edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AppConfig.ISOFFLINEDEMO){
                        // The target activity reads the extras under the keys "meshAddress" and
                        // "name". Starting it from a context that is not an activity would need
                        // FLAG_ACTIVITY_NEW_TASK.
                        Intent intent = new Intent(context,GroupControlActivity.class);
                        intent.putExtra("meshAddress",group.meshAddress);
                        intent.putExtra("name",group.name);
                        context.startActivity(intent);
                    }
                }
            });
        }
        return convertView;
    }

    public void add(Group group){
        this.groups.add(group);
    }

    /**
     * Clears first, so this replaces the contents. Passing the list returned by get() would empty
     * it before the copy, leaving the adapter empty.
     */
    public void addAll(List<Group> groups){
        this.groups.clear();
        this.groups.addAll(groups);
    }

    public boolean isEmpty(){
        if (this.groups != null){
            return this.groups.size() <= 0 ? true : false;
        }else{
            return true;
        }
    }

    public void clear(){
        if (this.groups != null){
            this.groups.clear();
        }
    }

    public int size(){
        return this.groups.size();
    }

    public List<Group> get(){
        return this.groups;
    }


    private final class DeviceItemHolder{
        private TextView member_name;
        private TextView member_identify;
        private TextView group_edit;
        private TextView member_count;
    }

}
