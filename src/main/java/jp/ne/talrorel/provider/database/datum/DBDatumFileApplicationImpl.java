/*
 * Keeps the per-course file records and the course's local PDF folder in line with the file list
 * received from the server. receiveDatumFile parses the stream and deletes every stored row of the
 * course for the current server. It then writes each talroRel_eKit entry back through the assist
 * and finally deletes local PDFs that no record names. The read methods create their own assist,
 * while the private upsert helper uses the one set by receiveDatumFile. updatePageCount writes one
 * column of the row chosen by the request's course id and file name.
 */
package jp.ne.talrorel.provider.database.datum;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.DBUtil;
import jp.ne.talrorel.provider.database.DataBase;
import jp.ne.talrorel.provider.database.datum.assist.DBDatumFileAssist;
import jp.ne.talrorel.provider.database.datum.assist.DBDatumFileAssistApplication;
import jp.ne.talrorel.provider.exception.BasicException;
import jp.ne.talrorel.provider.exception.JSONException;
import jp.ne.talrorel.provider.json.JSONXML;
import jp.ne.talrorel.provider.json.JSONXMLArray;
import jp.ne.talrorel.provider.json.JSONXMLObject;
import jp.ne.talrorel.provider.util.IOUtil;
import jp.ne.talrorel.provider.util.JSONUtil;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;

public class DBDatumFileApplicationImpl implements DBDatumFileApplication {

	private static final String TAG = DBDatumFileApplicationImpl.class.getSimpleName();

	private DBDatumFileAssistApplication dBDatumFileAssist;

	protected RequestParam requestParam;

	protected SystemGlobal systemGlobal = SystemGlobal.getInstance();

	public DBDatumFileApplicationImpl(RequestParam requestParam) {
		this.requestParam = requestParam;
	}

	@Override
	public void receiveDatumFile(InputStream inputStream) {

		dBDatumFileAssist = new DBDatumFileAssist(requestParam);

		String datumData = IOUtil.inputStreamToString(inputStream);

		try {
			JSONXMLObject rootObject = JSONXML.toJSONObject(datumData);
			Log.d(TAG, "rootObject=" + rootObject.toString());

			// The id read here scopes the row deletion, every written row and the local folder
			// clean-up.
			JSONXMLObject talrorelCourse = rootObject.getJSONObject("talroRel_Course");

			String courseId = talrorelCourse.getString("id");

			// Deleting first means entries dropped from the server list do not survive the import.
			// The entries still listed are written back below.
			removeExistDatumFileData(courseId);

			// With no talroRel_eKit the course keeps no rows. This return also skips
			// removeLocalFile, so local files stay.
			if (talrorelCourse.isNull("talroRel_eKit")) {
				return;
			}

			// talroRel_eKit comes as an array for several files and as a single object for one.
			// Both shapes go through the same upsert.
			if (JSONUtil.isJsonArray(talrorelCourse, "talroRel_eKit")) {

				JSONXMLArray datumFileList = talrorelCourse
						.getJSONArray("talroRel_eKit");

				for (int i = 0; i < datumFileList.length(); i++) {
					JSONXMLObject object =
							(JSONXMLObject) datumFileList.get(i);
					Map<String, String> datumFileMap = JSONUtil
							.convertToMap(object);
					setContentValuesList(courseId, datumFileMap);
				}
			} else {

				JSONXMLObject object =
						talrorelCourse.getJSONObject("talroRel_eKit");
				Map<String, String> datumFileMap = JSONUtil
						.convertToMap(object);
				setContentValuesList(courseId, datumFileMap);
			}

			removeLocalFile(courseId);

		} catch (JSONException e) {
			throw new BasicException(e);
		}
	}

	private void setContentValuesList(String courseId,
			Map<String, String> datumFileMap) {

		ContentValues contentValue = new ContentValues();

		contentValue.put("course_id", courseId);

		// The user id comes from the shared global's current user, not from the request. It is
		// stored in the userid column, which updatePageCount also matches on.
		contentValue.put("userid", systemGlobal.getUser()
				.getUserId());

		// Only uid, file and name are copied, into author, file and file_name. Other keys are
		// dropped.
		for (Map.Entry<String, String> datum : datumFileMap.entrySet()) {
			if (StringUtils.equals(datum.getKey(), "uid")) {
				contentValue.put("author", datum.getValue());
				continue;
			}

			if (StringUtils.equals(datum.getKey(), "file")) {
				contentValue.put("file", datum.getValue());
				continue;
			}

			if (StringUtils.equals(datum.getKey(), "name")) {
				contentValue.put("file_name", datum.getValue());
				continue;
			}
		}

		String serverUrl = systemGlobal.getServerUrl();
		contentValue.put("server_url", serverUrl);

		// Existence is checked by course and file value. A new row is inserted and then updated,
		// so updateTblDatumFile runs for the file in both branches.
		if (dBDatumFileAssist.isExistDatumFile(courseId,
				contentValue.getAsString("file"))) {
			dBDatumFileAssist.updateTblDatumFile(courseId,
					contentValue.getAsString("file"));
		} else {
			dBDatumFileAssist.insert(contentValue);
			dBDatumFileAssist.updateTblDatumFile(courseId,
					contentValue.getAsString("file"));
		}
	}

	@Override
	public List<DatumFile> getDatumFileList() {
		dBDatumFileAssist = new DBDatumFileAssist(requestParam);
		return dBDatumFileAssist.getDatumFileList();
	}

	@Override
	public List<DatumFile> getDatumFileList(String courseId) {
		dBDatumFileAssist = new DBDatumFileAssist(requestParam);
		return dBDatumFileAssist.getDatumFileList(courseId);
	}

