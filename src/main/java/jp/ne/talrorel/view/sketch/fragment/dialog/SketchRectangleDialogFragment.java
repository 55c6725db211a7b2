/*
 * Shows an edit dialog for one rectangle on a sketch page, or a delete confirmation for it, chosen
 * by the "object_behavior" argument. onCreateView finds the rectangle in the page's SketchView by
 * page number and identifier and copies its text, width and line color into the form. OK writes
 * changed values back into that same object, replaces the matching entry in the global sketch
 * parameter list and redraws the page. The width text and seekbar mirror each other, and the line
 * color lives as the color button's background, which saveMemo reads back. Delete paths confirm
 * first, then pass the fragment's arguments to the annotation application.
 */
package jp.ne.talrorel.view.sketch.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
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
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.database.object.SketchObjectBehavior;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.sketch.preference.SketchPaintDialog;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

public class SketchRectangleDialogFragment extends DialogFragment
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
	 * Rectangle found for this dialog, or null when nothing on the page matches. saveMemo edits it
	 * in place, so the element in the SketchView's list already holds the changes before the
	 * global list is updated.
	 */
	private SketchBaseParam sketchBaseParam;
	/**
	 * Page number string from the "page_num" argument, used to build the view tag; for example "4"
	 * finds the view tagged "SketchView4".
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
		// Moving the bar rewrites the width text with its progress; typed text is not copied back
		// to the bar.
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
		// Rectangles use only a line color, so the fill color row is hidden; its button keeps a
		// listener, but onClick ignores it.
		view.findViewById(R.id.object_fillcolor_linear).setVisibility(
				View.GONE);
		String objectIdentify = getArguments().getString(
				"object_identify");
		page = getArguments().getString("page_num");
		this.sketchBaseParam = getSketchBaseParam(page, objectIdentify,
				SketchType.RECTANGLE);
		// Null text values are shown as empty fields. The color becomes the button background,
		// which onClick and saveMemo later read back as a ColorDrawable. When no object matches,
		// the form keeps the layout's defaults.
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
			int linewidth = sketchBaseParam.getStrokeWidth();
			int color = sketchBaseParam.getColor();
			object_contents.setText(contents);
			object_subject.setText(subject);
			object_owner.setText(author);
			object_linewidth_seekbar.setProgress(linewidth);
			object_linewidth.setText(Integer.toString(linewidth));
			object_linecolor.setBackgroundColor(color);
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
			builder.setTitle(R.string.rectangle);
			setSketchObjectBehavior(
					getArguments().getString(
							"object_behavior"),
					builder);
			dialog = builder.create();
		} else {
			// Edit mode uses a plain Dialog sized 1000 by 800 pixels with a y offset of 50 and the
			// keyboard hidden on open; the view from onCreateView fills it.
			dialog = new Dialog(getActivity(),
					android.R.style.Animation_Dialog);
			WindowManager.LayoutParams lp = dialog.getWindow()
					.getAttributes();

			lp.width = 1000;
			lp.height = 800;
			lp.y = 50;
			dialog.getWindow().setAttributes(lp);
			dialog.setTitle(R.string.rectangle);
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
			// A width field that does not hold an integer falls back to the seekbar value.
			int strokeWidth = NumberUtils.toInt(object_linewidth.getText().toString(), object_linewidth_seekbar.getProgress());
			int color = ((ColorDrawable) object_linecolor.getBackground())
					.getColor();
			// The paint dialog starts from the current width and color and gets this fragment as
			// its listener; setLineWidth and setLineColor are the public setters that write values
			// into the form.
			SketchPaintDialog m_dialog = new SketchPaintDialog(
					systemGlobal.getContext(), 0, strokeWidth, color);
			m_dialog.setOnPaintChangedListener(this);
			return;
		} else if (v.getId() == R.id.object_fillcolor) {
			return;
		} else if (v.getId() == R.id.object_delete) {
			// The behavior is set before the confirmation appears so that its OK button runs
			// delete; the edit dialog closes only after confirmation, through dialogClose in that
			// handler.
			this.sketchObjectBehavior = SketchObjectBehavior.DELETE;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.rectangle);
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
	 * Text is set first and the bar second. setProgress clamps to the bar's range, and when the
	 * resulting progress differs from the old one the listener rewrites the text with the clamped
	 * value.
	 */
	public void setLineWidth(int linewidth) {
		String linewidth_str = Integer.toString(linewidth);
		object_linewidth.setText(linewidth_str);
		object_linewidth_seekbar.setProgress(linewidth);
	}

	public void setLineColor(int linecolor) {
		object_linecolor.setBackgroundColor(linecolor);
	}

	/**
	 * Only content, subject, width and line color are compared, and only differing values are
	 * written; the owner field is not read. Example: a stored width of 3 with width text "abc"
	 * stays 3, so that alone triggers no redraw.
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
		// Empty or non-numeric width text keeps the stored width.
		int strokeWidth = NumberUtils.toInt(object_linewidth.getText().toString(), sketchBaseParam.getStrokeWidth());
		if (strokeWidth != sketchBaseParam.getStrokeWidth()) {
			sketchBaseParam.setStrokeWidth(strokeWidth);
			modify = true;
		}
		int color = ((ColorDrawable) object_linecolor.getBackground())
				.getColor();
		if (color != sketchBaseParam.getColor()) {
			sketchBaseParam.setColor(color);
			modify = true;
		}
		if (modify) {
			// The global list is updated before the redraw so that the redraw sees the new values.
			saveSketchBaseParam();
			systemGlobal.getSketchParam()
					.setsketchBaseParam(sketchBaseParam);
			SketchView sketchView = (SketchView) systemGlobal.getSketchParam().getViewPager()
					.findViewWithTag("SketchView" + page);
			sketchView.proceedSketchview(true, true);
		}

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

	private DBSketchObjectApplication getDBSketchObjectApplication() {
		return new DBSketchObjectApplicationImpl();
	}

	private SketchAnnotationDialogApplication getSketchAnnotationDialogApplication() {
		return new SketchAnnotationDialogApplicationImpl();
	}
	/**
	 * Returns the first entry in the page SketchView's list whose page string, type and identifier
	 * all match, or null. The page check is null-safe, but compareTo needs each entry's identifier
	 * to be non-null. Example: page "2", id "7" and RECTANGLE skip a stamp with id "7".
	 */
	private SketchBaseParam getSketchBaseParam(String pageno, String idx,
			SketchType type) {
		SketchBaseParam ret = null;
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
	 * Replaces the first entry in the global list that has the edited object's page, type and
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
