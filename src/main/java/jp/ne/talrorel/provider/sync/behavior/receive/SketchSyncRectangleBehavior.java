/*
 * Unpacks a 20-field rectangle annotation record into the inherited drawing fields and draws it as
 * a RECTANGLE sync object.
 */
package jp.ne.talrorel.provider.sync.behavior.receive;

import android.graphics.Color;
import android.util.Base64;

import jp.ne.talrorel.provider.sync.SketchSyncReceiverApplicationImpl;
import jp.ne.talrorel.provider.sync.behavior.SketchSyncBehaviorApplication;
import jp.ne.talrorel.sketch.param.SketchType;

import org.apache.commons.lang3.StringUtils;

public class SketchSyncRectangleBehavior extends SketchSyncReceiverApplicationImpl
		implements SketchSyncBehaviorApplication {

	public SketchSyncRectangleBehavior() {
	}

    @Override
	public void draw(final String[] syncData) {
		// 図形描写同期
    	author      = new String(Base64.decode(syncData[0], Base64.NO_WRAP));
    	// The stroke width is sent as a float and truncated toward zero, so "2.7" becomes 2.
    	strokeWidth = (int) Float.parseFloat(syncData[1]);

        // Unlike the picture and stamp handlers, a blank border or interior color is not replaced.
        // The field keeps whatever value it held before this call.
        if(StringUtils.isNotBlank(syncData[2])){
        	color = Color.parseColor(syncData[2]);
        }

		creationDate    = syncData[3];
		flags           = syncData[4];

        if(StringUtils.isNotBlank(syncData[5])){
        	interiorColor = Color.parseColor(syncData[5]);
        }
		modifiedDate    = syncData[6];
		opacity         = syncData[7];
		rotation        = syncData[8];
		subject         = new String(Base64.decode(syncData[9], Base64.NO_WRAP));
		// Corner and size values must parse as floats. Index 19 is the object ID, so at least 20
		// entries are required.
		llx             = Float.parseFloat(syncData[10]);
		lly             = Float.parseFloat(syncData[11]);
		urx             = Float.parseFloat(syncData[12]);
		ury             = Float.parseFloat(syncData[13]);
		height          = Float.parseFloat(syncData[14]);
		width           = Float.parseFloat(syncData[15]);
		content         = new String(Base64.decode(syncData[16], Base64.NO_WRAP));
		fileName        = syncData[17];
		page            = syncData[18];
		uniqueObjectId  = syncData[19];

		this.drawSyncObject(SketchType.RECTANGLE);
	}

}
