/*
 * Shows the auto-login id, password and enable switch, and mirrors edits into a second preferences
 * store. onCreate inflates the preferences and seeds them from that store. While the fragment is
 * resumed, each change to one of the three keys in its default preferences is copied back there.
 * The id summary shows the id, while the password summary shows one asterisk per character.
 */
package jp.ne.talrorel.view.setting.fragment;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 自動ログイン設定タブのFragmentクラスです。
 */
public class SettingAutoLoginFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The three preferences are looked up once in initSetting and reused by the change listener to
     * refresh summaries.
     */
    private EditTextPreference autoLoginId;
    private EditTextPreference autoLoginPassword;
    private CheckBoxPreference autoLogin;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_auto_login);
        initSetting();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Listening only while resumed, so changes made while paused are not copied into
        // "jp.ne.talrorel_preferences".
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    private void initSetting() {
        autoLoginId = (EditTextPreference) findPreference("setting_login_id");
        autoLoginPassword = (EditTextPreference) findPreference("setting_password");
        autoLogin = (CheckBoxPreference) findPreference("setting_effectual_autologin");

        // Empty strings and false are the defaults when the values were never saved.
        String loginid = SharedPreferencesUtil.loadStringParam(
                getActivity(), "jp.ne.talrorel_preferences", "setting_login_id", "");
        String password = SharedPreferencesUtil.loadStringParam(
                getActivity(), "jp.ne.talrorel_preferences", "setting_password", "");
        boolean autologin = SharedPreferencesUtil.loadBooleanParam(
                getActivity(), "jp.ne.talrorel_preferences", "setting_effectual_autologin", false);

        // These writes happen in onCreate, before onResume registers the listener, so they are not
        // copied back to the store.
        autoLoginId.setText(loginid);
        autoLoginPassword.setText(password);
        autoLogin.setChecked(autologin);

        // summaryに文言を設定します。
        autoLoginId.setSummary(autoLoginId.getText());
        // The login id summary shows the stored text as is; the password summary is masked.
        autoLoginPassword.setSummary(StringUtils.repeat('*', StringUtils.length(autoLoginPassword.getText())));
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each branch writes the same boolean that was read, so the store ends up matching the
        // checkbox state.
        if(StringUtils.equals("setting_effectual_autologin", key)) {
            if(!sharedPreferences.getBoolean("setting_effectual_autologin", false)) {
                SharedPreferencesUtil.saveBooleanParam(getActivity(), "jp.ne.talrorel_preferences", "setting_effectual_autologin", false);
            } else {
                SharedPreferencesUtil.saveBooleanParam(getActivity(), "jp.ne.talrorel_preferences", "setting_effectual_autologin", true);
            }

        } else if (StringUtils.equals("setting_login_id", key)) {
            // Summary and the copy in "jp.ne.talrorel_preferences" both take the new value, with ""
            // when the key was removed.
            autoLoginId.setSummary(sharedPreferences.getString("setting_login_id", ""));
            SharedPreferencesUtil.saveStringParam(getActivity(), "jp.ne.talrorel_preferences", "setting_login_id", sharedPreferences.getString("setting_login_id", ""));
        } else if (StringUtils.equals("setting_password", key)) {
            // For example, a password "abc1" gives the summary "****", and an empty or null value
            // gives length 0 and an empty summary.
            autoLoginPassword.setSummary(StringUtils.repeat('*', StringUtils.length(sharedPreferences.getString("setting_password", ""))));
            SharedPreferencesUtil.saveStringParam(getActivity(), "jp.ne.talrorel_preferences", "setting_password", sharedPreferences.getString("setting_password", ""));
        }

    }
}
