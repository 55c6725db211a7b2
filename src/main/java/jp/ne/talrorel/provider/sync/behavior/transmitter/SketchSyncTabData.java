/*
 * Builds and logs the control-tab message, which names the selected file followed by the room id,
 * each ending with a comma.
 */
package jp.ne.talrorel.provider.sync.behavior.transmitter;

import android.util.Log;

import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncDataApplication;

public class SketchSyncTabData extends SketchSyncTransmitterApplicationImpl implements SketchSyncDataApplication {

	/** ログ出力TAG */
	private static final String TAG = SketchSyncTabData.class
			.getSimpleName();

	/**
	 * Unlike the annotation messages, this does not call setSketchParam, because it uses only
	 * selectedDatumFile and systemGlobal.
	 */
	public String getData() {
		StringBuilder restData = new StringBuilder();
		restData.append("control-tab").append(",");
		restData.append(selectedDatumFile.getFile()).append(",");
		String roomId = systemGlobal.getSelectedDatum().getRoomId();
		restData.append(roomId).append(",");
		Log.d(TAG, restData.toString());
		return restData.toString();

	}
}
