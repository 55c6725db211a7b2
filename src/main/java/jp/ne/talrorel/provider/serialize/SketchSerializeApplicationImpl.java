/*
 * Persists the SketchBaseParam list for the selected course file as a Java-serialized .dat file
 * under the app files directory, at userId/courseId/file name with its extension replaced by .dat.
 * One shared preference flag named serialize records whether saving has started. Both deserialize
 * methods and serializeClearList do nothing until that flag is set. Reads load either the whole
 * list or only the entries matching database records for the current page into the shared
 * SketchParam, and writes put a list back to disk. serializeClearList chains a filtered read, a
 * full read, removal of current-page entries and a rewrite. Undo, redo and single-object removal
 * go to a fresh assist object on each call.
 */
package jp.ne.talrorel.provider.serialize;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.datum.DatumFile;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.database.object.SketchObjectInfo;
import jp.ne.talrorel.provider.exception.BasicException;
import jp.ne.talrorel.provider.util.ObjectUtil;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchParam;

import org.apache.commons.lang3.StringUtils;

public class SketchSerializeApplicationImpl implements SketchSerializeApplication {

	private static final String TAG = SketchSerializeApplicationImpl.class.getSimpleName();
	/**
	 * systemGlobal is the process-wide singleton; sketchParam is captured from it at construction
	 * and read back after the deserialize calls.
	 */
	protected SystemGlobal systemGlobal = SystemGlobal.getInstance();
	private SketchSerializeAssistApplication sketchSerializeAssistApplication;
	/**
	 * When non-null, page replaces the stored page position in filterSketchBaseParamList.
	 */
	private String page = null;
	protected SketchParam sketchParam;

	public SketchSerializeApplicationImpl() {
		this.sketchParam = systemGlobal.getSketchParam();
	}

	public SketchSerializeApplicationImpl(String page) {
		this.page = page;
		this.sketchParam = systemGlobal.getSketchParam();
	}

