/*
 * Keeps sketch objects as rows behind DataBase.SketchObject.CONTENT_URI, saving, reading, marking
 * and deleting them through DBUtil and mapping cursor rows into SketchObjectInfo. Every query,
 * update and delete here filters on the current user id and server URL from the SystemGlobal
 * singleton, plus course id and file name; some also filter on page, object type, identifier or
 * save status. save writes a row with save_status "false", updateObjectStatus later sets a whole
 * file's rows to "true", and clearUnsavedObject removes rows still "false". save, both
 * clearObjectInfo overloads, clearUnsavedObject and delete take the course and file from
 * SystemGlobal's selected file, so one must be selected before they are called.
 */
package jp.ne.talrorel.provider.database.object;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.DBUtil;
import jp.ne.talrorel.provider.database.DataBase;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;

//CHECKSTYLE:OFF
/**
 * データベース スケッチオブジェクト情報 実装.
 *
 */
public class DBSketchObjectApplicationImpl implements DBSketchObjectApplication {

    /** TAG. */
    private static final String TAG = DBSketchObjectApplicationImpl.class.getSimpleName();

    /** SystemGlobal. */
    private SystemGlobal systemGlobal = SystemGlobal.getInstance();

    /** コンストラクタ. */
    public DBSketchObjectApplicationImpl() {
    }

    /**
     * Builds one row from the current sketch parameters and the selected file, then hands it to
     * insert, which updates a matching row or adds a new one. save_status is always written as the
     * string "false", so even re-saving an existing object turns it back to unsaved until
     * updateObjectStatus runs.
     */
    @Override
    public void save() {
        // エントリキー
        final SketchBaseParam sketchBaseParam = systemGlobal.getSketchParam().getsketchBaseParam();

        // insert キー
        ContentValues insert = new ContentValues();
        // course_id
        String courseId = systemGlobal.getSelectedDatumFile().getCourseId();
        insert.put("course_id", courseId);
        // file_name
        final String fileName = systemGlobal.getSelectedDatumFile().getFile();
        insert.put("file_name", fileName);
        // page
        final String page = sketchBaseParam.getPage();
        insert.put("page", page);
        // userId
        insert.put("userid", systemGlobal.getUser().getUserId());
        // objectType
        final String objectType = sketchBaseParam.getSketchType().toString();
        // The sketch type is stored as its toString text, so any later filter on object_type must
        // pass that same text.
        insert.put("object_type", objectType);
        // objectIdentify
        final String objectIdentify = sketchBaseParam.getObjectIdentify();
        // The key spelling "object_IDENTIFY" must match exactly, because insert reads it back from
        // the ContentValues by this string and ContentValues keys are case-sensitive.
        insert.put("object_IDENTIFY", objectIdentify);
        // author
        final String author = sketchBaseParam.getAuthor();
        insert.put("author", author);
        // subject
        final String subject = sketchBaseParam.getSubject();
        insert.put("subject", subject);
        // save_status
        insert.put("save_status", String.valueOf(false));
        // content
        final String content = sketchBaseParam.getContent();
        insert.put("content", content);
        // server_url
        final String serverUrl =  systemGlobal.getServerUrl();
        insert.put("server_url", serverUrl);

        // insert or update
        insert(insert);

    }

