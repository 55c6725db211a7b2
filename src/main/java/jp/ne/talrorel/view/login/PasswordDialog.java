/*
 * Asks for a password and dismisses itself only when the typed text equals the password field the
 * caller set beforehand. OK or Enter runs the check and shows an alert for a blank or mismatched
 * entry; Back is passed to the hosting activity. The typed text is cleared on pause, and the
 * dialog removes itself from SystemGlobal when destroyed.
 */
package jp.ne.talrorel.view.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;

import org.apache.commons.lang3.StringUtils;

public class PasswordDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

    private View view;
    /**
     * Expected password, set by the caller. While it is null every entry is rejected as a
     * mismatch, because equals on a non-null string returns false for null.
     */
    public String password;
    private Button okButton;
    private TextView inputPassword;

    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        this.view = inflater.inflate(R.layout.password_dialog, container);

        return this.view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), android.R.style.Animation_Dialog);
        dialog.setTitle(R.string.password_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // setLayout needs the view from onCreateView, which the lifecycle has already run by this
        // point.
        this.setLayout();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        // Clears SystemGlobal's reference to this dialog once the dialog is destroyed.
        this.systemGlobal.setPasswordDialog(null);
        super.onDestroy();
    }

    private void setLayout() {
        this.okButton = (Button) view.findViewById(R.id.password_ok);
        okButton.setOnClickListener(this);
        this.inputPassword = (TextView) this.view.findViewById(R.id.password_password);
        this.inputPassword.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.password_ok:
                this.passProcess();
                break;
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        switch (event.getAction()) {
            case KeyEvent.ACTION_UP:
                break;

            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        this.passProcess();
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        // 端末BACKキーにより終了
                        return getActivity().onKeyDown(keyCode, event);
                }
                return false;
        }

        return true;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Emptying the field on pause means a resumed dialog always asks for the password again.
        this.inputPassword.setText("");

    }

    private void passProcess() {
        AlertDialog.Builder dlg;
        // Blank input (empty or whitespace only) shows password_error1 and refocuses the field. A
        // non-blank mismatch shows password_error2, and only an exact match dismisses the dialog.
        if (!this.isInputNotEmpty()) {
            dlg = new AlertDialog.Builder(this.getActivity());
            dlg.setTitle(R.string.password_dialog);
            dlg.setMessage(R.string.password_error1);
            dlg.setPositiveButton("OK", null);
            dlg.show();
        } else {
            // パスワード確認
            String password = this.inputPassword.getText().toString();
            if (!password.equals(this.password)) {
                dlg = new AlertDialog.Builder(this.getActivity());
                dlg.setTitle(R.string.password_dialog);
                dlg.setMessage(R.string.password_error2);
                dlg.setPositiveButton("OK", null);
                dlg.show();
            } else {
                dismiss();
            }
        }
    }

    private boolean isInputNotEmpty() {

        boolean ret = true;
        String password = this.inputPassword.getText().toString();

        // Side effect: a blank entry moves focus back to the password field.
        if (StringUtils.isBlank(password)) {
            this.inputPassword.requestFocus();
            ret = false;
        }

        return ret;
    }
}
