package jp.ne.talrorel.provider.database.datum;

import java.io.InputStream;
import java.util.List;

/**
 * Per-course file records and the matching files in app storage. receiveDatumFile replaces a
 * course's records and then deletes its unlisted local files.
 */
public interface DBDatumFileApplication {

	/**
	 * データ種ファイルリストを取得する。<br>
	 * @param courseId
	 * @return datumFileList データ種ファイルリスト
	 */
	List<DatumFile> getDatumFileList(String courseId);

	/**
	 * データ種ファイルリストを取得する。<br>
	 * @return データ種ファイルリスト
	 */
	List<DatumFile> getDatumFileList();

	/**
	 * データ種ファイルリストの受け取り処理。<br>
	 * @param inputStream コンテンツ情報を格納したインプットストリーム
	 */
	void receiveDatumFile(InputStream inputStream);

	/**
	 * データ種ファイル対象のページ数を更新する。<br>
	 * @param pageCount ページ数
	 */
	void updatePageCount(String pageCount);

	/**
	 * 学習リストマスタから削除されたコース配下の<br>
	 * 付帯ファイルデータを削除する。<br>
	 * @param courseId コースID(room)
	 */
	void removeExistDatumFileData(String courseId);

	/**
	 * コース配下のローカルファイルのうち、<br>
	 * データ種ファイルに存在しないものを削除する。<br>
	 * @param courseId コースID(room)
	 */
	void removeLocalFile(String courseId);

}
