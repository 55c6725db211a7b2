/*
 * Exposes six SQLite tables through the content-provider interface, turning each URI path into a
 * table name. A static matcher maps each table URI under the authority to an integer code. insert,
 * update, delete and query switch on that code and all use the single database handle opened in
 * onCreate, so onCreate must run before any other call. Writes that change rows send a change
 * notification, and query registers its cursor for the request URI, so cursors over a table can
 * hear of later inserts, updates and deletes through the content resolver.
 */
package jp.ne.talrorel.provider.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import jp.ne.talrorel.provider.util.ObjectUtil;

import org.apache.commons.lang3.StringUtils;

public class DBProvider extends ContentProvider {

    /**
     * Match codes returned by URL_MATCHER. Each literal registered in the static block below
     * equals one of these constants, so the switch cases in every method line up with the
     * registered paths.
     */
    private static final int TBL_USER = 100;
    private static final int TBL_DATUM = 105;
    private static final int TBL_ROOM = 110;
    private static final int TBL_DATUM_FILE = 115;
    private static final int TBL_MEMO = 120;
    private static final int TBL_SKETCH_OBJECT = 125;
    private static final int TBL_STICKY = 130;
    /**
     * Built once in the static block and shared by every instance of the provider.
     */
    private static final UriMatcher URL_MATCHER;
    /**
     * Assigned once in onCreate and used by every later insert, update, delete and query.
     */
    private SQLiteDatabase DB;

    static {
        // NO_MATCH is the code returned for any URI that fits no registered pattern, and every
        // switch below sends it to its default branch.
        URL_MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
        // Each pattern is just the table name as one path segment. A URI with an extra segment,
        // such as the row URI insert builds by appending an id, matches nothing and yields
        // NO_MATCH.
        URL_MATCHER.addURI("jp.ne.talrorel", DataBase.User.TABLE_NAME,
                100);
        URL_MATCHER.addURI("jp.ne.talrorel", DataBase.Datum.TABLE_NAME,
                105);
        URL_MATCHER.addURI("jp.ne.talrorel", DataBase.Room.TABLE_NAME,
                110);
        URL_MATCHER.addURI("jp.ne.talrorel", DataBase.DatumFile.TABLE_NAME,
                115);
        URL_MATCHER.addURI("jp.ne.talrorel", DataBase.Memo.TABLE_NAME,
                120);
        URL_MATCHER.addURI("jp.ne.talrorel", DataBase.SketchObject.TABLE_NAME,
                125);
    }

