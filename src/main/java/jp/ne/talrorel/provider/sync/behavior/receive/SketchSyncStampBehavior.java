/*
 * Unpacks a 20-field stamp annotation record into the inherited drawing fields and draws it as a
 * STAMP sync object.
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.graphics.Color;
import android.util.Base64;

import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.StringUtils;

public class SketchSyncStampBehavior extends SketchSyncReceiverApplicationImpl
		implements SketchSyncBehaviorApplication {

	public SketchSyncStampBehavior() {
	}

    @Override
	public void draw(final String[] syncData) {
		// 図形描写同期

    	author        = new String(Base64.decode(syncData[0], Base64.NO_WRAP));
		// A blank color becomes white. A non-blank one must be a form Color.parseColor accepts,
		// such as "#00FF00".
		if(StringUtils.isNotBlank(syncData[1])){
			color = Color.parseColor(syncData[1]);
		}else{
			color = Color.WHITE;
		}

		creationDate  = syncData[2];
		flags         = syncData[3];
		icon          = syncData[4];
		iconName      = syncData[5];
		modifiedDate  = syncData[6];
		opacity       = syncData[7];
		rotation      = syncData[8];
		// Author, subject and content arrive Base64-encoded and are decoded with the platform
		// default charset. The other text fields are kept as sent.
		subject       = new String(Base64.decode(syncData[9], Base64.NO_WRAP));
		llx           = Float.parseFloat(syncData[10]);
		lly           = Float.parseFloat(syncData[11]);
		urx           = Float.parseFloat(syncData[12]);
		ury           = Float.parseFloat(syncData[13]);
		height        = Float.parseFloat(syncData[14]);
		width         = Float.parseFloat(syncData[15]);
		content       = new String(Base64.decode(syncData[16], Base64.NO_WRAP));
		// The layout matches a picture record up to index 18, with the object ID at 19 in place of
		// url and picName.
		fileName      = syncData[17];
		page          = syncData[18];
		uniqueObjectId  = syncData[19];

		this.drawSyncObject(SketchType.STAMP);
	}

}
