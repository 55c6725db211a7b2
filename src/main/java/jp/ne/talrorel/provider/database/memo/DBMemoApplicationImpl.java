/*
 * Stores and reads per-page memo rows through a content provider, scoped by course, file, user id
 * and server URL. receiveMemo reads an incoming document, copies the file's existing rows, deletes
 * them, then parses the document page by page and upserts each page; a RuntimeException during
 * that parse makes it delete again and reinsert the copies. getMemoXml goes the other way: it
 * deserializes sketch state, groups the sketches by file name, builds a document with XMLUtil,
 * then rebuilds the selected file's rows by passing that document through the same parser.
 * getMemoList turns stored rows back into Memo objects and hands the stored memo and annotation
 * text to helper applications.
 */
package jp.ne.talrorel.provider.database.memo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.DBUtil;
import jp.ne.talrorel.provider.database.DataBase;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.exception.BasicException;
import jp.ne.talrorel.provider.exception.JSONException;
import jp.ne.talrorel.provider.json.JSONXML;
import jp.ne.talrorel.provider.json.JSONXMLArray;
import jp.ne.talrorel.provider.json.JSONXMLObject;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplication;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplicationImpl;
import jp.ne.talrorel.provider.util.IOUtil;
import jp.ne.talrorel.provider.util.JSONUtil;
import jp.ne.talrorel.provider.util.XMLUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONObject;

/**
 * @description メモ実装クラス
 */
public class DBMemoApplicationImpl implements DBMemoApplication {

	/** TAG */
	private static final String TAG = DBMemoApplicationImpl.class
			.getSimpleName();

	/** システムGlobal */
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();

	/** リクエストパラメータ */
	private RequestParam requestParam;

	/**
	 * コンストラクタ
	 * 
	 * @param requestParam
	 *            リクエストパラメータ
	 */
	public DBMemoApplicationImpl(final RequestParam requestParam) {
		// Holds the request's course id, file name and Android context. Every provider call except
		// the one in deleteSelectedFileInfo takes its context from here.
		this.requestParam = requestParam;
	}

	/**
	 * Replaces the stored pages of the request's file with the pages in the incoming document, and
	 * restores the previous rows if a runtime exception occurs while writing.
	 */
	@Override
	public void receiveMemo(final InputStream inputStream) {
		// The whole stream is read into one string before any table change is made.
		final String memoData = IOUtil.inputStreamToString(inputStream);

		// The copy must be taken before the delete below. It is the only source used to rebuild
		// the file's rows if insertion fails.
		final List<ContentValues> storedRows = getStoredRows(
				requestParam.getCourseId(), requestParam.getFileName());
		// Clearing the file first makes the stored pages match the incoming document, so a page
		// missing from the new document does not survive, even though setContentValues can both
		// update and insert.
		delete(requestParam.getCourseId(), requestParam.getFileName());

		try {
			insertToDB(memoData);
		} catch (RuntimeException e) {
			// 登録に失敗した場合は元のメモ情報に戻す
			delete(requestParam.getCourseId(), requestParam.getFileName());
			// The second delete removes pages inserted before the failure, so reinserting the
			// copied rows adds no duplicates. For example, if pages 1 and 2 were inserted and page
			// 3 failed, both are removed and the old rows come back.
			for (ContentValues values : storedRows) {
				DBUtil.insert(requestParam.getContext(),
						DataBase.Memo.CONTENT_URI, values);
			}
			// The original exception is rethrown after the rows are restored, so the caller still
			// sees the failure.
			throw e;
		}
	}

	/**
	 * The memo rows of a file for the current user and server, with every column.
	 */
	private Cursor queryFileRows(final String courseId, final String fileName) {
		// Matches every row of one file for the signed-in user on the current server. The four
		// placeholders are bound in the order of the bind array below.
		final StringBuilder selection = new StringBuilder();
		selection.append("course_id").append(" =?").append(" AND ");
		selection.append("file_name").append(" =?").append(" AND ");
		selection.append("userid").append(" =?").append(" AND ");
		selection.append("server_url").append(" =?");

		final String[] bind = { courseId, fileName,
				systemGlobal.getUser().getUserId(), systemGlobal.getServerUrl() };

		// Projects every column named in TBL_MEMO_MAP, so getStoredRows can copy a row whole and
		// getMemoList can read fields by name. The caller owns the returned cursor and must close
		// it.
		return DBUtil.query(requestParam.getContext(),
				DataBase.Memo.CONTENT_URI,
				DataBase.Memo.TBL_MEMO_MAP.keySet().toArray(new String[0]),
				selection.toString(), bind, null);
	}

