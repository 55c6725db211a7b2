/*
 * Builds a preference screen from the setting_manual XML resource. PreferenceFragment itself reads
 * and stores the values shown there.
 */
package jp.ne.talrorel.view.setting.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import jp.ne.talrorel.R;

/**
 * 手動設定タブのFragmentクラスです。
 */
public class SettingManualFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_manual);
    }
}
