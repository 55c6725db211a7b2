/*
 * Shows read-only information: the app version and a device identifier built from the Wi-Fi MAC
 * address. initSetting writes both as summaries of disabled preferences. Everything is reached
 * through SystemGlobal's current activity rather than getActivity, and the change listener
 * registered while resumed does nothing.
 */
package jp.ne.talrorel.view.setting.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceFragment;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.SystemGlobal;

import org.apache.commons.lang3.StringUtils;

/**
 * 情報タブのFragmentクラスです。
 */
public class SettingInfoFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    private EditTextPreference version;
    private EditTextPreference guiid;
    /**
     * The shared instance is fetched when the fragment is constructed, and initSetting reads the
     * current activity from it.
     */
    protected SystemGlobal systemGlobal = SystemGlobal.getInstance();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_info);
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
        // バージョン
        version = (EditTextPreference) findPreference("setting_version");
        String versionName = "";
        try {
            // Any failure of the package lookup is swallowed and leaves versionName empty, so the
            // summary then reads the version label followed by a single space.
            versionName = systemGlobal.getActivity().getApplicationContext().getPackageManager().getPackageInfo(
                    systemGlobal.getActivity().getApplicationContext().getPackageName(), 0).versionName;
        } catch(Exception e) {
        }

        version.setSummary(StringUtils.join(new String[]{systemGlobal.getActivity().getString(R.string.version), " ", versionName}));
        // Disabled so the row cannot be opened for editing.
        version.setEnabled(false);

        // GUIID（MACアドレス）
        WifiManager manager = (WifiManager)systemGlobal.getActivity().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = manager.getConnectionInfo();
        String address = info.getMacAddress();
        // Uppercases the address and drops its colons, so "aa:bb:cc:dd:ee:ff" becomes
        // "AABBCCDDEEFF"; a null address stays null through both StringUtils calls.
        address = StringUtils.remove(StringUtils.upperCase(address), ":");
        guiid = (EditTextPreference) findPreference("setting_guiid");
        guiid.setSummary(address);
        guiid.setEnabled(false);
    }

    /**
     * The body is empty, so registering it in onResume does not change what is shown.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    }

}