	/**
	 * 指定ファイルの登録済みメモ情報を取得する。
	 */
	private List<ContentValues> getStoredRows(final String courseId,
			final String fileName) {
		final Cursor cursor = queryFileRows(courseId, fileName);
		final List<ContentValues> rows = new ArrayList<ContentValues>();
		try {
			// Each row becomes its own ContentValues, so it can be passed unchanged to
			// DBUtil.insert during a restore.
			while (cursor.moveToNext()) {
				final ContentValues values = new ContentValues();
				DatabaseUtils.cursorRowToContentValues(cursor, values);
				rows.add(values);
			}
		} finally {
			// Closed in finally, so the cursor is released even if copying a row throws.
			cursor.close();
		}
		return rows;
	}

	/**
	 * メモ情報をテーブルに登録する
	 * 
	 * @param memoData
	 *            メモ情報
	 */
	private void insertToDB(final String memoData) {
		Log.d(TAG, "memoData=" + memoData);

		try {
			final JSONXMLObject rootObject = JSONXML.toJSONObject(memoData);

			// A document without a talroRelView_View element, or whose view has no
			// talroRelView_Page, writes nothing and returns normally.
			if (!rootObject.isNull("talroRelView_View")) {
				final JSONXMLObject rootViewObject = rootObject
						.getJSONObject("talroRelView_View");

				if (!rootViewObject.isNull("talroRelView_Page")) {
					// The page element may arrive as an array of pages or as a single object. Both
					// shapes lead to one setContentValues call per page.
					if (JSONUtil.isJsonArray(rootViewObject,
							"talroRelView_Page")) {
						final JSONXMLArray memoList = rootViewObject
								.getJSONArray("talroRelView_Page");
						for (int i = 0; i < memoList.length(); i++) {
							// An array element that is not a JSONXMLObject throws
							// ClassCastException, which receiveMemo treats as a failure and rolls
							// back.
							final JSONXMLObject viewPageObject = (JSONXMLObject) memoList
									.get(i);

							setContentValues(rootViewObject, viewPageObject);
						}
					} else {
						final JSONXMLObject talrorelViewPageObject = rootViewObject
								.getJSONObject("talroRelView_Page");

						setContentValues(rootViewObject, talrorelViewPageObject);
					}
				}
			}
		} catch (JSONException e) {
			// The delete in receiveMemo has already run. On a parse failure receiveMemo removes
			// any pages inserted before the failing one and puts the earlier rows back.
			throw new BasicException(e);
		}

	}

	/**
	 * コンテント要素を取得する。
	 * 
	 * @param rootViewObject
	 *            talroRelView要素
	 * @param viewPageObject
	 *            talroRelView_Page要素
	 */
	private void setContentValues(final JSONXMLObject rootViewObject,
			final JSONXMLObject viewPageObject) {
		// Builds one row from the view-level fields that every page shares (schedule id, title,
		// course id, file name, page count) plus the page's own number, annotations and notes,
		// then upserts it.
		final ContentValues contentValue = new ContentValues();

		// CourseSchID要素を取得する
		final String courseSchid = rootViewObject.getString("CourseSchID");
		contentValue.put("course_schid", courseSchid);

		// ユーザー
		contentValue.put("userid", systemGlobal.getUser().getUserId());

		// Title
		final String title = rootViewObject.getString("Title");
		contentValue.put("title", title);

		// CourseID、FileName要素を取得する
		final String courseId = rootViewObject.getString("CourseID");
		final String fileName = rootViewObject.getString("FileName");
		// ページ数
		final String pageCount = rootViewObject.getString("PageCount");

		contentValue.put("page_count", pageCount);
		contentValue.put("course_id", courseId);
		contentValue.put("file_name", fileName);
		// ページ位置
		final String page = viewPageObject.getString("page");

		// The page number is stored as a string and is part of the key used by isExistMemo and
		// update.
		contentValue.put("page", page);

		// Annotations要素(KeyStroke)を取得する
		setAnnotationElement(contentValue, viewPageObject);

		// Memo要素を取得する(body)
		setMemoElement(contentValue, viewPageObject);

		// サーバーURL
		final String serverUlr = systemGlobal.getServerUrl();
		// Written after setAnnotationElement, which also writes this key. Because this put comes
		// last, the row ends up carrying the current server URL.
		contentValue.put("server_url", serverUlr);

		// コースID、ファイル名、スケジュールID、ページ、ユーザが同一のレコードの有無を検索する
		final boolean isExist = isExistMemo(courseId, fileName, courseSchid,
				page, systemGlobal.getUser().getUserId());

		// Both callers delete the file's rows first, so a match here comes from a page that
		// appears twice in one document, or from a document whose course id or file name differs
		// from the one deleted.
		if (isExist) {
			// レコードが存在する場合, UPDATE
			update(contentValue);
		} else {
			// レコードが存在しない場合、INSERT
			insert(contentValue);
		}

	}

