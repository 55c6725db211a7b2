/*
 * Setter contract for a reconnection delay in milliseconds and a last event id.
 */
package jp.ne.talrorel.provider.client.impl;

public interface ConnectionHandler {
	
	void setReconnectionTimeMillis(final long milliseconds);
	
	void setLastEventId(final String lastEventId);

}
