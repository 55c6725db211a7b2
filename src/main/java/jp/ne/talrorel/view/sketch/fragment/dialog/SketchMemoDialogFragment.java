/*
 * Shows a memo editor for the current page of the selected file and keeps the memo in
 * SharedPreferences. onCreateDialog inflates the layout and calls getMemo, which loads the stored
 * record and splits it into the memo, two dates and a created flag. The Save button runs saveMemo,
 * which rebuilds that record from the edited text and the same fields. Both methods build their
 * key from the selected file name and getPosition, so a page position must already be stored for
 * that file.
 */
package jp.ne.talrorel.view.sketch.fragment.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.LocaleUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * メモダイアログを表示するDialogFragment派生クラス
 */
public class SketchMemoDialogFragment extends DialogFragment {

    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    /**
     * 最新のビュー
     */
    private View view;

    /**
     * メモを編集するビュー
     */
    private TextView memoView;

    /**
     * メモ
     */
    private String memo;

    /**
     * 作成日
     */
    private String creationDate;

    /**
     * 更新日
     */
    private String modifiedDate;

    /**
     * 作成済み
     */
    private boolean isCreated;

    @Override
    @NonNull
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        final LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);

        view = inflater.inflate(R.layout.sketch_memo_dialog, (ViewGroup) getView());
        builder.setView(view);

        memoView = (TextView) view.findViewById(R.id.memo_textarea);
        // getMemo must run before setText so the stored memo fills the box; it also sets memo,
        // which saveMemo compares with the edited text to decide whether the modified date
        // changes.
        getMemo();
        memoView.setText(memo);

        builder.setTitle(R.string.comment);

        builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                saveMemo();
            }
        });
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int id) {
                // 何もしない
            }
        });
        return builder.create();
    }

    /**
     * Both dates come from one Date instance, so a first save of new text gives equal creation and
     * modified dates; the creation date is set only while isCreated is false, i.e. when no record
     * was loaded.
     */
    private void saveMemo() {

        String currentMemo = memoView.getText().toString();

        Date date = new Date();
        String format = LocaleUtil.getFullTimeFormat();
        DateFormat dateFormat = new SimpleDateFormat(format, Locale.JAPAN);

        // 作成済みでない場合
        if (!isCreated) {
            creationDate = dateFormat.format(date);
            isCreated = true;
        }

        // メモ内容が異なる場合、更新日
        if (!StringUtils.equals(memo, currentMemo)) {
            modifiedDate = dateFormat.format(date);
        }

        StringBuilder comment = new StringBuilder();
        // The stored form is "memo;created;modified;flag;", and getMemo reads the three trailing
        // fields back from the end, so this order must stay in step with it.
        comment.append(currentMemo).append(";");
        comment.append(creationDate).append(";");
        comment.append(modifiedDate).append(";");
        comment.append(isCreated).append(";");

        // A blank memo stores an empty string instead; getMemo treats that as no record, so
        // clearing the text drops both dates and the next save starts a new creation date.
        if (StringUtils.isBlank(currentMemo)) {
            comment = new StringBuilder();
        }

        // Joining an array without a separator concatenates, so file "a.pdf" at stored position 2
        // gives the key "a.pdf3": the page number is one-based while the stored position is
        // zero-based.
        String memoKey = StringUtils.join(new String[]{systemGlobal.getSelectedDatumFile().getFile(), String.valueOf(getPosition() + 1)});

        SharedPreferencesUtil.saveStringParam(getActivity(), "memo", memoKey, comment.toString());
        // The shared save status and the top tab's modified flag are set on every save, even when
        // the text did not change.
        systemGlobal.setSaveStatus(true);
        systemGlobal.getSketchTopTabFragment().setModifyed(true);
    }

    private void getMemo() {

        String memoKey = StringUtils.join(new String[]{systemGlobal.getSelectedDatumFile().getFile(), String.valueOf(getPosition() + 1)});
        String comment = SharedPreferencesUtil.loadStringParam(getActivity(), "memo", memoKey);

        if (!StringUtils.isBlank(comment)) {
            // Empty fields keep their place, and the trailing ";" adds an empty last token that
            // is ignored. The memo may itself contain ";", so the other fields are read from the end.
            String[] commentData = StringUtils.splitByWholeSeparatorPreserveAllTokens(comment, ";");
            int count = commentData.length;
            // Example: "x;y;C;M;true;" splits into "x","y","C","M","true","" so count is 6;
            // indices 0 up to 2 rejoin to "x;y", creation is token 2 and modified token 3.
            memo = StringUtils.join(commentData, ";", 0, count - 4);
            creationDate = commentData[count - 4];
            modifiedDate = commentData[count - 3];
            // Boolean.valueOf gives true only for "true" in any letter case, anything else false.
            isCreated = Boolean.valueOf(commentData[count - 2]);
        }

    }

    /**
     * Reads the zero-based page position stored per file name under the Sketch class's simple
     * name; SketchPictureDialogFragment writes this value in getSketchBaseParam.
     */
    private int getPosition() {
        return SharedPreferencesUtil.loadIntegerParam(getActivity(), Constants.Sketch.class.getSimpleName(),
                systemGlobal.getSelectedDatumFile().getFile());
    }

}
