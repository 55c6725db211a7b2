/*
 * Stores the course list received from the server into the local database and reads it back.
 * receiveDatumList parses the stream and, by the stored use-type preference, takes either the
 * training layout (XMLData with parallel CourseID, CourseName, RoomID and StartDate arrays) or the
 * meeting layout (ROOM with one or more Cource entries). Each course is written by course_id, as
 * an update when the assist already finds it and as an insert otherwise, tagged with a user id and
 * the current server URL. In the meeting layout, stored courses missing from the received list are
 * then removed through the file application and the assist.
 */
package jp.ne.talrorel.provider.database.datum;

import android.content.ContentValues;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.datum.assist.DBDatumAssist;
import jp.ne.talrorel.provider.database.datum.assist.DBDatumAssistApplication;
import jp.ne.talrorel.provider.exception.BasicException;
import jp.ne.talrorel.provider.exception.JSONException;
import jp.ne.talrorel.provider.json.JSONXML;
import jp.ne.talrorel.provider.json.JSONXMLArray;
import jp.ne.talrorel.provider.json.JSONXMLObject;
import jp.ne.talrorel.provider.util.IOUtil;
import jp.ne.talrorel.provider.util.JSONUtil;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

public class DBDatumApplicationImpl implements DBDatumApplication {

	private DBDatumAssistApplication dbDatumAssist;

	protected SystemGlobal systemGlobal = SystemGlobal.getInstance();

	protected RequestParam requestParam;

	public DBDatumApplicationImpl(RequestParam requestParam) {
		this.requestParam = requestParam;
	}

	@Override
	public void receiveDatumList(InputStream inputStream) {

		// A fresh assist is made per call and bound to this request; the upsert and removal
		// helpers below read it from the field, so they only work after this line has run.
		dbDatumAssist = new DBDatumAssist(this.requestParam);

		String datumData = IOUtil.inputStreamToString(inputStream);

		try {
			// rootObject作成
			JSONXMLObject rootObject = JSONXML.toJSONObject(datumData);

			// 利用タイプをセット(0:研修, 1:MTG)
			int viewerType = Integer.parseInt(SharedPreferencesUtil.loadStringParam(
					this.requestParam.getContext(),
					"jp.ne.talrorel_preferences",
					"setting_use_type"));

			switch (viewerType) {
			case 0:
				setTrainingCourse(rootObject);
				break;
			case 1:
				setMettingCourse(rootObject);
				break;
			default:
				break;
			}

		} catch (JSONException e) {
			// Parse failures reach the caller as BasicException rather than JSONException.
			throw new BasicException(e);
		}
	}

	private void setTrainingCourse(JSONXMLObject rootObject) {

		// Each required element that is absent or null ends the import before anything is written,
		// so one missing array skips every course of the message.
		if (JSONUtil.isNotJsonObject(rootObject, "XMLData")) {
			return;
		}
		JSONXMLObject datumDetail = rootObject.getJSONObject("XMLData");

		if (datumDetail.isNull("CourseID")) {
			return;
		}
		JSONXMLArray courseIdList = datumDetail
				.getJSONArray("CourseID");

		if (datumDetail.isNull("CourseName")) {
			return;
		}
		JSONXMLArray courseNameList = datumDetail
				.getJSONArray("CourseName");

		if (datumDetail.isNull("RoomID")) {
			return;
		}
		JSONXMLArray roomIdList = datumDetail.getJSONArray("RoomID");

		if (datumDetail.isNull("StartDate")) {
			return;
		}
		JSONXMLArray startDateList = datumDetail
				.getJSONArray("StartDate");

		// INSERT/UPDATEのための処理の開始
		setContentValuesList(courseIdList, courseNameList,
				roomIdList, startDateList);
	}

	/**
	 * The arrays are parallel: entry i of each belongs to the same course, and courseIdList sets
	 * the count.
	 */
	private void setContentValuesList(JSONXMLArray courseIdList,
			JSONXMLArray courseNameList, JSONXMLArray RoomIdList,
			JSONXMLArray startDateList) {

		// 処理の終点
		for (int i = 0; i < courseIdList.length(); i++) {

			ContentValues contentValue = new ContentValues();

			String courseId = courseIdList.getString(i);
			contentValue.put("course_id", courseId);
			contentValue.put("course_name", courseNameList.getString(i));
			contentValue.put("room_id", RoomIdList.getString(i));
			contentValue.put("start_date", startDateList.getString(i));
			// Each row is tagged with the request's user id and the current server URL from the
			// shared global.
			contentValue.put("user_id", this.requestParam.getUserId());

			String serverUrl = systemGlobal.getServerUrl();
			contentValue.put("server_url", serverUrl);

			// Upsert by course id: a course sent again is updated when the assist finds it, and
			// inserted otherwise.
			if (dbDatumAssist.isExistDatum(courseId)) {
				dbDatumAssist.update(contentValue);
			} else {
				dbDatumAssist.insert(contentValue);
			}
		}
	}

