package jp.ne.talrorel.provider.database.datum;

import java.io.InputStream;
import java.util.List;

/**
 * Course records: receiveDatumList stores courses parsed from a stream, and the two getters read
 * them back for a user.
 */
public interface DBDatumApplication {

	/**
	 * データ種リストを取得する。<br>
	 * @param userId
	 * @return List<Datum> データ種リスト
	 */
	List<Datum> getDatumList(String userId);

	/**
	 * データ種リストを取得する。<br>
	 * @param userId
	 * @param courseId
	 * @return データ種リスト
	 */
	List<Datum> getDatumList(String userId, String courseId);

	/**
	 * データ種リストの受け取り処理。<br>
	 * @param inputStream コンテンツ情報を格納したインプットストリーム
	 */
	void receiveDatumList(InputStream inputStream);

}
