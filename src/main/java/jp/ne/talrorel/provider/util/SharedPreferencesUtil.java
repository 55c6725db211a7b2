/*
 * Wraps Android SharedPreferences so callers can read or write one typed value, or clear a file,
 * in a single call. Each method opens the preferences file named by its constant or key argument
 * in MODE_PRIVATE. The save, remove and clear methods write through an Editor and call commit(),
 * which writes synchronously; its boolean result is discarded. Loads without a default fall back
 * to null for strings and string sets, 0 for integers and false for booleans, so a saved 0 or
 * false cannot be told apart from a missing key.
 */
package jp.ne.talrorel.provider.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 *
 * SharedPeferencesのUtilクラス
 *
 */
public class SharedPreferencesUtil {

    // ///////////////////////////// String用

    /**
     * Preferenceに文字型データの保存
     *
     * @param context コンテキスト
     * @param constant 保存単位
     * @param key プロパティキー
     * @param value String型の書き込み値
     */
    public static void saveStringParam(Context context, String constant, String key, String value) {
        SharedPreferences pref = context.getSharedPreferences(constant, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Preferenceに保存されている文字型データの読み込み
     *
     * @param context コンテキスト
     * @param constant 保存単位
     * @param key プロパティキー
     * @return String型の読み込み値
     */
    public static String loadStringParam(Context context, String constant, String key) {
        // Returns null when the key was never saved; a value saved under another type makes
        // getString throw ClassCastException.
        String value = context.getSharedPreferences(constant, Context.MODE_PRIVATE).getString(key, null);
        return value;
    }

    public static String loadStringParam(Context context, String constant, String key, String defaultValue) {
        SharedPreferences pref = context.getSharedPreferences(constant, Context.MODE_PRIVATE);

        // The given default is returned only when the key is absent; a saved empty string is
        // returned as is.
        String value = pref.getString(key, defaultValue);
        return value;
    }

    // ///////////////////////////// StringSet用

    public static void saveStringSetParam(Context context, String constant, String key, Set<String> value) {
        SharedPreferences pref = context.getSharedPreferences(constant, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putStringSet(key, value);
        editor.commit();
    }

    public static Set<String> loadStringSetParam(Context context, String constant, String key) {
        // Returns null when absent; the returned set must not be modified, so callers should copy
        // it before changing it.
        Set<String> value = context.getSharedPreferences(constant, Context.MODE_PRIVATE).getStringSet(key, null);
        return value;
    }

    // ///////////////////////////// Integer用

    public static void saveIntegerParam(Context context, String constant, String key, int value) {
        SharedPreferences pref = context.getSharedPreferences(constant, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int loadIntegerParam(Context context, String constant, String key) {
        SharedPreferences pref = context.getSharedPreferences(constant, Context.MODE_PRIVATE);

        // Unsaved keys read as 0; use the overload with a default when 0 is a meaningful stored
        // value.
        int value = pref.getInt(key, 0);
        return value;
    }

    public static int loadIntegerParam(Context context, String constant, String key, int defautValue) {
        SharedPreferences pref = context.getSharedPreferences(constant, Context.MODE_PRIVATE);

        int value = pref.getInt(key, defautValue);
        return value;
    }

    // ///////////////////////////// boolean用

    public static void saveBooleanParam(Context context, String constant, String key, boolean value) {
        SharedPreferences pref = context.getSharedPreferences(constant, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean loadBooleanParam(Context context, String constant, String key) {
        SharedPreferences pref = context.getSharedPreferences(constant, Context.MODE_PRIVATE);
        // Unsaved keys read as false, which ServerUrlUtil relies on for its auto-list and
        // sync-parent flags.
        boolean value = pref.getBoolean(key, false);
        return value;
    }

    /**
     * Preferenceに保存されている真偽値データの読み込み
     *
     * @param context コンテキスト
     * @param constant 保存単位
     * @param key プロパティキー
     * @param defValue 未保存時のデフォルト値
     * @return boolean型の読み込み値
     */
    public static boolean loadBooleanParam(Context context, String constant, String key, boolean defValue) {
        SharedPreferences pref = context.getSharedPreferences(constant, Context.MODE_PRIVATE);
        boolean value = pref.getBoolean(key, defValue);
        return value;
    }

    /**
     * 指定した 名前の Preferences をクリアする
     *
     * @param context コンテキスト
     * @param key 設定情報の物理名
     */
    public static void resetPreferences(Context context, String key) {
        SharedPreferences pref = context.getSharedPreferences(key, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Has the same effect as clear: every key in the file named by key is removed and
        // committed.
        editor.clear();
        editor.commit();
    }

    /**
     * Preferenceの指定したキーのデータを削除する
     *
     * @param context コンテキスト
     * @param constants 設定情報の物理名
     * @param key プロパティキー
     */
    public static void removeKey(Context context, String constants, String key) {
        SharedPreferences pref = context.getSharedPreferences(constants, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        // Removing a key that does not exist changes nothing, and later loads return the defaults
        // above.
        editor.remove(key);
        editor.commit();
    }

    /**
     * Preferenceをクリアする
     *
     * @param context コンテキスト
     * @param constants 設定情報の物理名
     */
    public static void clear(Context context, String constants) {
        SharedPreferences pref = context.getSharedPreferences(constants, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }
}
