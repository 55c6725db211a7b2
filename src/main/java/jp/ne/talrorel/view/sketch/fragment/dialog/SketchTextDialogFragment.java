/*
 * Edits or deletes a text note drawn on one sketch page, shown as a dialog fragment. The arguments
 * name the page, the object identifier and the behavior. The matching SketchBaseParam is looked up
 * from that page's SketchView, and its content, subject and author fill a two-tab form. OK copies
 * changed fields back, deserializes the page, replaces the entry in the shared SketchParam list
 * and asks the view to redraw. For the DELETE behavior the fragment shows only a confirmation
 * AlertDialog, whose OK clears the object through the annotation dialog application. Shared state
 * lives in the SystemGlobal singleton, including the touching flag reset on close.
 */
package jp.ne.talrorel.view.sketch.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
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
import android.widget.TextView;

import java.util.List;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.database.object.SketchObjectBehavior;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplication;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplicationImpl;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.view.sketch.fragment.SketchRightToolMenuFragment;
import jp.ne.talrorel.view.sketch.view.SketchView;

import org.apache.commons.lang3.StringUtils;

/**
 * Acts as its own click listener, and onClick tells the buttons apart by view id.
 */
public class SketchTextDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Process-wide singleton holding the user, context, selected file and current SketchParam that
     * this dialog reads and updates.
     */
    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    private View view;
    private TextView stickyView;
    /**
     * The text note being edited. It is null when no object on the page matches the arguments, and
     * then saving does nothing.
     */
    private SketchBaseParam sketchBaseParam;
    /**
     * One-based page number kept as a string. It is parsed to store page minus one, and it is
     * appended to "SketchView" to find the page's view by tag.
     */
    private String page;
    private boolean isSaveSketchObject;

    private EditText object_contents;
    private EditText object_subject;
    private EditText object_owner;
    private EditText object_linewidth;

    private ImageButton object_linecolor;
    private ImageButton object_fillcolor;
    private SeekBar object_linewidth_seekbar;

    /**
     * Set from the is_fisrt_time argument. When true, OK saves and redraws the whole sketch even
     * if no field changed.
     */
    private boolean fisrtTime = false;

    /**
     * Set before any confirmation button can run. onClickProcess switches on it, so it must not be
     * null by then.
     */
    private SketchObjectBehavior sketchObjectBehavior;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.sketch_object_dialog, container);

        // ダイヤログの各ボタンイベントの登録
        Button object_ok = (Button) view.findViewById(R.id.object_ok);
        object_ok.setOnClickListener(this);

        final Button object_cancel = (Button) view.findViewById(R.id.object_cancel);
        object_cancel.setOnClickListener(this);

        final Button object_delete = (Button) view.findViewById(R.id.object_delete);
        object_delete.setOnClickListener(this);

        object_contents = (EditText)view.findViewById(R.id.object_conetnts);
        object_subject = (EditText)view.findViewById(R.id.object_subject);
        object_owner = (EditText)view.findViewById(R.id.object_owner);
        object_linewidth = (EditText)view.findViewById(R.id.object_linewidth);

        object_linewidth_seekbar = (SeekBar)view.findViewById(R.id.object_linewidth_seekbar);
        // The width field mirrors the seek bar position, so dragging to 5 writes "5". Both of
        // these rows are hidden below for text notes.
        object_linewidth_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                object_linewidth.setText(Integer.toString(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        object_linecolor = (ImageButton)view.findViewById(R.id.object_linecolor);
        object_linecolor.setOnClickListener(this);

        object_fillcolor = (ImageButton)view.findViewById(R.id.object_fillcolor);
        object_fillcolor.setOnClickListener(this);

        // Colour and width settings do not apply to text, so their rows are hidden while their
        // listeners stay registered.
        view.findViewById(R.id.object_linecolor_linear).setVisibility(View.GONE);
        view.findViewById(R.id.object_fillcolor_linear).setVisibility(View.GONE);
        view.findViewById(R.id.object_linewidth_linear).setVisibility(View.GONE);

        String objectIdentify = getArguments().getString("object_identify");
        page = getArguments().getString("page_num");
        boolean isSaveSkecth = getArguments().getBoolean("is_save_sketch_object");
        // Must run before the fields are filled. It also records the current page in preferences
        // and needs the page's SketchView to already exist in the pager.
        this.sketchBaseParam = getSketchBaseParam(page, objectIdentify, SketchType.TEXT);

        this.fisrtTime= getArguments().getBoolean("is_fisrt_time");

        if (isSaveSkecth) {
            // ドキュメントスケッチを永続化の場合、描画オブジェクト削除は NG
            object_delete.setVisibility(View.GONE);
        }

        // Defaults for a missing note are empty content, the localized text label as subject and
        // the current user's name as author. A found note overrides each of these, and a null
        // value becomes an empty string.
        String contents = "";
        String subject = getString(R.string.text);
        String author = systemGlobal.getUser().getUserName();

        if(sketchBaseParam != null) {
            contents = sketchBaseParam.getContent();
            if(contents == null)contents = "";

            subject = sketchBaseParam.getSubject();
            if(subject == null)subject = "";

            author = sketchBaseParam.getAuthor();
            if(author == null)author = "";
        }

        object_contents.setText(contents);
        object_subject.setText(subject);
        object_owner.setText(author);

        TabHost tabs = (TabHost)view.findViewById(R.id.object_tabHost);
        // A TabHost found by id must have setup() called before tabs are added.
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
    public @NonNull Dialog onCreateDialog(Bundle savedInstanceState){

        Dialog return_dialog = null;
        // Delete uses a stock AlertDialog, which is why onCreateView returns null. Every other
        // behavior gets a plain Dialog sized 1000 by 800 with a y offset of 50, and the keyboard
        // is kept hidden when it opens.
        if(StringUtils.equals(getArguments().getString("object_behavior"), SketchObjectBehavior.DELETE.toString())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.text);
            setSketchObjectBehavior(getArguments().getString("object_behavior"), builder);

            return_dialog = builder.create();
        }
        else {
            return_dialog = new Dialog(getActivity(),android.R.style.Animation_Dialog);
            WindowManager.LayoutParams lp= return_dialog.getWindow().getAttributes();
            lp.width=1000;
            lp.height=800;
            lp.y=50;
            return_dialog.getWindow().setAttributes(lp);
            return_dialog.setTitle(R.string.text);
            return_dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }

        return return_dialog;
    }

    @Override
    public void onClick(View v) {
        // OK saves and then falls through to closing. The colour buttons return early and keep the
        // dialog open. Delete opens a nested confirmation and also keeps this dialog open. Any
        // other id, such as cancel, just closes.
        if(v.getId() == R.id.object_ok){
            saveMemo();
        }else if(v.getId() == R.id.object_linecolor) {
            return;
        }else if(v.getId() == R.id.object_fillcolor) {
            return;
        }else if(v.getId() == R.id.object_delete){
            sketchObjectBehavior = SketchObjectBehavior.DELETE;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.text);
            initDeleteLayout(builder);
            // The confirmation's OK runs onClickProcess, which reads sketchObjectBehavior, so the
            // behavior is set above before the builder is shown.
            builder.show();

            return;
        }

        // Closing clears the global touching flag and turns thumbnail swiping back on by saving
        // is_swipe_able as true in the Config preferences.
        this.dialogClose();
        systemGlobal.setTouching(false);

        // サムネイルのスワイプを元に戻す
        SharedPreferencesUtil.saveBooleanParam(
                systemGlobal.getContext(),
                Constants.Config.class.getSimpleName(),
                "is_swipe_able", true
        );
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Back or outside-tap cancel only resets the touching flag. The swipe preference is left
        // unchanged, unlike the button path.
        super.onCancel(dialog);
        systemGlobal.setTouching(false);
    }

    // ダイアログを閉じる
    private void dialogClose() {
        // dismiss() runs only while isVisible() holds, which also requires the fragment to have a
        // content view.
        if (this.isVisible()) {
            dismiss();
        }
    }

    private void saveMemo() {

        // Nothing is saved when no note matched the arguments.
        if(sketchBaseParam == null) {
            return;
        }

        boolean modify = false;
        String content = object_contents.getText().toString();

        // A null stored content counts as empty, so an untouched empty field over null content is
        // not a change. Subject has no such guard, so a null stored subject is always replaced.
        String org_contentt = "";
        if(sketchBaseParam.getContent() != null) {
            org_contentt = sketchBaseParam.getContent();
        }
        if(!content.equals(org_contentt)) {
            sketchBaseParam.setContent(content);
            modify = true;
        }

        String subject = object_subject.getText().toString();
        if(!subject.equals(sketchBaseParam.getSubject())) {
            sketchBaseParam.setSubject(subject);
            modify = true;
        }

        if(modify ||this.fisrtTime ) {
            // Deserialization of this page runs before the edited param is put into the shared
            // list and made current.
            this.getSketchSerializeApplication().deSerialize();

            //  描画ベースパラメータ
            saveSketchBaseParam();

            Canvas canvas = systemGlobal.getSketchParam().getCanvas();
            systemGlobal.getSketchParam().setsketchBaseParam(this.sketchBaseParam);

            // The page's view is found by the same "SketchView" plus page tag used when loading
            // the note.
            SketchView sketchView = (SketchView)systemGlobal.getSketchParam().getViewPager().findViewWithTag(
                                        "SketchView" + page
                                    );

            // スケッチの再構築: a new note takes its place from the tap; an edited one keeps its own.
            if (this.fisrtTime) {
                sketchView.getSketchViewApplication(canvas).drawSketch();
            }
            // 再描画を促す
            sketchView.proceedSketchview(true, true);
        }
    }

    /**
     * Maps the behavior argument to its builder content and enum value. Any string other than
     * DELETE or INFO leaves both untouched.
     */
    private void setSketchObjectBehavior(String objectBehavior, AlertDialog.Builder builder) {
        if(StringUtils.equals(objectBehavior, SketchObjectBehavior.DELETE.toString())) {
            initDeleteLayout(builder);
            sketchObjectBehavior = SketchObjectBehavior.DELETE;
        }
        else if (StringUtils.equals(objectBehavior, SketchObjectBehavior.INFO.toString())) {
            initStickyInfoLayout(builder);
            sketchObjectBehavior = SketchObjectBehavior.INFO;
        }
    }

    /**
     * The negative button has an empty listener, so cancel only closes the confirmation. OK
     * deletes the object and then closes this fragment.
     */
    private void initDeleteLayout(AlertDialog.Builder builder) {
        builder.setMessage(R.string.delete_msg);
        builder.setPositiveButton(R.string.confirm_ok,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        onClickProcess();
                        dialogClose();
                    }
                });

        builder.setNegativeButton(R.string.confirm_cancel,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                    }
                });
        return;
    }

    /**
     * Builds the sticky info view. Its text area shows the content held by the global SketchParam.
     * Save runs onClickProcess, which calls saveMemo for INFO, and Close swaps the right menu bar
     * back to a new SketchRightToolMenuFragment.
     */
    private void initStickyInfoLayout(AlertDialog.Builder builder) {
        /** Inflating the Layout */
        final LayoutInflater inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The inflated sticky layout replaces the form previously stored in view.
        view = inflater.inflate(R.layout.sketch_sticky_dialog, (ViewGroup) getView());
        builder.setView(view);
        stickyView = (TextView) view.findViewById(R.id.sticky_textarea);
        stickyView.setText(systemGlobal.getSketchParam().getContent());

        isSaveSketchObject = getArguments().getBoolean("is_save_sketch_object");

        builder.setPositiveButton(R.string.save,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        onClickProcess();
                    }
                });

        builder.setNegativeButton(R.string.close,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        getActivity().getSupportFragmentManager()
                                .beginTransaction()
                                .replace(R.id.right_menu_bar, new SketchRightToolMenuFragment())
                                .commit();
                    }
                });
        return;
    }

    private void onClickProcess() {
        // Switching on a null enum throws NullPointerException, so callers set
        // sketchObjectBehavior first. Values other than INFO and DELETE do nothing.
        switch(sketchObjectBehavior) {
            case INFO:
                saveMemo();
                break;
            case DELETE:
                this.delete();
                break;
            default:
                break;
        }
        return;
    }

    private void delete() {
        // Removal is delegated with the original arguments, which carry the page, the identifier
        // and the behavior.
        getSketchAnnotationDialogApplication().clearObject(getArguments(), getActivity());
        return;
    }

    private DBSketchObjectApplication getDBSketchObjectApplication() {
        return new DBSketchObjectApplicationImpl();
    }

    /**
     * Returns a fresh instance on each call, and nothing is cached.
     */
    private SketchAnnotationDialogApplication getSketchAnnotationDialogApplication() {
        return new SketchAnnotationDialogApplicationImpl();
    }

    /**
     * Searches the page's SketchView list linearly for the first param whose page string, type and
     * identifier all match, and returns null if none does. Before searching, it stores the
     * zero-based page under the selected file's name in the Sketch preferences, so page "3" saves
     * 2. A non-numeric page throws NumberFormatException.
     */
    private SketchBaseParam getSketchBaseParam(String pageno, String idx, SketchType type) {

        SketchBaseParam ret = null;

        SharedPreferencesUtil.saveIntegerParam(
                systemGlobal.getContext(),
                Constants.Sketch.class.getSimpleName(),
                systemGlobal.getSelectedDatumFile().getFile(), Integer.parseInt(pageno) - 1
        );

        SketchView sketchView = (SketchView)systemGlobal.getSketchParam().getViewPager().findViewWithTag(
                "SketchView" + pageno
        );
        List<SketchBaseParam> sketchBaseParamList = sketchView.getBaseParamList();

        for(int i=0;i<sketchBaseParamList.size();i++) {
            SketchBaseParam param = sketchBaseParamList.get(i);
            String param_idx = param.getObjectIdentify();
            String param_pageno = param.getPage();
            SketchType param_type = param.getSketchType();
            if (StringUtils.equals(param_pageno, pageno)) {
                if(param_type == type) {
                    // compareTo is called on the stored identifier, so both it and idx must be
                    // non-null.
                    if (param_idx.compareTo(idx)==0) {
                        ret = param;
                        break;
                    }
                }
            }
        }

        return ret;
    }

    /**
     * Writes the edited param back into the global SketchParam list, replacing the first entry
     * with the same page, type and identifier. This is not the SketchView's list used for the
     * lookup, and with no match it stays unchanged.
     */
    private void saveSketchBaseParam() {

        List<SketchBaseParam> sketchBaseParamList = systemGlobal.getSketchParam().getsketchBaseParamList();

        for(int i=0;i<sketchBaseParamList.size();i++) {

            SketchBaseParam param = sketchBaseParamList.get(i);
            String param_idx = param.getObjectIdentify();
            String param_pageno = param.getPage();
            SketchType param_type = param.getSketchType();

            if (StringUtils.equals(param_pageno, sketchBaseParam.getPage())) {
                if(param_type == sketchBaseParam.getSketchType()) {
                    if (param_idx.compareTo(sketchBaseParam.getObjectIdentify())==0) {
                        sketchBaseParamList.set(i, sketchBaseParam);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Creates a new serializer bound to this dialog's page on each call. It is protected, so a
     * subclass may override it.
     */
    protected SketchSerializeApplication getSketchSerializeApplication() {
        return new SketchSerializeApplicationImpl(page);
    }
}
