/*
 * Builds the comma-separated sync message for a stamp annotation and logs it. The layout follows
 * the rectangle message with two differences: there is no stroke-width field, and the icon and
 * icon name take the place of the interior colour. setSketchParam must run first to fill the
 * inherited parameter and coordinate fields. Newlines are removed from the whole result before it
 * is returned.
 */
package jp.ne.talrorel.provider.sync.behavior.transmitter;

import android.graphics.Color;
import android.util.Base64;
import android.util.Log;

import java.util.Locale;

import jp.ne.talrorel.provider.Constants;
import jp.ne.talrorel.provider.sync.SketchSyncTransmitterApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncDataApplication;
import jp.ne.talrorel.provider.util.SharedPreferencesUtil;

import org.apache.commons.lang3.StringUtils;

public class SketchSyncStampData extends SketchSyncTransmitterApplicationImpl implements SketchSyncDataApplication {

	/** ログ出力TAG */
	private static final String TAG = SketchSyncStampData.class
			.getSimpleName();

	public String getData() {
		setSketchParam();
		StringBuilder restData = new StringBuilder();
		restData.append("annotation-stamp").append(",");
		String name = Base64.encodeToString(user.getUserName()
				.getBytes(), Base64.NO_WRAP);
		restData.append(name).append(separator);
		// White and fully transparent (0) send an empty colour field. Any other value keeps only
		// its RGB bytes, so 0x800000FF is sent as "#0000FF". A colour with zero alpha but nonzero
		// RGB still sends its RGB.
		if (sketchBaseParam.getColor() == Color.WHITE
				|| sketchBaseParam.getColor() == Color.TRANSPARENT) {
			restData.append("").append(separator);
		} else {
			String color = String.format(Locale.US, "%06X", sketchBaseParam.getColor() & 0xFFFFFF);
			restData.append(StringUtils.join(new String[] { "#", color })).append(
					separator);
		}
		restData.append(sketchBaseParam.getCreationDate()).append(separator);
		restData.append(4).append(separator);
		restData.append(sketchBaseParam.getIcon()).append(separator);
		restData.append(sketchBaseParam.getIconName()).append(separator);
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
		// This is the zero-based page saved per file under the Sketch class's simple name.
		int page = SharedPreferencesUtil.loadIntegerParam(
				systemGlobal.getContext(),
				Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile());
		restData.append(String.valueOf(page)).append(separator);
		// The object id and the room id end with commas, not the separator.
		restData.append(uniqueObjectId).append(",");
		String roomId = systemGlobal.getSelectedDatum().getRoomId();
		restData.append(roomId).append(",");
		// Removing newlines matters here because the icon and icon name are appended unencoded.
		String result = restData.toString().replace("\n", "");
		Log.d(TAG, result);
		return result;
	}
}