	/**
	 * Annotation情報を取得して設定する。
	 * 
	 * @param contentValue
	 *            コンテンツバリュー
	 * @param viewPageObject
	 *            talroRelView_Pageオブジェクト
	 */
	private void setAnnotationElement(final ContentValues contentValue,
			final JSONXMLObject viewPageObject) {
		// Annotations are merged only when the element is present and is a JSON object. Any other
		// shape leaves the annotations column unset.
		if (!viewPageObject.isNull("talroRelView_Annotations")
				&& !JSONUtil.isNotJsonObject(viewPageObject,
						"talroRelView_Annotations")) {
			// The merge receives the partly built row. At this point it holds the schedule id,
			// user, title, page count, course id, file name and page, but not the memo or server
			// URL.
			final String viewAnnotations = getDBMemoAssistApplication()
					.getMergeAnnotation(contentValue, viewPageObject);

			// Wraps the merged text under an unquoted key. For example, "{a:1}" becomes
			// "{talroRelView_Annotations:{a:1}}".
			final StringBuilder annotationsXml = new StringBuilder();
			annotationsXml.append("{").append("talroRelView_Annotations")
					.append(":").append(viewAnnotations.toString()).append("}");

			contentValue.put("server_url",
					annotationsXml.toString());
			// getMemoList later hands this wrapped text to getSketchBaseParamList.
			contentValue.put("annotations",
					annotationsXml.toString());
		}
	}

	/**
	 * Memo要素(body)を取得して設定する。
	 * 
	 * @param contentValue
	 *            コンテンツバリュー
	 * @param viewPageObject
	 *            talroRelView_Pageオブジェクト
	 */
	private void setMemoElement(final ContentValues contentValue,
			final JSONXMLObject viewPageObject) {
		// A missing or null notes element leaves the memo column unset, so getMemoList attaches no
		// Comment for that page.
		if (!viewPageObject.isNull("talroRelView_Notes")) {
			String memo;
			// An object is stored as it is under the notes key, while plain text is first wrapped
			// as a content field. For example, the text hello becomes
			// {talroRelView_Notes:{content:"hello"}}, with JSONObject.quote escaping quotes,
			// backslashes and control characters.
			if (JSONUtil.isJsonObject(viewPageObject, "talroRelView_Notes")) {
				final JSONXMLObject memoObject = viewPageObject
						.getJSONObject("talroRelView_Notes");
				final StringBuilder memoXML = new StringBuilder();
				memoXML.append("{").append("talroRelView_Notes").append(":")
						.append(memoObject.toString()).append("}");
				memo = memoXML.toString();
			} else {
				memo = "{talroRelView_Notes:{content:"
						+ JSONObject.quote(viewPageObject.getString("talroRelView_Notes")) + "}}";
			}

			contentValue.put("memo", memo);
		}
	}

