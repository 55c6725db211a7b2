/*
 * Deletes one annotation object across every place the object is held. Identifier, page and type
 * come from the given Bundle, and the file name comes from the selected file in SystemGlobal. The
 * object is removed from the serialized data and then from the database. The save status and the
 * top tab's modified flag are refreshed from a database lookup, and any open comment list is
 * notified. When the sync preference is on, a CLEAR param with the object's bounds is sent to the
 * parent. Finally the page's SketchView is cleared.
 */
package jp.ne.talrorel.view.sketch.fragment.dialog;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import java.util.List;

import jp.ne.talrorel.provider.SystemGlobal;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplication;
import jp.ne.talrorel.provider.database.object.DBSketchObjectApplicationImpl;
import jp.ne.talrorel.provider.database.object.SketchObjectInfo;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplication;
import jp.ne.talrorel.provider.serialize.SketchSerializeApplicationImpl;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplication;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;
import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;
import jp.ne.talrorel.view.sketch.view.SketchView;

public class SketchAnnotationDialogApplicationImpl implements
		SketchAnnotationDialogApplication {

	/** システムグローバルの設定 */
	private SystemGlobal systemGlobal = SystemGlobal.getInstance();

	@Override
	public void clearObject(Bundle saveInstanceState, FragmentActivity activity) {

		// オブジェクト情報を取得する
		SketchObjectInfo sketchObjectInfo = new SketchObjectInfo();
		// The Bundle must carry object_identify, page_num and object_type, because a missing key
		// gives null to every later step.
		String objectIdentify = saveInstanceState.getString("object_identify");
		sketchObjectInfo.setObjectIdentify(objectIdentify);
		String page = saveInstanceState.getString("page_num");
		sketchObjectInfo.setPage(page);
		String objectType = saveInstanceState.getString("object_type");
		sketchObjectInfo.setObjectType(objectType);
		String fileName = systemGlobal.getSelectedDatumFile().getFile();
		sketchObjectInfo.setFileName(fileName);

		// 削除されたデータをシリアライズデータ,DBから削除する
		// オブジェクトのサイズを取得する
		SketchBaseParam sketchBaseParam = new SketchBaseParam();
		// This CLEAR-type param is built only to feed the sync transmitter further down.
		sketchBaseParam.setSketchType(SketchType.CLEAR);
		List<SketchBaseParam> sketchBaseParamList = systemGlobal
				.getSketchParam().getsketchBaseParamList();
		// Matching uses the identifier alone, not the page. The first match supplies bounds,
		// stroke width and unique id. If no entry matches, the param holds nothing but its CLEAR
		// type.
		for (SketchBaseParam param : sketchBaseParamList) {
			if (param.getObjectIdentify().equals(objectIdentify)) {
				sketchBaseParam.setLLX(param.getLLX());
				sketchBaseParam.setURX(param.getURX());
				sketchBaseParam.setLLY(param.getLLY());
				sketchBaseParam.setURY(param.getURY());
				sketchBaseParam.setStrokeWidth(param
						.getStrokeWidth());
				sketchBaseParam.setUniqueObjectId(param
						.getUniqueObjectId());
				break;
			}

		}

		// シリアライズされたオブジェクトを削除する
		getSketchSerializeApplication().removeObject(sketchObjectInfo);

		// DBからオブジェクトの情報を削除する
		getDBSketchObjectApplication().clearObjectInfo(objectType,
				objectIdentify, page);

		// アノテーションがまだ存在するかを確認し、保存ステータスを設定する
		boolean isHaveCommentLeft = getDBSketchObjectApplication()
				.getObjectCount(
						systemGlobal.getSelectedDatumFile().getCourseId(),
						systemGlobal.getSelectedDatumFile().getFile());
		// The count runs after clearObjectInfo, so its result reflects the deletion. The same
		// boolean sets both the global save status and the top tab's modified flag.
		systemGlobal.setSaveStatus(isHaveCommentLeft);
		systemGlobal.getSketchTopTabFragment().setModifyed(isHaveCommentLeft);

		// コメント一覧がある場合は変更を通知する
		if (systemGlobal.getSketchCommentFragment() != null) {
			systemGlobal.getSketchCommentFragment()
					.notifyCommentListChange();
		}

		// アノテーションの変更を親に同期させます
		boolean isSync = SharedPreferencesUtil.loadBooleanParam(systemGlobal
				.getContext(), "jp.ne.talrorel_preferences", "is_sync_parent");
		// Sync to the parent happens only when the boolean "is_sync_parent" is true in the
		// "jp.ne.talrorel_preferences" preferences.
		if (isSync) {
			getSketchSyncTransmitterApplication(sketchBaseParam)
					.startSyncProcess();
		}

		// 対象ページのビューをクリアする
		SketchView sketchView = (SketchView) systemGlobal.getSketchParam()
				.getViewPager().findViewWithTag("SketchView" + page);
		// The page view is found by tag, so page "3" looks up "SketchView3".
		sketchView.clear();

	}

	/**
	 * Builds a CLEAR param from the shared sync base param. It copies only the bounds, stroke
	 * width and unique id, and no other fields.
	 */
	private SketchBaseParam getSketchBaseParam() {
		SketchBaseParam sketchBaseParamTmp = systemGlobal.getSketchParam()
				.getSketchSyncBaseParam();
		SketchBaseParam sketchBaseParam = new SketchBaseParam();
		sketchBaseParam.setSketchType(SketchType.CLEAR);
		sketchBaseParam.setLLX(sketchBaseParamTmp.getLLX());
		sketchBaseParam.setURX(sketchBaseParamTmp.getURX());
		sketchBaseParam.setLLY(sketchBaseParamTmp.getLLY());
		sketchBaseParam.setURY(sketchBaseParamTmp.getURY());
		sketchBaseParam.setStrokeWidth(sketchBaseParamTmp.getStrokeWidth());
		sketchBaseParam.setUniqueObjectId(sketchBaseParamTmp
				.getUniqueObjectId());
		return sketchBaseParam;
	}

	/**
	 * DBスケッチオブジェクトアプリケーションを取得する
	 * 
	 * @return DBスケッチオブジェクトアプリケーション
	 */
	private DBSketchObjectApplication getDBSketchObjectApplication() {
		// Each call returns a new instance, so clearObject works with two separate database
		// helpers.
		return new DBSketchObjectApplicationImpl();
	}

	/**
	 * スケッチシリアライズアプリケーションを取得する
	 * 
	 * @return スケッチシリアライズアプリケーション
	 */
	private SketchSerializeApplication getSketchSerializeApplication() {
		return new SketchSerializeApplicationImpl();
	}

	/**
	 * スケッチ同期発送アプリケーションを取得する
	 * 
	 * @return スケッチ同期発送アプリケーション
	 */
	private SketchSyncTransmitterApplication getSketchSyncTransmitterApplication(
			SketchBaseParam sketchBaseParam) {
		return new SketchSyncTransmitterApplicationImpl(sketchBaseParam);
	}
}
