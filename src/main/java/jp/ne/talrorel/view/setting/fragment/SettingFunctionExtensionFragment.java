/*
 * Shows the function extension settings page straight from the setting_function_extension XML; no
 * code here reads, checks or saves its values.
 */
package jp.ne.talrorel.view.setting.fragment;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import jp.ne.talrorel.R;

/**
 * 機能拡張タブのFragmentクラスです。
 */
public class SettingFunctionExtensionFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_function_extension);
    }

}
