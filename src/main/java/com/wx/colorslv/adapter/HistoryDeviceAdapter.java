/*
 * Shows stored Mesh records as a numbered list, sorted by Mesh's natural order each time
 * notifyDataSetChanged runs and capped at 100 rows. Each row offers a details dialog (name,
 * password, last login time) and a delete action, which is hidden for the mesh the application is
 * currently using. Deleting removes the record from the database and from the list, then sorts
 * again and refreshes. addAll merges incoming meshes, skipping any already held with the same name
 * and password and any named "default".
 */
package com.wx.colorslv.adapter;

import android.app.AlertDialog;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.wx.colorslv.R;
import com.wx.colorslv.TelinkLightApplication;
import com.wx.colorslv.activity.HistoryDeviceActivity;
import com.wx.colorslv.model.Mesh;
import com.wx.colorslv.util.DataBaseHelper;
import com.wx.colorslv.view.TipsDialog3;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

public class HistoryDeviceAdapter extends BaseAdapter {

    /**
     * All merged meshes stay here; only the first 100 after sorting are ever bound to rows.
     */
    private LinkedList<Mesh> meshs = new LinkedList<>();
    private HistoryDeviceActivity activity;

    public HistoryDeviceAdapter(HistoryDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void notifyDataSetChanged() {
        // Sorting on every refresh, including the one after a delete, means the row numbers follow
        // Mesh's compareTo order, not the order of insertion.
        Collections.sort(this.meshs);
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With 130 stored meshes this returns 100; the last 30 stay in the list but get no row.
        int ret = this.meshs.size();
        //限制最多100个
        if (ret > 100){
            ret = 100;
        }
        return ret;
    }

    @Override
    public Mesh getItem(int position) {
        return this.meshs.get(position);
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
            convertView = View.inflate(this.activity, R.layout.history_device_item, null);
            deviceItemHolder.txtName = convertView.findViewById(R.id.mesh_name);
            deviceItemHolder.delete = convertView.findViewById(R.id.mesh_delete);
            deviceItemHolder.detail = convertView.findViewById(R.id.mesh_detail);
            convertView.setTag(deviceItemHolder);
        }else{
            deviceItemHolder = (DeviceItemHolder) convertView.getTag();
        }

        final Mesh mesh = this.getItem(position);

        if (mesh != null){

            TelinkLightApplication application = (TelinkLightApplication) this.activity.getApplication();

            Mesh currentMesh = application.getMesh();

            // When no mesh is current, the delete icon's visibility is not set here and stays as
            // it was last set on this row view.
            if (currentMesh != null){
                // Meshes are matched by name alone here.
                if (currentMesh.getName().equals(mesh.getName())){
                    deviceItemHolder.delete.setVisibility(View.INVISIBLE);
                }else{
                    deviceItemHolder.delete.setVisibility(View.VISIBLE);
                }
            }
            // Numbers are 1-based: position 0 shows "1. " followed by the name.
            deviceItemHolder.txtName.setText("" + (position + 1) + ". " + mesh.name);
            deviceItemHolder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDeleteDialog(mesh);
                }
            });

            deviceItemHolder.detail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openInformationDialog(mesh);
                }
            });

        }
        return convertView;
    }

    public void add(Mesh mesh){
        this.meshs.add(mesh);
    }

    public void addAll(List<Mesh> meshs){
        // For each incoming mesh, count is the number of stored meshes that differ in name or password, so
        // it reaches this.meshs.size() only when none match. Example: stored [A/p1, B/p2],
        // incoming A/p1 gives count 1, which is less than 2, so it is skipped; incoming A/p9 gives
        // count 2 and is added. Meshes added earlier in the loop count as stored, so duplicates
        // within the argument are dropped too.
        if (meshs.size() > 0) {
            for (int i=0;i<meshs.size();++i) {
                int count = 0;
                for (int j=0;j<this.meshs.size();++j) {
                    if ((this.meshs.get(j).name.compareTo(meshs.get(i).name) == 0) &&
                            (this.meshs.get(j).password.compareTo(meshs.get(i).password) == 0)) {
                        continue;
                    }
                    ++count;
                }
                // add only when no stored mesh has the same name and password
                if ((count >= this.meshs.size()) && (meshs.get(i).name.compareTo("default") != 0)) {
                    this.meshs.add(meshs.get(i));
                }
            }
        }
    }

    public boolean isEmpty(){
        if (this.meshs != null){
            return this.meshs.size() <= 0 ? true : false;
        }else{
            return true;
        }
    }

    public void clear(){
        if (this.meshs != null){
            this.meshs.clear();
        }
    }

    public int size(){
        return this.meshs.size();
    }

    public List<Mesh> get(){
        return this.meshs;
    }

    /**
     * 显示详细信息的对话框
     * */
    private  void openInformationDialog(Mesh mesh){

        // Shows hours:minutes followed by day/month/year, in the device's default locale and time
        // zone.
        SimpleDateFormat format = new SimpleDateFormat("HH:mm dd/MM/yyyy");

        final AlertDialog dialog = new AlertDialog.Builder(this.activity).create();

        View dialogView = View.inflate(this.activity, R.layout.history_mesh_detail_dialog, null);

        dialog.setView(dialogView);

        TextView txtView = dialogView.findViewById(R.id.mesh_detail);
        Button button = dialogView.findViewById(R.id.ok);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();
            }
        });

        String timeStr;
        // A login time of 0 shows the "none" string; any other value is read as epoch
        // milliseconds.
        if (mesh.getLoginTime() == 0){
            timeStr = this.activity.getString(R.string.none);
        }else{
            Date date = new Date(mesh.getLoginTime());
            timeStr = format.format(date);
        }

        // detail_tips is filled with name, password and time and then parsed as HTML, so the
        // string resource can carry markup.
        txtView.setText(Html.fromHtml(this.activity.getString(R.string.detail_tips, mesh.name, mesh.password, timeStr)));
        dialog.show();
    }

    /***
     * 打开删除对话框
     */
    private void openDeleteDialog(final Mesh mesh){
        TipsDialog3 mDialog = new TipsDialog3(this.activity);
        mDialog.setContent(this.activity.getString(R.string.delete_tips, mesh.name));
        mDialog.setDiglogInterface(R.string.yes, R.string.cancel, new TipsDialog3.DiglogInterface() {
            @Override
            public void onPositiveClick() {
                // The database delete filters on name and password. The list then drops the first
                // element equal to this mesh, and the overridden notifyDataSetChanged sorts again
                // before redrawing.
                DataBaseHelper.delete(Mesh.class, "name = ? and password = ?", mesh.name, mesh.password);
                meshs.remove(mesh);
                notifyDataSetChanged();
            }

            @Override
            public void onNegativeClick() {
            }
        });

        mDialog.showDialog();
    }

    private final class DeviceItemHolder{
        private TextView txtName;
        private ImageView delete;
        private TextView detail;
    }
}
