package jp.ne.talrorel.provider.database.memo;

import android.content.ContentValues;

import jp.ne.talrorel.provider.json.JSONXMLObject;

/**
 * @description メモ補助Applicationインターフェース
 */
public interface DBMemoAssistApplication {

	/**
	 * Annotationをマージする。
	 * 
	 * @param contentValue
	 *            コンテンツバリュー
	 * @param viewPageObject
	 *            talroRelView_Pageオブジェクト
	 * @return マージされたAnnotation
	 */
	public String getMergeAnnotation(final ContentValues contentValue,
			final JSONXMLObject viewPageObject);

	/**
	 * メモをクリアする。
	 */
	public void clearMemo();
}
