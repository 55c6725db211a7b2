/*
 * Edits one line object on a sketch page. onCreateView looks up the object by page, identifier and
 * LINE type on the page's SketchView, and fills the form fields from it. OK runs saveMemo, which
 * copies each changed field into that same object, hands it to the sketch param and redraws the
 * page's SketchView. The "object_behavior" argument is checked in both onCreateDialog and
 * onCreateView: DELETE shows a confirmation AlertDialog, and anything else shows the form. The
 * delete paths record sketchObjectBehavior so that the confirmation's OK leads to clearObject.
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
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.database.object.SketchObjectBehavior;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.sketch.preference.SketchPaintDialog;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;

/**
 * Sketch Line DialogFragment
 * 
 */
public class SketchLineDialogFragment extends DialogFragment implements View.OnClickListener {
	
	private EditText object_contents;
	private EditText object_subject;
	private EditText object_owner;
	/**
	 * Kept in step with object_linewidth_seekbar in one direction only: seekbar changes rewrite
	 * this text, but typed text does not move the seekbar.
	 */
	private EditText object_linewidth;
	private SeekBar object_linewidth_seekbar;
	private ImageButton object_linecolor;
	private ImageButton object_fillcolor;
	private SystemGlobal systemGlobal;
	private View view;
	/**
	 * Null until the delete button or setSketchObjectBehavior sets it; read by onClickProcess
	 * after the confirmation's OK is pressed.
	 */
	private SketchObjectBehavior sketchObjectBehavior;
	/**
	 * The edited object, found in onCreateView and changed in place by saveMemo.
	 */
	private SketchBaseParam sketchBaseParam;
	/**
	 * Page number string; "SketchView" plus this value is the tag used to find the page's view.
	 */
	private String page;
	
