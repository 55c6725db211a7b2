/*
 * Declares the tbl_datum_file operations DBDatumFileAssist implements: existence check, insert, a
 * course-driven update, and lists with or without a course id.
 */
package jp.ne.talrorel.provider.database.datum.assist;

import android.content.ContentValues;

import java.util.List;

import jp.ne.talrorel.provider.database.datum.DatumFile;

public interface DBDatumFileAssistApplication {
	public boolean isExistDatumFile(String courseId, String fileName);

	public void insert(ContentValues contentValues);

	public void updateTblDatumFile(String course_id, String fileName);

	public List<DatumFile> getDatumFileList();

	public List<DatumFile> getDatumFileList(String course_id);
}
