/*
 * Rebuilds the device-side memo state for the selected teaching-material file from the database.
 * restoreMemo() empties the sketch parameter list held by SystemGlobal, resets sketch
 * serialization, deletes stored sketch objects and deserializes them, then loads the memos for the
 * selected course and file. Each memo's comment is written to the "memo" preferences and its
 * sketch parameters are appended to that shared list. Afterwards serialization is reset again and
 * the is_restored_memo flag is stored as false.
 */
package jp.ne.talrorel.view.datum.memo;

import java.util.ArrayList;
import java.util.List;

import jp.ne.talrorel.changer.param.RequestParam;
import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.memo.Comment;
import jp.ne.talrorel.provider.database.memo.DBMemoApplication;
import jp.ne.talrorel.provider.database.memo.DBMemoApplicationImpl;
import jp.ne.talrorel.provider.database.memo.Memo;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplication;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplicationImpl;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;

import org.apache.commons.lang3.StringUtils;

/**
 * 教材画像のメモを復元します。
 */
public class DatumMemoRestoreApplicationImpl implements DatumMemoRestoreApplication {
	/** システムグローバル */
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();

	/*
	 * (非 Javadoc)
	 * @see jp.ne.talrorel.view.datum.memo.DatumMemoRestoreApplication#restoreMemo()
	 */
	@Override
	public void restoreMemo() {
		// The list must exist and be empty before the loop below, because restoreAnnotation
		// appends to it without a null check. A null list is replaced, and an existing list is
		// cleared in place, so every holder of that same reference sees it empty.
		if (systemGlobal.getSketchParam().getsketchBaseParamList() == null) {
			List<SketchBaseParam> list = new ArrayList<SketchBaseParam>();
			systemGlobal.getSketchParam().setsketchBaseParamList(list);
		} else {
			systemGlobal.getSketchParam().getsketchBaseParamList().clear();
		}
		// 作図オブジェクトシリアライズの初期化
		getSketchSerializeApplication().initListSerialize();

		RequestParam requestParam = new RequestParam();
		requestParam.setContext(systemGlobal.getContext());

		// 作図オブジェクトを削除後、DBから作図オブジェクトをデシリアライズ
		getDBSketchObjectApplication().delete();
		getSketchSerializeApplication().deSerialize();

		// DBから一覧情報取得
		List<Memo> memoList = getDBMemoApplication(requestParam).getMemoList(
				systemGlobal.getSelectedDatumFile().getCourseId(),
				systemGlobal.getSelectedDatumFile().getFile());
		// For each memo, the comment goes to preferences first and its sketch parameters are then
		// added to the shared list. An empty memo list leaves the shared list empty, but the flag
		// is still saved as false.
		for (Memo memo : memoList) {
			// 端末のメモデータを復元
			restoreMemo(memo);

			// 端末の作図オブジェクトを復元
			restoreAnnotation(memo);
		}

		// 作図オブジェクトのデータを削除
		getSketchSerializeApplication().initListSerialize();

		// 復元済みの場合、復元FLGをfalseにする
		SharedPreferencesUtil.saveBooleanParam(
				systemGlobal.getContext(),
				Constants.Config.class.getSimpleName(),
				"is_restored_memo",
				false);
	}

	/**
	 * メモを復元します。
	 */
	private void restoreMemo(Memo memo) {
		// @formatter:off
		// 端末の対象教材保存キーの作成
		String page = memo.getPage();
		// StringUtils.join with no separator simply concatenates file and page, so file "a.pdf"
		// and page "3" give the key "a.pdf3".
		String memoKey = StringUtils.join(
				new String[]{
					systemGlobal.getSelectedDatumFile().getFile(),
					page});

		// 端末の教材毎のメモデータを取得
		StringBuilder commentBuilder = new StringBuilder();
		Comment comment = memo.getComment();

		// A memo without a comment writes nothing, so any earlier value under the same key stays
		// as it was.
		if (!ObjectUtil.isEmpty(comment)) {
			// コメント 
			String memoText = comment.getMemo();
			// The stored value is four fields, each followed by ";": text, creation date, modified
			// date and created flag. For example, text "hi" with creation C, modified M and
			// created true gives "hi;C;M;true;". A null field is appended as the text "null".
			commentBuilder.append(memoText).append(";");
			// 作成日時
			String creationDate = comment.getCreationDate();
			commentBuilder.append(creationDate).append(";");
			// 更新日時
			String modifiedDate = comment.getModifiedDate();
			commentBuilder.append(modifiedDate).append(";");
			// 作成フラグ
			String createFlag = String.valueOf(comment.isCreated());
			commentBuilder.append(createFlag).append(";");

			SharedPreferencesUtil.saveStringParam(
					systemGlobal.getContext(),
					"memo",
					memoKey,
					commentBuilder.toString());
		}
		// @formatter:on
	}

	/**
	 * 作図オブジェクトを復元します。
	 */
	private void restoreAnnotation(Memo memo) {
		List<SketchBaseParam> sketchBaseParamList = memo.getSketchBaseParamList();
		// Lists that ObjectUtil reports as empty are skipped; the others are appended in memo
		// order.
		if (!ObjectUtil.isEmpty(sketchBaseParamList)) {
			if (!ObjectUtil.isEmpty(sketchBaseParamList)) {
				systemGlobal.getSketchParam().getsketchBaseParamList().addAll(
						sketchBaseParamList);
			}
		}
	}

	/**
	 * DBアプリケーションを取得します。
	 * @param requestParam リクエストパラメータ
	 * @return DBアプリケーション
	 */
	private DBMemoApplication getDBMemoApplication(RequestParam requestParam) {
		return new DBMemoApplicationImpl(requestParam);
	}

	/**
	 * 作図オブジェクトのシリアライズアプリケーションを取得します。
	 * @return 作図オブジェクトのシリアライズアプリケーション
	 */
	private SketchSerializeApplication getSketchSerializeApplication() {
		// Each getter builds a new instance per call, so the two getSketchSerializeApplication()
		// calls in restoreMemo() work on separate objects.
		return new SketchSerializeApplicationImpl();
	}

	/**
	 * 作図オブジェクトのDB処理アプリケーションを取得します。
	 * @return 作図オブジェクトDB処理アプリケーション
	 */
	private DBSketchObjectApplication getDBSketchObjectApplication() {
		return new DBSketchObjectApplicationImpl();
	}

}
