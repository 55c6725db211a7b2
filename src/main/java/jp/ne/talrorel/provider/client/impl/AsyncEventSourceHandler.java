/*
 * Decorator that moves every callback onto the given Executor, so the caller returns as soon as a
 * task is queued and the wrapped handler runs on executor threads. Checked exceptions from the
 * wrapped onConnect or onMessage are fed back through this class's own onError, which queues one
 * more task. The order in which tasks run is left entirely to the executor.
 */
package jp.ne.talrorel.provider.client.impl;

import java.util.concurrent.Executor;

import jp.ne.talrorel.provider.client.EventSourceHandler;
import jp.ne.talrorel.provider.client.MessageEvent;

public class AsyncEventSourceHandler implements EventSourceHandler {

    private final Executor executor;
    private final EventSourceHandler eventSourceHandler;

    public AsyncEventSourceHandler(final Executor executor, final EventSourceHandler eventSourceHandler) {
        this.executor = executor;
        this.eventSourceHandler = eventSourceHandler;
    }

    @Override
    public void onConnect() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
					eventSourceHandler.onConnect();
				} catch (Exception e) {
					// This resolves to the outer onError, not the delegate's, so the failure is
					// reported as a further queued task instead of on this thread.
					onError(e);
				}
            }
        });
    }

    @Override
    public void onMessage(final String event, final MessageEvent message) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
					eventSourceHandler.onMessage(event, message);
				} catch (Exception e) {
					onError(e);
				}
            }
        });
    }

    @Override
    public void onError(final Throwable t) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                    try {
						eventSourceHandler.onError(t);
					} catch (Throwable e) {
						// Anything the delegate's onError throws is only printed, because routing
						// it back into onError could loop without end.
						e.printStackTrace();
					}
            }
        });
    }
}