	@Override
	public void updatePageCount(String pageCount) {

		ContentValues contentValue = new ContentValues();
		contentValue.put("page_count", pageCount);

		// The four conditions pin one file of one course for the current user on the current
		// server. The bind array must follow the placeholder order.
		StringBuilder selection = new StringBuilder();
		selection.append("course_id").append("=?").append(" AND ");
		selection.append("file").append("=?").append(" AND ");
		selection.append("userid").append("=?").append(" AND ");
		selection.append("server_url").append(" =?");

		String[] bind = { this.requestParam.getCourseId(),
				this.requestParam.getFileName(),
				systemGlobal.getUser().getUserId() ,
				systemGlobal.getServerUrl()};

		for (int k = 0; k < bind.length; k++) {
			Log.d(TAG, "bind[" + k + "]=" + bind[k]);
		}

		// The returned row count is only logged. When no row matches, the database is left
		// unchanged and no error is raised.
		int value = DBUtil.update(requestParam.getContext(),
				DataBase.DatumFile.CONTENT_URI, contentValue,
				selection.toString(), bind);

		Log.d(TAG, "UPDATE tbl_datum_file process rows=" + String.valueOf(value)
				+ " file=" + this.requestParam.getFileName());

	}

	@Override
	public void removeExistDatumFileData(String courseId) {

		// A count query runs first, so a course with no rows on this server skips the delete.
		if (isNotExistDatumCourse(courseId)) {
			return;
		}

		StringBuilder selection = new StringBuilder();
		selection.append("course_id").append(" =? ")
				.append(" AND ");
		selection.append("server_url").append(" =?");

		// Rows are matched on course and server only, so the delete covers every user's rows of
		// that course on this server.
		String[] bind = { courseId, systemGlobal.getServerUrl() };

		for (int k = 0; k < bind.length; k++) {
			Log.d(TAG, "bind[" + k + "]=" + bind[k]);
		}

		int status = DBUtil.delete(systemGlobal.getContext(),
				DataBase.DatumFile.CONTENT_URI, selection.toString(), bind);

		Log.d(TAG, "DELETE tbl_datum_file rows=" + String.valueOf(status));
	}

	@Override
	public void removeLocalFile(String courseId) {

		// The records are read before the folder is scanned. A PDF is kept only when some record's
		// file equals its name exactly.
		List<DatumFile> datumFileList = getDatumFileList(courseId);

		// The folder layout is filesDir/userId/courseId, using the user id of the shared global's
		// current user.
		File fileDir = new File(systemGlobal.getContext().getFilesDir(),
				systemGlobal.getUser().getUserId() + File.separator + courseId);

		String[] fileNames = null;

		if (fileDir.isDirectory()) {
			fileNames = fileDir.list();
		}

		// fileNames stays null when the path is not a directory, and File.list returns null on an
		// I/O error. isEmpty covers both cases and an empty folder. Example: a.pdf, b.pdf and
		// a.png with one record for a.pdf deletes only b.pdf.
		if (ArrayUtils.isEmpty(fileNames)) {
			return;
		}

		List<String> currentCourseFileNameList = getCurrentCourseFileNameList(
				fileNames, courseId);

		List<String> notDatumDataFileNameList = getNotDatumDataFileNameList(
				currentCourseFileNameList, datumFileList);

		for (String fileName : notDatumDataFileNameList) {
			new File(fileDir, fileName).delete();
		}
	}

	/**
	 * The PDFs in the course folder userId/courseId; the sketch files stored beside them stay.
	 */
	private List<String> getCurrentCourseFileNameList(String[] fileNames,
			String courseId) {

		List<String> currentCourseFileNameList = new ArrayList<String>();

		for (String fileName : fileNames) {
			if (StringUtils.endsWith(fileName, ".pdf")) {
				currentCourseFileNameList.add(fileName);
			}
		}
		return currentCourseFileNameList;
	}

	private List<String> getNotDatumDataFileNameList(
			List<String> currentCourseFileNameList,
			List<DatumFile> datumFileList) {

		List<String> notDatumDatafileNameList = new ArrayList<String>();

		for (String fileName : currentCourseFileNameList) {

			if (isNotExistFile(fileName, datumFileList)) {
				notDatumDatafileNameList.add(fileName);
			}
		}

		return notDatumDatafileNameList;
	}

	/**
	 * A local file is kept if it is the file of any record.
	 */
	private boolean isNotExistFile(String fileName,
			List<DatumFile> datumFileList) {

		// Returns false at the first match. It returns true only after every record has been
		// compared, including when the list is empty, so an empty record list marks all PDFs for
		// deletion.
		boolean isNotExist = false;

		for (DatumFile datumFile : datumFileList) {

			if (StringUtils.equals(fileName, datumFile.getFile())) {
				return isNotExist;
			}
		}
		isNotExist = true;

		return isNotExist;
	}

	private boolean isNotExistDatumCourse(String courseId) {

		StringBuilder selection = new StringBuilder();
		selection.append("course_id").append(" =? ")
				.append(" AND ");
		selection.append("server_url").append(" =?");

		String[] bind = { courseId , systemGlobal.getServerUrl() };
		// All columns of the datum file table map are requested, though only the row count is
		// read.
		Cursor cursor = DBUtil.query(requestParam.getContext(),
				DataBase.DatumFile.CONTENT_URI,
				DataBase.DatumFile.TBL_DATUM_FILE_MAP.keySet().toArray(
						new String[0]),
				selection.toString(), bind, null);

		boolean isNotExist;

		try {
			int cursorCount = cursor.getCount();
			if (cursorCount != 0) {
				isNotExist = false;
			} else {
				isNotExist = true;
			}
		} finally {
			// The cursor is closed in finally, so it is released even if getCount throws.
			cursor.close();
		}

		return isNotExist;
	}
}
