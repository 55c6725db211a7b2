/*
 * Entry point that takes a raw stream of sync data from a remote peer.
 */
package jp.ne.talrorel.provider.sync;

import java.io.InputStream;

public interface SketchSyncReceiverApplication {

	public void startSyncProcess(InputStream in);
	
}