    /**
     * インサート.
     *
     * @param content ContentValues
     */
    private void insert(ContentValues content) {

        // パラメータ
        StringBuilder where = new StringBuilder();
        where.append("course_id").append(" =? ").append(" AND ");
        where.append("file_name").append(" =? ").append(" AND ");
        where.append("page").append(" =? ").append(" AND ");
        where.append("userid").append(" =? ").append(" AND ");
        where.append("object_IDENTIFY").append(" =? ").append(" AND ");
        where.append("server_url").append(" =?");
        // Values follow the order of the six placeholders above. Each of these six keys must hold
        // a non-null value, because toString is called on what get returns and a null there throws
        // NullPointerException.
        String[] parameter = {
            content.get("course_id").toString(),
            content.get("file_name").toString(),
            content.get("page").toString(),
            content.get("userid").toString(),
            content.get("object_IDENTIFY").toString(),
            content.get("server_url").toString()
            };
        // Logs each bound value with its placeholder index, to match a logged statement to its
        // arguments.
        for (int index = 0; index < parameter.length; index++) {
        	Log.d(TAG, "bind[" + index + "]=" + parameter[index]);
        }

        // アップデート
        int processedRow = DBUtil.update(
            systemGlobal.getContext(),
            DataBase.SketchObject.CONTENT_URI,
            content,
            where.toString(),
            parameter);

        // Update is tried first, and only if no row matched is a row inserted, so the six columns
        // in the where clause act as the row's identity. object_type is not part of that key:
        // saving an object whose identifier already exists on the same page overwrites that row's
        // type, author, subject and content.
        if (processedRow >= 1) {

            Log.d(TAG,
                "UPDATE tbl_sketch_object processed rows="
                        + processedRow
                        + " page="
                        + content.get("page").toString()
                        + " id="
                        + content.get("object_IDENTIFY").toString()
                        );
        } else {

            // インサート
            Uri insertedUri = DBUtil.insert(
                systemGlobal.getContext(),
                DataBase.SketchObject.CONTENT_URI,
                content);

            Log.d(TAG,
                "INSERT tbl_sketch_object url="
                        + insertedUri.toString()
                        + " page="
                        + content.get("page").toString()
                        + " id="
                        + content.get("object_IDENTIFY").toString()
                        );
        }
    }

    /**
     * Returns the next free object identifier for one page as text: the largest identifier, cast
     * to INTEGER, plus one. The cast makes the comparison numeric; with stored identifiers "3" and
     * "10" the maximum is 10 and the result "11", whereas a text comparison would pick "3".
     */
    @Override
    public String getObjectCount(String courseId, String fileName, String page) {

        // Default result when the page has no objects yet.
        String objectCount = "1";

        // パラメータ
        StringBuilder where = new StringBuilder();
        where.append("course_id").append(" =? ").append(" AND ");
        where.append("file_name").append(" =? ").append(" AND ");
        where.append("page").append(" =? ").append(" AND ");
        where.append("userid").append(" =? ").append(" AND ");
        where.append("server_url").append(" =? ");

        // User and server are read on each call, so results follow whichever user and server
        // SystemGlobal holds at that moment.
        String userId = systemGlobal.getUser().getUserId();
        String serverUrl = systemGlobal.getServerUrl();
        String[] parameter = { courseId, fileName, page, userId, serverUrl };

        // 取得
        String[] keyset = { "max(cast(object_IDENTIFY as INTEGER)) as max_Object"};
        Cursor query = DBUtil.query(
            systemGlobal.getContext(),
            DataBase.SketchObject.CONTENT_URI,
            keyset,
            where.toString(),
            parameter,
            null);

        try {
            // An empty cursor returns the default "1". If the cursor has one row whose maximum is
            // NULL, getInt reads it and, on SQLite-backed cursors, gets 0, so the result is also
            // "1".
            if (query.getCount() == 0) {
                return objectCount;
            }
            query.moveToFirst();
            // Finds the alias max_Object named in the projection, not a table column.
            int columnIndex = query.getColumnIndex("max_Object");
                int maxObject = query.getInt(columnIndex);
                objectCount = String.valueOf(maxObject + 1);
        } finally {
            query.close();
        }
        return objectCount;
    }

    /**
     * Reports whether the file has at least one object for this user and server on any page. Only
     * the row count is checked and no column values are read.
     */
    @Override
    public boolean getObjectCount(String courseId, String fileName) {

        boolean rst = false;

        // パラメータ
        StringBuilder where = new StringBuilder();
        where.append("course_id").append(" =? ").append(" AND ");
        where.append("file_name").append(" =? ").append(" AND ");
        where.append("userid").append(" =? ").append(" AND ");
        where.append("server_url").append(" =? ");

        String userId = systemGlobal.getUser().getUserId();
        String serverUrl = systemGlobal.getServerUrl();
        String[] parameter = { courseId, fileName, userId, serverUrl };

        // スケッチプロジェクション
        String[] sketchKey = DataBase.SketchObject.TBL_OBJECT_MAP.keySet().toArray(new String[0]);

        // 取得
        Cursor query = DBUtil.query(
            systemGlobal.getContext(),
            DataBase.SketchObject.CONTENT_URI,
            sketchKey,
            where.toString(),
            parameter,
            null);

        try {
            if (query.getCount() == 0) {
                return rst;
            }
            // Reached only when the cursor holds at least one row.
            rst = true;
        } finally {
            query.close();
        }
        return rst;
    }

