/*
 * Merges a page's locally stored memo annotations into the annotations sent by the server, and
 * deletes the stored memo for the selected file's current page. getMergeAnnotation reads course,
 * file, page and user from the ContentValues and looks up the first matching memo row. If that row
 * has annotation text, it parses the text and appends each local annotation whose type and
 * rectangle match nothing already in the list. The lookup and clearMemo filter on the same five
 * columns, server URL included, so a row saved under another server URL is neither merged nor
 * deleted.
 */
package jp.ne.talrorel.provider.database.memo;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.DBUtil;
import jp.ne.talrorel.provider.database.DataBase;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.json.JSONXMLArray;
import jp.ne.talrorel.provider.json.JSONXMLObject;
import jp.ne.talrorel.provider.util.JSONUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

public class DBMemoAssistApplicationImpl implements
		DBMemoAssistApplication {

	private static final String TAG = DBMemoAssistApplicationImpl.class.getSimpleName();

	/**
	 * Shared global state that supplies the context, server URL, user and selected file used by
	 * every query here.
	 */
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();

	@Override
	public String getMergeAnnotation(ContentValues contentValue, JSONXMLObject viewAnnotationsObject) {
		JSONXMLObject serverViewAnnotations = viewAnnotationsObject.getJSONObject("talroRelView_Annotations");
		String courseId = contentValue.getAsString("course_id");
		String fileName = contentValue.getAsString("file_name");
		String page = contentValue.getAsString("page");
		String author = contentValue.getAsString("userid");

		String annotationText = getMemoAnnotationText(courseId, fileName, page, author);
		String talroRelViewAnnotation;
		// With no row, or only blank text, the server object's string is returned as is. The
		// merged branch instead builds a new object that holds only the "talroRelView_Annotation"
		// key, as an array.
		if (StringUtils.isBlank(annotationText)) {
			talroRelViewAnnotation = serverViewAnnotations.toString();
		} else {
			JSONXMLObject localAssociateNoteObject = getLocalAnnotationObject(annotationText);
			talroRelViewAnnotation = getMergeAnnotationObject(serverViewAnnotations, localAssociateNoteObject);
		}

		return talroRelViewAnnotation;
	}

	@Override
	public void clearMemo() {
		// The selected file must already be set, because getPage reads it as well.
		DatumFile datumFile = systemGlobal.getSelectedDatumFile();

		StringBuilder where = new StringBuilder();
		where.append("course_id").append(" =? ").append(" AND ");
		where.append("file_name").append(" =? ").append(" AND ");
		where.append("page").append(" =? ").append(" AND ");
		where.append("userid").append(" =? ").append(" AND ");
		where.append("server_url").append(" =? ");
		String[] whereArgs = {
				datumFile.getCourseId(),
				datumFile.getFile(),
				this.getPage(),
				systemGlobal.getUser().getUserId(),
				systemGlobal.getServerUrl()
		};
		for (int k=0; k<whereArgs.length; k++) {
			Log.d(TAG, "bind[" + k + "]=" + whereArgs[k]);
		}
		// The delete returns the number of rows removed, and that count is only logged, so zero
		// matches is not an error.
		int status = DBUtil.delete(systemGlobal.getContext(), DataBase.Memo.CONTENT_URI, where.toString(), whereArgs);
		Log.d(TAG, "DELETE tbl_memo rows=" + String.valueOf(status));
	}

	private String getPage() {
		// The stored index is zero-based, while the page column is one-based. For example, a
		// stored 0 becomes page "1". The preference group is named after the Sketch class, and the
		// key is the file name.
		int selectIndex = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(), systemGlobal.getSelectedDatumFile().getFile()) + 1;
		String page = String.valueOf(selectIndex);
		return page;
	}


	/**
	 * Returns the annotations column of the first matching row, or null when none matches. Only
	 * rows of the given page can match. The finally block closes the cursor on the
	 * early return too.
	 */
	private String getMemoAnnotationText(String courseId, String fileName, String page, String author) {
		StringBuilder selection = new StringBuilder();
		selection.append("course_id").append(" =?").append(" AND ");
		selection.append("file_name").append(" =?").append(" AND ");
		selection.append("page").append(" =?").append(" AND ");
		selection.append("userid").append(" =?").append(" AND ");
		selection.append("server_url").append(" =?");
		String[] selectionArgs = {
				courseId, fileName, page, author, systemGlobal.getServerUrl()
		};

		// Every column of the memo map is projected, though only "annotations" is read. The sort
		// order is null, so if several rows match, the one returned depends on the provider.
		Cursor cursor = DBUtil.query(systemGlobal.getContext(), DataBase.Memo.CONTENT_URI, DataBase.Memo.TBL_MEMO_MAP.keySet().toArray(new String[0]), selection.toString(), selectionArgs, null);
		try {
			// The loop returns on its first row, so it acts as a single check.
			while (cursor.moveToNext()) {
				String annotations;
				int annotationsCol;

				annotationsCol = cursor.getColumnIndex("annotations");
				annotations = cursor.getString(annotationsCol);

				return annotations;
			}
		} finally {
			cursor.close();
		}

		return null;
	}

	private JSONXMLObject getLocalAnnotationObject(String localAnnotationStr) {
		JSONXMLObject json = new JSONXMLObject(localAnnotationStr);
		JSONXMLObject annotationJSONObject = json.getJSONObject("talroRelView_Annotations");
		return annotationJSONObject;
	}

	private String getMergeAnnotationObject(JSONXMLObject talroRelViewAnnotations, JSONXMLObject localAnnotationObject) {
		JSONXMLArray jsonArray = new JSONXMLArray();

		JSONXMLObject jSONXML = new JSONXMLObject();

		// The server side may hold one annotation as a bare object or several as an array. Both
		// shapes are copied into one fresh array so the merge can treat them the same way.
		if (JSONUtil.isJsonArray(talroRelViewAnnotations, "talroRelView_Annotation")) {
			JSONXMLArray array = talroRelViewAnnotations.getJSONArray("talroRelView_Annotation");
			for (int i=0; i<array.length(); i++) {
				JSONXMLObject annotation = (JSONXMLObject)array.get(i);
				jsonArray.put(annotation);
			}
		} else {
			JSONXMLObject annotation = talroRelViewAnnotations.getJSONObject("talroRelView_Annotation");
			jsonArray.put(annotation);
		}

		// Local annotations are merged after the server copy, so any new ones are appended after
		// all server entries.
		mergeAnnotation(jsonArray, localAnnotationObject);

		jSONXML.put("talroRelView_Annotation", jsonArray);

		Log.d(TAG, "jSONXML=" + jSONXML.toString());

		return jSONXML.toString();
	}

	private void mergeAnnotation(JSONXMLArray jsonArray, JSONXMLObject localAnnotationObject) {
		if (JSONUtil.isJsonArray(localAnnotationObject, "talroRelView_Annotation")) {
			JSONXMLArray array = localAnnotationObject.getJSONArray("talroRelView_Annotation");
			for (int i=0; i<array.length(); i++) {
				JSONXMLObject annotation = (JSONXMLObject)array.get(i);
				validateSameAnnotation(jsonArray, annotation);
			}
		} else {
			JSONXMLObject annotation = localAnnotationObject.getJSONObject("talroRelView_Annotation");
			validateSameAnnotation(jsonArray, annotation);
		}
	}

	/**
	 * Each local annotation is compared against the whole current list, including local ones
	 * appended earlier. As a result, duplicates within the local list are added only once. The
	 * cost is linear per annotation.
	 */
	private void validateSameAnnotation(JSONXMLArray jsonArray, JSONXMLObject localAnnotation) {
		for (int i=0; i<jsonArray.length(); i++) {
			JSONXMLObject annotation = (JSONXMLObject)jsonArray.get(i);
			if (isHaveSameAnnotation(annotation, localAnnotation)) {
				return;
			}
		}
		jsonArray.put(localAnnotation);
	}

	/**
	 * Two annotations match when Type is equal (StringUtils.equals, so two nulls match) and all
	 * four corners are exactly equal as floats. A missing corner counts as 0, so an absent LLX
	 * matches an LLX of 0.
	 */
	private boolean isHaveSameAnnotation(JSONXMLObject serverAnnotation, JSONXMLObject localAnnotation) {
		String		serverAnnotationType=null;
		float		serverLLX=0,
					serverLLY=0,
					serverURX=0,
					serverURY=0;
		if (serverAnnotation.isNotNull("Type")) {
			serverAnnotationType = serverAnnotation.getString("Type");
		}
		if (serverAnnotation.isNotNull("LLX")) {
			serverLLX = serverAnnotation.getFloat("LLX");
		}
		if (serverAnnotation.isNotNull("LLY")) {
			serverLLY = serverAnnotation.getFloat("LLY");
		}
		if (serverAnnotation.isNotNull("URX")) {
			serverURX = serverAnnotation.getFloat("URX");
		}
		if (serverAnnotation.isNotNull("URY")) {
			serverURY = serverAnnotation.getFloat("URY");
		}

		String 		localAnnotationType=null;
		float		localLLX=0,
					localLLY=0,
					localURX=0,
					localURY=0;
		if (localAnnotation.isNotNull("Type")) {
			localAnnotationType = localAnnotation.getString("Type");
		}
		if (localAnnotation.isNotNull("LLX")) {
			localLLX = localAnnotation.getFloat("LLX");
		}
		if (localAnnotation.isNotNull("LLY")) {
			localLLY = localAnnotation.getFloat("LLY");
		}
		if (localAnnotation.isNotNull("URX")) {
			localURX = localAnnotation.getFloat("URX");
		}
		if (localAnnotation.isNotNull("URY")) {
			localURY = localAnnotation.getFloat("URY");
		}

		// The set collapses the five results into at most {true, false}, and any false means no
		// match. For example, the same type with LLX 10.0 against 10.5 gives {true, false}, which
		// returns false.
		Set<Boolean> conditionSet = new HashSet<>();
		if (StringUtils.equals(serverAnnotationType, localAnnotationType)) {
			conditionSet.add(true);
		} else {
			conditionSet.add(false);
		}
		if (serverLLX == localLLX) {
			conditionSet.add(true);
		} else {
			conditionSet.add(false);
		}
		if (serverLLY == localLLY) {
			conditionSet.add(true);
		} else {
			conditionSet.add(false);
		}
		if (serverURX == localURX) {
			conditionSet.add(true);
		} else {
			conditionSet.add(false);
		}
		if (serverURY == localURY) {
			conditionSet.add(true);
		} else {
			conditionSet.add(false);
		}

		for (Boolean condition:conditionSet) {
			if (condition == false) {
				return false;
			}
		}

		return true;
	}



}
