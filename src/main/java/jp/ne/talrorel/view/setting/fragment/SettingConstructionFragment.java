/*
 * Edits the connection target choice, two server URLs and the proxy switch, seeding them from a
 * second preferences store and writing edits back to it. The target and the URLs are saved from
 * the shared-preference listener, which runs only while the fragment is resumed. The proxy box is
 * saved by its own per-preference listener instead. Saving either URL also saves the current
 * target and starts a background pre-launch request with the RESET action. Any handled connection
 * change marks the hosting activity's intent with is_from_login, which SettingListActivity reads
 * on BACK to open the login screen.
 */
package jp.ne.talrorel.view.setting.fragment;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;

import jp.ne.talrorel.R;
import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.changer.param.RequestType;
import jp.ne.talrorel.changer.receiver.ReceiverAsyncTask;
import jp.ne.talrorel.provider.preference.PreferenceActionType;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

/**
 * 工事設定タブのFragmentクラスです。
 */
public class SettingConstructionFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener, Preference.OnPreferenceChangeListener {

    /**
     * These fields are looked up once in initSetting and read again by the listeners.
     */
    private ListPreference constructionSetting;
    private EditTextPreference url1;
    private EditTextPreference url2;
    private CheckBoxPreference useProxy;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.setting_construction);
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
     * 画面初期化を行います。
     */
    private void initSetting() {
        // 接続先設定１or2
        constructionSetting = (ListPreference) findPreference("construction_setting");
        String connType = SharedPreferencesUtil.loadStringParam(getActivity(), "jp.ne.talrorel_preferences", "construction_setting");
        // A null result means the target was never saved.
        if(connType == null) {
            // 未設定時のデフォルト値
            connType = "3";
        }
        // The stored string is used as an index into the list's entries, so the default "3" needs
        // at least four entries, and a non-numeric value makes parseInt throw.
        constructionSetting.setValueIndex(Integer.parseInt(connType));
        // The summary shows the entry label at that index, not the stored value.
        constructionSetting.setSummary(constructionSetting.getEntry());

        // アドレス１
        url1 = (EditTextPreference) findPreference("setting_server_url1");
        String url1_text = SharedPreferencesUtil.loadStringParam(getActivity(), "jp.ne.talrorel_preferences", "setting_server_url1");
        // A URL that was never saved becomes empty, so its summary shows nothing.
        if(url1_text == null) {
            url1_text = "";
        }

        url1.setText(url1_text);
        url1.setSummary(url1.getText());

        // アドレス２
        url2 = (EditTextPreference) findPreference("setting_server_url2");
        String url2_text = SharedPreferencesUtil.loadStringParam(getActivity(), "jp.ne.talrorel_preferences", "setting_server_url2");
        if(url2_text == null) {
            url2_text = "";
        }

        url2.setText(url2_text);
        url2.setSummary(url2.getText());

        // プロキシ有効化/無効化
        useProxy = (CheckBoxPreference) findPreference("setting_use_proxy");
        useProxy.setChecked(SharedPreferencesUtil.loadBooleanParam(getActivity(), "jp.ne.talrorel_preferences", "setting_use_proxy", false));
        // The proxy box is saved here instead of in onSharedPreferenceChanged, whose isKeyNotIn
        // check ignores setting_use_proxy.
        useProxy.setOnPreferenceChangeListener(this);

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Only useProxy registers this listener, so newValue is the checkbox's Boolean.
        boolean chk = (Boolean)newValue;
        SharedPreferencesUtil.saveBooleanParam(getActivity(), "jp.ne.talrorel_preferences", "setting_use_proxy", chk);
        // Returning true accepts the change, so the checkbox also stores the new state in its own
        // preferences.
        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Keys other than the three connection keys, setting_use_proxy among them, stop here and
        // do not set is_from_login.
        if(isKeyNotIn(key)) {
            return;
        }
        // 接続先設定１or２
        if(StringUtils.equals("construction_setting", key)) {
            // The value is read back from the ListPreference itself rather than from
            // sharedPreferences.
            String value = constructionSetting.getValue();
            SharedPreferencesUtil.saveStringParam(getActivity(), "jp.ne.talrorel_preferences", "construction_setting", value);
            constructionSetting.setSummary(constructionSetting.getEntry());
        // サーバURL１
        } else if(StringUtils.equals("setting_server_url1", key)) {
            url1.setSummary(sharedPreferences.getString("setting_server_url1", ""));
            SharedPreferencesUtil.saveStringParam(getActivity(), "jp.ne.talrorel_preferences", "setting_server_url1", url1.getText());
            // 接続先設定も合わせて保存します
            SharedPreferencesUtil.saveStringParam(getActivity(), "jp.ne.talrorel_preferences", "construction_setting", constructionSetting.getValue());
            // The request starts only after both saves, and a change to the target alone does not
            // start one.
            startPreLaunchProcess();
        // サーバURL２
        } else if(StringUtils.equals("setting_server_url2", key)) {
            url2.setSummary(sharedPreferences.getString("setting_server_url2", ""));
            SharedPreferencesUtil.saveStringParam(getActivity(), "jp.ne.talrorel_preferences", "setting_server_url2", url2.getText());
            // 接続先設定も合わせて保存します
            SharedPreferencesUtil.saveStringParam(getActivity(), "jp.ne.talrorel_preferences", "construction_setting", constructionSetting.getValue());
            startPreLaunchProcess();
        }
        // 設定内容が変更されたので、設定画面を閉じた後にログイン画面を表示させます。
        getActivity().getIntent().putExtra("is_from_login", true);
    }

    /**
     * 工事設定を行ったときに呼ぶ起動時処理
     */
    private void startPreLaunchProcess() {
        // Builds a PRE_LAUNCH_PROCESS request with the RESET action around the hosting activity.
        // It then runs the request on AsyncTask's shared thread pool, so requests from several
        // quick edits can run in parallel instead of queuing on the serial executor.
        RequestParam requestParam = new RequestParam();
        requestParam.setContext(getActivity());
        requestParam.setRequestType(RequestType.PRE_LAUNCH_PROCESS);
        requestParam.setPreferenceActionType(PreferenceActionType.RESET);
        ReceiverAsyncTask receiverAsyncTask = new ReceiverAsyncTask();
        // スレッドプールで実行
        receiverAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestParam);
    }

    /**
     * 該当のキーが工事設定のキーに一致しないかの判定を行う
     */
    private boolean isKeyNotIn(String key) {
        // Returns false as soon as key equals one of the three connection keys, and true
        // otherwise; a null key matches none and gives true.
        boolean notIn = false;
        String[] constructions = new String[]{"construction_setting", "setting_server_url1", "setting_server_url2"};
        for (String construction : constructions) {
            if(StringUtils.equals(construction, key)) {
                return notIn;
            }
        }
        return !notIn;
    }
}
