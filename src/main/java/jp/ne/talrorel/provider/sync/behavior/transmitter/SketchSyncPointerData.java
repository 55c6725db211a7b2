/*
 * Builds pointer messages: "control-pointer-set" with the pointer's x and y when index is 1, or
 * "control-pointer-reset" when index is 0. In both cases the page, file name and room ID follow.
 * The page comes from the param and is sent one lower than the stored value.
 */
package jp.ne.talrorel.provider.sync.behavior.transmitter;

import android.util.Log;

import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncDataApplication;
import jp.ne.talrorel.sketch.param.SketchBaseParam;

/**
 * jp.ne.talrorel.provider.sync.behavior.transmitter.SketchSyncPointerData
 * <p/>
 * キャンパスノート互換用 ポインタ位置情報データ作成
 */
public class SketchSyncPointerData extends SketchSyncTransmitterApplicationImpl implements SketchSyncDataApplication {

    private static final String TAG = SketchSyncPointerData.class.getSimpleName();
    
    /**
     * index is set at construction and read only by getData. A value other than 0 or 1 adds no
     * flag, so the message then starts at the page number.
     */
    private int index = 0;
    
    /**
     * 
     * @param sketchBaseParam　ポインタ情報
     * @param idx　0：OFF 1：ON
     */
    public SketchSyncPointerData(SketchBaseParam sketchBaseParam, int idx) {
        super(sketchBaseParam);
        this.index = idx;
    }
    
    /**
     * キャンパスノート互換用 ポインタ位置情報データ作成
     *
     * 【フォーマット】<br>
     * <font color="#808080">
     * control-pointer-set,x座標,y座標,ページ番号,ファイルパス,ルームID,<br>
     * control-pointer-reset,ページ番号,ファイルパス,ルームID,<br>
     * </font>
     *
     * @return 通信用データ文字列
     */
    @Override
    public String getData() {
        StringBuilder restData = new StringBuilder();
        
        if (index == 1){
            restData.append("control-pointer-set").append(",");			// フラグ
            restData.append(sketchBaseParam.getStartPointX()).append(",");           // ポインタx座標
            restData.append(sketchBaseParam.getStartPointY()).append(",");           // ポインタy座標
        }else if(index == 0){
            restData.append("control-pointer-reset").append(",");       // フラグ
        }

        // Integer.parseInt throws NumberFormatException if the page text is null or not a number;
        // a page of "3" is sent as "2".
        int pageno = Integer.parseInt(sketchBaseParam.getPage());
        restData.append(Integer.toString(pageno-1)).append(",");	// ページ番号
        restData.append(selectedDatumFile.getFile()).append(",");		// データ名
        String roomId = systemGlobal.getSelectedDatum().getRoomId();
        restData.append(roomId).append(",");                        // ルームID

        Log.d(TAG, restData.toString());
        return restData.toString();
    }
}
