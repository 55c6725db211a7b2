/*
 * Reads, inserts and updates tbl_datum_file rows through DBUtil against
 * DataBase.DatumFile.CONTENT_URI. Every selection is narrowed to the server URL from the inherited
 * systemGlobal and, except in the no-argument list, to the current user's id. Query methods pair a
 * selection string with a bind array in placeholder order and close the cursor in a finally block.
 * updateTblDatumFile crosses tables: it loads tbl_datum entries through a fresh
 * DBDatumApplicationImpl, keeps those with a matching course id, and copies each one's schedule id
 * and course name onto the file row. Both list methods map the same eight columns into DatumFile
 * objects.
 */
package jp.ne.talrorel.provider.database.datum.assist;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.provider.database.DBUtil;
import jp.ne.talrorel.provider.database.DataBase;
import jp.ne.talrorel.provider.database.datum.DBDatumApplication;
import jp.ne.talrorel.provider.database.datum.DBDatumApplicationImpl;
import jp.ne.talrorel.provider.database.datum.DBDatumFileApplicationImpl;
import jp.ne.talrorel.provider.database.datum.Datum;
import jp.ne.talrorel.provider.database.datum.DatumFile;

import org.apache.commons.lang3.StringUtils;

public class DBDatumFileAssist extends DBDatumFileApplicationImpl implements
		DBDatumFileAssistApplication {

	private static final String TAG = DBDatumFileAssist.class.getSimpleName();

	public DBDatumFileAssist(RequestParam requestParams) {
		super(requestParams);
	}

	/**
	 * 処理済みDBデータの存在チェック
	 * 
	 * @param courseId
	 * @param fileName
	 * @return
	 */
	@Override
	public boolean isExistDatumFile(String courseId, String fileName) {

		// 存在チェック実施
		StringBuilder selection = new StringBuilder();

		// Four-part key of course, file, current user id and server URL, bound in that order
		// below.
		selection.append("course_id").append(" =? ").append(" AND ");
		selection.append("file").append(" =? ").append(" AND ");
		selection.append("userid").append(" =? ").append(" AND ");
		selection.append("server_url").append(" =?");

		String[] selectionArgs = new String[] { courseId, fileName, systemGlobal.getUser().getUserId(),  systemGlobal.getServerUrl() };

		// The projection is every key of TBL_DATUM_FILE_MAP, and the sort order is left null.
		Cursor cursor = DBUtil
				.query(requestParam.getContext(),
						DataBase.DatumFile.CONTENT_URI,
						DataBase.DatumFile.TBL_DATUM_FILE_MAP.keySet().toArray(
								new String[0]), selection.toString(),
						selectionArgs, null);

		// One or more matches return true and none return false; the cursor is closed on both
		// paths.
		try {
			// …存在もしくは、未存在
			if (cursor.getCount() != 0) {
				return true;
			}
			return false;

		} finally {
			cursor.close();
		}
	}

	@Override
	public void insert(ContentValues contentValues) {
		// Values are inserted as given; no user id or server URL is added here.
		Uri insertUri = DBUtil.insert(requestParam.getContext(),
				DataBase.DatumFile.CONTENT_URI, contentValues);
		Log.d(TAG, "INSERT tbl_datum_file uri=" + insertUri.toString());
	}

	/**
	 * tbl_datumに登録されている中からこのcourse_idのものでtbl_datum_fileのレコードを更新
	 * 
	 * 更新カラムは、course_schid and title
	 */
	@Override
	public void updateTblDatumFile(String course_id, String fileName) {
		// A new DBDatumApplicationImpl is built on each call from this object's requestParam.
		DBDatumApplication dbDatumApplication = getDBDatumApplication();
		// The one-argument lookup is keyed by the current user id only. The course filter is
		// applied below in Java with StringUtils.equals, which treats two nulls as equal and a
		// null against a value as unequal.
		List<Datum> datum_list = dbDatumApplication.getDatumList(systemGlobal.getUser().getUserId());
		for (Datum datum : datum_list) {
			if (StringUtils.equals(datum.getCourseId(), course_id)) {
				// Each matching datum runs its own update against the same file row, so with two
				// schedules for one course the row is written twice and the last datum in list
				// order wins.
				update(datum,fileName);
			}
		}
	}

	/**
	 * @param datum
	 * @param fileName
	 */
	private void update(Datum datum,String fileName) {
		// Only course_schid and title are written, and title takes the datum's course name.
		ContentValues contentValues = new ContentValues();
		contentValues.put("course_schid", datum.getCourseSchid());
		contentValues.put("title", datum.getCourseName());

		// course_id,file,userid,server_urlが一致するレコードを更新
		StringBuilder selection = new StringBuilder();
		// The file row is keyed by course_id, file, userid and server_url, not by course_schid, so
		// the schedule id is a new value here and not a filter.
		selection.append("course_id").append("=?").append(" AND ");
		selection.append("file").append("=?").append(" AND ");
		selection.append("userid").append("=?").append(" AND ");
		selection.append("server_url").append(" =?");
		String[] selectionArgs = new String[] {
				datum.getCourseId(),
				fileName,
				systemGlobal.getUser().getUserId(),
				systemGlobal.getServerUrl() };

		// Logs each bound value at debug level, indexed by placeholder position.
		for (int i = 0; i < selectionArgs.length; i++) {
			Log.d(TAG, "bind[" + i + "]=" + selectionArgs[i]);
		}

		// The affected-row count is only logged; zero matches is not treated as an error.
		int updateRows = DBUtil.update(requestParam.getContext(),
				DataBase.DatumFile.CONTENT_URI, contentValues,
				selection.toString(), selectionArgs);
		Log.d(TAG, "UPDATE tbl_datum_file rows=" + String.valueOf(updateRows));
	}

	/**
	 * tbl_datum_file
	 * 
	 * @return
	 */
	@Override
	public List<DatumFile> getDatumFileList() {

		// 条件指定
		StringBuilder selection = new StringBuilder();

		// Only server_url filters here, so files of every user and course on this server are
		// returned, unlike the overload below.
		selection.append("server_url").append(" =?");

		String[] selectionArgs = new String[] { systemGlobal.getServerUrl() };

		// 検索実施
		Cursor cursor = DBUtil
				.query(
						requestParam.getContext(),
						DataBase.DatumFile.CONTENT_URI,
						DataBase.DatumFile.TBL_DATUM_FILE_MAP.keySet().toArray(
								new String[0]), selection.toString(),
						selectionArgs, null);

		// 取得結果格納先
		List<DatumFile> datumFile_list = new ArrayList<DatumFile>();
		try {
			int course_id_idx;
			int userid_idx;
			int file_idx;
			int file_name_idx;
			int course_schid_idx;
			int page_count_idx;
			int author_idx;
			int title_idx;

			String course_id;
			String userid;
			String file;
			String file_name;
			String course_schid;
			String page_count;
			String author;
			String title;

			// Each column is looked up by name on every row and read as a string, page_count
			// included, into a new DatumFile; an empty cursor gives an empty list.
			while (cursor.moveToNext()) {
				DatumFile datumFile = new DatumFile();

				course_id_idx = cursor.getColumnIndex("course_id");
				course_id = cursor.getString(course_id_idx);
				datumFile.setCourseId(course_id);

				userid_idx = cursor.getColumnIndex("userid");
				userid = cursor.getString(userid_idx);
				datumFile.setUserId(userid);

				file_idx = cursor.getColumnIndex("file");
				file = cursor.getString(file_idx);
				datumFile.setFile(file);

				file_name_idx = cursor.getColumnIndex("file_name");
				file_name = cursor.getString(file_name_idx);
				datumFile.setFileName(file_name);

				course_schid_idx = cursor
						.getColumnIndex("course_schid");
				course_schid = cursor.getString(course_schid_idx);
				datumFile.setCourseSchid(course_schid);

				page_count_idx = cursor.getColumnIndex("page_count");
				page_count = cursor.getString(page_count_idx);
				datumFile.setPageCount(page_count);

				author_idx = cursor.getColumnIndex("author");
				author = cursor.getString(author_idx);
				datumFile.setAuthor(author);

				title_idx = cursor.getColumnIndex("title");
				title = cursor.getString(title_idx);
				datumFile.setTitle(title);

				datumFile_list.add(datumFile);
			}
		} finally {
			cursor.close();
		}

		return datumFile_list;
	}

	/**
	 * tbl_datum_file
	 * 
	 * @param courceId
	 * @return
	 */
	@Override
	public List<DatumFile> getDatumFileList(String courceId) {

		// 条件指定
		StringBuilder selection = new StringBuilder();

		// Example: courceId "C1" binds [C1, current user id, server URL] to the three placeholders
		// in order.
		selection.append("course_id").append(" =?").append(" AND ");
		selection.append("userid").append(" =?").append(" AND ");
		selection.append("server_url").append(" =?");

		String[] selectionArgs = new String[] { courceId, systemGlobal.getUser().getUserId(), systemGlobal.getServerUrl() };

		// 検索実施
		Cursor cursor = DBUtil
				.query(
						requestParam.getContext(),
						DataBase.DatumFile.CONTENT_URI,
						DataBase.DatumFile.TBL_DATUM_FILE_MAP.keySet().toArray(
								new String[0]), selection.toString(),
						selectionArgs, null);

		// 取得結果格納先
		List<DatumFile> datumFile_list = new ArrayList<DatumFile>();
		try {
			int course_id_idx;
			int userid_idx;
			int file_idx;
			int file_name_idx;
			int course_schid_idx;
			int page_count_idx;
			int author_idx;
			int title_idx;

			String course_id;
			String userid;
			String file;
			String file_name;
			String course_schid;
			String page_count;
			String author;
			String title;

			// Same row mapping as the no-argument list; the two loops must be changed together if
			// columns change.
			while (cursor.moveToNext()) {
				DatumFile datumFile = new DatumFile();

				course_id_idx = cursor.getColumnIndex("course_id");
				course_id = cursor.getString(course_id_idx);
				datumFile.setCourseId(course_id);

				userid_idx = cursor.getColumnIndex("userid");
				userid = cursor.getString(userid_idx);
				datumFile.setUserId(userid);

				file_idx = cursor.getColumnIndex("file");
				file = cursor.getString(file_idx);
				datumFile.setFile(file);

				file_name_idx = cursor.getColumnIndex("file_name");
				file_name = cursor.getString(file_name_idx);
				datumFile.setFileName(file_name);

				course_schid_idx = cursor
						.getColumnIndex("course_schid");
				course_schid = cursor.getString(course_schid_idx);
				datumFile.setCourseSchid(course_schid);

				page_count_idx = cursor.getColumnIndex("page_count");
				page_count = cursor.getString(page_count_idx);
				datumFile.setPageCount(page_count);

				author_idx = cursor.getColumnIndex("author");
				author = cursor.getString(author_idx);
				datumFile.setAuthor(author);

				title_idx = cursor.getColumnIndex("title");
				title = cursor.getString(title_idx);
				datumFile.setTitle(title);

				datumFile_list.add(datumFile);
			}
		} finally {
			cursor.close();
		}

		return datumFile_list;
	}

	/**
	 * @return
	 */
	private DBDatumApplication getDBDatumApplication() {
		// Returns a new instance on every call, typed as the DBDatumApplication interface.
		return new DBDatumApplicationImpl(requestParam);
	}
}
