/*
 * Edits or deletes one ellipse annotation on a page. In edit mode, onCreateView finds the ellipse
 * by page, type and identifier in its page view. It fills the content, subject, author, width and
 * line-color fields, and OK writes any changed values back to the shared param list and redraws
 * the page. When the object_behavior argument is DELETE, onCreateDialog instead builds a bare
 * confirmation AlertDialog and onCreateView returns null. A confirmed delete passes this
 * fragment's arguments to SketchAnnotationDialogApplicationImpl.clearObject. The arguments must
 * therefore hold object_identify, page_num and object_behavior, plus object_type for deletion.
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

public class SketchEllipseDialogFragment extends DialogFragment implements
		View.OnClickListener {

	private EditText object_contents;
	private EditText object_subject;
	private EditText object_owner;
	private EditText object_linewidth;
	private SeekBar object_linewidth_seekbar;
	private ImageButton object_linecolor;
	private ImageButton object_fillcolor;
	/**
	 * Set to DELETE before any delete confirmation is shown, so onClickProcess knows to delete
	 * when the user confirms.
	 */
	private SketchObjectBehavior sketchObjectBehavior;

	/** システムの設定 */
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();

	/** スケッチのベースパラメータ */
	private SketchBaseParam sketchBaseParam;
	/**
	 * Page number text from the arguments, for example "3". It is used to find the page view by
	 * the tag "SketchView3".
	 */
	private String page;
	private View view;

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
		object_contents = (EditText) view.findViewById(R.id.object_conetnts);
		object_subject = (EditText) view.findViewById(R.id.object_subject);
		object_owner = (EditText) view.findViewById(R.id.object_owner);
		object_linewidth = (EditText) view.findViewById(R.id.object_linewidth);
		object_linewidth_seekbar = (SeekBar) view
				.findViewById(R.id.object_linewidth_seekbar);
		// Seekbar moves are mirrored into the width field. Typing in the field does not move the
		// bar, which is why the field is parsed with a fallback wherever it is read.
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
		object_linecolor = (ImageButton) view.findViewById(R.id.object_linecolor);
		object_linecolor.setOnClickListener(this);
		object_fillcolor = (ImageButton) view.findViewById(R.id.object_fillcolor);
		object_fillcolor.setOnClickListener(this);
		View object_fillcolor_linear = view
				.findViewById(R.id.object_fillcolor_linear);
		// The fill-color row is hidden, and clicks on the fill-color button are ignored in
		// onClick.
		object_fillcolor_linear.setVisibility(View.GONE);

		String objectIdentify = getArguments().getString("object_identify");
		page = getArguments().getString("page_num");
		// Besides the lookup, this call saves the page index to preferences. It returns null when
		// no ellipse matches, and saveMemo then does nothing.
		sketchBaseParam = getSketchBaseParam(page, objectIdentify,
				SketchType.ELLIPSE);
		if (sketchBaseParam != null) {
			String contents = sketchBaseParam.getContent();
			// A null stored value is shown as empty text.
			if(contents == null){
				contents = "";
			}
			String subject = sketchBaseParam.getSubject();
			if(subject == null){
				subject = "";
			}
			String author = sketchBaseParam.getAuthor();
			if(author == null){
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

		// タブの初期化
		TabHost tabs = (TabHost) view.findViewById(R.id.object_tabHost);
		// setup() must run before addTab on a TabHost obtained through findViewById.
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

	@NonNull
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		Dialog dialog;
		// This is the same argument test onCreateView uses, so both methods agree on whether the
		// fragment is a delete confirmation or an editor.
		if (StringUtils.equals(getArguments().getString("object_behavior"),
				SketchObjectBehavior.DELETE.toString())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			builder.setTitle(R.string.ellipse);

			// For DELETE this adds the message and the OK and Cancel buttons and sets
			// sketchObjectBehavior.
			setSketchObjectBehavior(
					getArguments().getString("object_behavior"), builder);
			dialog = builder.create();
		} else {
			// A plain Dialog hosts the layout that onCreateView returns.
			dialog = new Dialog(getActivity(), android.R.style.Animation_Dialog);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			// The window gets a fixed width, height and vertical offset through its layout params
			// instead of sizing to its content.
			lp.width = 1000;
			lp.height = 800;
			lp.y = 50;
			dialog.getWindow().setAttributes(lp);
			dialog.setTitle(R.string.ellipse);
			// Keeps the soft keyboard hidden when the dialog opens.
			dialog.getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		}

		return dialog;
	}

	@Override
	public void onClick(View v) {
		// OK saves and then falls through to dialogClose. Cancel matches no branch and only
		// closes.
		if (v.getId() == R.id.object_ok) {
			saveMemo();
		} else if (v.getId() == R.id.object_linecolor) {
			// A width field that does not hold an integer falls back to the seekbar value.
			int strokeWidth = NumberUtils.toInt(object_linewidth.getText().toString(), object_linewidth_seekbar.getProgress());
			int color = ((ColorDrawable) object_linecolor.getBackground())
					.getColor();
			// The picker starts from the current width, for example field "12" gives 12 and field
			// "" gives the seekbar value. The branch returns early, so the edit dialog stays open.
			SketchPaintDialog dialog = new SketchPaintDialog(
					systemGlobal.getContext(), 0, strokeWidth, color);
			dialog.setOnPaintChangedListener(this);
			return;
		} else if (v.getId() == R.id.object_fillcolor) {
			// 塗りつぶしカラーは未対応
			return;
		} else if (v.getId() == R.id.object_delete) {
			// Marks the action before the confirmation opens, so its OK deletes. Cancel closes
			// only the confirmation.
			sketchObjectBehavior = SketchObjectBehavior.DELETE;
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle(R.string.ellipse);
			initDeleteLayout(builder);
			builder.show();
			return;
		}
		// ダイアログを閉じる
		dialogClose();
	}

	/**
	 * ダイアログを閉じる
	 */
	private void dialogClose() {
		// Nothing is dismissed when the fragment is not visible.
		if (isVisible()) {
			dismiss();
		}
	}

	/**
	 * Keeps the width field and seekbar in step for callers that set the width from outside.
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
	 * メモ情報を保存する
	 */
	private void saveMemo() {
		boolean modify = false;
		if (sketchBaseParam == null) {
			return;
		}
		String content = object_contents.getText().toString();
		// A stored null counts as a change, because equals(null) is false. An empty field with
		// null content stored is therefore saved as "".
		if(!content.equals(sketchBaseParam.getContent())){
			sketchBaseParam.setContent(content);
			modify = true;
		}
		
		String subject = object_subject.getText().toString();
		if(!subject.equals(sketchBaseParam.getSubject())){
			sketchBaseParam.setSubject(subject);
			modify = true;
		}
		
		// A width field that does not hold an integer keeps the stored width.
		int strokeWidth = NumberUtils.toInt(object_linewidth.getText().toString(), sketchBaseParam.getStrokeWidth());
		if(strokeWidth != sketchBaseParam.getStrokeWidth()){
			sketchBaseParam.setStrokeWidth(strokeWidth);
			modify = true;
		}
		
		// The color is read back from the button background, which this class sets only with
		// setBackgroundColor.
		int color = ((ColorDrawable) object_linecolor.getBackground())
				.getColor();
		if(color != sketchBaseParam.getColor()){
			sketchBaseParam.setColor(color);
			modify = true;
		}
		
		// Saving, updating the shared param and redrawing happen only when at least one field
		// changed.
		if (modify) {
			saveSketchBaseParam();
			// スケッチパラメータを更新
			systemGlobal.getSketchParam().setsketchBaseParam(sketchBaseParam);
			SketchView sketchView = (SketchView) systemGlobal.getSketchParam()
					.getViewPager().findViewWithTag("SketchView" + page);
			// 変更後表示するように更新
			sketchView.proceedSketchview(true, true);
		}
	}

	/**
	 * オブジェクトの動作を設定する
	 * 
	 * @param objectBehavior 動作
	 * @param builder ダイアログビルダー
	 */
	private void setSketchObjectBehavior(String objectBehavior,
			AlertDialog.Builder builder) {
		if (StringUtils.equals(objectBehavior,
				SketchObjectBehavior.DELETE.toString())) {

			initDeleteLayout(builder);
			sketchObjectBehavior = SketchObjectBehavior.DELETE;
		} else if (StringUtils.equals(objectBehavior,
				SketchObjectBehavior.INFO.toString())) {
			sketchObjectBehavior = SketchObjectBehavior.INFO;
		}
	}

	/**
	 * オブジェクトの削除動作を設定する
	 * 
	 * @param builder ダイアログビルダー
	 */
	private void initDeleteLayout(AlertDialog.Builder builder) {
		builder.setMessage(R.string.delete_msg);

		builder.setPositiveButton(R.string.confirm_ok,
				new DialogInterface.OnClickListener() {
					// OK runs the chosen behavior and then closes this fragment. Cancel does
					// nothing, so only the alert closes.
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
	 * 消去処理する
	 */
	private void onClickProcess() {
		// Only DELETE acts here, and INFO falls to the empty default.
		switch (sketchObjectBehavior) {
		case DELETE:
			delete();
			break;
		default:
			break;
		}
	}

	/**
	 * オブジェクトを削除する
	 */
	private void delete() {
		// The fragment's own arguments are the Bundle that clearObject reads its identifier, page
		// and type from.
		getSketchAnnotationDialogApplication().clearObject(getArguments(),
				getActivity());
	}

	/**
	 * スケッチオブジェクトの操作を行う
	 * 
	 * @return the dBSketchObjectApplication
	 */
	private DBSketchObjectApplication getDBSketchObjectApplication() {
		return new DBSketchObjectApplicationImpl();
	}

	/**
	 * アノテーションダイアログアプリケーションを取得する
	 * 
	 * @return the sketchAnnotationDialogApplication
	 */
	private SketchAnnotationDialogApplication getSketchAnnotationDialogApplication() {
		return new SketchAnnotationDialogApplicationImpl();
	}

	/**
	 * スケッチのベースパラメータを取得する
	 * 
	 * @param pageno ページ番号
	 * @param idx オブジェクト識別子
	 * @param type スケッチ種別
	 * @return 一致したパラメータ、なければnull
	 */
	private SketchBaseParam getSketchBaseParam(String pageno, String idx,
			SketchType type) {
		SketchBaseParam ret = null;
		// Stores the zero-based page index under the selected file's name in the preferences named
		// "Sketch", so page "3" saves 2. A page that is not numeric throws NumberFormatException
		// here.
		SharedPreferencesUtil.saveIntegerParam(systemGlobal.getContext(), 
				Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile(),
				Integer.parseInt(pageno) - 1);
		SketchView sketchView = (SketchView) systemGlobal.getSketchParam()
				.getViewPager().findViewWithTag("SketchView" + pageno);
		// The search uses the page view's own list, not the global param list.
		List<SketchBaseParam> sketchBaseParamList = sketchView
				.getBaseParamList();
		for (int i = 0; i < sketchBaseParamList.size(); i++) {
			String param_idx;
			String param_pageno;
			SketchType param_type;
			SketchBaseParam param = sketchBaseParamList.get(i);
			param_idx = param.getObjectIdentify();
			param_pageno = param.getPage();
			param_type = param.getSketchType();
			// A match needs equal page, type and identifier, and the first match is returned.
			if (StringUtils.equals(param_pageno, pageno)) {
				if (param_type == type) {
					if (param_idx.compareTo(idx) == 0) {
						ret = param;
						break;
					}
				}
			}
		}

		return ret;
	}

	/**
	 * スケッチのベースパラメータを保存する
	 */
	private void saveSketchBaseParam() {
		String param_idx;
		String param_pageno;
		SketchType param_type;
		List<SketchBaseParam> sketchBaseParamList = systemGlobal
				.getSketchParam().getsketchBaseParamList();
		for (int i = 0; i < sketchBaseParamList.size(); i++) {
			SketchBaseParam param = sketchBaseParamList.get(i);
			param_idx = param.getObjectIdentify();
			param_pageno = param.getPage();
			param_type = param.getSketchType();
			// The same three keys locate the entry in the global list, and the edited object
			// replaces the first match. If nothing matches, the list is left unchanged.
			if (StringUtils.equals(param_pageno, sketchBaseParam.getPage())) {
				if (param_type == sketchBaseParam.getSketchType()) {
					if (param_idx.compareTo(sketchBaseParam
							.getObjectIdentify()) == 0) {
						sketchBaseParamList.set(i, sketchBaseParam);
						break;
					}
				}
			}
		}

	}

}