	@Override
	public void serialize() {
		// 既にスケッチオブジェクトが保存されているか確認する 保存済の場合は保持中のリストをファイルに書き込む
		final List<SketchBaseParam> tempObjectList;
		// Once the flag is set, the list already in memory is written. On the first call an empty
		// list is written instead, and the flag is stored before that write happens.
		if (isSerialized()) {
			tempObjectList = sketchParam.getsketchBaseParamList();
		} else {
			// 未保存の場合は新しくリストを作成する
			tempObjectList = new ArrayList<>();
			// "スケッチオブジェクト" 保存フラグを立てる
			SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(), Constants.Config.class.getSimpleName(), "serialize", true);
		}
		serialize(tempObjectList);
	}

	@Override
	public void clearSerialize() {

		if ((systemGlobal.getDatumFileList() != null) && (systemGlobal.getDatumFileList().size() > 0)) {
			// Deletes the .dat file of every file in the datum file list; the serialize flag
			// itself stays set.
			for (DatumFile datumFile : systemGlobal.getDatumFileList()) {
				String saveFilename = systemGlobal.getUser().getUserId() + File.separator + datumFile.getCourseId() + File.separator
						+ datumFile.getFile();
				// The extension is cut at the last dot of the whole path, so u1/c9/notes.pdf
				// becomes u1/c9/notes.dat. A path with no dot makes substring throw.
				saveFilename = saveFilename.substring(0, saveFilename.lastIndexOf('.')) + ".dat";
				File file = new File(systemGlobal.getContext().getFilesDir(), saveFilename);
				if (file.exists()) { // ファイルの存在有無を確認する
					Log.d(TAG, "deleted serial file=" + saveFilename);
					file.delete();
				}
			}
		}
	}

	@Override
	public void deSerialize() {

		// Without the flag nothing is loaded, and SketchParam keeps its current list.
		if (isSerialized()) {
			String subjectName = systemGlobal.getUser().getUserId() + File.separator + systemGlobal.getSelectedDatum().getCourseId();
			File dir = new File(systemGlobal.getContext().getFilesDir(), subjectName);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			String saveFilename = subjectName + File.separator + systemGlobal.getSelectedDatumFile().getFile();
			saveFilename = saveFilename.substring(0, saveFilename.lastIndexOf('.')) + ".dat";
			File file = new File(systemGlobal.getContext().getFilesDir(), saveFilename);

			// A missing .dat gives callers a new empty list rather than null, unlike
			// deSerializeWithFilter.
			if (!file.exists()) { // ファイルの存在有無を確認する
				List<SketchBaseParam> list = new ArrayList<>();
				// スケッチパラメタ保持する
				systemGlobal.getSketchParam().setsketchBaseParamList(list);
			} else {
				// 取得済ファイルが存在する場合の処理
					Log.d(TAG, "deSerialize file=" + saveFilename);
					List<SketchBaseParam> list = null;
						try (FileInputStream fis = new FileInputStream(file)) {
							// When ObjectUtil does not report the stream as non-empty, an empty
							// list is used instead of reading the file.
							if (!ObjectUtil.isNotEmpty(fis)) {
								// ファイルが空の場合
								list = new ArrayList<>();
							} else {
								ObjectInputStream ois = new ObjectInputStream(fis);
								// This unchecked cast assumes the stored object is the list
								// written by serialize(List). Any other content surfaces as a
								// ClassCastException here or when elements are cast below.
								list = (List<SketchBaseParam>) ois.readObject();
								ois.close();
							}
							systemGlobal.getSketchParam().setsketchBaseParamList(list);
							for (int i = 0; i < list.size(); i++) {
								SketchBaseParam pp = (SketchBaseParam) list.get(i);
								Log.d(TAG, "deSerialize page=" + pp.getPage() + " id=" + pp.getObjectIdentify() + " type="
										+ pp.getSketchType() + " uuid=" + pp.getUniqueObjectId() + " content=["
										+ pp.getContent() + "]"+ " h="+ pp.getHeight());
								if (pp.getCoordinateList() != null) {
									Log.d(TAG, "getCoordinateList().size()=" + pp.getCoordinateList().size());
								}
							}
							Log.d(TAG, "deSerialize count=" + list.size());
						} catch (Exception e) {
							// Every read failure is rethrown wrapped in BasicException, whereas
							// deSerializeWithFilter only prints it.
							throw new BasicException(e);
						}
			}
		}
	}

	@Override
	public void deSerializeWithFilter() {
		if (this.isSerialized()) {
			String subjectName = systemGlobal.getUser().getUserId() + File.separator + systemGlobal.getSelectedDatum().getCourseId();
			File courseFolder = new File(systemGlobal.getContext().getFilesDir(), subjectName);
			if (!courseFolder.exists()) {
				courseFolder.mkdirs();
			}

			String saveFilename = subjectName + File.separator + systemGlobal.getSelectedDatumFile().getFile();
			saveFilename = saveFilename.substring(0, saveFilename.lastIndexOf('.')) + ".dat";
			File savefile = new File(systemGlobal.getContext().getFilesDir(), saveFilename);

			// With no .dat file the SketchParam list becomes null, not empty, so isExistObject
			// then returns false.
			if (!savefile.exists()) {
				// 取得済ファイルが存在しない場合の処理
				List<SketchBaseParam> list = null;
				systemGlobal.getSketchParam().setsketchBaseParamList(list);
			} else {
				// 取得済ファイルが存在する場合の処理
				Log.d(TAG, "deSerializeWithFilter file=" + saveFilename);
				List<SketchBaseParam> list = null;
				try (FileInputStream fileInputStream = new FileInputStream(savefile)) {
					// If the stream is reported empty, list stays null and
					// filterSketchBaseParamList throws NullPointerException. The catch below
					// prints that, and SketchParam keeps its previous list.
					if (!ObjectUtil.isNotEmpty(fileInputStream)) {
						// ファイルが空の場合
						list = null;
					} else {
						ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream);
						list = (List<SketchBaseParam>) objectInputStream.readObject();
						objectInputStream.close();
					}

					// 現在ページ分のみフィルター
					list = filterSketchBaseParamList(list);

					// スケッチパラメタ保持する
					systemGlobal.getSketchParam().setsketchBaseParamList(list);

					for (int i = 0; i < list.size(); i++) {
						SketchBaseParam pp = (SketchBaseParam) list.get(i);
						Log.d(TAG, "deSerializeWithFilter page=" + pp.getPage() + " id=" + pp.getObjectIdentify() + " type="
								+ pp.getSketchType() + " uuid=" + pp.getUniqueObjectId() + " content=["
								+ pp.getContent() + "]"+ " h="+ pp.getHeight());
						if (pp.getCoordinateList() != null) {
							Log.d(TAG, "getCoordinateList().size()=" + pp.getCoordinateList().size());
						}
					}

					Log.d(TAG, "deSerializeWithFilter count:" + list.size());
				} catch (Exception e) {
					// Errors are printed, not rethrown, so a failed read shows only as the
					// unchanged list left in SketchParam.
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 現在ページ分のみフィルター.
	 * 
	 * @param sketchBaseParamList
	 * @return
	 */
	private List<SketchBaseParam> filterSketchBaseParamList(List<SketchBaseParam> sketchBaseParamList) {

		String subjectId = systemGlobal.getSelectedDatumFile().getCourseId();
		String fileName = systemGlobal.getSelectedDatumFile().getFile();
		
		// The page given to the constructor takes priority; otherwise the saved page index is
		// used.
		String position = page == null ? getPosition() : page;
		
		// Database records for this course file and page decide which entries survive, using a new
		// DB application object on each call.
		List<SketchObjectInfo> sketchObjectInfoList = getDBSketchObjectApplication().getSketchObjectInfoList(subjectId, fileName, position);

		Iterator<SketchBaseParam> ite = sketchBaseParamList.iterator();
		while (ite.hasNext()) {
			SketchBaseParam sketchBaseParam = ite.next();

			// If the database holds no records for this page, every entry is removed and the
			// result is an empty list. Otherwise an entry stays only if isCurrentPageParam finds a
			// matching record.
			if (ObjectUtil.isEmpty(sketchObjectInfoList)) { // リストが空
				ite.remove();
			} else { // リストが空でない

				// 現在ページ以外を除去
				if (!this.isCurrentPageParam(sketchBaseParam, sketchObjectInfoList))
					ite.remove();
			}
		}
		return sketchBaseParamList;
	}

	/**
	 * 現在ページのみか.
	 * 
	 * @param sketchBaseParam
	 * @param sketchObjectInfoList
	 * @return
	 */
	private boolean isCurrentPageParam(SketchBaseParam sketchBaseParam, List<SketchObjectInfo> sketchObjectInfoList) {

		String paramFileName = sketchBaseParam.getFileName();
		String paramPage = sketchBaseParam.getPage();
		// getSketchType() is dereferenced here, so an entry with a null type throws
		// NullPointerException.
		String objectType = sketchBaseParam.getSketchType().toString();
		String objectIdentify = sketchBaseParam.getObjectIdentify();

		// An entry survives on the first record that matches on all four keys, so the cost grows
		// with entries times records.
		for (SketchObjectInfo sketchObjectInfo : sketchObjectInfoList) {
			if (this.isSamePageObject(paramFileName, paramPage, objectType, objectIdentify, sketchObjectInfo)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 同じスケッチパラメータか判定.
	 * 
	 * @param fileName
	 * @param paramPage
	 * @param objectType
	 * @param objectIdentify
	 * @param sketchObjectInfo
	 * @return
	 */
	private boolean isSamePageObject(String fileName, String paramPage, String objectType, String objectIdentify,
			SketchObjectInfo sketchObjectInfo) {

		// StringUtils.equals treats two nulls as equal but a null and a value as different. The
		// object type compares the enum's toString() with the stored string.
		return (StringUtils.equals(fileName, sketchObjectInfo.getFileName())
				&& StringUtils.equals(paramPage, sketchObjectInfo.getPage())
				&& StringUtils.equals(objectType, sketchObjectInfo.getObjectType()) && StringUtils.equals(objectIdentify,
				sketchObjectInfo.getObjectIdentify()));
	}

	/**
	 * 現在表示中のページ位置.
	 * 
	 * @return
	 */
	private String getPosition() {
		// The stored page index is zero-based and keyed by file name in the Sketch preferences, so
		// a stored 2 yields position "3".
		final int currentPage = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile()) + 1;
		return String.valueOf(currentPage);
	}

	@Override
	public void serializeUndoList() {
		// Each call builds a new assist object and stores it in the field, replacing any earlier
		// one.
		this.sketchSerializeAssistApplication = new SketchSerializeAssistApplicationImpl();
		this.sketchSerializeAssistApplication.serializeUndoList();
	}

	@Override
	public void serializeRedoList() {
		this.sketchSerializeAssistApplication = new SketchSerializeAssistApplicationImpl();
		this.sketchSerializeAssistApplication.serializeRedoList();
	}

	@Override
	public void removeObject(SketchObjectInfo sketchObjectInfo) {
		// Removing one object also goes through a new assist instance; this class does not touch
		// the .dat file here.
		this.sketchSerializeAssistApplication = new SketchSerializeAssistApplicationImpl();
		this.sketchSerializeAssistApplication.removeObject(sketchObjectInfo);
	}

	@Override
	public boolean isExistObject() {
		// As a side effect, this overwrites SketchParam's list with the current-page entries (or
		// null). It then reads that list through the sketchParam captured at construction.
		this.deSerializeWithFilter();
		List<SketchBaseParam> currentPageSketchBaseParamList = sketchParam.getsketchBaseParamList();
		if (currentPageSketchBaseParamList != null && currentPageSketchBaseParamList.size() > 0) {
			// オブジェクトが存在
			return true;
		}
		// オブジェクトが存在しない
		return false;
	}

	@Override
	public void serializeClearList() {
		// serialize済であれば
		if (this.isSerialized()) {
			// 現在のページの全スケッチパラメタリスト
			this.deSerializeWithFilter();
			// This reference is kept before deSerialize sets a new list object, so it still holds
			// the current-page set afterwards.
			List<SketchBaseParam> currentPageSketchBaseParamList = sketchParam.getsketchBaseParamList();

			// 全スケッチパラメタを取得(シリアライズファイル全て)
			this.deSerialize();
			List<SketchBaseParam> sketchBaseParamList = sketchParam.getsketchBaseParamList();

			Iterator<SketchBaseParam> ite = sketchBaseParamList.iterator();
			while (ite.hasNext()) {
				// Example: if every current-page entry is a.pdf page 3 and the full list holds
				// a.pdf pages 2, 3 and 3, both page-3 entries are removed and the page-2 entry is
				// written back.
				SketchBaseParam sketchBaseParam = ite.next();
				// An object is removed only when there are current-page objects and every one
				// shares its file name and page.
				if (!this.isNotCurrentPageParam(sketchBaseParam, currentPageSketchBaseParamList)) {
					// 現在ページのパラメタをリストから取り除く
					ite.remove();
				}
			}
			// 残ったリストを書き込む
			this.serialize(sketchBaseParamList);
		}
	}

	@Override
	public void initListSerialize() {
		// The list must be non-null. Each entry is set as the active sketch param before a new DB
		// application saves it, so entries are saved one at a time in list order.
		List<SketchBaseParam> sketchBaseParamList = sketchParam.getsketchBaseParamList();
		for (SketchBaseParam sketchBaseParam : sketchBaseParamList) {
			systemGlobal.getSketchParam().setsketchBaseParam(sketchBaseParam);
			this.getDBSketchObjectApplication().save();
		}
		// The whole list is written to the .dat file first, and only afterwards is the flag set if
		// it was not already.
		this.serialize(sketchBaseParamList);
		if (!this.isSerialized()) {
			SharedPreferencesUtil.saveBooleanParam(systemGlobal.getContext(), Constants.Config.class.getSimpleName(), "serialize", true);
		}
	}

	// 指定リストをシリアライズファイルへ書き込む
	protected void serialize(List<SketchBaseParam> sketchBaseParamList) {
		try {
			// The folder uses getSelectedDatum()'s course id, while the file name comes from
			// getSelectedDatumFile().
			String subjectName = systemGlobal.getUser().getUserId() + File.separator + systemGlobal.getSelectedDatum().getCourseId();
			File dir = new File(systemGlobal.getContext().getFilesDir(), subjectName);
			if (!dir.exists()) {
				dir.mkdirs();
			}

			String saveFilename = subjectName + File.separator + systemGlobal.getSelectedDatumFile().getFile();
			saveFilename = saveFilename.substring(0, saveFilename.lastIndexOf('.')) + ".dat";

			Log.d(TAG, "serialize file=" + saveFilename + " count=" + sketchBaseParamList.size());

			for (int i = 0; i < sketchBaseParamList.size(); i++) {
				SketchBaseParam pp = (SketchBaseParam) sketchBaseParamList.get(i);
				Log.d(TAG, "serialize page=" + pp.getPage() + " id=" + pp.getObjectIdentify() + " type="
						+ pp.getSketchType() + " uuid=" + pp.getUniqueObjectId() + " content=[" + pp.getContent()
						+ "]");
			}

			// Opening FileOutputStream truncates any existing .dat, so the file holds only this
			// list. Closing the ObjectOutputStream also closes fos.
			FileOutputStream fos = new FileOutputStream(new File(systemGlobal.getContext().getFilesDir(), saveFilename));
			ObjectOutputStream oos = new ObjectOutputStream(fos);
			oos.writeObject(sketchBaseParamList);
			oos.close();
		} catch (Exception e) {
			// Any failure, including a null list at the size() log call, is rethrown as
			// BasicException.
			throw new BasicException(e);
		}
		Log.d(TAG, "serialize end");
	}

	/**
	 * スケッチのシリアライズ保存済か確認する.
	 * 
	 * @return
	 */
	protected boolean isSerialized() {
		// There is one flag for the whole app, stored under the key serialize in the Config
		// preferences, not one per user or file.
		return SharedPreferencesUtil.loadBooleanParam(systemGlobal.getContext(), Constants.Config.class.getSimpleName(),
				"serialize");
	}

	/*
	 * 現在ページのsketchBaseParamかを確認する
	 */
	private boolean isNotCurrentPageParam(SketchBaseParam sketchBaseParam, List<SketchBaseParam> currentPageSketchBaseParamList) {
		// True when there are no current-page objects, or as soon as one differs in file name or page.
		if (ObjectUtil.isEmpty(currentPageSketchBaseParamList)) {
			return true;
		}
		// Example: with current-page entries a.pdf p3 and a.pdf p4, every entry differs from one
		// of them, so this returns true for all and nothing is removed.
		for (SketchBaseParam currentSketchBaseParam : currentPageSketchBaseParamList) {
			if (!StringUtils.equals(currentSketchBaseParam.getFileName(), sketchBaseParam.getFileName()) || !StringUtils.equals(currentSketchBaseParam.getPage(), sketchBaseParam.getPage())) {
				return true;
			}
		}
		return false;
	}

	protected DBSketchObjectApplication getDBSketchObjectApplication() {
		// A new instance is made on each call, and the method is protected so a subclass can
		// supply another implementation.
		return new DBSketchObjectApplicationImpl();
	}

}
