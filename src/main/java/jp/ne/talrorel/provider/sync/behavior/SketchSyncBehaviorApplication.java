package jp.ne.talrorel.provider.sync.behavior;

/**
 * 同期アプリケーションのインターフェースセット
 */
public interface SketchSyncBehaviorApplication
{
	/**
	 * 絵を書く
	 * @param strArr スキック用データ
	 */
	public void draw(String[] strArr);
}
