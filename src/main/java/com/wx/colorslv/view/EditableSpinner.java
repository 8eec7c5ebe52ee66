/*
 * A composite input row made of a text field for a mesh name, a drop-down arrow and a cancel icon,
 * all inflated from one layout. setDataSource fills the inner adapter with de-duplicated Mesh
 * entries and may append one or two fixed entries, recording how many in showLast. Tapping the
 * arrow opens a popup list over that adapter, and a row tap is routed by showLast to onItemClick,
 * onSecondLastClick or onLastClick. The cancel icon appears after a real mesh is picked and is
 * hidden by cancel taps or fixed-entry picks, while optional listeners report popup open,
 * dismissal and cancel.
 */
package com.wx.colorslv.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wx.colorslv.R;
import com.wx.colorslv.model.Mesh;

import java.util.LinkedList;
import java.util.List;

public class EditableSpinner extends LinearLayout implements View.OnClickListener {
	private EditText mesh_name;
	private ListView history_mesh_list;
	private ImageView spinner;
	private ImageView cancel;
	private Context context;
	private SpinnerAdapter adapter;
	/**
	 * How many fixed entries the last setDataSource call appended after the meshes (0, 1 or 2);
	 * the popup's row handler uses it to tell those entries from real meshes.
	 */
	private int showLast;

	public EditableSpinner(Context context) {
		super(context);
		this.context = context;
		init();
	}

