/*
 * Builds a "control-page" message that announces the current page of the selected file. It holds
 * the page stored for that file in shared preferences, the file name and the room ID, each
 * followed by a comma. It reads no drawing fields and does not call setSketchParam().
 */
package jp.ne.talrorel.provider.sync.behavior.transmitter;

import android.util.Log;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncDataApplication;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

/**
 * jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncPageData
 * <p/>
 * キャンパスノート互換用 ページ作成
 *
 */
public class SketchSyncPageData extends SketchSyncTransmitterApplicationImpl implements SketchSyncDataApplication {

    private static final String TAG = SketchSyncPageData.class.getSimpleName();

    /**
     * キャンパスノート互換用 ページ作成
     *
     * @return 送信データ文字列<br>
     * 【フォーマット】<br>
     * <font color="#808080">
     * control-page,ページ番号,ファイル名,ルームID,<br>
     * </font>
     */
    @Override
    public String getData() {
        StringBuilder restData = new StringBuilder();
        restData.append("control-page").append(",");			// フラグ
        // The page is looked up in the preferences named after Constants.Sketch, with the selected
        // file name as the key.
        int page = SharedPreferencesUtil.loadIntegerParam(systemGlobal.getContext(), Constants.Sketch.class.getSimpleName(), systemGlobal.getSelectedDatumFile().getFile());
        restData.append(String.valueOf(page)).append(",");	// ページ番号
        restData.append(selectedDatumFile.getFile()).append(",");
                                                                    // ファイル名
        String roomId = systemGlobal.getSelectedDatum().getRoomId();
        restData.append(roomId).append(",");                        // ルームID

        Log.d(TAG, restData.toString());
        return restData.toString();
    }
}
