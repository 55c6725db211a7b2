package jp.ne.talrorel.provider.database;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

public class DataBase {

	/** データベース名称 */
	public static final String DATABASE_NAME = "talrorel_viewer.db";
	/** データベースバージョン */
	public static final int DATABASE_VERSION = 1;

	/** 授業内容テーブル */
	public static final class Datum implements BaseColumns {
		/** テーブル名 */
		public static final String TABLE_NAME = "tbl_datum";
		/** CONTENT_URI */
		public static final Uri CONTENT_URI = Uri.parse("content://jp.ne.talrorel/" + TABLE_NAME);
		/** 協力会社番号 */
		public static final String COURSE_ID = "course_id";
		/** 授業ID_内部番号と授業名(Function呼び出し) */
		public static final String COURSE_SCHID = "course_schid";
		/** 授業名 */
		public static final String COURSE_NAME = "course_name";
		/** 開始日 */
		public static final String START_DATE = "start_date";
		/** 開始時間 */
		public static final String START_TIME = "start_time";
		/** 終了時間 */
		public static final String END_TIME = "end_time";
		/** 教室ID */
		public static final String ROOM_ID = "room_id";
		/** 教室 */
		public static final String ROOM_NAME = "room_name";
		/** user id */
		public static final String USER_ID = "user_id";
		/** サーバURL */
		public static final String SERVER_URL = "server_url";
		/** デフォルトのソートオーダ */
		public static final String DEFAULT_SORT_ORDER = _ID;
		/** テーブル項目MAP */
        public static final Map<String, String> TBL_DATUM_MAP;
		static {
			// Filled once in the class initializer. A query on tbl_datum may only project keys
			// listed here, and a null projection selects all of them.
			TBL_DATUM_MAP = new HashMap<String, String>();
			// _ID and _COUNT come from BaseColumns as _id and _count. Mapping each name to itself
			// leaves requested columns unchanged in the generated SQL.
			TBL_DATUM_MAP.put(_ID, _ID);
			TBL_DATUM_MAP.put(_COUNT, _COUNT);
			// A column left out of this map cannot be requested through the provider's query.
			// insert and update never consult the map, so they can still write such a column.
			TBL_DATUM_MAP.put(COURSE_ID, COURSE_ID);
			TBL_DATUM_MAP.put(COURSE_NAME, COURSE_NAME);
			TBL_DATUM_MAP.put(COURSE_SCHID, COURSE_SCHID);
			TBL_DATUM_MAP.put(START_DATE, START_DATE);
			TBL_DATUM_MAP.put(START_TIME, START_TIME);
			TBL_DATUM_MAP.put(END_TIME, END_TIME);
			TBL_DATUM_MAP.put(ROOM_ID, ROOM_ID);
			TBL_DATUM_MAP.put(ROOM_NAME, ROOM_NAME);
			TBL_DATUM_MAP.put(USER_ID, USER_ID);
			TBL_DATUM_MAP.put(SERVER_URL, SERVER_URL);
		}
	}

	/** データファイルテーブル */
	public static final class  DatumFile implements BaseColumns {
		/** テーブル名 */
		public static final String TABLE_NAME = "tbl_datum_file";
		/** データファイルテーブルの索引名 */
		public static final String INDEX_NAME = "idx_datum_file";
		/** CONTENT_URI */
		public static final Uri CONTENT_URI = Uri.parse("content://jp.ne.talrorel/" + TABLE_NAME);
		/** 協力会社番号 */
		public static final String COURSE_ID = "course_id";
		/** ユーザID */
		public static final String USERID = "userid";
		/** ファイル */
		public static final String FILE = "file";
		/** ファイル名 */
		public static final String FILE_NAME = "file_name";
		/** 授業ID_内部番号と授業名 */
		public static final String COURSE_SCHID = "course_schid";
		/** ページ数 */
		public static final String PAGE_COUNT = "page_count";
		/** タイトル */
		public static final String TITLE = "title";
		/** 製作者 */
		public static final String AUTHOR = "author";
		/** サーバURL */
		public static final String SERVER_URL = "server_url";
		/** デフォルトのソートオーダ */
		public static final String DEFAULT_SORT_ORDER = _ID;
		/** テーブル項目MAP */
        public static final Map<String, String> TBL_DATUM_FILE_MAP;
		static {
			// Same pattern as Datum: these keys decide which columns a tbl_datum_file query may
			// project.
			TBL_DATUM_FILE_MAP = new HashMap<String, String>();
			TBL_DATUM_FILE_MAP.put(_ID, _ID);
			TBL_DATUM_FILE_MAP.put(_COUNT, _COUNT);
			TBL_DATUM_FILE_MAP.put(COURSE_ID, COURSE_ID);
			// The user column here is named userid, unlike user_id in Datum and User. A selection
			// written for one of those tables needs the other spelling here.
			TBL_DATUM_FILE_MAP.put(USERID, USERID);
			TBL_DATUM_FILE_MAP.put(FILE, FILE);
			TBL_DATUM_FILE_MAP.put(FILE_NAME, FILE_NAME);
			TBL_DATUM_FILE_MAP.put(COURSE_SCHID, COURSE_SCHID);
			TBL_DATUM_FILE_MAP.put(PAGE_COUNT, PAGE_COUNT);
			TBL_DATUM_FILE_MAP.put(TITLE, TITLE);
			TBL_DATUM_FILE_MAP.put(AUTHOR, AUTHOR);
			TBL_DATUM_FILE_MAP.put(SERVER_URL, SERVER_URL);
		}
	}

