/*
 * Shows the user deregistration settings page straight from the setting_delete_user XML; no code
 * here reads, checks or saves its values.
 */
package jp.ne.talrorel.view.setting.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import jp.ne.talrorel.R;

/**
 * 利用者登録解除設定タブのFragmentクラスです。
 */
public class SettingDeleteUserFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_delete_user);
    }
}