    /**
     * Deletes every object on the current page of the selected file for this user and server. The
     * page is not passed in; getPage derives it from shared preferences.
     */
    @Override
    public void clearObjectInfo() {

        DatumFile datumFile = systemGlobal.getSelectedDatumFile();

        // パラメータ
        StringBuilder where = new StringBuilder();
        where.append("course_id").append(" =? ").append(" AND ");
        where.append("file_name").append(" =? ").append(" AND ");
        where.append("page").append(" =? ").append(" AND ");
        where.append("userid").append(" =? ").append(" AND ");
        where.append("server_url").append(" =? ");

        String userId = systemGlobal.getUser().getUserId();
        String serverUrl = systemGlobal.getServerUrl();
        // The page value is one-based text from getPage, matching how pages are compared in the
        // other queries.
        String[] parameter = {
            datumFile.getCourseId(),
            datumFile.getFile(),
            getPage(),
            userId,
            serverUrl };
        for (int index = 0; index < parameter.length; index++) {
        	Log.d(TAG, "bind[" + index + "]=" + parameter[index]);
        }

        // 削除
        int rst = DBUtil.delete(
            systemGlobal.getContext(),
            DataBase.SketchObject.CONTENT_URI,
            where.toString(),
            parameter);
        Log.d(TAG, "DELETE tbl_sketch_object processed rows=" + String.valueOf(rst)
                + " page=" + getPage());
    }

    /**
     * Deletes a single object, matched by page, object type and identifier within the selected
     * file, user and server. page is compared as text, so it must be written the same way save
     * stored it, for example "3" and not "03".
     */
    @Override
    public void clearObjectInfo(String objectType, String objectIdentyfy, String page) {

        DatumFile datumFile = systemGlobal.getSelectedDatumFile();

        // パラメータ
        StringBuilder where = new StringBuilder();
        where.append("course_id").append(" =? ").append(" AND ");
        where.append("file_name").append(" =? ").append(" AND ");
        where.append("page").append(" =? ").append(" AND ");
        where.append("userid").append(" =? ").append(" AND ");
        where.append("object_type").append(" =? ").append(" AND ");
        where.append("object_IDENTIFY").append(" =? ").append(" AND ");
        where.append("server_url").append(" =? ");

        String userId = systemGlobal.getUser().getUserId();
        String serverUrl = systemGlobal.getServerUrl();
        // Values follow the where clause order: page before userid, then object_type before
        // object_IDENTIFY.
        String[] parameter = {
            datumFile.getCourseId(),
            datumFile.getFile(),
            page,
            userId,
            objectType,
            objectIdentyfy,
            serverUrl };
        for (int index = 0; index < parameter.length; index++) {
        	Log.d(TAG, "bind[" + index + "]=" + parameter[index]);
        }

        // 削除
        int rst = DBUtil.delete(
            systemGlobal.getContext(),
            DataBase.SketchObject.CONTENT_URI,
            where.toString(),
            parameter);
        Log.d(TAG, "DELETE tbl_sketch_object processed rows=" + String.valueOf(rst)
                + " page=" + page + " id=" + objectIdentyfy);
    }

    /**
     * ページ取得.
     *
     * @return ページ
     */
    private String getPage() {

        // Reads an integer stored in the preferences group named after Constants.Sketch's simple
        // name, keyed by the selected file's name, so each file keeps its own value.
        int page = SharedPreferencesUtil.loadIntegerParam(
            systemGlobal.getContext(),
            Constants.Sketch.class.getSimpleName(),
            systemGlobal.getSelectedDatumFile().getFile());

        // The stored value is treated as zero-based and shifted to the one-based page text used in
        // the table: stored 0 gives "1", stored 4 gives "5".
        int fixPage = page + 1;
        return String.valueOf(fixPage);
    }

