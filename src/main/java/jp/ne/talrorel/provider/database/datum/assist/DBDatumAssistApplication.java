/*
 * Declares the tbl_datum operations DBDatumAssist implements: existence check, insert, keyed
 * update, two list queries and delete-if-present by course id.
 */
package jp.ne.talrorel.provider.database.datum.assist;

import android.content.ContentValues;

import java.util.List;

import jp.ne.talrorel.provider.database.datum.Datum;

public interface DBDatumAssistApplication {
	public boolean isExistDatum(String courseId);
	public void insert(ContentValues contentValues);
	public void update(ContentValues contentValues);
	public List<Datum> getDatumList(String userId, String courceId);
	public List<Datum> getDatumList();
	public void removeExistDatumFileData(String courseId);
}
