/*
 * Callback contract for connect, named-event message and error notifications.
 */
package jp.ne.talrorel.provider.client;

public interface EventSourceHandler {

    void onConnect() throws Exception;

    void onMessage(String event, MessageEvent message) throws Exception;

    void onError(Throwable t);
    
}