	/** 教室情報テーブル */
	public static final class Room implements BaseColumns {
		/** テーブル名 */
		public static final String TABLE_NAME = "tbl_room";
		/** CONTENT_URI */
		public static final Uri CONTENT_URI = Uri.parse("content://jp.ne.talrorel/" + TABLE_NAME);
		/** 教室ID */
		public static final String ROOM_ID = "room_id";
		/** 教室名 */
		public static final String ROOM_NAME = "room_name";
		/** サーバURL */
		public static final String SERVER_URL = "server_url";
		/** デフォルトのソート順 */
		public static final String DEFAULT_SORT_ORDER = _ID;
		/** テーブル項目MAP */
        public static final Map<String, String> TBL_ROOM_MAP;
		static {
			// The smallest map: besides _id and _count, only the room id, room name and server URL
			// can be projected from tbl_room.
			TBL_ROOM_MAP = new HashMap<String, String>();
			TBL_ROOM_MAP.put(_ID, _ID);
			TBL_ROOM_MAP.put(_COUNT, _COUNT);
			// room_id and room_name have the same column strings as in Datum, so the same names
			// work in selections on either table.
			TBL_ROOM_MAP.put(ROOM_ID, ROOM_ID);
			TBL_ROOM_MAP.put(ROOM_NAME, ROOM_NAME);
			TBL_ROOM_MAP.put(SERVER_URL, SERVER_URL);
		}
	}

	/** ユーザテーブル */
	public static final class User implements BaseColumns {
		/** テーブル名 */
		public static final String TABLE_NAME = "tbl_user";
		/** CONTENT_URI */
		public static final Uri CONTENT_URI = Uri.parse("content://jp.ne.talrorel/" + TABLE_NAME);
		/** ログインID */
		public static final String LOGIN_ID = "login_id";
		/** パスワード */
		public static final String PASSWORD = "password";
		/** ユーザID */
		public static final String USER_ID = "user_id";
		/** ユーザ名 */
		public static final String USER_NAME = "user_name";
		/** 協力会社番号 */
		public static final String CUST_CD = "cust_cd";
		/** サーバURL */
		public static final String SERVER_URL = "server_url";
		/** デフォルトのソートオーダ */
		public static final String DEFAULT_SORT_ORDER = _ID;
		/** テーブル項目MAP */
        public static final Map<String, String> TBL_USER_MAP;
		static {
			// Includes the password column, so a null projection on tbl_user returns it along with
			// every other listed column.
			TBL_USER_MAP = new HashMap<String, String>();
			TBL_USER_MAP.put(_ID, _ID);
			TBL_USER_MAP.put(_COUNT, _COUNT);
			TBL_USER_MAP.put(LOGIN_ID, LOGIN_ID);
			TBL_USER_MAP.put(PASSWORD, PASSWORD);
			TBL_USER_MAP.put(USER_ID, USER_ID);
			TBL_USER_MAP.put(USER_NAME, USER_NAME);
			TBL_USER_MAP.put(CUST_CD, CUST_CD);
			TBL_USER_MAP.put(SERVER_URL, SERVER_URL);
		}
	}
	

	/** ColumnType */
	public static final class ColumnType implements BaseColumns {

		/** PRIMARY KEY TYPE */
		public static final String PRIMARY_KEY = "PRIMARY KEY";

		/** INTEGER TYPE */
		public static final String INTEGER = "INTEGER";

		/** VARCHAR TYPE */
		public static final String VARCHAR = "VARCHAR";

	}
		
	/**
	 *メモテーブル
	 */
	public static final class Memo implements BaseColumns{
		
		/** メモテーブル名称  */
		public static final String TABLE_NAME = "tbl_memo";
		/**　メモテーブルの索引名称  */
		public static final String INDEX_NAME = "idx_memo";
		