	/**
	 * コースID、ファイル名、スケジュールID、ページ、ユーザが同一のレコードの有無を検索する。
	 * 
	 * @param courseId
	 *            コースID
	 * @param fileName
	 *            ファイル名
	 * @param courseSchid
	 *            コーススケジューラID
	 * @param page
	 *            ページ
	 * @param author
	 *            ユーザー
	 * @return 同一レコードの存在有無
	 */
	private boolean isExistMemo(final String courseId, final String fileName,
			final String courseSchid, final String page, final String author) {
		// The match includes the schedule id, so a page stored under a different schedule id
		// counts as absent and is inserted rather than updated.
		final StringBuilder selection = new StringBuilder();
		selection.append("course_id").append(" =?").append(" AND ");
		selection.append("file_name").append(" =?").append(" AND ");
		selection.append("course_schid").append(" =?")
				.append(" AND ");
		selection.append("page").append(" =?").append(" AND ");
		selection.append("userid").append(" =?").append(" AND ");
		selection.append("server_url").append(" =?");

		final String[] bind = { courseId, fileName, courseSchid, page, author,
				systemGlobal.getServerUrl() };
		final Cursor cursor = DBUtil.query(requestParam.getContext(),
				DataBase.Memo.CONTENT_URI,
				DataBase.Memo.TBL_MEMO_MAP.keySet().toArray(new String[0]),
				selection.toString(), bind, null);
		try {
			// Only the row count is read; any count above zero gives true.
			return cursor.getCount() != 0;
		} finally {
			cursor.close();
		}

	}

	/**
	 * メモ情報を更新する。
	 * 
	 * @param contentValue
	 *            コンテンツバリュー
	 */
	private void update(final ContentValues contentValue) {
		// The where clause leaves out the schedule id, so every row for this course, file, page,
		// user and server is overwritten, whatever schedule id it holds.
		final StringBuilder selection = new StringBuilder();
		selection.append("course_id").append("=?").append(" AND ");
		selection.append("file_name").append("=?").append(" AND ");
		selection.append("page").append("=?").append(" AND ");
		selection.append("userid").append("=?").append(" AND ");
		selection.append("server_url").append("=?");

		// The user id is taken from the row, which setContentValues filled from SystemGlobal. The
		// server URL is read again from SystemGlobal.
		final String[] bind = { contentValue.getAsString("course_id"),
				contentValue.getAsString("file_name"),
				contentValue.getAsString("page"),
				contentValue.getAsString("userid"),
				systemGlobal.getServerUrl() };
		for (int i = 0; i < bind.length; i++) {
			Log.d(TAG, "bind[" + i + "]=" + bind[i]);
		}

		final int value = DBUtil.update(requestParam.getContext(),
				DataBase.Memo.CONTENT_URI, contentValue, selection.toString(), bind);
		Log.d(TAG,
				"UPDATE tbl_memo rows=" + String.valueOf(value) + " page="
						+ contentValue.get("page"));
	}

	/**
	 * メモ情報を登録する。
	 * 
	 * @param contentValue
	 *            コンテンツバリュー
	 */
	private void insert(final ContentValues contentValue) {
		final Uri uri = DBUtil.insert(requestParam.getContext(), DataBase.Memo.CONTENT_URI,
				contentValue);
		Log.d(TAG,
				"INSERT tbl_memo uri=" + uri.toString() + " page="
						+ contentValue.get("page"));
	}

	@Override
	public void delete(final String courseId) {
		// Removes every memo row of the course for this user and server, across all files and
		// pages.
		StringBuilder selection = new StringBuilder();
		selection.append("course_id").append("=?").append(" AND ");
		selection.append("userid").append("=?").append(" AND ");
		selection.append("server_url").append("=?");

		final String[] bind = { courseId, systemGlobal.getUser().getUserId(),
				systemGlobal.getServerUrl() };
		for (int i = 0; i < bind.length; i++) {
			Log.d(TAG, "bind[" + i + "]=" + bind[i]);
		}

		final int rc = DBUtil.delete(requestParam.getContext(), DataBase.Memo.CONTENT_URI,
				selection.toString(), bind);
		Log.d(TAG, "DELETE tbl_memo rows=" + Integer.toString(rc));
	}

	/**
	 * Narrower than delete(courseId) because it touches only one file's rows. receiveMemo calls it
	 * both before parsing and when rolling back.
	 */
	public void delete(final String courseId, final String filename) {
		StringBuilder selection = new StringBuilder();
		selection.append("course_id").append("=?").append(" AND ");
		selection.append("file_name").append(" =?").append(" AND ");
		selection.append("userid").append("=?").append(" AND ");
		selection.append("server_url").append("=?");

		final String[] bind = { courseId, filename,
				systemGlobal.getUser().getUserId(),
				systemGlobal.getServerUrl() };
		for (int i = 0; i < bind.length; i++) {
			Log.d(TAG, "bind[" + i + "]=" + bind[i]);
		}

		final int rc = DBUtil.delete(requestParam.getContext(), DataBase.Memo.CONTENT_URI,
				selection.toString(), bind);
		Log.d(TAG, "DELETE tbl_memo rows=" + Integer.toString(rc));
	}

