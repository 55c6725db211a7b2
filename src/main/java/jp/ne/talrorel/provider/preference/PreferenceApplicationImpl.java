/*
 * Loads a settings text of key=value entries separated by '|' and writes the recognised keys into
 * the jp.ne.talrorel_preferences file, then clears session state in other preference files. For a
 * RESET request, initSharedPreference first wipes the Date, Datum and Server preference files. It
 * then applies the entries and deletes all rows of the user, datum, datum-file, room, memo and
 * sketch-object tables. clientSharedPreference only applies the entries. Settings absent from a
 * new file keep their earlier values, because the settings file itself is never cleared as a
 * whole.
 */
package jp.ne.talrorel.provider.preference;

import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.DBUtil;
import jp.ne.talrorel.provider.database.DataBase;
import jp.ne.talrorel.provider.util.IOUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

public class PreferenceApplicationImpl implements PreferenceApplication {

    private static final String TAG = PreferenceApplicationImpl.class.getSimpleName();

    private SystemGlobal systemGlobal;
    /**
     * Supplies the action type that decides whether resets happen. It must not be null, since both
     * reset methods switch on it.
     */
    private RequestParam requestParam;

    /**
     * Each name's index is its case number in setSharedPreference, so inserting or reordering
     * names changes which preference a key is stored under.
     */
    public static final String[] configs = {"server_type", "version", "server_url", "doc_url", "relay_url",
            "control_url", "msgserver", "msgserver_url", "msgserver_interval",
            "localmsg", "localcashe", "hyperlink", "oaboard", "sync", "synconly", "quiz", "admin_ip", "viewer_type"};

    /**
     * SystemGlobal's context is used for every preference and database call.
     */
    public PreferenceApplicationImpl(RequestParam requestParam) {
        systemGlobal = SystemGlobal.getInstance();
        this.requestParam = requestParam;
    }

    @Override
    public void initSharedPreference(InputStream preferenceFile) {
        // "server_type=1|sync=0" gives two entries; adjacent '|' characters yield no empty entry.
        String[] setearray = StringUtils.split(IOUtil.inputStreamToString(preferenceFile), "|");
        //既存の設定を初期化
        resetPreferenceSetting();
        // 初期設定値の保存
        startSharedPreferenceSetting(setearray);
        // Runs after the settings are written; for INIT nothing is deleted.
        resetDataBase();
    }

    @Override
    public void clientSharedPreference(InputStream preferenceFile) {
        String[] setearray = StringUtils.split(IOUtil.inputStreamToString(preferenceFile), "|");
        // No resets here: the entries are applied, followed by initParam's session cleanup.
        startSharedPreferenceSetting(setearray);
    }

    private void startSharedPreferenceSetting(String[] setearray) {
        // An input with no entries still reaches initParam.
        for (int i = 0; i < setearray.length; i++) {
            // Each entry is split on '=' with adjacent separators merged: "sync==0" gives [sync,
            // 0], but "k=a=b" gives three parts and validate rejects it, so values cannot contain
            // '='.
            String[] twtestr = StringUtils.split(setearray[i], "=");
            setSharedPreference(twtestr);
        }
        // Runs once after all entries, so the session cleanup is the same however many settings
        // were applied.
        initParam();
    }

