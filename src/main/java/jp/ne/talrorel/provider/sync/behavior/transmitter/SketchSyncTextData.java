/*
 * Builds the comma-separated sync message for a text annotation and logs it. It calls
 * setSketchParam first, then fills the same broad layout as the stamp message. Several positions
 * are fixed: 0 and "Comment" in the icon slots, a rotation of 0, and a height and width of 20. The
 * text content is Base64-encoded like the name and subject. The page comes from the per-file
 * shared preference that DialogUtil writes.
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

public class SketchSyncTextData extends SketchSyncTransmitterApplicationImpl implements SketchSyncDataApplication {

	/** ログ出力TAG */
	private static final String TAG = SketchSyncTextData.class
			.getSimpleName();

	public String getData() {
		setSketchParam();
		StringBuilder restData = new StringBuilder();
		restData.append("annotation-text").append(",");
		String name = Base64.encodeToString(user.getUserName()
				.getBytes(), Base64.NO_WRAP);
		restData.append(name).append(separator);
		// White or transparent gives an empty colour field. Otherwise the alpha byte is masked
		// off, so 0xFF00FF00 is sent as "#00FF00".
		if (sketchBaseParam.getColor() == Color.TRANSPARENT
				|| sketchBaseParam.getColor() == Color.WHITE) {
			restData.append("").append(separator);
		} else {
			String color = String.format(Locale.US, "%06X", sketchBaseParam.getColor() & 0xFFFFFF);
			restData.append(StringUtils.join(new String[] { "#", color })).append(
					separator);
		}
		restData.append(sketchBaseParam.getCreationDate()).append(separator);
		restData.append(4).append(separator);
		// Fixed values fill the two icon positions that a stamp message sends from its parameters.
		restData.append(0).append(separator);
		restData.append("Comment").append(separator);
		restData.append(sketchBaseParam.getModifiedDate()).append(separator);
		int alpha = sketchBaseParam.getAlpha();
		restData.append(alpha).append(separator);
		// rotation
		restData.append(0).append(separator);
		// Adds an empty field between rotation and subject.
		restData.append(separator);
		String subject = Base64.encodeToString(sketchBaseParam
				.getSubject().getBytes(), Base64.NO_WRAP);
		restData.append(subject).append(separator);
		// llx
		restData.append(llx).append(separator);
		// lly
		restData.append(lly).append(separator);
		// urx
		restData.append(urx).append(separator);
		// ury
		restData.append(ury).append(separator);
		// height
		restData.append(20).append(separator);
		// width
		restData.append(20).append(separator);
		// content
		String content = sketchBaseParam.getContent();
		// Blank content (null, empty or whitespace) sends an empty field. Otherwise it is
		// Base64-encoded with NO_WRAP, so line breaks in the text survive the final newline
		// removal.
		if (StringUtils.isNotBlank(content)) {
			restData.append(
					Base64.encodeToString(content.getBytes(),
							Base64.NO_WRAP)).append(separator);
		} else {
			restData.append(separator);
		}
		// file
		restData.append(selectedDatumFile.getFile()).append(separator);

		int page = SharedPreferencesUtil.loadIntegerParam(
				systemGlobal.getContext(),
				Constants.Sketch.class.getSimpleName(),
				systemGlobal.getSelectedDatumFile().getFile());
		// cursorPage
		restData.append(String.valueOf(page)).append(separator);
		restData.append(uniqueObjectId).append(",");
		String roomId = systemGlobal.getSelectedDatum().getRoomId();
		restData.append(roomId).append(",");
		String result = restData.toString().replace("\n", "");
		Log.d(TAG, result);
		return result;

	}
}