	public SketchLineDialogFragment() {
		// The shared singleton provides the context, view pager, selected file and sketch param
		// for the lookups below.
		this.systemGlobal = SystemGlobal.getInstance();
	}
	/**
	 * onCreateView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		this.view = inflater.inflate(R.layout.sketch_object_dialog, container);
		
		Button object_ok = (Button)view.findViewById(R.id.object_ok);
		object_ok.setOnClickListener(this);
		// Cancel is not matched in onClick and falls through to dialogClose.
		Button object_cancel = (Button)view.findViewById(R.id.object_cancel);
		object_cancel.setOnClickListener(this);
		Button object_delete = (Button)view.findViewById(R.id.object_delete);
		object_delete.setOnClickListener(this);
		
		this.object_contents = (EditText)view.findViewById(R.id.object_conetnts);
		this.object_subject = (EditText)view.findViewById(R.id.object_subject);
		this.object_owner = (EditText)view.findViewById(R.id.object_owner);
		this.object_linewidth = (EditText)view.findViewById(R.id.object_linewidth);
		this.object_linewidth_seekbar = (SeekBar)view.findViewById(R.id.object_linewidth_seekbar);
		// Runs on every progress change, including setProgress calls from code, and writes the new
		// value into the width text.
		this.object_linewidth_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
	        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	        	object_linewidth.setText(Integer.toString(progress));
	        }
	        public void onStartTrackingTouch(SeekBar seekBar) {
	        }
	        public void onStopTrackingTouch(SeekBar seekBar) {
	        }
		});
		
		object_linecolor = (ImageButton)view.findViewById(R.id.object_linecolor);
		object_linecolor.setOnClickListener(this);
		object_fillcolor = (ImageButton)view.findViewById(R.id.object_fillcolor);
		object_fillcolor.setOnClickListener(this);
		
		// The fill colour row is hidden, so only the line colour is offered.
		view.findViewById(R.id.object_fillcolor_linear).setVisibility(View.GONE);
		
		String objectIdentify = getArguments().getString("object_identify");
		this.page = getArguments().getString("page_num");
		// Besides finding the object, this call saves the current page index to preferences.
		this.sketchBaseParam = this.getSketchBaseParam(this.page, objectIdentify,SketchType.LINE);
		String contents = sketchBaseParam.getContent();
		// A null content, subject or author is shown as ""; saveMemo then treats a stored null
		// content or subject as changed.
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
		
		this.object_contents.setText(contents);
		this.object_subject.setText(subject);
		this.object_owner.setText(author);
		// setProgress may clamp the value and fire the listener, so the text is written afterwards
		// to show the exact stored width.
		object_linewidth_seekbar.setProgress(linewidth);
		object_linewidth.setText(Integer.toString(linewidth));
		this.object_linecolor.setBackgroundColor(color);

		TabHost tabs = (TabHost)view.findViewById(R.id.object_tabHost);
		// setup() is required before addTab on a TabHost found by id.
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
	
	/**
	 * onCreateDialog
	 */
	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = null;
		String object_behavior = getArguments().getString("object_behavior");
		// Only the exact DELETE string builds the confirmation dialog; any other value, or none,
		// gets the plain Dialog.
		if (StringUtils.equals(object_behavior, SketchObjectBehavior.DELETE.toString())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.line);
			setSketchObjectBehavior(getArguments().getString("object_behavior"), builder);
			dialog = builder.create();
		} else {
			dialog = new Dialog(getActivity(), android.R.style.Animation_Dialog);

			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
	        // The window is fixed at 1000 by 800 pixels and moved 50 pixels along y from its
	        // gravity position.
	        lp.width = 1000;
	        lp.height = 800;
	        lp.y = 50;
	        dialog.getWindow().setAttributes(lp);
			dialog.setTitle(R.string.line);
			dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}
		return dialog;
	}
	
	
	/**
	 * onClick
	 */
	@Override
	public void onClick(View v) {
		// OK saves and then closes through dialogClose. The colour and delete branches return
		// early, leaving the form open.
		if (v.getId() == R.id.object_ok) {
			this.saveMemo();
			
		} else if (v.getId() == R.id.object_linecolor) {
			// A width field that does not hold an integer falls back to the seekbar value.
			int strokeWidth = NumberUtils.toInt(this.object_linewidth.getText().toString(), this.object_linewidth_seekbar.getProgress());
			// The button background holds a ColorDrawable once setBackgroundColor has run, so its
			// colour can be read back here.
			int color = ((ColorDrawable)this.object_linecolor.getBackground()).getColor();
			SketchPaintDialog dialog = new SketchPaintDialog(this.systemGlobal.getContext(), 0, strokeWidth, color);
			dialog.setOnPaintChangedListener(this);
			return;
			
		} else if (v.getId() == R.id.object_fillcolor) {
			return;
		} else if (v.getId() == R.id.object_delete) {
			// Recorded before the dialog is shown, so that the confirmation's OK handler reaches
			// delete().
			this.sketchObjectBehavior = SketchObjectBehavior.DELETE;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.line);
			initDeleteLayout(builder);
			builder.show();
			return;
			
		}
		
		this.dialogClose();
	}
	
	/**
	 * dialogClose
	 */
	private void dialogClose() {
		// dismiss runs only while the fragment reports itself visible.
		if (this.isVisible()) {
			this.dismiss();
		}
	}
	
	/**
	 * setLineWidth
	 * @param linewidth
	 */
	public void setLineWidth(int linewidth) {
		String linewidth_str = Integer.toString(linewidth);
		// Text first, then progress: if the seekbar changes or clamps the progress, its listener
		// replaces the text with that value.
		this.object_linewidth.setText(linewidth_str);
		this.object_linewidth_seekbar.setProgress(linewidth);
	}
	/**
	 * setLineColor
	 * @param linecolor
	 */
	public void setLineColor(int linecolor) {
		// The colour is stored only on the button; saveMemo reads it back from the background.
		this.object_linecolor.setBackgroundColor(linecolor);
	}

	/**
	 * saveMemo
	 */
	private void saveMemo() {
		String content;
		String subject;
		int strokeWidth;
		int color;
		boolean modify = false;
		
		// With no object to edit there is nothing to compare or save.
		if (this.sketchBaseParam == null) {
			return;
		}
		content = this.object_contents.getText().toString();
		if (!content.equals(this.sketchBaseParam.getContent())) {
			this.sketchBaseParam.setContent(content);
			modify = true;
		}
		subject = this.object_subject.getText().toString();
		if (!subject.equals(this.sketchBaseParam.getSubject())) {
			this.sketchBaseParam.setSubject(subject);
			modify = true;
		}
		// Empty or non-integer text keeps the stored width. For example, stored 8 with text "15"
		// saves 15, while text "x" gives 8 and no change.
		strokeWidth = NumberUtils.toInt(this.object_linewidth.getText().toString(), this.sketchBaseParam.getStrokeWidth());
		if (strokeWidth != this.sketchBaseParam.getStrokeWidth()) {
			this.sketchBaseParam.setStrokeWidth(strokeWidth);
			modify = true;
		}
		color = ((ColorDrawable)this.object_linecolor.getBackground()).getColor();
		if (color != this.sketchBaseParam.getColor()) {
			this.sketchBaseParam.setColor(color);
			modify = true;
		}
		// When any field changed, the edited object goes to the sketch param and the page's
		// SketchView, found by tag, is refreshed.
		if (modify) {
			this.systemGlobal.getSketchParam().setsketchBaseParam(this.sketchBaseParam);
			SketchView sketchView = (SketchView)this.systemGlobal.getSketchParam().getViewPager().findViewWithTag("SketchView" + this.page);
			sketchView.proceedSketchview(true, true);
			
		}
		
	}

	/**
	 * setSketchObjectBehavior
	 * @param objectBehavior
	 * @param builder
	 */
	private void setSketchObjectBehavior(String objectBehavior, AlertDialog.Builder builder) {
		// DELETE both adds the confirmation content and records the behavior; INFO only records
		// it; other strings change nothing.
		if (StringUtils.equals(objectBehavior, SketchObjectBehavior.DELETE.toString())) {
			this.initDeleteLayout(builder);
			this.sketchObjectBehavior = SketchObjectBehavior.DELETE;
		} else if (StringUtils.equals(objectBehavior, SketchObjectBehavior.INFO.toString())) {
			this.sketchObjectBehavior = SketchObjectBehavior.INFO;
		}
	}
	/**
	 * initDeleteLayout
	 * @param builder
	 */
	private void initDeleteLayout(AlertDialog.Builder builder) {

		// OK performs the recorded behavior and then closes this fragment. Cancel's handler is
		// empty, and the AlertDialog closes on its own.
		builder.setMessage(R.string.delete_msg);
		builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				onClickProcess();
				dialogClose();
			}
		});
		builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
			}
		});
	}
	
	private void onClickProcess() {
		// Only DELETE leads to an action.
		switch (this.sketchObjectBehavior) {
			case DELETE :
				this.delete();
				break;
			default :
				break;
		}
	}
	
	private void delete() {
		SketchAnnotationDialogApplication app = this.getSketchAnnotationDialogApplication();
		// clearObject gets the fragment's own argument bundle, holding the page and identifier
		// that selected the object.
		app.clearObject(getArguments(), this.getActivity());
	}

	/**
	 * getDBSketchObjectApplication
	 * @return
	 */
	private DBSketchObjectApplication getDBSketchObjectApplication() {
		return new DBSketchObjectApplicationImpl();
	}
	private SketchAnnotationDialogApplication getSketchAnnotationDialogApplication() {
		return new SketchAnnotationDialogApplicationImpl();
	}
	
	
	/**
	 * getSketchBaseParam
	 * @param pageno
	 * @param idx
	 * @param type 
	 * @return
	 */
	private SketchBaseParam getSketchBaseParam(String pageno, String idx, SketchType type) {
		// Returns the first matching object on the page's SketchView, or null when none matches.
		SketchBaseParam ret = null;
		String param_idx;
		String param_pageno;
		SketchType param_type;

		//Save current page
		SharedPreferencesUtil.saveIntegerParam(this.systemGlobal.getContext(), 
			Constants.Sketch.class.getSimpleName(),
			this.systemGlobal.getSelectedDatumFile().getFile(),
			Integer.parseInt(pageno) - 1);
		// Before this lookup, "3" was saved as page index 2 for the selected file; a non-numeric
		// pageno throws in Integer.parseInt.
		SketchView sketchView = (SketchView)this.systemGlobal.getSketchParam().getViewPager().findViewWithTag("SketchView" + pageno);
		List<SketchBaseParam> sketchBaseParamList = sketchView.getBaseParamList();
		for (int i = 0; i < sketchBaseParamList.size(); i++) {
			SketchBaseParam param = sketchBaseParamList.get(i);
			param_idx = param.getObjectIdentify();
			param_pageno = param.getPage();
			param_type = param.getSketchType();
			// Page is compared null-safely, type by identity and identifier by compareTo equal to
			// 0, that is, equal strings; the loop stops at the first match.
			if (StringUtils.equals(param_pageno, pageno) && param_type == type && param_idx.compareTo(idx) == 0) {
				ret = param;
				break;
			}
		}
		return ret;
	}

}