		/** CONTENT_URI */
		public static final Uri CONTENT_URI = Uri.parse("content://jp.ne.talrorel/" + TABLE_NAME);
		/** 協力会社番号 */
		public static final String COURSE_ID = "course_id";
		/** ファイル名 */
		public static final String FILE_NAME = "file_name";
		/** 授業ID_内部番号と授業名(Function呼び出し) */
		public static final String COURSE_SCHID = "course_schid";
		/** ページ数 */
		public static final String PAGE_COUNT = "page_count";
		/** ページ */
		public static final String PAGE = "page";
		/** ユーザID */
		public static final String USERID = "userid";
		/** メモタイトル */
		public static final String TITLE = "title";
		/** 添付図面 */
		public static final String ANNOTATIONS = "annotations";
		/** メモ */
		public static final String MEMO = "memo";
		/** サーバURL */
		public static final String SERVER_URL = "server_url";
		/** デフォルトのソートオーダ */
		public static final String DEFAULT_SORT_ORDER = _ID;
		/** テーブル項目MAP */
        public static final Map<String, String> TBL_MEMO_MAP;
		static {
			// Memo rows have both page_count and page, so both are listed. A column must be added
			// here for the provider's query to project it.
			TBL_MEMO_MAP = new HashMap<String, String>();
			TBL_MEMO_MAP.put(_ID, _ID);
			TBL_MEMO_MAP.put(_COUNT, _COUNT);
			TBL_MEMO_MAP.put(COURSE_ID, COURSE_ID);
			TBL_MEMO_MAP.put(FILE_NAME, FILE_NAME);
			TBL_MEMO_MAP.put(COURSE_SCHID, COURSE_SCHID);
			TBL_MEMO_MAP.put(PAGE_COUNT, PAGE_COUNT);
			TBL_MEMO_MAP.put(PAGE, PAGE);
			TBL_MEMO_MAP.put(USERID, USERID);
			TBL_MEMO_MAP.put(TITLE, TITLE);
			TBL_MEMO_MAP.put(ANNOTATIONS, ANNOTATIONS);
			TBL_MEMO_MAP.put(MEMO, MEMO);
			TBL_MEMO_MAP.put(SERVER_URL, SERVER_URL);
		}
	}
	
	/**
	 *	描画オブジェクトテーブル
	 */
	public static final class SketchObject implements BaseColumns{
		
		/** 描画テーブル名称  */
		public static final String TABLE_NAME = "tbl_sketch_object";
		/**　描画テーブルの索引名称  */
		public static final String INDEX_NAME = "idx_sketch_object";
		
		/** 協力会社番号 */
		public static final String COURSE_ID = "course_id";
		/** ファイル名 */
		public static final String FILE_NAME = "file_name";
		/** ページ  */
		public static final String PAGE = "page";
		/** ユーザID */
		public static final String USERID = "userid";

		/** オブジェクト種別  */
		public static final String OBJECT_TYPE = "object_type";
		/** オブジェクト識別 */
		public static final String OBJECT_IDENTIFY = "object_IDENTIFY";
		/** 製作者（固定無し） */
		public static final String AUTHOR = "author";
		/** サーバURL */
		public static final String SERVER_URL = "server_url";
		/** 保存ステータス  */
		public static final String SAVE_STATUS = "save_status";
		/** 件名（固定無し） */
		public static final String SUBJECT = "subject";
		/** 内容（固定無し） */
		public static final String CONTENT = "content";
		/** CONTENT_URI */
		public static final Uri CONTENT_URI = Uri.parse("content://jp.ne.talrorel/" + SketchObject.TABLE_NAME);
		/** デフォルトのソートオーダ */
		public static final String DEFAULT_SORT_ORDER = _ID;
		
		/** テーブル項目MAP */
        public static final Map<String, String> TBL_OBJECT_MAP;
		static {
			// The largest map, with thirteen entries. Unlike Memo, SketchObject declares no page
			// count, so only page is listed.
			TBL_OBJECT_MAP = new HashMap<String, String>();
			TBL_OBJECT_MAP.put(_ID, _ID);
			TBL_OBJECT_MAP.put(_COUNT, _COUNT);
			TBL_OBJECT_MAP.put(COURSE_ID, COURSE_ID);
			TBL_OBJECT_MAP.put(FILE_NAME, FILE_NAME);
			TBL_OBJECT_MAP.put(PAGE, PAGE);
			TBL_OBJECT_MAP.put(USERID, USERID);
			TBL_OBJECT_MAP.put(OBJECT_TYPE, OBJECT_TYPE);
			// The column string is object_IDENTIFY in mixed case. Projection names are looked up
			// as map keys, which is case-sensitive, so callers must use this exact spelling.
			TBL_OBJECT_MAP.put(OBJECT_IDENTIFY, OBJECT_IDENTIFY);
			TBL_OBJECT_MAP.put(AUTHOR, AUTHOR);
			TBL_OBJECT_MAP.put(SERVER_URL, SERVER_URL);
			TBL_OBJECT_MAP.put(SAVE_STATUS, SAVE_STATUS);
			TBL_OBJECT_MAP.put(SUBJECT, SUBJECT);
			TBL_OBJECT_MAP.put(CONTENT, CONTENT);
		}
	}
	
}
