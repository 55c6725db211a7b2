/*
 * Shows either an edit dialog or a delete confirmation for one file-attachment annotation on a
 * sketch page, chosen by the "object_behavior" argument. onCreateDialog builds a sized plain
 * Dialog, or an AlertDialog for DELETE. onCreateView then fills the shared object layout from the
 * SketchBaseParam found in that page's SketchView. Pressing OK writes changed content and subject
 * into that object, replaces the matching entry in the global SketchParam list and redraws the
 * page. Deleting goes through a confirmation AlertDialog whose OK hands the argument bundle to
 * SketchAnnotationDialogApplication.clearObject.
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

/**
 * Edit dialog for a file-attachment annotation on one sketch page. The annotation is looked up as
 * SketchType.FILE_ATTACHMENT. It reads "object_identify", "page_num" and "object_behavior" from
 * the fragment arguments, so all three must be set before the dialog is shown.
 */
public class SketchFileAttachmentDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout, which onCreateView returns as content unless the behavior is
     * DELETE.
     */
    private View view;
    /**
     * Shared singleton that supplies the context, the selected datum file and the SketchParam
     * whose ViewPager and annotation list this dialog reads and writes.
     */
    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    /**
     * Form fields of the shared object layout: only contents, subject and owner are filled in this
     * dialog, and only contents and subject are read back by saveMemo.
     */
    private EditText  object_contents;
    private EditText  object_subject;
    private EditText  object_owner;
    private EditText  object_linewidth;
    private SeekBar   object_linewidth_seekbar;
    private ImageButton object_linecolor;
    private ImageButton object_fillcolor;

    /**
     * Annotation being edited, as returned by getSketchBaseParam; saveMemo changes it in place
     * through its setters before putting it back in the global list.
     */
    private SketchBaseParam sketchBaseParam;

    /**
     * Set to DELETE either from the arguments in onCreateDialog or by the delete button;
     * onClickProcess acts on it when the confirmation's OK is pressed.
     */
    private SketchObjectBehavior sketchObjectBehavior;

    /**
     * Page number string from the arguments, kept so saveMemo can find the page view again by the
     * tag "SketchView" plus this value.
     */
    private String page;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        view = inflater.inflate(R.layout.sketch_object_dialog, container);

        Button object_ok     = (Button)view.findViewById(R.id.object_ok);
        object_ok.setOnClickListener(this);

        Button object_cancel = (Button)view.findViewById(R.id.object_cancel);
        object_cancel.setOnClickListener(this);

        Button object_delete = (Button)view.findViewById(R.id.object_delete);
        object_delete.setOnClickListener(this);

        object_contents  = (EditText)view.findViewById(R.id.object_conetnts);
        object_subject   = (EditText)view.findViewById(R.id.object_subject);
        object_owner     = (EditText)view.findViewById(R.id.object_owner);
        object_linewidth = (EditText)view.findViewById(R.id.object_linewidth);
        object_linewidth_seekbar = (SeekBar)view.findViewById(R.id.object_linewidth_seekbar);
        // Copies the seek bar position into the line-width field while it moves, e.g. progress 5
        // shows "5"; the value is not saved by this dialog.
        object_linewidth_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                object_linewidth.setText(Integer.toString(progress));
            }
        });

        object_linecolor = (ImageButton)view.findViewById(R.id.object_linecolor);
        object_linecolor.setOnClickListener(this);

        object_fillcolor = (ImageButton)view.findViewById(R.id.object_fillcolor);
        object_fillcolor.setOnClickListener(this);

        // saveMemo only stores text, so the line colour row, fill colour row and
        // object_tableLayout1 are hidden.
        view.findViewById(R.id.object_linecolor_linear).setVisibility(View.GONE);
        view.findViewById(R.id.object_fillcolor_linear).setVisibility(View.GONE);
        view.findViewById(R.id.object_tableLayout1).setVisibility(View.GONE);

        String objectIdentify = getArguments().getString("object_identify");
        this.page = getArguments().getString("page_num");
        // The lookup runs before any field is filled; besides finding the annotation it also
        // stores the page index in preferences.
        this.sketchBaseParam = getSketchBaseParam(page, objectIdentify, SketchType.FILE_ATTACHMENT);

        // Null text values become empty strings so the fields start blank; saveMemo's equals check
        // will then see an empty field as different from a stored null.
        String contents = this.sketchBaseParam.getContent();
        if (contents == null){
            contents = new String();
        }

        String subject = this.sketchBaseParam.getSubject();
        if (subject == null){
            subject = new String();
        }

        String author = this.sketchBaseParam.getAuthor();
        if (author == null){
            author = new String();
        }

        object_contents.setText(contents);
        object_subject.setText(subject);
        object_owner.setText(author);

        TabHost tabs = (TabHost)view.findViewById(R.id.object_tabHost);
        // setup() has to run before addTab when the TabHost is found by id rather than hosted by a
        // TabActivity.
        tabs.setup();

        // Each tab shows an existing child view of the layout by id; the tags "Tab1" and "Tab2"
        // only name the tabs.
        TabHost.TabSpec tspec1 = tabs.newTabSpec("Tab1");
        tspec1.setIndicator(this.getString(R.string.object_tab1));
        tspec1.setContent(R.id.object_tab1);
        tabs.addTab(tspec1);

        TabHost.TabSpec tspec2 = tabs.newTabSpec("Tab2");
        tspec2.setIndicator(this.getString(R.string.object_tab2));
        tspec2.setContent(R.id.object_tab2);
        tabs.addTab(tspec2);

        // The delete confirmation is an AlertDialog that sets its own content.
        return StringUtils.equals(getArguments().getString("object_behavior"), SketchObjectBehavior.DELETE.toString()) ? null : view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState){
        // The support DialogFragment calls this before onCreateView, so the dialog chosen here
        // decides whether the inflated view becomes its content.
        Dialog dialog = null;
        String object_type = getArguments().getString("object_behavior");
        // For DELETE the AlertDialog supplies its own message and buttons through
        // setSketchObjectBehavior.
        if (StringUtils.equals(object_type, SketchObjectBehavior.DELETE.toString())) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.fileattachment);

            setSketchObjectBehavior(getArguments().getString("object_behavior"), builder);

            dialog =  builder.create();
        }
        else {
            // In the edit case, a plain Dialog is used: its window is set to 1000 by 800 with y
            // set to 50, and the soft keyboard is hidden when it opens.
            dialog = new Dialog(getActivity(), android.R.style.Animation_Dialog);
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            lp.width = 1000;
            lp.height = 800;
            lp.y = 50;
            dialog.getWindow().setAttributes(lp);
            dialog.setTitle(R.string.fileattachment);
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        return dialog;
    }

    @Override
    public void onClick(View v)
    {
        // OK saves and then falls through to dialogClose; the cancel button has no branch of its
        // own, so it only reaches dialogClose.
        if (v.getId() == R.id.object_ok){
            saveMemo();
        }
        else if (v.getId() == R.id.object_linecolor){
            return ;
        }
        else if (v.getId() == R.id.object_fillcolor){
            return ;
        }
        else if (v.getId() == R.id.object_delete){
            sketchObjectBehavior = SketchObjectBehavior.DELETE;
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.fileattachment);
            initDeleteLayout(builder);
            builder.show();
            return ;
        }
        dialogClose();
    }

    private void dialogClose(){
        // isVisible is false while the fragment has no view, as in the DELETE case where
        // onCreateView returns null, so this only dismisses the edit dialog.
        if (this.isVisible()){
            this.dismiss();
        }
    }

    private void saveMemo() {
        // No annotation was matched, so there is nothing to write back.
        if (sketchBaseParam == null) {
            return;
        }
        boolean   modify = false;

        // String.equals against a stored null is false, so with a null content and an empty field
        // the content becomes "" and modify becomes true.
        String content = object_contents.getText().toString();
        if (content.equals(sketchBaseParam.getContent()) == false) {
            sketchBaseParam.setContent(content);
            modify = true;
        }

        String subject = object_subject.getText().toString();
        if (subject.equals(sketchBaseParam.getSubject()) == false) {
            sketchBaseParam.setSubject(subject);
            modify = true;
        }

        // The global list entry is replaced first, so proceedSketchview runs after the edited
        // object is in place; with no change nothing is written or redrawn.
        if (modify == true) {
            saveSketchBaseParam();

            systemGlobal.getSketchParam().setsketchBaseParam(sketchBaseParam);

            SketchView sketchView = (SketchView) systemGlobal.getSketchParam().getViewPager().findViewWithTag("SketchView" + page);
            sketchView.proceedSketchview(true, true);
        }
    }

    /**
     * DELETE adds the confirmation message and buttons and records the behavior; INFO only records
     * it; any other value leaves the field unchanged.
     */
    private void setSketchObjectBehavior(String objectBehavior, AlertDialog.Builder builder){
        if (StringUtils.equals(objectBehavior, SketchObjectBehavior.DELETE.toString())){
            initDeleteLayout(builder);
            sketchObjectBehavior = SketchObjectBehavior.DELETE;
        }
        else if (StringUtils.equals(objectBehavior, SketchObjectBehavior.INFO.toString())){
            sketchObjectBehavior = SketchObjectBehavior.INFO;
        }
    }

    private void initDeleteLayout(AlertDialog.Builder builder){
        builder.setMessage(R.string.delete_msg);
        // OK performs the recorded behavior and then closes this fragment; Cancel needs no code
        // because AlertDialog buttons dismiss the alert themselves.
        builder.setPositiveButton(R.string.confirm_ok, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id) {
                onClickProcess();
                dialogClose();
            }
        });
        builder.setNegativeButton(R.string.confirm_cancel, new DialogInterface.OnClickListener(){
            public void onClick(DialogInterface dialog, int id) {
            }
        });
    }

    private void onClickProcess(){
        // Only DELETE does any work; INFO and other values fall to the empty default.
        switch (sketchObjectBehavior){
            case DELETE:
                delete();
                break;
            default:
                break;
        }
    }

    private void delete(){
        // Hands the whole argument bundle, which carries the identifier, page number and behavior,
        // to clearObject together with the activity.
        getSketchAnnotationDialogApplication().clearObject(getArguments(), this.getActivity());
    }

    private DBSketchObjectApplication getDBSketchObjectApplication() {
        return new DBSketchObjectApplicationImpl();
    }

    private SketchAnnotationDialogApplication getSketchAnnotationDialogApplication() {
        return new SketchAnnotationDialogApplicationImpl();
    }

    /**
     * Returns the first annotation in the page's SketchView whose page string, type and identifier
     * all equal the given ones, or null if none does.
     */
    private SketchBaseParam getSketchBaseParam(String pageno, String idx, SketchType type){

        SketchBaseParam ret = null;
        // Stores the zero-based page index for the selected datum file, so page "3" is saved as 2;
        // a page string that is not a number makes Integer.parseInt throw here.
        SharedPreferencesUtil.saveIntegerParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(), systemGlobal.getSelectedDatumFile().getFile(), Integer.parseInt(pageno)-1);

        // The page view is found by its tag, e.g. "SketchView3" for page "3".
        SketchView sketchView = (SketchView) systemGlobal.getSketchParam().getViewPager().findViewWithTag("SketchView" + pageno);

        List<SketchBaseParam> sketchBaseParamList = sketchView.getBaseParamList();
        for(int i = 0; i < sketchBaseParamList.size(); i++){
            SketchBaseParam param = sketchBaseParamList.get(i);

            String      param_idx    = param.getObjectIdentify();
            String      param_pageno = param.getPage();
            SketchType  param_type   = param.getSketchType();

            if (StringUtils.equals(param_pageno, pageno) &&
                    param_type == type &&
                    param_idx.compareTo(idx) == 0){

                ret = param;
                break;
            }
        }
        return ret;
    }

    /**
     * Replaces the first entry in the global SketchParam list with the same page, type and
     * identifier as the edited object; if no entry matches, the list is left unchanged.
     */
    private void saveSketchBaseParam() {
        List<SketchBaseParam> sketchBaseParamList = systemGlobal.getSketchParam().getsketchBaseParamList();
        for(int i = 0; i < sketchBaseParamList.size(); i++){
            SketchBaseParam param = sketchBaseParamList.get(i);

            String      param_idx    = param.getObjectIdentify();
            String      param_pageno = param.getPage();
            SketchType  param_type   = param.getSketchType();

            if (StringUtils.equals(param_pageno, sketchBaseParam.getPage()) &&
                    param_type == sketchBaseParam.getSketchType() &&
                    param_idx.compareTo(sketchBaseParam.getObjectIdentify()) == 0){

                sketchBaseParamList.set(i, sketchBaseParam);
                break;
            }
        }
    }
}
