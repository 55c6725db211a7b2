/*
 * Builds the comma-separated sync message for a rectangle annotation and logs it. getData first
 * calls the inherited setSketchParam, then reads sketchBaseParam, user, the corner and size fields
 * and selectedDatumFile. Most fields end with the inherited separator. The type tag, object id and
 * room id each end with a comma. The current page is read from the same shared-preference entry
 * that DialogUtil.editTextConfirm writes, so both must keep the same name and key.
 */
package jp.ne.talrorel.provider.sync.behavior.transmitter;

import android.util.Base64;
import android.util.Log;

import java.util.Locale;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncDataApplication;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

public class SketchSyncRectangleData extends SketchSyncTransmitterApplicationImpl implements SketchSyncDataApplication {

	/** ログ出力TAG */
	private static final String TAG = SketchSyncRectangleData.class
			.getSimpleName();

	public String getData() {
		setSketchParam();
		StringBuilder restData = new StringBuilder();
		restData.append("annotation-rectangle").append(",");
		// Base64 with NO_WRAP keeps the name on one line and within the Base64 alphabet. getBytes
		// uses the platform default charset.
		String name = Base64.encodeToString(user.getUserName()
				.getBytes(), Base64.NO_WRAP);
		restData.append(name).append(separator);
		restData.append(sketchBaseParam.getStrokeWidth()).append(separator);
		// Drops the alpha byte. For example, 0xFFFF0000 becomes "FF0000", and is sent as
		// "#FF0000".
		String color = String.format(Locale.US, "%06X", sketchBaseParam.getColor() & 0xFFFFFF);
		restData.append(StringUtils.join(new String[] { "#", color })).append(
				separator);
		restData.append(sketchBaseParam.getCreationDate()).append(separator);
		// A fixed 4 is sent at this position, as it is in the stamp and text messages.
		restData.append(4).append(separator);
		String interiorColor = sketchBaseParam.getInteriorColor();
		// A null, empty or whitespace-only interior colour still adds its separator, so the fields
		// after it keep their positions.
		if (StringUtils.isBlank(interiorColor)) {
			restData.append(separator);
		} else {
			restData.append(interiorColor).append(separator);
		}
		restData.append(sketchBaseParam.getModifiedDate()).append(separator);
		restData.append(sketchBaseParam.getAlpha()).append(separator);
		restData.append(sketchBaseParam.getRotation()).append(separator);
		String subject = Base64.encodeToString(sketchBaseParam
				.getSubject().getBytes(), Base64.NO_WRAP);
		restData.append(subject).append(separator);
		restData.append(llx).append(separator);
		restData.append(lly).append(separator);
		restData.append(urx).append(separator);
		restData.append(ury).append(separator);
		restData.append(height).append(separator);
		restData.append(width).append(separator);
		restData.append("").append(separator);
		restData.append(selectedDatumFile.getFile()).append(separator);

		// The page is stored per file under the Sketch class's simple name as a zero-based index.
		// For example, typing page 3 in DialogUtil stores 2.
		int page = SharedPreferencesUtil.loadIntegerParam(
				systemGlobal.getContext(),
				Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile());
		restData.append(String.valueOf(page)).append(separator);
		restData.append(uniqueObjectId).append(",");
		String roomId = systemGlobal.getSelectedDatum().getRoomId();
		restData.append(roomId).append(",");
		// Strips newlines that may come from the plain-text fields, such as the dates or the
		// interior colour.
		String result = restData.toString().replace("\n", "");
		Log.d(TAG, result);
		return result;

	}
}