    @Override
    public boolean onCreate() {
        DBHelper helper = new DBHelper(getContext());
        // getWritableDatabase is called only here, and the handle is kept in DB for every later
        // call.
        DB = helper.getWritableDatabase();
        // The boolean the platform receives as the provider's creation result comes from
        // ObjectUtil's check on the opened handle.
        return ObjectUtil.isNotEmpty(DB);
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI, so ContentResolver.getType on these URIs gives
        // null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {

        // Rejected when ObjectUtil reports the URI as empty, before any routing or database
        // access.
        if (ObjectUtil.isEmpty(uri)) {
            throw new IllegalArgumentException("uri == null");
        }

        if (ObjectUtil.isEmpty(values)) {
            throw new IllegalArgumentException("values == null");
        }

        // -1 is what SQLiteDatabase.insert returns on failure, so rowID stays non-positive unless
        // a row was actually added.
        long rowID = -1;

        Uri _uri = null;
        switch (URL_MATCHER.match(uri)) {
            case TBL_USER:
                // The empty nullColumnHack only comes into play when values holds no entries at
                // all.
                rowID = DB.insert(DataBase.User.TABLE_NAME, "", values);
                if (rowID > 0) {
                    _uri = ContentUris.withAppendedId(
                            DataBase.User.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return _uri;
                }
                // A failed insert leaves the switch and reaches the exception at the end, just
                // like an unmatched URI.
                break;
            // The remaining branches repeat the same insert-and-notify steps and differ only in
            // table name and CONTENT_URI. A new table needs a branch here and in update, delete
            // and query, plus a matcher entry.
            case TBL_DATUM:
                rowID = DB.insert(DataBase.Datum.TABLE_NAME, "", values);
                if (rowID > 0) {
                    _uri = ContentUris.withAppendedId(
                            DataBase.Datum.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return _uri;
                }
                break;
            case TBL_ROOM:
                rowID = DB.insert(DataBase.Room.TABLE_NAME, "", values);
                if (rowID > 0) {
                    _uri = ContentUris.withAppendedId(
                            DataBase.Room.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return _uri;
                }
                break;
            case TBL_DATUM_FILE:
                rowID = DB.insert(DataBase.DatumFile.TABLE_NAME,
                        "", values);
                if (rowID > 0) {
                    _uri = ContentUris.withAppendedId(
                            DataBase.DatumFile.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return _uri;
                }
                break;

            case TBL_MEMO:
                rowID = DB.insert(DataBase.Memo.TABLE_NAME,
                        "", values);
                if (rowID > 0) {
                    _uri = ContentUris.withAppendedId(
                            DataBase.Memo.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return _uri;
                }
                break;

            case TBL_SKETCH_OBJECT:
                rowID = DB.insert(DataBase.SketchObject.TABLE_NAME,
                        "", values);
                if (rowID > 0) {
                    _uri = ContentUris.withAppendedId(
                            DataBase.SketchObject.CONTENT_URI, rowID);
                    getContext().getContentResolver().notifyChange(_uri, null);
                    return _uri;
                }
                break;

            default:
                break;
        }

        // Reached both for a URI that matched no table and for an insert that gave no positive row
        // id. In either case the message is the URI text.
        throw new IllegalArgumentException(uri.toString());
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {

        // Same empty-URI and empty-values guards as insert, applied before routing.
        if (ObjectUtil.isEmpty(uri)) {
            throw new IllegalArgumentException("uri == null");
        }

        if (ObjectUtil.isEmpty(values)) {
            throw new IllegalArgumentException("values == null");
        }

        // Stays 0 for an unmatched URI, so such a call changes nothing and returns 0 instead of
        // throwing as insert does.
        int count = 0;

        switch (URL_MATCHER.match(uri)) {
            case TBL_USER:
                // selection and selectionArgs go straight to SQLite as the WHERE clause and its
                // bound values. A null selection updates every row of the table.
                count = DB.update(DataBase.User.TABLE_NAME, values,
                        selection, selectionArgs);
                break;
            case TBL_DATUM:
                count = DB.update(DataBase.Datum.TABLE_NAME, values,
                        selection, selectionArgs);
                break;
            case TBL_ROOM:
                count = DB.update(DataBase.Room.TABLE_NAME, values,
                        selection, selectionArgs);
                break;

            case TBL_DATUM_FILE:
                count = DB.update(DataBase.DatumFile.TABLE_NAME,
                        values, selection, selectionArgs);
                break;

            case TBL_MEMO:
                count = DB.update(DataBase.Memo.TABLE_NAME,
                        values, selection, selectionArgs);
                break;
            case TBL_SKETCH_OBJECT:
                count = DB.update(DataBase.SketchObject.TABLE_NAME,
                        values, selection, selectionArgs);
                break;


            default:
                break;
        }

        // Observers on the request URI are notified only when at least one row changed, so an
        // update that touches nothing triggers no cursor refresh.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        if (ObjectUtil.isEmpty(uri)) {
            throw new IllegalArgumentException("uri == null");
        }
        // As in update, an unmatched URI leaves count at 0: nothing is deleted and nothing is
        // thrown.
        int count = 0;

        switch (URL_MATCHER.match(uri)) {
            case TBL_USER:
                // A null selection removes every row of the table.
                count = DB.delete(DataBase.User.TABLE_NAME, selection,
                        selectionArgs);
                break;
            case TBL_DATUM:
                count = DB.delete(DataBase.Datum.TABLE_NAME,
                        selection, selectionArgs);
                break;
            case TBL_ROOM:
                count = DB.delete(DataBase.Room.TABLE_NAME, selection,
                        selectionArgs);
                break;
            case TBL_DATUM_FILE:
                count = DB.delete(DataBase.DatumFile.TABLE_NAME,
                        selection, selectionArgs);
                break;
            case TBL_MEMO:
                count = DB.delete(DataBase.Memo.TABLE_NAME,
                        selection, selectionArgs);
                break;
            case TBL_SKETCH_OBJECT:
                count = DB.delete(DataBase.SketchObject.TABLE_NAME,
                        selection, selectionArgs);
                break;

            default:
                break;
        }

        // Only a nonzero count triggers a notification, and it goes to the request URI, the table
        // URI.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Configured per table below. The projection map limits which column names a caller may
        // request, and a null projection selects every column listed in the map.
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

        // Stays null for an unmatched URI; in that case no table or projection map is set on the
        // builder either.
        String orderby = null;

        switch (URL_MATCHER.match(uri)) {
            case TBL_USER:
                qb.setTables(DataBase.User.TABLE_NAME);
                qb.setProjectionMap(DataBase.User.TBL_USER_MAP);
                // A null, empty or whitespace-only sortOrder falls back to the table default,
                // which is _ID and therefore ascending by row id. Any other text is passed through
                // unchanged.
                orderby = StringUtils.isBlank(sortOrder) ? DataBase.User.DEFAULT_SORT_ORDER
                        : sortOrder;
                break;
            case TBL_DATUM:
                qb.setTables(DataBase.Datum.TABLE_NAME);
                qb.setProjectionMap(DataBase.Datum.TBL_DATUM_MAP);
                orderby = StringUtils.isBlank(sortOrder) ? DataBase.Datum.DEFAULT_SORT_ORDER
                        : sortOrder;
                break;
            case TBL_ROOM:
                qb.setTables(DataBase.Room.TABLE_NAME);
                qb.setProjectionMap(DataBase.Room.TBL_ROOM_MAP);
                orderby = StringUtils.isBlank(sortOrder) ? DataBase.Room.DEFAULT_SORT_ORDER
                        : sortOrder;
                break;
            case TBL_DATUM_FILE:
                qb.setTables(DataBase.DatumFile.TABLE_NAME);
                qb.setProjectionMap(DataBase.DatumFile.TBL_DATUM_FILE_MAP);
                orderby = StringUtils.isBlank(sortOrder) ? DataBase.DatumFile.DEFAULT_SORT_ORDER
                        : sortOrder;
                break;
            case TBL_MEMO:
                qb.setTables(DataBase.Memo.TABLE_NAME);
                qb.setProjectionMap(DataBase.Memo.TBL_MEMO_MAP);
                orderby = StringUtils.isBlank(sortOrder) ? DataBase.Memo.DEFAULT_SORT_ORDER
                        : sortOrder;
                break;
            case TBL_SKETCH_OBJECT:
                qb.setTables(DataBase.SketchObject.TABLE_NAME);
                qb.setProjectionMap(DataBase.SketchObject.TBL_OBJECT_MAP);
                orderby = StringUtils.isBlank(sortOrder) ? DataBase.SketchObject.DEFAULT_SORT_ORDER
                        : sortOrder;
                break;

            default:
                break;
        }

        // No GROUP BY or HAVING is used; selection and selectionArgs form the WHERE clause.
        Cursor c = qb.query(DB, projection, selection, selectionArgs, null,
                null, orderby);
        // Registering the request URI lets this cursor hear the notifications sent by update and
        // delete on the table URI, and by insert on row URIs beneath it.
        c.setNotificationUri(getContext().getContentResolver(), uri);

        return c;
    }

}