	/**
	 * Rows come back in the provider's default order, since no sort order is passed to the query.
	 */
	@Override
	public List<Memo> getMemoList(final String courseId, final String fileName) {
		// Reuses the file query, so the cursor carries every column that is read by name below.
		final Cursor cursor = queryFileRows(courseId, fileName);

		final List<Memo> memoList = new ArrayList<Memo>();
		try {
			while (cursor.moveToNext()) {
				final Memo memo = new Memo();

				final int courseIdCol = cursor
						.getColumnIndex("course_id");
				final String courseIdTmp = cursor.getString(courseIdCol);
				memo.setCourseId(courseIdTmp);

				final int courseNameCol = cursor
						.getColumnIndex("file_name");
				final String courseNameTmp = cursor.getString(courseNameCol);
				memo.setFileName(courseNameTmp);

				final int courseSchidCol = cursor
						.getColumnIndex("course_schid");
				final String courseSchidTmp = cursor.getString(courseSchidCol);

				memo.setCourseSchid(courseSchidTmp);

				final int pageCountCol = cursor
						.getColumnIndex("page_count");
				final String pageCount = cursor.getString(pageCountCol);
				memo.setPageCount(pageCount);

				final int pageCol = cursor.getColumnIndex("page");
				final String page = cursor.getString(pageCol);

				memo.setPage(page);

				final int authorCol = cursor
						.getColumnIndex("userid");
				final String author = cursor.getString(authorCol);

				memo.setAuthor(author);

				final int titleCol = cursor.getColumnIndex("title");
				final String title = cursor.getString(titleCol);
				memo.setTitle(title);

				final int commentCol = cursor.getColumnIndex("memo");
				final String commentText = cursor.getString(commentCol);
				// A blank memo column, including one that was never set, produces no Comment.
				if (StringUtils.isNotBlank(commentText)) {
					final Comment comment = getDBCommentApplication()
							.getComment(commentText);
					memo.setComment(comment);
				}

				final int annotationCol = cursor
						.getColumnIndex("annotations");
				final String annotationText = cursor.getString(annotationCol);
				if (StringUtils.isNotBlank(annotationText)) {
					// Parses the annotation text stored by setAnnotationElement, using this
					// method's fileName argument and the row's page.
					final List<SketchBaseParam> sketchBaseParamList = getDBMemoAnnotationApplication()
							.getSketchBaseParamList(annotationText, fileName,
									page);
					memo.setSketchBaseParamList(sketchBaseParamList);
				}

				memoList.add(memo);
			}
		} finally {
			cursor.close();
		}
		return memoList;
	}

	/**
	 * Builds the memo document from the current sketch state and rewrites the selected file's rows
	 * from it. The sketch list is read from SystemGlobal only after deSerialize has run.
	 */
	@Override
	public String getMemoXml() {
		// シリアライズ復元
		getSketchSerializeApplication().deSerialize();

		final List<SketchBaseParam> sketchBaseParamList = systemGlobal
				.getSketchParam().getsketchBaseParamList();

		final List<String> fileNameList = getFileNameList(sketchBaseParamList);

		// The grouped lists share indexes with fileNameList, so group i holds the sketches of the
		// i-th file name.
		final List<List<SketchBaseParam>> datumSketchBaseParamList = getDatumSketchBaseParamList(
				fileNameList, sketchBaseParamList);

		final DatumFile selectedDatumFile = systemGlobal.getSelectedDatumFile();
		final String memoXml = XMLUtil.getMemoXML(systemGlobal, fileNameList,
				datumSketchBaseParamList, selectedDatumFile);

		// A blank document leaves the table unchanged. Otherwise the selected file's rows are
		// deleted and rebuilt from the document just built, and the document is returned in both
		// cases.
		if (!StringUtils.isBlank(memoXml)) {
			// テーブルから選択しているファイルの情報を削除する
			deleteSelectedFileInfo(selectedDatumFile);
			// メモ情報をテーブルに登録する
			insertToDB(memoXml);
		}

		return memoXml;
	}

