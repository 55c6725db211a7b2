/*
 * Takes a stream of server-list data and records it for the auto list.
 */
package jp.ne.talrorel.provider.server;

import java.io.InputStream;

public interface ServerListApplication {
	public void getAutoList(InputStream is);
}
