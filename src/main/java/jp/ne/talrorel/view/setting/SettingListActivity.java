/*
 * Hosts the settings list and shows the chosen setting's detail. The detail goes in a side pane
 * when the layout has a detail container, or in a separate SettingActivity otherwise. onCreate
 * decides the mode once from the inflated layout, and in two-pane mode it reopens the last chosen
 * item, read from preferences with "0" as the default. Each selection saves its id under the
 * Config simple name, so the next two-pane launch restores it. The BACK key runs through
 * accessCheck and validate. They keep the screen open with an alert while the selected connection
 * target has a blank server URL. Otherwise they close it, first opening LoginActivity when the
 * intent carries is_from_login.
 */
package jp.ne.talrorel.view.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;

import jp.ne.talrorel.R;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.util.DialogUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.view.login.LoginActivity;
import jp.ne.talrorel.view.setting.fragment.SettingDetailFragment;
import jp.ne.talrorel.view.setting.fragment.SettingListFragment;

import org.apache.commons.lang3.StringUtils;

public class SettingListActivity extends FragmentActivity implements SettingListFragment.Callbacks {

    /**
     * True only when the layout contains item_detail_container; set once in onCreate and read by
     * onItemSelected to choose between the side pane and a new activity.
     */
    private boolean mTwoPane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_item_list);
        // The presence of the detail container in the inflated layout is what tells the two-pane
        // layout from the list-only one.
        if (findViewById(R.id.item_detail_container) != null) {
            mTwoPane = true;
            ((SettingListFragment) getSupportFragmentManager().findFragmentById(R.id.item_list))
                    .setActivateOnItemClick(true);
            // Only in two-pane mode is a detail shown at startup, restoring the last saved item
            // id.
            initDefaultSetting();
        }
    }

    @Override
    public void onItemSelected(String id) {
        if (mTwoPane) {
            Bundle arguments = new Bundle();
            arguments.putString("item_id", id);
            SettingDetailFragment fragment = new SettingDetailFragment();
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction()
                    .replace(R.id.item_detail_container, fragment)
                    .commit();
        } else {
            Intent detailIntent = new Intent(this, SettingActivity.class);
            detailIntent.putExtra("item_id", id);
            startActivity(detailIntent);
        }
        // Saved in both modes, so the two-pane restore in initDefaultSetting sees the latest pick
        // even when it was made in single-pane mode.
        SharedPreferencesUtil.saveStringParam(this, Constants.Config.class.getSimpleName(), "item_id", id);
    }

    /**
     * Only ACTION_DOWN reaches the superclass; every other action is consumed by returning true.
     * BACK is handled by accessCheck alone, which finishes this activity only when valid.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // イベントの種類を判別
        switch (event.getAction()) {
            // キーを押し下げたときの処理
            case KeyEvent.ACTION_DOWN :
                // キーコードの判別
                switch (keyCode) {
                    // BACKキーを押し下げたときの処理
                    case KeyEvent.KEYCODE_BACK:
                        accessCheck();
                        return true;

                    default:
                        break;
                }
                break;
            // 押し下げ以外のイベントは消費します
            default:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    private void initDefaultSetting() {
        Bundle arguments = new Bundle();
        arguments.putString("item_id"
                , SharedPreferencesUtil.loadStringParam(this, Constants.Config.class.getSimpleName(), "item_id", "0"));
        SettingDetailFragment fragment = new SettingDetailFragment();
        fragment.setArguments(arguments);
        getFragmentManager().beginTransaction()
                .replace(R.id.item_detail_container, fragment)
                .commit();
    }

    /**
     * ログイン可能かどうかチェックします。
     *
     */
    private void accessCheck() {
        // validate returns true on error, so a blank URL keeps the activity open and only shows
        // the alert.
        if(this.validate()) {
            DialogUtil.alert(this, this.getString(R.string.setting_url_error));
        } else {
            // SettingConstructionFragment sets this extra on this activity's intent whenever a
            // connection setting changes.
            boolean isFromLogin = getIntent().getBooleanExtra("is_from_login", false);
            if(isFromLogin) {
                Intent intent = new Intent(this, LoginActivity.class);
                startActivity(intent);
            }
            this.finish();
        }
    }

    /**
     * 選択中の接続先のサーバURLが未入力かどうかをチェックします。
     * @return true:エラーあり false:エラーなし
     */
    private boolean validate() {
        boolean result = false;
        // No default is passed here, and a null result is treated below as never saved.
        String construnctionStr = SharedPreferencesUtil.loadStringParam(
                this, "jp.ne.talrorel_preferences", "construction_setting");
        if(construnctionStr == null) {
            // Unset falls back to "3", which matches neither case below, so validation passes. For
            // example, a value of "1" with setting_server_url2 stored as "  " makes isBlank true
            // and the result true.
            construnctionStr = "3";
        }
        // A stored value that is not an integer makes parseInt throw NumberFormatException.
        int construnctionNo = Integer.parseInt(construnctionStr);
        // Only targets 0 and 1 are checked; any other number leaves result false.
        switch(construnctionNo) {
            case 0 :
                String serverUrl1 = SharedPreferencesUtil.loadStringParam(
                        this, "jp.ne.talrorel_preferences", "setting_server_url1");
                if(StringUtils.isBlank(serverUrl1)) { result = true; }
                break;
            case 1 :
                String serverUrl2 = SharedPreferencesUtil.loadStringParam(
                        this, "jp.ne.talrorel_preferences", "setting_server_url2");
                if(StringUtils.isBlank(serverUrl2)) { result = true; }
                break;
        }
        return result;
    }
}
