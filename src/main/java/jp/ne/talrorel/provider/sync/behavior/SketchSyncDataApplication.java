package jp.ne.talrorel.provider.sync.behavior;

/**
 * 同期データ取得アプリケーションのインターフェースセット
 */
public interface SketchSyncDataApplication
{
	/**
	 * データを取得する
	 * @return スキック用データ
	 */
	public String getData();
}
