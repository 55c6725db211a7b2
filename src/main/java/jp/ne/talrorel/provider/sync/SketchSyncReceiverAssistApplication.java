/*
 * Work the sync receiver hands off: gating and processing incoming text, fetching files for
 * pictures and attachments, and repainting drawn objects.
 */
package jp.ne.talrorel.provider.sync;

import jp.ne.talrorel.sketch.param.SketchBaseParam;
import jp.ne.talrorel.sketch.param.SketchType;

public interface SketchSyncReceiverAssistApplication {
	
	public void receiveFileData(String url,String picName);

	public boolean isBlockSessionData();
	
	public void procceedSyncBehavior(String datData);
	
	public void rePainting(SketchType sketchType,SketchBaseParam sketchBaseParam,
			String stickyText);
	
}
