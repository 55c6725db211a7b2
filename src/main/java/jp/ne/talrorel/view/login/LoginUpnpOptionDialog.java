/*
 * Shows the meeting-server options dialog: a list fragment of choices hosted inside the dialog, a
 * manual-setting link and a checkbox. Tapping the link opens the settings list and ends the
 * current activity. Toggling the checkbox writes its state to preferences at once. Back on the
 * dialog also finishes the hosting activity.
 */
package jp.ne.talrorel.view.login;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.login.fragment.LoginUpnpOptionListFragment;
import jp.ne.talrorel.view.setting.SettingListActivity;

public class LoginUpnpOptionDialog extends DialogFragment implements DialogInterface.OnKeyListener,
        View.OnTouchListener, CompoundButton.OnCheckedChangeListener {

    private TextView manualSetting;
    private CheckBox memroySetting;

    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.login_upnp_option, container);
        // Both listeners are this dialog, so onTouch and onCheckedChanged tell their sources apart
        // by view id.
        this.manualSetting = (TextView) view.findViewById(R.id.manual_setting_button);
        this.manualSetting.setOnTouchListener(this);
        this.memroySetting = (CheckBox) view.findViewById(R.id.memory_setting_button);
        this.memroySetting.setOnCheckedChangeListener(this);

        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = new Dialog(this.getActivity(), android.R.style.Animation_Dialog);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        Resources resources = this.getResources();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int rotation = resources.getConfiguration().orientation;

        // On non-mobile devices, portrait uses 80% of the width and 50% of the height, and
        // landscape uses 50% and 70%; a 1200x1920 portrait screen gives 960x960. Mobile devices
        // keep the window defaults.
        if (!systemGlobal.isMobile()) {
            if (rotation == Configuration.ORIENTATION_PORTRAIT) {
                lp.width = (int) (dm.widthPixels * 0.8);
                lp.height = (int) (dm.heightPixels * 0.5);
            } else {
                lp.width = (int) (dm.widthPixels * 0.5);
                lp.height = (int) (dm.heightPixels * 0.7);
            }
        }
        dialog.getWindow().setAttributes(lp);
        dialog.setTitle(R.string.meeting_server);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(this);

        return dialog;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Using replace rather than add means a recreated dialog swaps in a new list fragment
        // instead of stacking a second one in option_list.
        this.getChildFragmentManager().beginTransaction().replace(R.id.option_list,
                new LoginUpnpOptionListFragment()).commit();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Key-up events return true and are consumed here; key-down returns false, so default
        // handling still runs after Back has finished the activity.
        switch (event.getAction()) {
            case KeyEvent.ACTION_UP:
                break;

            case KeyEvent.ACTION_DOWN:
                switch (keyCode) {
                    case KeyEvent.KEYCODE_BACK:
                        // 端末BACKキーにより終了
                        this.getActivity().finish();
                }
                return false;
        }
        return true;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returns false so the view's own touch handling still runs. One tap acts once, on its UP.
        if (motionEvent.getAction() != MotionEvent.ACTION_UP) {
            return false;
        }
        // performClick is called before acting so the view's click handling and accessibility
        // events see the tap; the switch then dispatches by id.
        view.performClick();
        switch (view.getId()) {
            case R.id.manual_setting_button:
                this.startManualSetting();
                break;
        }
        return false;
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        switch (compoundButton.getId()) {
            case R.id.memory_setting_button:
                // The flag is written on every toggle under the key is_memeory_upnp. It goes to a
                // preferences file named after the simple class name of Constants.Setting, not to
                // jp.ne.talrorel_preferences.
                SharedPreferencesUtil.saveBooleanParam(this.getActivity(),
                        Constants.Setting.class.getSimpleName(),
                        "is_memeory_upnp", isChecked);

                break;
        }
    }

    private void startManualSetting() {
        // The link turns gray, then SettingListActivity is started with is_from_login set to true.
        // The hosting activity is finished, so Back does not return here.
        this.manualSetting.setTextColor(Color.GRAY);
        Intent intent = new Intent(this.getActivity(), SettingListActivity.class);
        intent.putExtra("is_from_login", true);
        this.getActivity().startActivity(intent);
        this.getActivity().finish();
    }
}