    /**
     * Returns every object on one page as a list in the provider's default order, since no sort
     * order is passed. The list is newly created, so it is empty rather than null when nothing
     * matches.
     */
    @Override
    public List<SketchObjectInfo> getSketchObjectInfoList(String courseId, String fileName, String page) {

        // パラメータ
        StringBuilder where = new StringBuilder();
        where.append("course_id").append(" =? ").append(" AND ");
        where.append("file_name").append(" =? ").append(" AND ");
        where.append("page").append(" =? ").append(" AND ");
        where.append("userid").append(" =? ").append(" AND ");
        where.append("server_url").append(" =? ");
        String userId = systemGlobal.getUser().getUserId();
        String serverUrl = systemGlobal.getServerUrl();

		String[] parameter = { courseId, fileName, page, userId, serverUrl };
		for (int index = 0; index < parameter.length; index++) {
			Log.d(TAG, "bind[" + index + "]=" + parameter[index]);
		}

        // スケッチプロジェクション
        String[] sketchKey = DataBase.SketchObject.TBL_OBJECT_MAP.keySet().toArray(new String[0]);

        // 取得
        Cursor query = DBUtil.query(
            systemGlobal.getContext(),
            DataBase.SketchObject.CONTENT_URI,
            sketchKey,
            where.toString(),
            parameter,
            null);

        // getCount runs before the try block, purely for logging.
        Log.d(TAG, "SELECT tbl_sketch_object count="+ query.getCount());

        // スケッチリスト
        List<SketchObjectInfo> sketchObjectList = new ArrayList<SketchObjectInfo>();

        try {
            // A fresh cursor sits before the first row, so moveToNext visits each row exactly once
            // and ends when the rows run out.
            while (query.moveToNext()) {

                // Eight columns are copied into each object. userid, server_url and save_status
                // are not copied, although they are filtered on.
                SketchObjectInfo sketchObject = new SketchObjectInfo();

                // Each column looked up here must be in the TBL_OBJECT_MAP projection, because
                // getColumnIndex returns -1 for a column the cursor lacks.
                int columnIndex = query.getColumnIndex("course_id");
                String dbCourseId = query.getString(columnIndex);
                sketchObject.setCourseId(dbCourseId);

                columnIndex = query.getColumnIndex("page");
                String dbPage = query.getString(columnIndex);
                sketchObject.setPage(dbPage);

                columnIndex = query.getColumnIndex("file_name");
                String dbFileName = query.getString(columnIndex);
                sketchObject.setFileName(dbFileName);

                columnIndex = query.getColumnIndex("object_type");
                String dbObjectType = query.getString(columnIndex);
                sketchObject.setObjectType(dbObjectType);

                columnIndex = query.getColumnIndex("object_IDENTIFY");
                String dbObjectIdentyfy = query.getString(columnIndex);
                sketchObject.setObjectIdentify(dbObjectIdentyfy);

                columnIndex = query.getColumnIndex("subject");
                String dbSubject = query.getString(columnIndex);
                sketchObject.setSubject(dbSubject);

                columnIndex = query.getColumnIndex("content");
                String dbContent = query.getString(columnIndex);
                sketchObject.setContent(dbContent);

                columnIndex = query.getColumnIndex("author");
                String dbAuthor = query.getString(columnIndex);
                sketchObject.setAuthor(dbAuthor);

                sketchObjectList.add(sketchObject);
            }

        } finally {
            query.close();
        }
        return sketchObjectList;
    }

    /**
     * Returns the object in the last cursor row for the file across all pages, or null when there
     * is none. No sort order is passed, so "last" means last in the provider's default order, not
     * the highest page or identifier.
     */
    @Override
    public SketchObjectInfo getLastSketchObjectInfo(String courseId, String fileName) {

        // パラメータ
        StringBuilder arguments = new StringBuilder();
        arguments.append("course_id").append(" =? ").append(" AND ");
        arguments.append("file_name").append(" =? ").append(" AND ");
        arguments.append("userid").append(" =? ").append(" AND ");
        arguments.append("server_url").append(" =? ");

        String userId = systemGlobal.getUser().getUserId();
        String serverUrl = systemGlobal.getServerUrl();
        String[] parameter = { courseId, fileName, userId, serverUrl };

        // スケッチプロジェクション
        String[] sketchKey = DataBase.SketchObject.TBL_OBJECT_MAP.keySet().toArray(new String[0]);

        // 取得
        Cursor query = DBUtil.query(
            systemGlobal.getContext(),
            DataBase.SketchObject.CONTENT_URI,
            sketchKey,
            arguments.toString(),
            parameter,
            null);

        SketchObjectInfo sketchObject = null;
        try {

            // moveToLast returns false on an empty cursor, which leaves the result null.
            if (query.moveToLast()) {

                sketchObject = new SketchObjectInfo();

                int columnIndex = query.getColumnIndex("course_id");
                String dbCourseId = query.getString(columnIndex);
                sketchObject.setCourseId(dbCourseId);

                columnIndex = query.getColumnIndex("page");
                String dbPage = query.getString(columnIndex);
                sketchObject.setPage(dbPage);

                columnIndex = query.getColumnIndex("file_name");
                String dbFileName = query.getString(columnIndex);
                sketchObject.setFileName(dbFileName);

                columnIndex = query.getColumnIndex("object_type");
                String dbObjectType = query.getString(columnIndex);
                sketchObject.setObjectType(dbObjectType);

                columnIndex = query.getColumnIndex("object_IDENTIFY");
                String dbObjectIdentyfy = query.getString(columnIndex);
                sketchObject.setObjectIdentify(dbObjectIdentyfy);

                columnIndex = query.getColumnIndex("subject");
                String dbSubject = query.getString(columnIndex);
                sketchObject.setSubject(dbSubject);

                columnIndex = query.getColumnIndex("content");
                String dbContent = query.getString(columnIndex);
                sketchObject.setContent(dbContent);

                columnIndex = query.getColumnIndex("author");
                String dbAuthor = query.getString(columnIndex);
                sketchObject.setAuthor(dbAuthor);
            }
        } finally {
            query.close();
        }
        return sketchObject;
    }