	private void setMettingCourse(JSONXMLObject rootObject) {

		if (JSONUtil.isNotJsonObject(rootObject, "ROOM")) {
			return;
		}
		JSONXMLObject datumDetail = rootObject.getJSONObject("ROOM");

		if (datumDetail.isNull("Cource")) {
			return;
		}

		// Cource arrives as an array when several courses are sent and as a single object
		// otherwise. Both shapes are stored and then used to prune courses that are no longer
		// listed.
		if (JSONUtil.isJsonArray(datumDetail, "Cource")) {

			JSONXMLArray datumList = datumDetail.getJSONArray("Cource");

			for (int i = 0; i < datumList.length(); i++) {
				JSONXMLObject object = (JSONXMLObject) datumList.get(i);
				Map<String, String> datumMap = JSONUtil.convertToMap(object);
				setContentValuesList(datumMap);
			}

			this.removeNotExistCourse(datumList);

		} else {
			JSONXMLObject object = datumDetail.getJSONObject("Cource");

			Map<String, String> datumMap = JSONUtil.convertToMap(object);
			setContentValuesList(datumMap);

			this.removeNotExistCourse(datumMap);
		}
	}

	private void setContentValuesList(Map<String, String> datumMap) {
		ContentValues contentValue = new ContentValues();

		// Only the eight known keys are copied, each under its column name. Any other key in the
		// map is ignored.
		for (Map.Entry<String, String> datum : datumMap.entrySet()) {
			if (StringUtils.equals(datum.getKey(), "id")) {
				contentValue.put("course_id", datum.getValue());
				continue;
			}

			if (StringUtils.equals(datum.getKey(), "name")) {
				contentValue.put("course_name", datum.getValue());
				continue;
			}

			if (StringUtils.equals(datum.getKey(), "schid")) {
				contentValue.put("course_schid", datum.getValue());
				continue;
			}

			if (StringUtils.equals(datum.getKey(), "date")) {
				contentValue.put("start_date", datum.getValue());
				continue;
			}

			if (StringUtils.equals(datum.getKey(), "start")) {
				contentValue.put("start_time", datum.getValue());
				continue;
			}

			if (StringUtils.equals(datum.getKey(), "end")) {
				contentValue.put("end_time", datum.getValue());
				continue;
			}

			if (StringUtils.equals(datum.getKey(), "room")) {
				contentValue.put("room_id", datum.getValue());
				continue;
			}

			if (StringUtils.equals(datum.getKey(), "roomname")) {
				contentValue.put("room_name", datum.getValue());
				continue;
			}
		}

		// XMLにコースデータが存在しない場合は、処理不要
		if (ObjectUtil.isEmpty(contentValue)) {
			return;
		}

		contentValue.put("user_id", this.requestParam.getUserId());

		String serverUrl = systemGlobal.getServerUrl();
		contentValue.put("server_url", serverUrl);

		if (dbDatumAssist.isExistDatum(contentValue.getAsString("course_id"))) {
			dbDatumAssist.update(contentValue);
		} else {
			dbDatumAssist.insert(contentValue);
		}
	}

	/**
	 * Both lookups create a new assist and delegate to it; this one-argument form passes a null
	 * course id.
	 */
	@Override
	public List<Datum> getDatumList(String userId) {
		dbDatumAssist = new DBDatumAssist(requestParam);
		return dbDatumAssist.getDatumList(userId, null);
	}

	@Override
	public List<Datum> getDatumList(String userId, String courseId) {
		dbDatumAssist = new DBDatumAssist(requestParam);
		return dbDatumAssist.getDatumList(userId, courseId);
	}

	/**
	 * For each row returned by the assist, startRemoveProcess removes it unless some array element
	 * carries its id. Example: stored A, B, C and received A, C leaves only B to be removed.
	 */
	private void removeNotExistCourse(JSONXMLArray objectList) {

		List<Datum> datumList = dbDatumAssist.getDatumList();

		for (Datum datum : datumList) {
			String courseId = datum.getCourseId();
			startRemoveProcess(courseId, objectList);
		}
	}

	/**
	 * In the single-course variant, every stored course whose id differs from the one received is
	 * removed. After receiving only A, stored B and C are both removed.
	 */
	private void removeNotExistCourse(Map<String, String> datumMap) {

		List<Datum> datumList = dbDatumAssist.getDatumList();

		for (Datum datum : datumList) {
			final String courseId = datum.getCourseId();
			if (isExistCourse(courseId, datumMap)) {
				continue;
			} else {
				remove(courseId);
			}
		}
	}

	/**
	 * Returns at the first element whose id matches. The course is removed only when the whole
	 * array has been scanned without a match. Each element is converted to a map again for every
	 * stored course.
	 */
	private void startRemoveProcess(String courseId, JSONXMLArray objectList) {

		for (int i = 0; i < objectList.length(); i++) {
			JSONXMLObject object = (JSONXMLObject) objectList.get(i);

			Map<String, String> datumMap = JSONUtil.convertToMap(object);

			if (isExistCourse(courseId, datumMap)) {
				return;
			}
		}
		remove(courseId);

	}

	private boolean isExistCourse(String courseId, Map<String, String> datumMap) {
		return StringUtils.equals(courseId, datumMap.get("id"));
	}

	/**
	 * Deletes the course's file rows first, then the local PDFs in its folder, then the course row
	 * through the assist. removeLocalFile reads the file rows after they were deleted, so it
	 * compares the folder against whatever rows are left for that course.
	 */
	private void remove(String courseId) {
		getDBDatumFileApplication().removeExistDatumFileData(courseId);
		getDBDatumFileApplication().removeLocalFile(courseId);
		dbDatumAssist.removeExistDatumFileData(courseId);
	}

	/**
	 * A new file application is built on each call, so remove uses two separate instances that
	 * share only the request parameters.
	 */
	private DBDatumFileApplication getDBDatumFileApplication() {
		return new DBDatumFileApplicationImpl(this.requestParam);
	}
}