	/**
	 * Keeps first-seen order and drops duplicates. For sketches with files a, b, a the result is
	 * [a, b].
	 */
	private List<String> getFileNameList(
			final List<SketchBaseParam> sketchBaseParamList) {
		final List<String> fileNameList = new ArrayList<String>();
		for (SketchBaseParam sketchBaseParam : sketchBaseParamList) {
			final String fileName = sketchBaseParam.getFileName();
			if (!fileNameList.contains(fileName)) {
				fileNameList.add(fileName);
			}
		}
		return fileNameList;
	}

	/**
	 * One empty list is created per file name first, so each file's group sits at that file's
	 * position in fileNameList.
	 */
	private List<List<SketchBaseParam>> getDatumSketchBaseParamList(
			final List<String> fileNameList,
			final List<SketchBaseParam> sketchBaseParamList) {
		final List<List<SketchBaseParam>> datumSketchBaseParamList = new ArrayList<List<SketchBaseParam>>();
		for (int i = 0; i < fileNameList.size(); i++) {
			datumSketchBaseParamList.add(new ArrayList<SketchBaseParam>());
		}

		for (SketchBaseParam sketchBaseParam : sketchBaseParamList) {
			setDatumSketchBaseParamList(fileNameList,
					datumSketchBaseParamList, sketchBaseParam);
		}
		return datumSketchBaseParamList;
	}

	private void setDatumSketchBaseParamList(final List<String> fileNameList,
			final List<List<SketchBaseParam>> datumSketchBaseParamList,
			final SketchBaseParam sketchBaseParam) {
		for (int i = 0; i < fileNameList.size(); i++) {
			// StringUtils.equals treats two nulls as equal. Sketches without a file name therefore
			// join the null entry that getFileNameList adds for them.
			if (StringUtils.equals(fileNameList.get(i),
					sketchBaseParam.getFileName())) {
				datumSketchBaseParamList.get(i).add(sketchBaseParam);
			}
		}
	}

	/**
	 * 選択中のファイル情報を削除する。
	 * 
	 * @param selectedDatumFile
	 *            選択中のDatumInfoオブジェクト
	 */
	private void deleteSelectedFileInfo(final DatumFile selectedDatumFile) {
		// Uses the selected datum file's course id and file rather than the request parameters,
		// and takes its context from SystemGlobal.
		StringBuilder selection = new StringBuilder();
		selection.append("course_id").append("=?").append(" AND ");
		selection.append("file_name").append("=?").append(" AND ");
		selection.append("userid").append("=?").append(" AND ");
		selection.append("server_url").append("=?");

		final String[] bind = { selectedDatumFile.getCourseId(),
				selectedDatumFile.getFile(),
				systemGlobal.getUser().getUserId(),
				systemGlobal.getServerUrl() };
		for (int i = 0; i < bind.length; i++) {
			Log.d(TAG, "bind[" + i + "]=" + bind[i]);
		}

		final int status = DBUtil.delete(systemGlobal.getContext(),
				DataBase.Memo.CONTENT_URI, selection.toString(), bind);
		Log.d(TAG, "DELETE tbl_memo rows=" + String.valueOf(status));
	}

	/**
	 * シリアライズ処理Applicationインターフェースを取得する。
	 * 
	 * @return シリアライズ処理Applicationインターフェース
	 */
	private SketchSerializeApplication getSketchSerializeApplication() {
		// Each of these getters creates a new helper instance on every call, so no helper state is
		// kept between calls.
		return new SketchSerializeApplicationImpl();
	}

	/**
	 * メモアノテーション処理Applicationインターフェースを取得する。
	 * 
	 * @return メモアノテーション処理Applicationインターフェース
	 */
	private DBMemoAnnotationApplication getDBMemoAnnotationApplication() {
		return new DBMemoAnnotationApplicationImpl();
	}

	/**
	 * メモスケッチ処理Applicationインターフェースを取得する。
	 * 
	 * @return メモスケッチ処理Applicationインターフェース
	 */
	private DBSketchObjectApplication getDBSketchObjectApplication() {
		return new DBSketchObjectApplicationImpl();
	}

	/**
	 * メモ補助処理Applicationインターフェースを取得する。
	 * 
	 * @return メモ補助処理Applicationインターフェース
	 */
	private DBMemoAssistApplication getDBMemoAssistApplication() {
		return new DBMemoAssistApplicationImpl();
	}

	/**
	 * コメント処理Applicationインターフェースを取得する。
	 * 
	 * @return コメント処理Applicationインターフェース
	 */
	private DBCommentApplication getDBCommentApplication() {
		return new DBCommentApplicationImpl();
	}
}
