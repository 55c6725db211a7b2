/*
 * Shows the login form as a fragment dialog, sizing its window on non-mobile devices and applying
 * that size again when the configuration changes. Once the activity exists, it wires the layout
 * through a LoginApplication and may run a pre-launch step chosen by the saved construction
 * setting. It starts login at once when auto-login is stored as on. Enter on the dialog starts
 * login if the inputs are filled, and Back finishes the hosting activity. SystemGlobal is shared
 * state here: the context set in onCreateView is what startPreLaunchProcess reads preferences
 * through.
 */
package jp.ne.talrorel.view.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

public class LoginDialog extends DialogFragment implements DialogInterface.OnKeyListener {

    private View view;
    private LoginApplication loginApplication;
    private Dialog dialog;

    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // The view is kept in a field because onActivityCreated, which the fragment lifecycle runs
        // after this method, hands it to the LoginApplication.
        this.view = inflater.inflate(R.layout.login_dialog, container);
        // startPreLaunchProcess loads preferences through systemGlobal.getContext(), so the
        // context must be set here, before onActivityCreated runs.
        systemGlobal.setContext(getActivity());

        return view;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        this.dialog = new Dialog(getActivity(), android.R.style.Animation_Dialog);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int rotation = resources.getConfiguration().orientation;

        if (!systemGlobal.isMobile()) {
            if (rotation == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = (int) (dm.widthPixels * 0.8);
                lp.height = (int) (dm.heightPixels * 0.5);
            } else {
                lp.width = (int) (dm.widthPixels * 0.5);
                lp.height = (int) (dm.heightPixels * 0.7);
            }
            lp.gravity = Gravity.TOP;
            // These caps set the final size: a 1920x1200 screen gives 1350x940, while a 1280x800
            // screen gives 1280x800. With TOP gravity, lp.y places the window 150 pixels below the
            // top edge.
            lp.width = Math.min(1350, dm.widthPixels);
            lp.height = Math.min(940, dm.heightPixels);
            lp.y = 150;
        }
        dialog.getWindow().setAttributes(lp);
        dialog.setTitle(R.string.login);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(this);

        return dialog;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Repeats the sizing from onCreateDialog so that a rotation on a non-mobile device applies
        // the caps again; it reads the dialog field, so onCreateDialog must have run first.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int rotation = resources.getConfiguration().orientation;

        if (!systemGlobal.isMobile()) {
            if (rotation == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = (int) (dm.widthPixels * 0.8);
                lp.height = (int) (dm.heightPixels * 0.5);
            } else {
                lp.width = (int) (dm.widthPixels * 0.5);
                lp.height = (int) (dm.heightPixels * 0.7);
            }
            lp.gravity = Gravity.TOP;
            lp.width = Math.min(1350, dm.widthPixels);
            lp.height = Math.min(940, dm.heightPixels);
            lp.y = 150;
        }
        dialog.getWindow().setAttributes(lp);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        // setLayout runs on the new LoginApplication before the pre-launch step and the optional
        // auto-login start.
        this.loginApplication = this.getLoginApplication();
        loginApplication.setLayout();
        this.startPreLaunchProcess();

        // Login starts with no key press when the boolean setting_effectual_autologin is stored as
        // true in jp.ne.talrorel_preferences.
        if (SharedPreferencesUtil.loadBooleanParam(getActivity(),
                "jp.ne.talrorel_preferences", "setting_effectual_autologin")) {

            this.loginApplication.startLoginProcess();
        }
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Key-up events return true, so the dialog consumes them here. Key-down returns false
        // after acting, so the dialog's default key handling still sees the key.
        switch (event.getAction()) {
            case KeyEvent.ACTION_UP:
                break;

            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        // Enter starts login only when isInputNotEmpty reports the fields as
                        // filled.
                        if (this.loginApplication.isInputNotEmpty()) {

                            this.loginApplication.startLoginProcess();
                        }
                        break;
                    case KeyEvent.KEYCODE_BACK:
                        // 端末BACKキーにより終了
                        this.getActivity().finish();
                        break;
                }
                return false;
        }
        return true;
    }

    /**
     * Reads construction_setting as text. A blank value means no pre-launch step; 2 skips it, 3
     * always runs it, and any other number runs it only when systemGlobal reports online. A
     * non-numeric value makes parseInt throw NumberFormatException.
     */
    private void startPreLaunchProcess() {
        String construnctionNoStr = SharedPreferencesUtil.loadStringParam(this.systemGlobal.getContext(),
                "jp.ne.talrorel_preferences", "construction_setting");

        if (!StringUtils.isBlank(construnctionNoStr)) {
            int construnctionNo = Integer.parseInt(construnctionNoStr);

            switch (construnctionNo) {
                case 2:
                    break;
                case 3:
                    this.getLoginApplication().startPreLaunchProcess();
                    break;
                default:
                    if (this.systemGlobal.isOnline()) {
                        this.getLoginApplication().startPreLaunchProcess();
                    }
            }
        }
    }

    /**
     * Each call builds a new LoginApplicationImpl over the current activity and the stored view,
     * so the pre-launch step runs on a different instance from the loginApplication field.
     */
    private LoginApplication getLoginApplication() {
        return new LoginApplicationImpl(getActivity(), view);
    }
}