    /**
     * Deletes every row of the selected file, on all pages, whose save_status is still the text
     * "false". This only works because save stores String.valueOf(false), the same text bound
     * here.
     */
    @Override
    public void clearUnsavedObject() {

        DatumFile selectedDatumFile = systemGlobal.getSelectedDatumFile();

        // パラメータ
        StringBuilder arguments = new StringBuilder();
        arguments.append("course_id").append(" =? ").append(" AND ");
        arguments.append("file_name").append(" =? ").append(" AND ");
        arguments.append("userid").append(" =? ").append(" AND ");
        arguments.append("save_status").append(" =? ").append(" AND ");
        arguments.append("server_url").append(" =? ");

        String userId = systemGlobal.getUser().getUserId();
        String serverUrl = systemGlobal.getServerUrl();
        // The order here is course, file, user, save status, server, matching the placeholders
        // above.
        String[] parameter = {
            selectedDatumFile.getCourseId(),
            selectedDatumFile.getFile(),
            userId,
            String.valueOf(false),
            serverUrl

        };
        for (int index = 0; index < parameter.length; index++) {
        	Log.d(TAG, "bind[" + index + "]=" + parameter[index]);
        }

        // 削除
        int rst = DBUtil.delete(
            systemGlobal.getContext(),
            DataBase.SketchObject.CONTENT_URI,
            arguments.toString(),
            parameter);

        Log.d(TAG, "DELETE tbl_sketch_object processed rows="
                    + String.valueOf(rst));
    }

    /**
     * Marks every object of the given file, across all pages, as saved for this user and server by
     * setting save_status to the text "true". clearUnsavedObject then leaves those rows alone.
     */
    @Override
    public void updateObjectStatus(String courseId, String fileName) {

        // キー
        ContentValues contentValue = new ContentValues();
        // Only save_status is written; all other columns keep their values.
        contentValue.put("save_status", String.valueOf(true));

        // パラメータ
        StringBuilder where = new StringBuilder();
        where.append("course_id").append("=?").append(" AND ");
        where.append("file_name").append("=?").append(" AND ");
        where.append("userid").append(" =? ").append(" AND ");
        where.append("server_url").append(" =? ");


        String userId = systemGlobal.getUser().getUserId();
        String serverUrl = systemGlobal.getServerUrl();
        String[] parameter = { courseId, fileName, userId, serverUrl };
		for (int index = 0; index < parameter.length; index++) {
			Log.d(TAG, "bind[" + index + "]=" + parameter[index]);
		}

        // 更新
        int processedRows = DBUtil.update(
            systemGlobal.getContext(),
            DataBase.SketchObject.CONTENT_URI,
            contentValue,
            where.toString(),
            parameter);

        Log.d(TAG, "UPDATE tbl_sketch_object rows="
                    + processedRows);
    }

