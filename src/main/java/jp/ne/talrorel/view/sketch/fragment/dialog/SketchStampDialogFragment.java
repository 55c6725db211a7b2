/*
 * Shows an edit dialog for one stamp on a sketch page, or a delete confirmation for it, chosen by
 * the "object_behavior" argument. Only content, subject and owner are loaded into the form; the
 * line and fill color rows and object_tableLayout1 are hidden, and width and color are neither
 * loaded nor saved. Looking up the stamp also stores the zero-based page index as an integer
 * preference. OK writes changed text back into the found object, replaces its entry in the global
 * sketch parameter list and redraws the page's SketchView; delete confirms first, then passes the
 * fragment's arguments to the annotation application.
 */
package jp.ne.talrorel.view.sketch.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TabHost;

import java.util.List;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.database.object.SketchObjectBehavior;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.apache.commons.lang3.StringUtils;

public class SketchStampDialogFragment extends DialogFragment
		implements
			View.OnClickListener {
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();
	private View view;
	private EditText object_contents;
	private EditText object_subject;
	private EditText object_owner;
	private EditText object_linewidth;
	private SeekBar object_linewidth_seekbar;
	private ImageButton object_linecolor;
	private ImageButton object_fillcolor;
	/**
	 * Action the confirmation's OK button carries out; it is set to DELETE before any delete
	 * confirmation is shown.
	 */
	private SketchObjectBehavior sketchObjectBehavior;
	/**
	 * Stamp found for this dialog, or null; saveMemo edits this object in place, so the
	 * SketchView's list sees the change at once.
	 */
	private SketchBaseParam sketchBaseParam;
	/**
	 * Page number string from "page_num"; it builds the view tag, so "3" finds "SketchView3", and
	 * it is also parsed as an integer during lookup.
	 */
	private String page;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.sketch_object_dialog, container);

		Button object_ok = (Button) view.findViewById(R.id.object_ok);
		object_ok.setOnClickListener(this);
		Button object_cancel = (Button) view.findViewById(R.id.object_cancel);
		object_cancel.setOnClickListener(this);
		Button object_delete = (Button) view.findViewById(R.id.object_delete);
		object_delete.setOnClickListener(this);
		object_contents = ((EditText) view.findViewById(R.id.object_conetnts));
		object_subject = ((EditText) view.findViewById(R.id.object_subject));
		object_owner = ((EditText) view.findViewById(R.id.object_owner));
		object_linewidth = ((EditText) view.findViewById(R.id.object_linewidth));
		object_linewidth_seekbar = (SeekBar) view
				.findViewById(R.id.object_linewidth_seekbar);
		object_linewidth_seekbar
				.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {
					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						object_linewidth.setText(Integer.toString(progress));
					}
				});
		object_linecolor = ((ImageButton) view
				.findViewById(R.id.object_linecolor));
		object_linecolor.setOnClickListener(this);
		object_fillcolor = ((ImageButton) view
				.findViewById(R.id.object_fillcolor));
		object_fillcolor.setOnClickListener(this);
		// Stamps carry no line or fill color, so those rows and object_tableLayout1 are hidden;
		// their buttons keep listeners, but onClick ignores them.
		view.findViewById(R.id.object_linecolor_linear).setVisibility(
				View.GONE);
		view.findViewById(R.id.object_fillcolor_linear).setVisibility(
				View.GONE);
		view.findViewById(R.id.object_tableLayout1).setVisibility(
				View.GONE);

		String objectIdentify = getArguments().getString(
				"object_identify");
		page = getArguments().getString("page_num");
		// The lookup runs in every mode, so even a delete request records the page index
		// preference.
		this.sketchBaseParam = getSketchBaseParam(page, objectIdentify,
				SketchType.STAMP);
		// Null text values are shown as empty fields; when no stamp matches, the form keeps the
		// layout's defaults.
		if (sketchBaseParam != null) {
			String contents = sketchBaseParam.getContent();
			if (contents == null) {
				contents = "";
			}
			String subject = sketchBaseParam.getSubject();
			if (subject == null) {
				subject = "";
			}
			String author = sketchBaseParam.getAuthor();
			if (author == null) {
				author = "";
			}
			object_contents.setText(contents);
			object_subject.setText(subject);
			object_owner.setText(author);
		}

		TabHost tabs = (TabHost) view.findViewById(R.id.object_tabHost);
		tabs.setup();
		TabHost.TabSpec tspec1 = tabs.newTabSpec("Tab1");
		tspec1.setIndicator(getString(R.string.object_tab1));
		tspec1.setContent(R.id.object_tab1);
		tabs.addTab(tspec1);

		TabHost.TabSpec tspec2 = tabs.newTabSpec("Tab2");
		tspec2.setIndicator(getString(R.string.object_tab2));
		tspec2.setContent(R.id.object_tab2);
		tabs.addTab(tspec2);

		// The delete confirmation is an AlertDialog that sets its own content.
		return StringUtils.equals(getArguments().getString("object_behavior"), SketchObjectBehavior.DELETE.toString()) ? null : view;
	}

	@Override
	@NonNull
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = null;
		// 削除ダイアログの場合
		if (StringUtils.equals(getArguments().getString(
				"object_behavior"),
				SketchObjectBehavior.DELETE.toString())) {
			// For a delete request the whole dialog is the confirmation built by
			// setSketchObjectBehavior, which also sets the behavior its OK button reads.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.stamp);
			setSketchObjectBehavior(
					getArguments().getString(
							"object_behavior"),
					builder);
			dialog = builder.create();
		} else {
			// Edit mode uses a plain Dialog sized 1000 by 800 pixels with a y offset of 50 and the
			// keyboard hidden on open.
			dialog = new Dialog(getActivity(),
					android.R.style.Animation_Dialog);
			WindowManager.LayoutParams lp = dialog.getWindow()
					.getAttributes();

			lp.width = 1000;
			lp.height = 800;
			lp.y = 50;
			dialog.getWindow().setAttributes(lp);
			dialog.setTitle(R.string.stamp);
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		return dialog;
	}

	@Override
	public void onClick(View v) {
		// OK, cancel and any other view id fall through to dialogClose; the color and delete
		// branches return, so the edit dialog stays open.
		if (v.getId() == R.id.object_ok) {
			saveMemo();
		} else if (v.getId() == R.id.object_linecolor) {
			return;
		} else if (v.getId() == R.id.object_fillcolor) {
			return;
		} else if (v.getId() == R.id.object_delete) {
			// The behavior is set before the confirmation appears so that its OK button runs
			// delete; the edit dialog closes only after confirmation.
			this.sketchObjectBehavior = SketchObjectBehavior.DELETE;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.stamp);
			initDeleteLayout(builder);
			builder.show();
			return;
		}
		dialogClose();
	}

	/**
	 * Dismisses only while the fragment is visible, so a call while it is hidden or not yet shown
	 * does nothing.
	 */
	private void dialogClose() {
		if (isVisible()) {
			dismiss();
		}
	}


	/**
	 * Only content and subject are compared for stamps. A null stored value counts as a change even
	 * when the field is empty.
	 */
	private void saveMemo() {
		if (sketchBaseParam == null) {
			return;
		}
		boolean modify = false;
		String content = object_contents.getText().toString();
		if (!content.equals(sketchBaseParam.getContent())) {
			sketchBaseParam.setContent(content);
			modify = true;
		}
		String subject = object_subject.getText().toString();
		if (!subject.equals(sketchBaseParam.getSubject())) {
			sketchBaseParam.setSubject(subject);
			modify = true;
		}
		if (modify) {
			// The global list is updated before the redraw so that the redraw sees the stored
			// object.
			saveSketchBaseParam();
			systemGlobal.getSketchParam()
					.setsketchBaseParam(sketchBaseParam);
			SketchView sketchView = (SketchView) systemGlobal.getSketchParam().getViewPager()
					.findViewWithTag("SketchView" + page);
			sketchView.proceedSketchview(true, true);
		}

	}
	private DBSketchObjectApplication getDBSketchObjectApplication() {
		return new DBSketchObjectApplicationImpl();
	}

	/**
	 * Only DELETE installs the confirmation message and buttons; INFO just records the behavior,
	 * and any other value leaves the field unchanged.
	 */
	private void setSketchObjectBehavior(String objectBehavior,
			AlertDialog.Builder builder) {
		if (StringUtils.equals(objectBehavior,
				SketchObjectBehavior.DELETE.toString())) {
			initDeleteLayout(builder);
			this.sketchObjectBehavior = SketchObjectBehavior.DELETE;
		} else if (StringUtils.equals(objectBehavior,
				SketchObjectBehavior.INFO.toString())) {
			this.sketchObjectBehavior = SketchObjectBehavior.INFO;
		}
	}

	/**
	 * Confirm runs the stored behavior and then closes this fragment. The cancel listener is
	 * empty, and the alert dialog closes itself on either button.
	 */
	private void initDeleteLayout(AlertDialog.Builder builder) {
		builder.setMessage(R.string.delete_msg);
		builder.setPositiveButton(R.string.confirm_ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						onClickProcess();
						dialogClose();
					}
				});
		builder.setNegativeButton(R.string.confirm_cancel,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
					}
				});
	}

	/**
	 * Only DELETE does any work; INFO and other values reach the empty default.
	 */
	private void onClickProcess() {
		switch (this.sketchObjectBehavior) {
		case DELETE :
			delete();
			break;
		default :
			break;
		}
	}

	private void delete() {
		// The whole arguments bundle, including identifier and page number, goes to clearObject
		// with the hosting activity; a new application object is made on each call.
		getSketchAnnotationDialogApplication().clearObject(getArguments(), getActivity());
	}

	private SketchAnnotationDialogApplication getSketchAnnotationDialogApplication() {
		return new SketchAnnotationDialogApplicationImpl();
	}
	/**
	 * First saves the page as a zero-based index: page "3" is stored as 2, through
	 * SharedPreferencesUtil under the simple name of Constants.Sketch and the selected datum
	 * file's getFile() value. Integer.parseInt throws NumberFormatException for a null or
	 * non-numeric page, so "page_num" must be numeric. The search then returns the first entry in
	 * the page SketchView's list that matches page, type and identifier, or null.
	 */
	private SketchBaseParam getSketchBaseParam(String pageno, String idx,
			SketchType type) {
		SketchBaseParam ret = null;
		SharedPreferencesUtil.saveIntegerParam(
				systemGlobal.getContext(),
				Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile(),
				Integer.parseInt(pageno) - 1);
		SketchView sketchView = (SketchView) systemGlobal.getSketchParam()
				.getViewPager()
				.findViewWithTag(
						"SketchView" + pageno);
		List<SketchBaseParam> sketchBaseParamList = sketchView
				.getBaseParamList();
		int cnt;
		for (cnt = 0; cnt < sketchBaseParamList.size(); cnt++) {
			SketchBaseParam param = sketchBaseParamList.get(cnt);
			String param_idx = param.getObjectIdentify();
			String param_pageno = param.getPage();
			SketchType param_type = param.getSketchType();
			if (StringUtils.equals(param_pageno, pageno)
					&& param_type == type
					&& param_idx.compareTo(idx) == 0) {
				ret = param;
				break;
			}
		}
		return ret;
	}

	/**
	 * Replaces the first entry in the global list that has the edited stamp's page, type and
	 * identifier; with no match the list stays as it is.
	 */
	private void saveSketchBaseParam() {
		List<SketchBaseParam> sketchBaseParamList = systemGlobal
				.getSketchParam().getsketchBaseParamList();
		int cnt;
		for (cnt = 0; cnt < sketchBaseParamList.size(); cnt++) {
			SketchBaseParam param = sketchBaseParamList.get(cnt);
			String idx = param.getObjectIdentify();
			String pageno = param.getPage();
			SketchType type = param.getSketchType();
			if (StringUtils.equals(pageno, sketchBaseParam.getPage())
					&& type == sketchBaseParam.getSketchType()
					&& idx.compareTo(sketchBaseParam.getObjectIdentify()) == 0) {
				sketchBaseParamList.set(cnt, sketchBaseParam);
				break;
			}
		}
	}
}
