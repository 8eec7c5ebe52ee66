/*
 * Builds an AlertDialog with a custom mesh name and password view. The constructor creates the
 * dialog and wires the view, but the history list and the OK button act only through the listener
 * that showChoiceDialog sets. Only mode 3 is checked: any other mode gets the mode-1 title and
 * editable fields.
 */
package com.wx.colorslv.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.wx.colorslv.R;
import com.wx.colorslv.model.Mesh;

import java.util.List;

/**
 * 灯网名和密码的弹窗
 * mode 1: 选择或新建灯网（可从历史灯网中选择）
 * mode 3: 显示当前灯网（只读）
 * OK 不关闭弹窗，由 EventListener 决定
 */
public class MeshDialog extends AlertDialog.Builder {
	private AlertDialog dialog;
	private EditableSpinner meshName;
	private EditText meshPassword;
	private String name, password;
	private boolean fromHistory = false;	// 名称和密码来自历史灯网
	private EventListener listener;

	public MeshDialog(Context context, String name, String password, int mode) {
		this(context, name, password, mode, true);
	}

	/**
	 * @param showHistory 是否显示历史灯网下拉列表
	 */
	public MeshDialog(Context context, String name, String password, int mode, boolean showHistory) {
		super(context);
		dialog = create();
		this.name = name;
		this.password = password;
		init(context, mode, showHistory);
	}

	private void init(Context context, int mode, boolean showHistory) {
		View view = View.inflate(context, R.layout.mesh_dialog, null);
		TextView title = view.findViewById(R.id.mesh_dialog_title);
		meshName = view.findViewById(R.id.dialog_mesh_name);
		meshPassword = view.findViewById(R.id.dialog_mesh_password);
		TextView ok = view.findViewById(R.id.mesh_dialog_ok);
		TextView cancel = view.findViewById(R.id.mesh_dialog_cancel);

		title.setText(mode == 3 ? R.string.choice_dialog_tips3 : R.string.choice_dialog_tips1);
		meshName.setText(name);
		meshPassword.setText(password);
		meshName.setSpinnerVisible(showHistory);
		setTextDisable(mode == 3);

		meshName.setOnOpenSpinnerListener(new EditableSpinner.OnOpenSpinnerListener() {
			@Override
			public void onOpen() {
				// The history list is read from the listener on the main thread each time the
				// spinner opens; with no listener it gets null.
				meshName.setDataSource(listener != null ? listener.getDataSource() : null, 0);
			}
		});
		meshName.setOnSpinnerItemClickListener(new EditableSpinner.OnSpinnerItemClickListener() {
			@Override
			public void onItemClick(Mesh mesh) {
				meshName.setText(mesh.name);
				meshPassword.setText(mesh.password);
				// Only onCancel below sets it back to false.
				fromHistory = true;
			}

			@Override
			public void onLastClick() {
			}

			@Override
			public void onSecondLastClick() {
			}
		});
		// 取消选择的历史灯网，恢复原来的名称和密码
		meshName.setOnCancelInputListener(new EditableSpinner.OnCancelInputListener() {
			@Override
			public void onCancel() {
				// name and password are the values the constructor received, so cancelling
				// restores the dialog's starting text.
				meshName.setText(name);
				meshPassword.setText(password);
				fromHistory = false;
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					// The password is trimmed; the name is passed as getText returns it.
					listener.onPressOK(dialog, meshName.getText(),
							meshPassword.getText().toString().trim(), fromHistory);
				}
			}
		});

		// Touching outside doesn't close the dialog; the cancel button calls cancel() instead.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setView(view);
	}

	public void showChoiceDialog(EventListener l) {
		listener = l;
		dialog.show();
	}

	/**
	 * 名称和密码不可编辑（仍可从历史灯网中选择）
	 */
	public void setTextDisable(boolean disable) {
		meshName.setTextEnable(!disable);
		meshPassword.setEnabled(!disable);
	}

	public interface EventListener {
		void onPressOK(Dialog dialog, String name, String password, boolean fromHistory);

		List<Mesh> getDataSource();
	}
}
