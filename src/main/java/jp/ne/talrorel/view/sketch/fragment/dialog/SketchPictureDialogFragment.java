/*
 * Shows the details of a picture object on a sketch page and lets the user delete it. The
 * arguments carry "object_identify", "page_num" and "object_behavior": for DELETE, onCreateDialog
 * returns a confirmation AlertDialog and onCreateView returns no content; otherwise a fixed-size
 * dialog shows the inflated layout, with contents, subject and owner filled from the matching
 * SketchBaseParam. A confirmed delete goes through onClickProcess to clearObject on a new
 * SketchAnnotationDialogApplicationImpl, given the same arguments. Looking the object up also
 * stores its page as the selected file's current position.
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
import jp.ne.talrorel.provider.database.object.SketchObjectBehavior;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.apache.commons.lang3.StringUtils;

/**
 * 画像ダイアログを表示するDialogFragment派生クラス
 */
public class SketchPictureDialogFragment extends DialogFragment implements View.OnClickListener {

    /** オブジェクトコンテンツ */
    private EditText object_contents;

    /** オブジェクト件名 */
    private EditText object_subject;

    /** オブジェクトオーナー */
    private EditText object_owner;

    /** オブジェクト線色 */
    private ImageButton object_linecolor;

    /** オブジェクト塗色 */
    private ImageButton object_fillcolor;

    /** オブジェクト線太（EditText） */
    private EditText object_linewidth;

    /** オブジェクト線太（SeekBar） */
    private SeekBar object_linewidth_seekbar;

    private View view;

    /**
     * Set to DELETE before any delete confirmation's OK can run, because onClickProcess switches
     * on it.
     */
    private SketchObjectBehavior sketchObjectBehavior;

    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        // The layout is inflated and filled for every behavior, including DELETE whose view is
        // then not returned.
        view = inflater.inflate(R.layout.sketch_object_dialog, container);