    /**
     * Clears per-session state: the sync-parent flag, the Date file, the saved datum position and
     * several Config flags. It then marks swiping and online as enabled.
     */
    private void initParam() {
        SharedPreferencesUtil.removeKey(systemGlobal.getContext(),
                "jp.ne.talrorel_preferences",
                "is_sync_parent");
        // Empties the whole Sketch file, dropping every page position SketchPageHandler saved per
        // datum file.
        SharedPreferencesUtil.clear(systemGlobal.getContext(),
                Constants.Sketch.class.getSimpleName());
        SharedPreferencesUtil.removeKey(systemGlobal.getContext(), Constants.Config.class.getSimpleName(),
                "is_datum_file_loaded");
        SharedPreferencesUtil.removeKey(systemGlobal.getContext(), Constants.Config.class.getSimpleName(),
                "is_unavaliable");
        SharedPreferencesUtil.resetPreferences(systemGlobal.getContext(),
                Constants.Date.class.getSimpleName());
        SharedPreferencesUtil.removeKey(systemGlobal.getContext(),
                Constants.Datum.class.getSimpleName(),
                "position");
        // The saved login ID and password survive only when setting_effectual_autologin loads as
        // true; otherwise both are removed.
        if (!SharedPreferencesUtil.loadBooleanParam(systemGlobal.getContext(),
                "jp.ne.talrorel_preferences",
                "setting_effectual_autologin")) {
            SharedPreferencesUtil.removeKey(systemGlobal.getContext(),
                    "jp.ne.talrorel_preferences",
                    "setting_login_id");
            SharedPreferencesUtil.removeKey(systemGlobal.getContext(),
                    "jp.ne.talrorel_preferences",
                    "setting_password");
        }
        SharedPreferencesUtil.removeKey(systemGlobal.getContext(),
                Constants.Config.class.getSimpleName(), "is_change_auto_login_id");
        SharedPreferencesUtil.removeKey(systemGlobal.getContext(),
                Constants.Config.class.getSimpleName(), "is_restored_memo");
        // Swiping and online mode are forced on regardless of the settings file.
        SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(),
                Constants.Config.class.getSimpleName(), "is_swipe_able", true);
        SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(),
                Constants.Config.class.getSimpleName(),
                "is_online", true);
    }

    /**
     * Tests the entry against every known name in turn. The names are distinct, so at most one
     * case stores it, and unknown keys are ignored.
     */
    private void setSharedPreference(String[] twtestr) {
        for (int k = 0; k < configs.length; k++) {
            // The switch is on the index k, not the key, so each case ties one configs position to
            // one preference key.
            switch (k) {
                case 0:
                    if (validate(configs[k], twtestr)) {
                        // The file's key and the stored key differ: server_type is saved as
                        // server_type_setting.
                        SharedPreferencesUtil.saveStringParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "server_type_setting", twtestr[1]);
                    }
                    break;
                case 1:
                    if (validate(configs[k], twtestr)) {
                        SharedPreferencesUtil.saveStringParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "version", twtestr[1]);
                    }
                    break;
                case 2:
                    if (validate(configs[k], twtestr)) {
                        SharedPreferencesUtil.saveStringParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "setting_comment_server_url", twtestr[1]);
                    }
                    break;
                case 3:
                    if (validate(configs[k], twtestr)) {
                        SharedPreferencesUtil.saveStringParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "setting_doc_server_url", twtestr[1]);
                    }
                    break;
                case 4:
                    if (validate(configs[k], twtestr)) {
                        SharedPreferencesUtil.saveStringParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "setting_relay_server_url", twtestr[1]);
                    }
                    break;
                case 5:
                    if (validate(configs[k], twtestr)) {
                        SharedPreferencesUtil.saveStringParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "setting_control_url", twtestr[1]);
                    }
                    break;
                case 6:
                    if (validate(configs[k], twtestr)) {
                        // From here some settings are stored as booleans through getBoolean, and
                        // others as the raw string.
                        SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "setting_local_save", getBoolean(twtestr[1]));
                    }
                    break;
                case 7:
                    if (validate(configs[k], twtestr)) {
                        SharedPreferencesUtil.saveStringParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "setting_message_server_url", twtestr[1]);
                    }
                    break;
                case 8:
                    if (validate(configs[k], twtestr)) {
                        SharedPreferencesUtil.saveStringParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "setting_receive_message_interval", twtestr[1]);
                    }
                    break;
                case 9:
                    if (validate(configs[k], twtestr)) {
                    }
                    break;
                case 10:
                    if (validate(configs[k], twtestr)) {
                        SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "setting_use_cache", getBoolean(twtestr[1]));
                    }
                    break;
                case 11:
                    if (validate(configs[k], twtestr)) {
                        SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "setting_show_hyperlink", getBoolean(twtestr[1]));
                    }
                    break;
                case 12:
                    if (validate(configs[k], twtestr)) {
                        SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "setting_oa_board_read", getBoolean(twtestr[1]));
                    }
                    break;
                case 13:
                    if (validate(configs[k], twtestr)) {
                        // sync=0 stores false for setting_use_sync; any other value stores true.
                        SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "setting_use_sync", getBoolean(twtestr[1]));
                    }
                    break;
                case 14:
                    if (validate(configs[k], twtestr)) {
                        SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "setting_single_sync", getBoolean(twtestr[1]));
                    }
                    break;
                case 15:
                    if (validate(configs[k], twtestr)) {
                        SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "setting_use_quiz", getBoolean(twtestr[1]));
                    }
                    break;
                case 16:
                    if (validate(configs[k], twtestr)) {
                        SharedPreferencesUtil.saveStringParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "setting_teacher_ipaddress", twtestr[1]);
                    }
                    break;
                case 17:
                    if (validate(configs[k], twtestr)) {
                        SharedPreferencesUtil.saveStringParam(systemGlobal.getContext(),
                                "jp.ne.talrorel_preferences",
                                "setting_use_type", twtestr[1]);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * True only for exactly two non-blank parts whose first equals the expected name: ["sync", "
     * "] and ["sync"] both fail.
     */
    private boolean validate(String v, String[] s) {
        if (2 == s.length && !StringUtils.isBlank(s[0]) && !StringUtils.isBlank(s[1])
                && StringUtils.equals(v, s[0])) {
            return true;
        }
        return false;
    }

    /**
     * Only the exact string "0" is false; "1", "false" and "no" all become true.
     */
    private boolean getBoolean(String s) {
        if (StringUtils.equals("0", s)) {
            return false;
        } else {
            return true;
        }
    }

    private void resetDataBase() {
        PreferenceActionType preferenceActionType = requestParam.getPreferenceActionType();
        Uri[] uris = {DataBase.User.CONTENT_URI,
                DataBase.Datum.CONTENT_URI, DataBase.DatumFile.CONTENT_URI,
                DataBase.Room.CONTENT_URI, DataBase.Memo.CONTENT_URI,
                DataBase.SketchObject.CONTENT_URI};
        // Only RESET deletes; a null selection removes every row of each listed table, and each
        // count is only logged.
        switch (preferenceActionType) {
            case RESET: {
                for (Uri u : uris) {
                    int count = DBUtil.delete(systemGlobal.getContext(), u, null, null);
                    Log.d(TAG, "delete status=" + String.valueOf(count));
                }
            }
        }
    }

    /**
     * Runs before the new entries are written, so this reset cannot remove values taken from the
     * file.
     */
    private void resetPreferenceSetting() {
        PreferenceActionType preferenceActionType = requestParam.getPreferenceActionType();
        String[] preferenceFileName = {Constants.Date.class.getSimpleName(),
                Constants.Datum.class.getSimpleName(),
        Constants.Server.class.getSimpleName()};
        switch (preferenceActionType) {
            case RESET: {
                for (String name : preferenceFileName) {
                    SharedPreferencesUtil.resetPreferences(systemGlobal.getContext(), name);
                }
            }
        }
    }
}
