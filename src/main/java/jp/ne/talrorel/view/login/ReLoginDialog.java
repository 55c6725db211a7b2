/*
 * Asks an already identified user for the password again: the login id is filled from saved
 * preferences and locked, so only the password is typed. Login, or Enter once a password is
 * present, checks both fields and looks the user up through DBUserApplicationImpl with an AUTH
 * request. A found user dismisses the dialog, and a missing one shows an alert. End finishes the
 * hosting activity, and Back is passed to its onKeyDown.
 */
package jp.ne.talrorel.view.login;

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
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.provider.database.user.DBUserApplication;
import jp.ne.talrorel.provider.database.user.DBUserApplicationImpl;
import jp.ne.talrorel.provider.database.user.User;
import jp.ne.talrorel.provider.util.DialogUtil;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

public class ReLoginDialog extends DialogFragment implements View.OnClickListener, DialogInterface.OnKeyListener {

    private View view;
    private Button login;
    private Button end;
    private TextView inputLoginId;
    private TextView inputPassword;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        this.view = inflater.inflate(R.layout.relogin_dialog, container);
        return this.view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(getActivity(), android.R.style.Animation_Dialog);
        dialog.setTitle(R.string.login);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(this);
        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        this.setLayout();
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void setLayout() {
        this.login = (Button) view.findViewById(R.id.login_login);
        this.login.setOnClickListener(this);
        this.end = (Button) view.findViewById(R.id.login_end);
        this.end.setOnClickListener(this);

        this.inputLoginId = (TextView) view.findViewById(R.id.login_login_id);

        // Auto-login takes precedence: with setting_effectual_autologin on, the id comes from
        // setting_login_id. Otherwise, with setting_save_loginid on, it comes from login_id_temp.
        // With neither set, nothing is written into the field and it stays as the layout defines
        // it.
        if (SharedPreferencesUtil.loadBooleanParam(this.getActivity(),
                "jp.ne.talrorel_preferences", "setting_effectual_autologin")) {
            this.inputLoginId.setText(SharedPreferencesUtil.loadStringParam(this.getActivity(),
                    "jp.ne.talrorel_preferences", "setting_login_id"));
        } else if (SharedPreferencesUtil.loadBooleanParam(this.getActivity(),
                "jp.ne.talrorel_preferences", "setting_save_loginid")) {
            this.inputLoginId.setText(SharedPreferencesUtil.loadStringParam(this.getActivity(),
                    "jp.ne.talrorel_preferences", "login_id_temp"));
        }
        // The id cannot be edited, so the user can only enter a password for the id shown.
        this.inputLoginId.setEnabled(false);

        this.inputPassword = (TextView) this.view.findViewById(R.id.login_password);
        this.inputPassword.requestFocus();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login_login:
                this.startLoginProcess();
                break;
            case R.id.login_end:
                this.getActivity().finish();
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
                        // Enter checks only the password before calling startLoginProcess, which
                        // validates both fields again. The Login button skips this pre-check and
                        // relies on those inner checks.
                        if (this.isInputNotEmpty()) {
                            this.startLoginProcess();
                        }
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
        // Clearing the password on pause forces it to be typed again after the dialog resumes.
        this.inputPassword.setText("");
    }

    /**
     * Checks run in order: a blank id shows the login_id_hint alert, then a blank password shows
     * the password_hint alert, and only after both pass is the user looked up. Blank means empty
     * or whitespace only.
     */
    private void startLoginProcess() {

        String loginId = this.inputLoginId.getText().toString();
        if (StringUtils.isBlank(loginId)) {
            DialogUtil.alert(this.getActivity(), this.getActivity().getString(R.string.login_id_hint));

        } else {
            // 入力項目の内容を取得
            String password = this.inputPassword.getText().toString();
            if (StringUtils.isBlank(password)) {
                DialogUtil.alert(this.getActivity(), this.getActivity().getString(R.string.password_hint));

            } else {
                RequestParam requestParam = new RequestParam();
                requestParam.setContext(this.getActivity());
                requestParam.setLoginId(loginId);
                requestParam.setPassword(password);
                requestParam.setRequestType(RequestType.AUTH);

                // A true result means the lookup found no user, which is reported with the
                // login_check alert; false dismisses the dialog.
                boolean isAuthError = this.isAuthenticatedUser(requestParam);

                if (isAuthError) {
                    DialogUtil.alert(this.getActivity(), this.getActivity().getString(R.string.login_check));
                } else {
                    dismiss();
                }
            }
        }
    }

    private boolean isAuthenticatedUser(RequestParam requestParam) {
        // Returns ObjectUtil.isEmpty of the looked-up user, so the result is true when no matching
        // user comes back.
        User user = this.getDBUserApplication(requestParam).getUser();
        return ObjectUtil.isEmpty(user);
    }

    private boolean isInputNotEmpty() {

        boolean ret = true;

        String password = this.inputPassword.getText().toString();

        if (StringUtils.isBlank(password)) {
            this.inputPassword.requestFocus();
            ret = false;
        }

        return ret;
    }

    private DBUserApplication getDBUserApplication(RequestParam requestParam) {
        // A new DBUserApplicationImpl is built for each request, carrying the context, id,
        // password and AUTH type that startLoginProcess set.
        return new DBUserApplicationImpl(requestParam);
    }
}
