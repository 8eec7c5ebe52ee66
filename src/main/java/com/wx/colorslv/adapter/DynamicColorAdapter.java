/*
 * Feeds a ListView from a list of DynamicColor entries, each row showing the entry's image
 * resource and text, with a sky-blue background when the entry's isChoose flag is set. Rows are
 * inflated once and then reused through a ViewHolder stored in the view's tag.
 * notifyDataSetChanged(List) swaps the backing list before asking the list to redraw.
 */
package com.wx.colorslv.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wx.colorslv.R;
import com.wx.colorslv.model.DynamicColor;

import java.util.List;

public class DynamicColorAdapter extends BaseAdapter {

	class ViewHolder {
		ImageView icon;
		TextView title;
		RelativeLayout layout;
	} 
	
	private List<DynamicColor> colors;
	private Context mContext;

	public DynamicColorAdapter(Context mContext, List<DynamicColor> colors) {
		this.mContext = mContext;
		this.colors = colors;
	}
	
	/**
	 * Stores the caller's list reference itself, so later edits the caller makes to that list show
	 * up on the next redraw.
	 */
	public void notifyDataSetChanged(List<DynamicColor> colors){
		this.colors = colors;
		super.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return colors.size();
	}

	@Override
	public Object getItem(int position) {
		return colors.get(position);
	}

	@Override
	public long getItemId(int position) {	
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {	
		ViewHolder holder;
		DynamicColor color = (DynamicColor) getItem(position);
		if (convertView == null) {
			holder = new ViewHolder(); 
			// Inflating with a null parent means layout_ attributes on the root of list_items are
			// not applied.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_items, null);
			holder.icon = convertView.findViewById(R.id.ItemImage);
			holder.title = convertView.findViewById(R.id.ItemText);
			holder.layout = convertView.findViewById(R.id.itemlayout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.icon.setImageResource(color.srcID);
		holder.title.setText(color.text);
		// The background is set on both branches because a reused row may still carry the
		// highlight from the entry it showed before.
		if(color.isChoose)
			holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.skyblue));
		else
			holder.layout.setBackgroundColor(Color.TRANSPARENT);
		return convertView;
	}

	
	
}
