/*
 * Edits the meeting room name, the group name and two checkboxes for keeping a password and a
 * login id, seeding them from a second preferences store. While the fragment is resumed, each
 * change to one of those four keys in its default preferences is copied into that store. Text
 * edits also refresh their summaries.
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
 * 個人設定タブのFragmentクラスです。
 */
public class SettingIndividualFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Assigned in initSetting; only the two text fields are used again, by the listener, to
     * refresh summaries.
     */
    private EditTextPreference meetingRoom;
    private EditTextPreference groupName;
    private CheckBoxPreference resumePassword;
    private CheckBoxPreference saveLoginId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_individual);
        initSetting();
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    /**
     * 初期化設定を行います。
     */
    private void initSetting() {
        // 所属会議室名
        meetingRoom = (EditTextPreference) findPreference("setting_meeting_room");
        meetingRoom.setText(SharedPreferencesUtil.loadStringParam(getActivity(), "jp.ne.talrorel_preferences", "setting_meeting_room"));
        // The summary is read back from the preference after setText, so it shows exactly the text
        // just set.
        meetingRoom.setSummary(meetingRoom.getText());

        // グループ名
        groupName = (EditTextPreference) findPreference("setting_group_name");
        groupName.setText(SharedPreferencesUtil.loadStringParam(getActivity(), "jp.ne.talrorel_preferences", "setting_group_name"));
        groupName.setSummary(groupName.getText());

        // 一時パス保存
        resumePassword = (CheckBoxPreference) findPreference("setting_resume_password");
        // The boolean loader is called here without a default, unlike on the auto-login and
        // construction pages.
        resumePassword.setChecked(SharedPreferencesUtil.loadBooleanParam(getActivity(), "jp.ne.talrorel_preferences", "setting_resume_password"));

        // ログインID保存
        saveLoginId = (CheckBoxPreference) findPreference("setting_save_loginid");
        saveLoginId.setChecked(SharedPreferencesUtil.loadBooleanParam(getActivity(), "jp.ne.talrorel_preferences", "setting_save_loginid"));
    }

    /**
     * Only the four keys below are mirrored, and any other key is ignored.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // 所属会議室名
        if(StringUtils.equals("setting_meeting_room", key)) {
            // Copy into "jp.ne.talrorel_preferences" first, then refresh the summary.
            SharedPreferencesUtil.saveStringParam(getActivity(), "jp.ne.talrorel_preferences", "setting_meeting_room", sharedPreferences.getString("setting_meeting_room", ""));
            meetingRoom.setSummary(sharedPreferences.getString("setting_meeting_room", ""));
        // グループ名
        } else if(StringUtils.equals("setting_group_name", key)) {
            SharedPreferencesUtil.saveStringParam(getActivity(), "jp.ne.talrorel_preferences", "setting_group_name", sharedPreferences.getString("setting_group_name", ""));
            groupName.setSummary(sharedPreferences.getString("setting_group_name", ""));
        // 一時パス保存
        } else if(StringUtils.equals("setting_resume_password", key)) {
            // Checkbox keys update only the store, because the checkboxes show their state without
            // a summary.
            SharedPreferencesUtil.saveBooleanParam(getActivity(), "jp.ne.talrorel_preferences", "setting_resume_password", sharedPreferences.getBoolean("setting_resume_password", false));
        // ログインID保存
        } else if(StringUtils.equals("setting_save_loginid", key)) {
            // The fallback here is true while setting_resume_password falls back to false; either
            // applies only when the key is missing.
            SharedPreferencesUtil.saveBooleanParam(getActivity(), "jp.ne.talrorel_preferences", "setting_save_loginid", sharedPreferences.getBoolean("setting_save_loginid", true));
        }
    }
}