	public EditableSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	private void init() {
		LayoutInflater.from(context).inflate(R.layout.editable_spinner, this,
				true);
		mesh_name = findViewById(R.id.mesh_name);
		spinner = findViewById(R.id.spinner);
		cancel = findViewById(R.id.cancel);
		spinner.setOnClickListener(this);
		cancel.setOnClickListener(this);
		// The adapter is created once and reused by every popup, so data set before the first open
		// is already there when the list appears.
		adapter = new SpinnerAdapter(context);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.spinner:
			openPopup();
			break;
		case R.id.cancel:
			// The icon hides itself before the listener runs, so the callback sees it already
			// gone.
			cancel.setVisibility(View.GONE);
			if (onCancelInputListener != null) {
				onCancelInputListener.onCancel();
			}
			break;
		default:
			break;
		}
	}

	public String getText() {
		// Surrounding whitespace is dropped, so "  abc " gives "abc" and a blank field gives an
		// empty string.
		return mesh_name.getText().toString().trim();
	}

	public void setText(String str) {
		mesh_name.setText(str);
	}

	public void setText(int id) {
		mesh_name.setText(id);
	}
	
	public void setTextEnable(boolean enable){
		mesh_name.setEnabled(enable);
	}

	public void setSpinnerVisible(boolean visible) {
		spinner.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setCancelVisible(boolean visible) {
		cancel.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	private void openPopup() {
		// A new popup is built on each open, as wide as this view and 200dp tall;
		// history_mesh_list is rebound to the new popup's list every time.
		final PopupWindow pop = new PopupWindow(getWidth(), dp2px(200));

		View view = LayoutInflater.from(context).inflate(
				R.layout.history_mesh_list_layout, null);
		history_mesh_list = view.findViewById(R.id.history_mesh_list);
		history_mesh_list.setAdapter(adapter);

		pop.setContentView(view);
		pop.setFocusable(true);
		pop.setOutsideTouchable(true);
		// A background drawable, together with focusable and outside-touchable, lets touches
		// outside the popup and the back key dismiss it.
		pop.setBackgroundDrawable(new BitmapDrawable());
		pop.showAsDropDown(this, 0, 0, Gravity.CENTER);

		if (onOpenSpinnerListener != null) {
			onOpenSpinnerListener.onOpen();
		}

		pop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (onDismissSpinnerListener != null) {
					onDismissSpinnerListener.onDismiss();
				}
			}
		});

		history_mesh_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				if (adapter != null && onSpinnerItemClickListener != null) {
					// With showLast 2 the list ends with Search and then the factory default
					// entry: for 5 rows, position 4 calls onLastClick, position 3 calls
					// onSecondLastClick, and positions 0 to 2 are meshes.
					if (showLast == 2) {
						if (position == adapter.size() - 1 || position == adapter.size() - 2) {
							if (position == adapter.size() - 1) {
								onSpinnerItemClickListener.onLastClick();
							} else {
								onSpinnerItemClickListener.onSecondLastClick();
							}
							cancel.setVisibility(View.GONE);
						} else {
							Mesh mesh = adapter.getItem(position);
							onSpinnerItemClickListener.onItemClick(mesh);
							cancel.setVisibility(View.VISIBLE);
						}
					} else if (showLast == 1) {
						// With showLast 1 only Search is appended, so its last row still maps to
						// onSecondLastClick, keeping that callback tied to the Search entry in
						// both modes.
						if (position == adapter.size() - 1) {
							onSpinnerItemClickListener.onSecondLastClick();
							cancel.setVisibility(View.GONE);
						} else {
							Mesh mesh = adapter.getItem(position);
							onSpinnerItemClickListener.onItemClick(mesh);
							cancel.setVisibility(View.VISIBLE);
						}
					} else {
						Mesh mesh = adapter.getItem(position);
						onSpinnerItemClickListener.onItemClick(mesh);
						cancel.setVisibility(View.VISIBLE);
					}
				}
				// The popup closes after every row tap, even with no listener set, which in turn
				// fires onDismissSpinnerListener.
				pop.dismiss();
			}
		});
	}

	/**
	 * Replaces the adapter's contents with the given meshes, skipping duplicates, then appends the
	 * fixed entries; any showLast other than 1 or 2 appends nothing and makes every row a mesh.
	 */
	public void setDataSource(List<Mesh> meshs, int showLast) {
		if (adapter != null) {
			adapter.clear();
			if (meshs != null && !meshs.isEmpty() && meshs.size() > 0) {
				adapter.add(meshs.get(0));
				for (int i = 1; i < meshs.size(); i++) {
					// count tallies adapter entries that differ from the candidate in name or
					// password; the candidate is added only if every entry differs. Example: with
					// {A/1, B/2} stored, A/1 gives count 1 and is skipped, while A/3 gives count 2
					// and is added, so first occurrences win and order is kept.
					int count = 0;
					for (int j = 0; j < adapter.size(); j++) {
						if (adapter.getItem(j).name.compareTo(meshs.get(i).name) != 0
								|| adapter.getItem(j).password.compareTo(meshs.get(i).password) != 0) {
							count++;
						}
					}
					if (count >= adapter.size()) {
						adapter.add(meshs.get(i));
					}
				}
			}
			if (showLast == 1 || showLast == 2) {
				// Fixed entries are added after the duplicate loop, so they never go through the
				// name and password check.
				Mesh m = new Mesh();
				m.name = getResources().getString(R.string.Search);
				m.password = "123";
				adapter.add(m);
			}

			if (showLast == 2) {
				Mesh m = new Mesh();
				m.name = getResources().getString(R.string.FactoryDefaultDevice);
				m.password = "123";
				adapter.add(m);
			}

			// Tells any list bound to the adapter to redraw with the new rows.
			adapter.notifyDataSetChanged();

			this.showLast = showLast;
		}
	}

	/**
	 * onSecondLastClick fires for the Search entry in both modes; onLastClick fires only for the
	 * factory default entry, which exists only when showLast is 2.
	 */
	public interface OnSpinnerItemClickListener {
		public void onItemClick(Mesh mesh);

		public void onLastClick();

		public void onSecondLastClick();
	}

	public interface OnOpenSpinnerListener {
		public void onOpen();
	}

	public interface OnDismissSpinnerListener {
		public void onDismiss();
	}

	public interface OnCancelInputListener {
		public void onCancel();
	}

	private int dp2px(int dp) {
		// At density 2.0, 200dp becomes 400px; the int cast drops any fraction.
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
				getResources().getDisplayMetrics());
	}

	private int sp2px(int sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				getResources().getDisplayMetrics());
	}

	private OnOpenSpinnerListener onOpenSpinnerListener;
	private OnDismissSpinnerListener onDismissSpinnerListener;
	private OnSpinnerItemClickListener onSpinnerItemClickListener;
	private OnCancelInputListener onCancelInputListener;

	public void setOnOpenSpinnerListener(OnOpenSpinnerListener listener) {
		this.onOpenSpinnerListener = listener;
	}

	public void setOnDismissSpinnerListener(OnDismissSpinnerListener listener) {
		this.onDismissSpinnerListener = listener;
	}

	public void setOnSpinnerItemClickListener(
			OnSpinnerItemClickListener listener) {
		this.onSpinnerItemClickListener = listener;
	}

	public void setOnCancelInputListener(OnCancelInputListener listener) {
		this.onCancelInputListener = listener;
	}

	/**
	 * Backs the popup list with a LinkedList of meshes; each item id equals its position and each
	 * row shows only the mesh name.
	 */
	final class SpinnerAdapter extends BaseAdapter {

		private LinkedList<Mesh> meshs;
		private Context context;

		public SpinnerAdapter(Context context) {
			meshs = new LinkedList<Mesh>();
			this.context = context;
		}

		@Override
		public int getCount() {
			return meshs.size();
		}

		@Override
		public Mesh getItem(int position) {
			return meshs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			DeviceItemHolder holder;

			// A new row is inflated only when none is recycled; the holder kept in the tag saves
			// repeated findViewById calls.
			if (contentView == null) {
				holder = new DeviceItemHolder();
				contentView = View.inflate(context, R.layout.history_mesh_item,
						null);
				holder.txtName = (TextView) contentView
						.findViewById(R.id.mesh_name);
				contentView.setTag(holder);
			} else {
				holder = (DeviceItemHolder) contentView.getTag();
			}

			Mesh device = getItem(position);
			if (device != null) {
				holder.txtName.setText(device.name);
			}

			return contentView;
		}

		public void add(Mesh device) {
			meshs.add(device);
		}

		public void addAll(List<Mesh> list) {
			meshs.addAll(list);
		}

		@Override
		public boolean isEmpty() {
			if (meshs != null) {
				return meshs.size() <= 0;
			} else {
				return true;
			}
		}

		public void clear() {
			if (meshs != null) {
				meshs.clear();
			}
		}

		public int size() {
			return meshs.size();
		}

		public List<Mesh> get() {
			return meshs;
		}

		private final class DeviceItemHolder {
			public TextView txtName;
		}
	}
}