    /**
     * Looks up a single object by page, identifier and type within the course, file, user and
     * server. Returns null when no row matches.
     */
    @Override
    public SketchObjectInfo getSketchObjectInfo(String courseId, String fileName, String page,
            String objectIndentify, String objectType) {

        /*
         * exemple
         * SELECT * FROM tbl_sketch_object
         * WHERE course_id=?
         * AND file_name =?
         * AND page = ?
         * AND userid = ?
         * AND object_IDENTIFY= ?
         * AND object_type = ?
         * AND server_url = ? ;
         *
         */

        // パラメータ
        StringBuilder where = new StringBuilder();
        where.append("course_id").append(" =? ").append(" AND ");
        where.append("file_name").append(" =? ").append(" AND ");
        where.append("page").append(" =? ").append(" AND ");
        where.append("userid").append(" =? ").append(" AND ");
        where.append("object_IDENTIFY").append(" =? ").append(" AND ");
        where.append("object_type").append(" =? ").append(" AND ");
        where.append("server_url").append(" =? ");


        String userId = systemGlobal.getUser().getUserId();
        String serverUrl = systemGlobal.getServerUrl();
        // Here object_IDENTIFY comes before object_type, unlike clearObjectInfo's order, matching
        // this method's where clause.
        String[] parameter = {
            courseId,
            fileName,
            page,
            userId,
            objectIndentify,
            objectType,
            serverUrl };

        // スケッチプロジェクション
        String[] sketchKey = DataBase.SketchObject.TBL_OBJECT_MAP.keySet().toArray(new String[0]);

        // 取得
        Cursor query = DBUtil.query(
            systemGlobal.getContext(),
            DataBase.SketchObject.CONTENT_URI,
            sketchKey,
            where.toString(),
            parameter,
            null);

        SketchObjectInfo sketchObjectInfo = null;
        try {
            // A fresh cursor is before its first row, so moveToNext lands on the first match. Only
            // that row is read, even if several rows match.
            if (query.moveToNext()) {

                sketchObjectInfo = new SketchObjectInfo();

                int columnIndex = query.getColumnIndex("course_id");
                String dbCourseId = query.getString(columnIndex);
                sketchObjectInfo.setCourseId(dbCourseId);

                columnIndex = query.getColumnIndex("page");
                String dbPage = query.getString(columnIndex);
                sketchObjectInfo.setPage(dbPage);

                columnIndex = query.getColumnIndex("file_name");
                String dbFileName = query.getString(columnIndex);
                sketchObjectInfo.setFileName(dbFileName);

                columnIndex = query.getColumnIndex("object_type");
                String dbObjectType = query.getString(columnIndex);
                sketchObjectInfo.setObjectType(dbObjectType);

                columnIndex = query.getColumnIndex("object_IDENTIFY");
                String dbObjectIdentyfy = query.getString(columnIndex);
                sketchObjectInfo.setObjectIdentify(dbObjectIdentyfy);

                columnIndex = query.getColumnIndex("subject");
                String dbSubject = query.getString(columnIndex);
                sketchObjectInfo.setSubject(dbSubject);

                columnIndex = query.getColumnIndex("content");
                String dbContent = query.getString(columnIndex);
                sketchObjectInfo.setContent(dbContent);

                columnIndex = query.getColumnIndex("author");
                String dbAuthor = query.getString(columnIndex);
                sketchObjectInfo.setAuthor(dbAuthor);

            }

        } finally {
            query.close();
        }

        return sketchObjectInfo;
    }

    /**
     * Deletes all objects of the selected file for this user and server, whatever their page or
     * save status.
     */
    @Override
    public void delete() {

        // パラメータ
        StringBuilder where = new StringBuilder();
        where.append("course_id").append(" =? ").append(" AND ");
        where.append("file_name").append(" =? ").append(" AND ");
        where.append("userid").append(" =? ").append(" AND ");
        where.append("server_url").append(" =? ");

        String userId = systemGlobal.getUser().getUserId();
        String serverUrl = systemGlobal.getServerUrl();

        // The trailing comma is allowed in a Java array initializer; the array still holds four
        // values, one per placeholder.
        String[] param = {
            systemGlobal.getSelectedDatumFile().getCourseId(),
            systemGlobal.getSelectedDatumFile().getFile(),
            userId,
            serverUrl,
        };
        for (int index = 0; index < param.length; index++) {
        	Log.d(TAG, "bind[" + index + "]=" + param[index]);
        }

        // 削除
        int rst = DBUtil.delete(
            systemGlobal.getContext(),
            DataBase.SketchObject.CONTENT_URI,
            where.toString(),
            param);

        Log.d(TAG, "DELETE tbl_sketch_object processed rows="
                + String.valueOf(rst));
    }
}
//CHECKSTYLE:ON
