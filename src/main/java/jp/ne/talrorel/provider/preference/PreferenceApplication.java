package jp.ne.talrorel.provider.preference;

import java.io.InputStream;

/**
 * Applies a settings file made of key=value entries separated by '|' to the shared preferences.
 */
public interface PreferenceApplication {

    /**
     * 初期化設定ファイルを読み込み、端末に設定する
     *
     * @param preferenceFile 初期化設定ファイル
     */
    public void initSharedPreference(InputStream preferenceFile);

    /**
     * 初期化設定ファイルを読み込み、設定値を反映する
     *
     * @param preferenceFile 初期化設定ファイル
     */
    public void clientSharedPreference(InputStream preferenceFile);
}
