/*
 * Reads, inserts, updates and deletes tbl_datum rows through DBUtil against
 * DataBase.Datum.CONTENT_URI. Every selection it builds ends with a server_url match taken from
 * the inherited systemGlobal. Each query method builds a parameterised selection string and a bind
 * array whose values follow the placeholder order, runs it, and closes the cursor in a finally
 * block before returning. removeExistDatumFileData first calls isExistDatum and deletes only when
 * that returns true. Both list methods map the same eight columns into Datum objects.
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
import jp.ne.talrorel.provider.database.datum.DBDatumApplicationImpl;
import jp.ne.talrorel.provider.database.datum.Datum;

import org.apache.commons.lang3.StringUtils;

/**
 * Built from a RequestParam passed to the superclass, which supplies the requestParam and
 * systemGlobal fields used throughout.
 */
public class DBDatumAssist extends DBDatumApplicationImpl implements
		DBDatumAssistApplication {

	private static final String TAG = DBDatumAssist.class.getSimpleName();

	public DBDatumAssist(RequestParam requestParams) {
		super(requestParams);
	}

	/**
	 * 処理済みDBデータの存在チェック
	 * 
	 * @param courseId
	 * @return
	 */
	@Override
	public boolean isExistDatum(String courseId) {

		// 存在チェック実施
		StringBuilder selection = new StringBuilder();

		// Rows match on course and server only, so a row under any user_id counts; courseId and
		// then the current server URL are bound in placeholder order.
		selection.append("course_id").append(" =?")
				.append(" AND ");

		selection.append("server_url").append(" =?");

		String[] selectionArgs = new String[] { courseId,
				systemGlobal.getServerUrl() };

		// The projection is every key of TBL_DATUM_MAP, and the sort order is left null.
		Cursor cursor = DBUtil.query(requestParam.getContext(),
				DataBase.Datum.CONTENT_URI, DataBase.Datum.TBL_DATUM_MAP
						.keySet().toArray(new String[0]), selection.toString(),
				selectionArgs, null);

		// One or more matching rows give true and zero rows give false; the finally block closes
		// the cursor on both return paths.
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
		// The caller's ContentValues are inserted as given and no server_url is added here, so
		// later server-scoped lookups find the row only if contentValues carries server_url.
		Uri insertUri = DBUtil.insert(requestParam.getContext(),
				DataBase.Datum.CONTENT_URI, contentValues);
		Log.d(TAG, "INSERT tbl_datum uri=" + insertUri.toString());
	}

	/**
	 * @param contentValues
	 */
	@Override
	public void update(ContentValues contentValues) {

		// course_id,course_schid,room_id,server_urlが一致するレコードを更新
		StringBuilder selection = new StringBuilder();
		// The key columns double as the filter: course_id, course_schid and room_id are read back
		// out of the same contentValues that supplies the new values, while server_url comes from
		// systemGlobal.
		selection.append("course_id").append("=?").append(" AND ");
		selection.append("course_schid").append("=?").append(" AND ");
		selection.append("room_id").append("=?").append(" AND ");
		selection.append("server_url").append("=?");
		String[] selectionArgs = new String[] {
				contentValues.getAsString("course_id"),
				contentValues.getAsString("course_schid"),
				contentValues.getAsString("room_id"),
				systemGlobal.getServerUrl() };

		// Logs each bound value at debug level, indexed by placeholder position.
		for (int i = 0; i < selectionArgs.length; i++) {
			Log.d(TAG, "bind[" + i + "]=" + selectionArgs[i]);
		}

		// The affected-row count is only logged; zero matches is not treated as an error.
		int updateRows = DBUtil.update(requestParam.getContext(),
				DataBase.Datum.CONTENT_URI, contentValues, selection
						.toString(), selectionArgs);
		Log.d(TAG, "UPDATE tbl_datum rows=" + String.valueOf(updateRows));
	}

	/**
	 * tbl_datum取得
	 * 
	 * @return
	 */
	@Override
	public List<Datum> getDatumList(String userId, String courseId) {

		StringBuilder selection = new StringBuilder();
		// Example: userId "u1" with courseId "C1" gives "user_id =?  AND course_id =?  AND
		// server_url =?", and with a blank courseId gives "user_id =?  AND server_url =?".
		selection.append("user_id").append(" =? ").append(" AND ");
		// isNotBlank is false for null, empty or whitespace-only text; in that case no course
		// filter is applied and all of the user's rows for this server are returned.
		if (StringUtils.isNotBlank(courseId)) {
			selection.append("course_id").append(" =? ").append(" AND ");
		}
		selection.append("server_url").append(" =?");

		// Arguments are added under the same isNotBlank test as the selection so placeholder count
		// and order stay equal; "u1" and "C1" give [u1, C1, serverUrl].
		List<String> selectionArgsList = new ArrayList<String>();
		selectionArgsList.add(userId);
		if (StringUtils.isNotBlank(courseId)) {
			selectionArgsList.add(courseId);
		}
		selectionArgsList.add(systemGlobal.getServerUrl());

		String[] selectionArgs = selectionArgsList.toArray(new String[0]);

		Cursor cursor = DBUtil.query(requestParam.getContext(),
				DataBase.Datum.CONTENT_URI, DataBase.Datum.TBL_DATUM_MAP
						.keySet().toArray(new String[0]), selection.toString(),
				selectionArgs, null);

		// An empty cursor yields an empty list, not null.
		List<Datum> datum_list = new ArrayList<Datum>();
		try {
			int course_id_idx;
			int course_name_idx;
			int course_schid_idx;

			int start_date_idx;
			int start_time_idx;
			int end_time_idx;

			int room_id_idx;
			int room_name_idx;

			String course_id;
			String course_name;
			String course_schid;

			String start_date;
			String start_time;
			String end_time;

			String room_id;
			String room_name;

			// Column indices are looked up by name on each row, and each of the eight columns is
			// copied as a string into a fresh Datum, in cursor order.
			while (cursor.moveToNext()) {
				Datum datum = new Datum();

				course_id_idx = cursor.getColumnIndex("course_id");
				course_id = cursor.getString(course_id_idx);
				datum.setCourseId(course_id);

				course_name_idx = cursor.getColumnIndex("course_name");
				course_name = cursor.getString(course_name_idx);
				datum.setCourseName(course_name);

				course_schid_idx = cursor.getColumnIndex("course_schid");
				course_schid = cursor.getString(course_schid_idx);
				datum.setCourseSchid(course_schid);

				start_date_idx = cursor.getColumnIndex("start_date");
				start_date = cursor.getString(start_date_idx);
				datum.setStartDate(start_date);

				start_time_idx = cursor.getColumnIndex("start_time");
				start_time = cursor.getString(start_time_idx);
				datum.setStartTime(start_time);

				end_time_idx = cursor.getColumnIndex("end_time");
				end_time = cursor.getString(end_time_idx);
				datum.setEndTime(end_time);

				room_id_idx = cursor.getColumnIndex("room_id");
				room_id = cursor.getString(room_id_idx);
				datum.setRoomId(room_id);

				room_name_idx = cursor.getColumnIndex("room_name");
				room_name = cursor.getString(room_name_idx);
				datum.setRoomName(room_name);

				datum_list.add(datum);

			}
		} finally {
			cursor.close();
		}

		return datum_list;
	}

	/**
	 * tbl_datum取得
	 * 
	 * @return
	 */
	@Override
	public List<Datum> getDatumList() {

		StringBuilder selection = new StringBuilder();

		// Unlike the two-argument overload there is no user or course filter: every tbl_datum row
		// for the current server URL is returned.
		selection.append("server_url").append(" =?");

		String[] selectionArgs = new String[] { systemGlobal.getServerUrl() };

		Cursor cursor = DBUtil.query(requestParam.getContext(),
				DataBase.Datum.CONTENT_URI, DataBase.Datum.TBL_DATUM_MAP
						.keySet().toArray(new String[0]), selection.toString(),
				selectionArgs, null);

		List<Datum> datum_list = new ArrayList<Datum>();
		try {
			int course_id_idx;
			int course_name_idx;
			int course_schid_idx;

			int start_date_idx;
			int start_time_idx;
			int end_time_idx;

			int room_id_idx;
			int room_name_idx;

			String course_id;
			String course_name;
			String course_schid;

			String start_date;
			String start_time;
			String end_time;

			String room_id;
			String room_name;

			// Same row mapping as the filtered overload; the two loops must be changed together if
			// columns change.
			while (cursor.moveToNext()) {
				Datum datum = new Datum();

				course_id_idx = cursor.getColumnIndex("course_id");
				course_id = cursor.getString(course_id_idx);
				datum.setCourseId(course_id);

				course_name_idx = cursor.getColumnIndex("course_name");
				course_name = cursor.getString(course_name_idx);
				datum.setCourseName(course_name);

				course_schid_idx = cursor.getColumnIndex("course_schid");
				course_schid = cursor.getString(course_schid_idx);
				datum.setCourseSchid(course_schid);

				start_date_idx = cursor.getColumnIndex("start_date");
				start_date = cursor.getString(start_date_idx);
				datum.setStartDate(start_date);

				start_time_idx = cursor.getColumnIndex("start_time");
				start_time = cursor.getString(start_time_idx);
				datum.setStartTime(start_time);

				end_time_idx = cursor.getColumnIndex("end_time");
				end_time = cursor.getString(end_time_idx);
				datum.setEndTime(end_time);

				room_id_idx = cursor.getColumnIndex("room_id");
				room_id = cursor.getString(room_id_idx);
				datum.setRoomId(room_id);

				room_name_idx = cursor.getColumnIndex("room_name");
				room_name = cursor.getString(room_name_idx);
				datum.setRoomName(room_name);

				datum_list.add(datum);

			}
		} finally {
			cursor.close();
		}

		return datum_list;
	}

	/**
	 * @param courseId
	 */
	@Override
	public void removeExistDatumFileData(String courseId) {
		// データが存在する場合は、古いデータを削除
		if (isExistDatum(courseId)) {
			// 削除
			StringBuilder where = new StringBuilder();
			where.append("course_id").append(" =? ").append(" AND ");
			where.append("server_url").append(" =?");
			// Deletion runs only after the separate existence query finds a row, and it removes
			// every row for this course on this server regardless of user_id or room.
			String[] selectionArgs = new String[] { courseId,
					systemGlobal.getServerUrl() };

			// Debug
			for (int i = 0; i < selectionArgs.length; i++) {
				Log.d(TAG, "bind[" + i + "]=" + selectionArgs[i]);
			}

			// The deleted-row count is only logged.
			int deleteRows = DBUtil.delete(requestParam.getContext(),
					DataBase.Datum.CONTENT_URI, where.toString(), selectionArgs);
			Log.d(TAG, "DELETE tbl_datum rows=" + String.valueOf(deleteRows));

		}
	}
}
