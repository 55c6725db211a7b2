/*
 * SQLiteOpenHelper subclass whose onCreate builds every table by joining strings, and adds a
 * composite index to three of them. Each table has an INTEGER PRIMARY KEY _id, an INTEGER _count
 * and otherwise only VARCHAR columns. None has UNIQUE or NOT NULL constraints, so duplicate rows
 * are accepted. onUpgrade has no body, so raising the version number runs no migration on an
 * existing file.
 */
package jp.ne.talrorel.provider.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens talrorel_viewer.db at schema version 1 and creates six tables the first time the file is
 * opened.
 */
public class DBHelper extends SQLiteOpenHelper {
	
	/**
	 * Null selects the default cursor factory. The version passed here is compared with the one
	 * stored in the file, which decides whether onCreate or onUpgrade runs.
	 */
	public DBHelper(Context context) {
		super(context, "talrorel_viewer.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLiteOpenHelper runs onCreate inside a transaction, so a failing statement in any of
		// these calls rolls back all the tables.
		createTableUser(db);
		createTableDatum(db);
		createTableDatumFile(db);
		createTableRoom(db);
		createTableMemo(db);
		createTableSketchObject(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Produces "CREATE TABLE tbl_user ( _id INTEGER PRIMARY KEY, _count INTEGER, login_id VARCHAR,
	 * ..., server_url VARCHAR )". Every column except the last ends with ", ", so a column added
	 * after server_url needs one appended to server_url's line.
	 */
	private void createTableUser(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ");
        sql.append("tbl_user");
        sql.append(" ( ");
        	// In SQLite an INTEGER PRIMARY KEY column aliases the rowid, so _id gets a value
        	// assigned automatically when it is inserted as null.
        	sql.append("_id").append(" ").append("INTEGER").append(" ").append("PRIMARY KEY").append(", ");
        	sql.append("_count").append(" ").append("INTEGER").append(", ");
        	// VARCHAR gets TEXT affinity in SQLite and has no length limit.
        	sql.append("login_id").append(" ").append("VARCHAR").append(", ");
        	sql.append("password").append(" ").append("VARCHAR").append(", ");
        	sql.append("user_id").append(" ").append("VARCHAR").append(", ");
        	sql.append("user_name").append(" ").append("VARCHAR").append(", ");
        	sql.append("cust_cd").append(" ").append("VARCHAR").append(", ");
        	sql.append("server_url").append(" ").append("VARCHAR");
        sql.append(" )");
       
        db.execSQL(sql.toString());
	}

	private void createTableDatum(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ");
        sql.append("tbl_datum");
        sql.append(" ( ");
        	sql.append("_id").append(" ").append("INTEGER").append(" ").append("PRIMARY KEY").append(", ");
        	sql.append("_count").append(" ").append("INTEGER").append(", ");
        	sql.append("course_id").append(" ").append("VARCHAR").append(", ");
        	sql.append("course_name").append(" ").append("VARCHAR").append(", ");
        	sql.append("course_schid").append(" ").append("VARCHAR").append(", ");
        	sql.append("start_date").append(" ").append("VARCHAR").append(", ");
        	sql.append("start_time").append(" ").append("VARCHAR").append(", ");
        	sql.append("end_time").append(" ").append("VARCHAR").append(", ");
        	sql.append("room_id").append(" ").append("VARCHAR").append(", ");
        	sql.append("room_name").append(" ").append("VARCHAR").append(", ");
        	sql.append("user_id").append(" ").append("VARCHAR").append(", ");
        	sql.append("server_url").append(" ").append("VARCHAR");
        sql.append(" )");
         
        db.execSQL(sql.toString());
    }

	/**
	 * The user column here is spelled userid, while tbl_user and tbl_datum use user_id; each query
	 * must use its own table's spelling.
	 */
	private void createTableDatumFile(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ");
        sql.append("tbl_datum_file");
        sql.append(" ( ");
        	sql.append("_id").append(" ").append("INTEGER").append(" ").append("PRIMARY KEY").append(", ");
        	sql.append("_count").append(" ").append("INTEGER").append(", ");
        	sql.append("course_id").append(" ").append("VARCHAR").append(", ");
        	sql.append("userid").append(" ").append("VARCHAR").append(", ");
        	sql.append("file").append(" ").append("VARCHAR").append(", ");
        	sql.append("file_name").append(" ").append("VARCHAR").append(", ");
        	sql.append("course_schid").append(" ").append("VARCHAR").append(", ");
        	sql.append("page_count").append(" ").append("VARCHAR").append(", ");
        	sql.append("title").append(" ").append("VARCHAR").append(", ");
        	sql.append("author").append(" ").append("VARCHAR").append(", ");
        	sql.append("server_url").append(" ").append("VARCHAR");
        sql.append(" )");
        db.execSQL(sql.toString());
        
        // The index is built only after its table exists. Because of the column order, filters
        // that start with course_id, then file_name, can use it, while a filter on userid alone
        // cannot.
        StringBuilder sql_idx = new StringBuilder();
        sql_idx.append("CREATE INDEX ");
        sql_idx.append("idx_datum_file");
        sql_idx.append(" ON ");
        sql_idx.append("tbl_datum_file");
        sql_idx.append("(");
        	sql_idx.append("course_id").append(", ");
        	sql_idx.append("file_name").append(", ");
        	sql_idx.append("userid").append(", ");
        	sql_idx.append("server_url");
        sql_idx.append(")");
         
        db.execSQL(sql_idx.toString());
    }

	private void createTableRoom(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ");
        sql.append("tbl_room");
        sql.append(" ( ");
        	sql.append("_id").append(" ").append("INTEGER").append(" ").append("PRIMARY KEY").append(", ");
        	sql.append("_count").append(" ").append("INTEGER").append(", ");
        	sql.append("room_id").append(" ").append("VARCHAR").append(", ");
        	sql.append("room_name").append(" ").append("VARCHAR").append(", ");
        	sql.append("server_url").append(" ").append("VARCHAR");
        sql.append(" )");
        
        db.execSQL(sql.toString());
    }

	/**
	 * Each row repeats the course and file columns and adds a page along with its annotations and
	 * memo text.
	 */
	private void createTableMemo(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ");
        sql.append("tbl_memo");
        sql.append(" ( ");
        	sql.append("_id").append(" ").append("INTEGER").append(" ").append("PRIMARY KEY").append(", ");
        	sql.append("_count").append(" ").append("INTEGER").append(", ");
        	sql.append("course_id").append(" ").append("VARCHAR").append(", ");
        	sql.append("file_name").append(" ").append("VARCHAR").append(", ");
        	sql.append("course_schid").append(" ").append("VARCHAR").append(", ");
        	sql.append("page_count").append(" ").append("VARCHAR").append(", ");
        	sql.append("page").append(" ").append("VARCHAR").append(", ");
        	sql.append("userid").append(" ").append("VARCHAR").append(", ");
        	sql.append("title").append(" ").append("VARCHAR").append(", ");
        	sql.append("annotations").append(" ").append("VARCHAR").append(", ");
        	sql.append("memo").append(" ").append("VARCHAR").append(", ");
        	sql.append("server_url").append(" ").append("VARCHAR");
        sql.append(" )");
         
        db.execSQL(sql.toString());
        
        // Same key shape as idx_datum_file, with page inserted after file_name, and the same as
        // idx_sketch_object.
        StringBuilder sql_idx = new StringBuilder();
        sql_idx.append("CREATE INDEX ");
        sql_idx.append("idx_memo");
        sql_idx.append(" ON ");
        sql_idx.append("tbl_memo");
        sql_idx.append("(");
        	sql_idx.append("course_id").append(", ");
        	sql_idx.append("file_name").append(", ");
        	sql_idx.append("page").append(", ");
        	sql_idx.append("userid").append(", ");
        	sql_idx.append("server_url");
        sql_idx.append(")");
         
        db.execSQL(sql_idx.toString());
    }
	
	/**
	 * Column names are case-insensitive in SQLite, so object_IDENTIFY can be queried in any case.
	 */
	private void createTableSketchObject(SQLiteDatabase db) {
        StringBuilder sql = new StringBuilder();
        sql.append("CREATE TABLE ");
        sql.append("tbl_sketch_object");
        sql.append(" ( ");
        	sql.append("_id").append(" ").append("INTEGER").append(" ").append("PRIMARY KEY").append(", ");
        	sql.append("_count").append(" ").append("INTEGER").append(", ");
        	sql.append("course_id").append(" ").append("VARCHAR").append(", ");
        	sql.append("file_name").append(" ").append("VARCHAR").append(", ");
        	sql.append("page").append(" ").append("VARCHAR").append(", ");
        	sql.append("userid").append(" ").append("VARCHAR").append(", ");
        	sql.append("object_type").append(" ").append("VARCHAR").append(", ");
        	sql.append("object_IDENTIFY").append(" ").append("VARCHAR").append(", ");
        	sql.append("author").append(" ").append("VARCHAR").append(", ");
        	sql.append("subject").append(" ").append("VARCHAR").append(", ");
        	sql.append("content").append(" ").append("VARCHAR").append(", ");
        	sql.append("save_status").append(" ").append("VARCHAR").append(", ");
        	sql.append("server_url").append(" ").append("VARCHAR");
        sql.append(" )");
         
        db.execSQL(sql.toString());
        
        // Uses the same column order as idx_memo, so the same leftmost-prefix rule applies to
        // lookups.
        StringBuilder sql_idx = new StringBuilder();
        sql_idx.append("CREATE INDEX ");
        sql_idx.append("idx_sketch_object");
        sql_idx.append(" ON ");
        sql_idx.append("tbl_sketch_object");
        sql_idx.append("(");
        	sql_idx.append("course_id").append(", ");
        	sql_idx.append("file_name").append(", ");
        	sql_idx.append("page").append(", ");
        	sql_idx.append("userid").append(", ");
        	sql_idx.append("server_url");
        sql_idx.append(")");
         
        db.execSQL(sql_idx.toString());
    }


}