        final Button object_ok = (Button) view.findViewById(R.id.object_ok);
        object_ok.setOnClickListener(this);
        final Button object_cancel = (Button) view.findViewById(R.id.object_cancel);
        object_cancel.setOnClickListener(this);
        final Button object_delete = (Button) view.findViewById(R.id.object_delete);
        object_delete.setOnClickListener(this);
        object_contents = (EditText) view.findViewById(R.id.object_conetnts);
        object_subject = (EditText) view.findViewById(R.id.object_subject);
        object_owner = (EditText) view.findViewById(R.id.object_owner);
        object_linewidth = (EditText) view.findViewById(R.id.object_linewidth);
        object_linewidth_seekbar = (SeekBar) view.findViewById(R.id.object_linewidth_seekbar);
        // The seek bar drives the width text one way: each progress change, from touch or code,
        // writes the integer, e.g. progress 5 shows "5"; typing in the field does not move the
        // bar.
        object_linewidth_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                object_linewidth.setText(Integer.toString(progress));
            }

            @Override
            public void onStartTrackingTouch(final SeekBar seekBar) { }

            @Override
            public void onStopTrackingTouch(final SeekBar seekBar) { }

        });
        object_linecolor = (ImageButton) view.findViewById(R.id.object_linecolor);
        object_linecolor.setOnClickListener(this);
        object_fillcolor = (ImageButton) view.findViewById(R.id.object_fillcolor);
        object_fillcolor.setOnClickListener(this);

        // Hiding these rows keeps the line and fill color buttons out of sight; their clicks do
        // nothing in onClick.
        view.findViewById(R.id.object_linecolor_linear).setVisibility(View.GONE);
        view.findViewById(R.id.object_fillcolor_linear).setVisibility(View.GONE);
        view.findViewById(R.id.object_tableLayout1).setVisibility(View.GONE);

        final String objectIdentify = getArguments().getString("object_identify");
        final String pageno = getArguments().getString("page_num");
        // The lookup is limited to PICTURE objects on the page given in the arguments, and
        // "page_num" must parse as an integer.
        final SketchBaseParam sketchBaseParam = getSketchBaseParam(pageno, objectIdentify, SketchType.PICTURE);
        // Null values become empty strings before they reach the text fields.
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

        // タブ作成
        final TabHost tabs = (TabHost) view.findViewById(R.id.object_tabHost);
        // setup() is required before adding tabs because this TabHost comes from an inflated
        // layout rather than a TabActivity.
        tabs.setup();
        // タブ1
        TabHost.TabSpec tspec1 = tabs.newTabSpec("Tab1");
        tspec1.setIndicator(getString(R.string.object_tab1));
        tspec1.setContent(R.id.object_tab1);
        tabs.addTab(tspec1);
        // タブ2
        TabHost.TabSpec tspec2 = tabs.newTabSpec("Tab2");
        tspec2.setIndicator(getString(R.string.object_tab2));
        tspec2.setContent(R.id.object_tab2);
        tabs.addTab(tspec2);

        // The delete confirmation is an AlertDialog that sets its own content.
        return StringUtils.equals(getArguments().getString("object_behavior"), SketchObjectBehavior.DELETE.toString()) ? null : view;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        Dialog dialog;

        // This branch matches onCreateView: DELETE gets an AlertDialog whose message and buttons
        // come from initDeleteLayout via setSketchObjectBehavior; any other value, including a
        // missing one, gets a plain Dialog that shows the view from onCreateView.
        if (StringUtils.equals(getArguments().getString("object_behavior"), SketchObjectBehavior.DELETE.toString())) {

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

            // ダイアログのタイトル
            builder.setTitle(R.string.picture);

            setSketchObjectBehavior(getArguments().getString("object_behavior"), builder);

            dialog = builder.create();

        } else {

            dialog = new Dialog(getActivity(), android.R.style.Animation_Dialog);

            // パラメータ設定
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // The window is fixed at 1000 by 800 pixels with a y offset of 50, whatever the screen
            // size.
            lp.width = 1000;
            lp.height = 800;
            lp.y = 50;
            dialog.getWindow().setAttributes(lp);

            dialog.setTitle(R.string.picture);

            // キーボードを常に非表示にする
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        }

        return dialog;

    }

    @Override
    public void onClick(final View v) {

        // OK and the final else, which covers cancel and any other clicked view, only close the
        // dialog.
        if (v.getId() == R.id.object_ok) {
            dialogClose();

        } else if (v.getId() == R.id.object_linecolor) {

        } else if (v.getId() == R.id.object_fillcolor) {

        } else if (v.getId() == R.id.object_delete) {

            // 削除
            sketchObjectBehavior = SketchObjectBehavior.DELETE;

            // The delete button shows a second AlertDialog over this one; its OK deletes the
            // object and then closes this dialog as well.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // ダイアログのタイトル
            builder.setTitle(R.string.picture);
            initDeleteLayout(builder);

            builder.show();

        } else {
            dialogClose();
        }

    }

    /**
     * Dismisses only while isVisible() is true, so it does nothing when the fragment has no shown
     * view, as with DELETE where onCreateView returns null; an AlertDialog's own buttons close
     * that AlertDialog anyway.
     */
    private void dialogClose() {
        if (isVisible()) {
            this.dismiss();
        }
    }

    /**
     * スケッチオブジェクトの動作を設定する。<br>
     *
     * @param objectBehavior
     */
    private void setSketchObjectBehavior(final String objectBehavior, final AlertDialog.Builder builder) {

        // Only DELETE changes the builder; INFO just records the behavior and leaves the builder
        // untouched.
        if (StringUtils.equals(objectBehavior, SketchObjectBehavior.DELETE.toString())) {
            initDeleteLayout(builder);
            sketchObjectBehavior = SketchObjectBehavior.DELETE;

        } else if (StringUtils.equals(objectBehavior, SketchObjectBehavior.INFO.toString())) {
            sketchObjectBehavior = SketchObjectBehavior.INFO;

        }

    }

    private void initDeleteLayout(final AlertDialog.Builder builder) {

        // アラートダイアログのメッセージ
        builder.setMessage(R.string.delete_msg);
        // OKボタンのリスナ
        builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                // Deletion runs before closing, and both use this fragment's arguments and
                // activity.
                onClickProcess();
                dialogClose();
            }

        });
        // キャンセルボタンのリスナ
        builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                // 何もしない
            }
        });

    }

    private void onClickProcess() {

        // Only DELETE does anything; every path reaching here has set sketchObjectBehavior first,
        // either in onClick or in setSketchObjectBehavior before the dialog is shown.
        switch (sketchObjectBehavior) {
        case DELETE:
            delete();
            break;
        default:
            break;
        }

    }

    private void delete() {
        // clearObject receives the whole arguments bundle, so it sees the same page and identifier
        // keys used for the lookup.
        getSketchAnnotationDialogApplication().clearObject(getArguments(), getActivity());
    }

    private SketchAnnotationDialogApplication getSketchAnnotationDialogApplication() {
        // A new implementation instance is created on each call, so nothing is kept between
        // deletes.
        return new SketchAnnotationDialogApplicationImpl();
    }

    /**
     * ページ番号・識別子・タイプに該当するスケッチパラメータ（共通）を取得する。
     *
     * @param pageno ページ番号
     * @param idx オブジェクト識別子
     * @param type タイプ
     */
    private SketchBaseParam getSketchBaseParam(final String pageno, final String idx, final SketchType type) {

        SketchBaseParam ret = null;

        // Stores the zero-based page (page_num minus one, e.g. "3" gives 2) as the selected file's
        // current position, the value SketchMemoDialogFragment reads; Integer.parseInt throws
        // NumberFormatException for a non-numeric page.
        SharedPreferencesUtil.saveIntegerParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(),
                systemGlobal.getSelectedDatumFile().getFile(), Integer.parseInt(pageno) - 1);

        // The page's SketchView is found by the tag "SketchView" plus the page string, e.g.
        // "SketchView3", so pageno must match that tag exactly.
        SketchView sketchView = (SketchView) systemGlobal.getSketchParam().getViewPager().findViewWithTag("SketchView" + pageno);
        List<SketchBaseParam> sketchBaseParamList = sketchView.getBaseParamList();

        for (int i = 0; i < sketchBaseParamList.size(); i++) {
            SketchBaseParam param = sketchBaseParamList.get(i);
            String param_idx = param.getObjectIdentify();
            String param_pageno = param.getPage();
            SketchType param_type = param.getSketchType();
            // The first parameter whose page string, type and identifier all match is returned;
            // with no match the method returns null.
            if (StringUtils.equals(param_pageno, pageno) && (param_type == type)) {
                if (param_idx.compareTo(idx) == 0) {
                    ret = param;
                    break;
                }
            }
        }

        return ret;

    }

}
