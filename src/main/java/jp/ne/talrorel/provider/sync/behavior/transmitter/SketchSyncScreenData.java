/*
 * Builds the control message that switches the shared view between full screen and normal screen
 * for the selected room, and logs it. Only the full-screen form carries the file name.
 */
package jp.ne.talrorel.provider.sync.behavior.transmitter;

import android.util.Log;

import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncDataApplication;

public class SketchSyncScreenData extends SketchSyncTransmitterApplicationImpl implements SketchSyncDataApplication {

	/** ログ出力TAG */
	private static final String TAG = SketchSyncScreenData.class
			.getSimpleName();

	/**
	 * Screen mode given at construction. Only 1 selects full screen.
	 */
	private int index;

	/**
	 * コンストラクタ
	 *
	 * @param idx
	 * <br>
	 */
	public SketchSyncScreenData(int idx) {
		index = idx;
	}

	public String getData() {

		StringBuilder restData = new StringBuilder();
		// Any value other than 1, including 0 or a negative number, sends control-normalscreen
		// with no file field.
		if (index == 1) {
			restData.append("control-fullscreen").append(",");
			restData.append(selectedDatumFile.getFile()).append(",");
		} else {
			restData.append("control-normalscreen").append(",");
		}
		String roomId = systemGlobal.getSelectedDatum().getRoomId();
		restData.append(roomId).append(",");
		Log.d(TAG, restData.toString());
		return restData.toString();

	}
}
