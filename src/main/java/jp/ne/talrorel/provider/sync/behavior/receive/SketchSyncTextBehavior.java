/*
 * Unpacks a 21-field text annotation record into the inherited drawing fields and draws it as a
 * TEXT sync object.
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.graphics.Color;
import android.util.Base64;

import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.StringUtils;

public class SketchSyncTextBehavior extends SketchSyncReceiverApplicationImpl
		implements SketchSyncBehaviorApplication {

	public SketchSyncTextBehavior() {
	}

    @Override
	public void draw(final String[] syncData) {
		// 図形描写同期

    	final String colorStr = syncData[1];

		if(StringUtils.isNotBlank(colorStr)){
			color = Color.parseColor(colorStr);
		}

    	author         = new String(Base64.decode(syncData[0], Base64.NO_WRAP));
		// A blank color becomes white. A non-blank one must be a form Color.parseColor accepts.
		if(StringUtils.isNotBlank(syncData[1])){
			color = Color.parseColor(syncData[1]);
		}else{
			color = Color.WHITE;
		}
		creationDate   = syncData[2];
		flags          = syncData[3];
		icon           = syncData[4];
		iconName       = syncData[5];
		modifiedDate   = syncData[6];
		opacity        = syncData[7];
		rotation       = syncData[8];
		// The state field at index 9 shifts every later field one place compared with a stamp
		// record. So subject is at 10, the geometry at 11 to 16 and content at 17.
		state          = syncData[9];
		subject        = new String(Base64.decode(syncData[10], Base64.NO_WRAP));
		llx            = Float.parseFloat(syncData[11]);
		lly            = Float.parseFloat(syncData[12]);
		urx            = Float.parseFloat(syncData[13]);
		ury            = Float.parseFloat(syncData[14]);
		height         = Float.parseFloat(syncData[15]);
		width          = Float.parseFloat(syncData[16]);
		content        = new String(Base64.decode(syncData[17], Base64.NO_WRAP));
		fileName       = syncData[18];
		page           = syncData[19];
		// The object ID at index 20 is the last field read, so the array needs at least 21
		// entries.
		uniqueObjectId = syncData[20];

		this.drawSyncObject(SketchType.TEXT);
	}

}
