/*
 * Runs one reader thread that opens an HTTP GET, splits the Server-Sent Events lines into blocks
 * and passes each block with data to the handler as a named message. When the stream ends or
 * fails, the thread sleeps for reconnectionTimeMillis and connects again. connect() starts that
 * thread, and close() sets a volatile flag and interrupts the sleep. The stream's retry and id
 * fields feed setReconnectionTimeMillis and setLastEventId, so the next connection waits the
 * server's delay and resends Last-Event-ID.
 */
package jp.ne.talrorel.provider.client;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URI;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import jp.ne.talrorel.provider.client.impl.AsyncEventSourceHandler;
import jp.ne.talrorel.provider.client.impl.ConnectionHandler;

/**
 * Server-Sent Events client over one long HTTP GET. A reader thread parses the stream and
 * reconnects after the retry delay until close(); the handler's callbacks run in order on one
 * worker thread.
 */
public class EventSource implements ConnectionHandler {

    private final URI uri;
    private final String origin;
    // At most one worker, so callbacks keep their order; it ends when idle, so nothing needs
    // shutting down and no late callback is rejected.
    private final AsyncEventSourceHandler handler;

    /**
     * Volatile because close() writes it from the caller's thread while the reader checks it
     * between lines and between connections.
     */
    private volatile boolean closed;
    /**
     * Volatile so close() sees the thread that connect() started; it stays null until connect()
     * runs.
     */
    private volatile Thread reader;
    /**
     * Milliseconds slept between connections, 1000 until a stream's retry field replaces it; the
     * same delay follows a failed connect.
     */
    private long reconnectionTimeMillis = 1000;
    /**
     * The id of the last finished event block, sent as Last-Event-ID on each new connection when
     * it is non-empty.
     */
    private String lastEventId;

    public EventSource(URI uri, EventSourceHandler eventSourceHandler) {
        this.uri = uri;
        this.origin = uri.getScheme() + "://" + uri.getHost() + (uri.getPort() == -1 ? "" : ":" + uri.getPort());
        this.handler = new AsyncEventSourceHandler(
                new ThreadPoolExecutor(0, 1, 60, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>()),
                eventSourceHandler);
    }

    public void connect() {
        reader = new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass is one connection. read() never returns normally, because it throws
                // when the stream ends, so every pass ends in the sleep below.
                while (!closed) {
                    try {
                        read();
                    } catch (IOException e) {
                        // Failures that come after close() are not reported.
                        if (!closed) {
                            handler.onError(e);
                        }
                    }
                    try {
                        Thread.sleep(reconnectionTimeMillis);
                    } catch (InterruptedException e) {
                        // close() interrupts this sleep. If the interrupt came during read(), the
                        // thread's flag is still set, so this sleep throws at once and the thread
                        // ends.
                        return;
                    }
                }
            }
        }, EventSource.class.getSimpleName());
        reader.start();
    }

    /**
     * Returns at once; the reader leaves at the next line it receives. Disconnecting from here
     * could block the caller, since a plain JDK connection waits for the read in progress.
     */
    public void close() {
        // The flag is set before the interrupt, so the woken reader sees it.
        closed = true;
        if (reader != null) {
            reader.interrupt();
        }
    }

    @Override
    public void setReconnectionTimeMillis(final long milliseconds) {
        reconnectionTimeMillis = milliseconds;
    }

    @Override
    public void setLastEventId(final String lastEventId) {
        this.lastEventId = lastEventId;
    }

    private void read() throws IOException {
        // A new connection is opened on each call, and the finally below disconnects it on every
        // exit.
        HttpURLConnection connection = (HttpURLConnection) uri.toURL().openConnection();
        try {
            connection.setRequestProperty("Accept", "text/event-stream");
            if (lastEventId != null && !lastEventId.isEmpty()) {
                connection.setRequestProperty("Last-Event-ID", lastEventId);
            }
            BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            // onConnect is only called once the response stream has opened, so a failed connect
            // goes to onError instead.
            handler.onConnect();
            StringBuilder data = new StringBuilder();
            // The event type of the current block; empty means the default "message".
            String event = "";
            // The id being built up. It becomes lastEventId only when a blank line ends the block,
            // even when that block has no data.
            String id = lastEventId;
            String line = in.readLine();
            // A leading byte-order mark on the first line is dropped, so the first field name
            // still matches.
            if (line != null && line.startsWith("\uFEFF")) {
                line = line.substring(1);
            }
            for (; line != null && !closed; line = in.readLine()) {
                if (line.isEmpty()) {
                    // A blank line ends the block. The id is committed first, so the MessageEvent
                    // carries it.
                    setLastEventId(id);
                    if (data.length() > 0) {
                        // Drops the newline added after the last data line: "data: a" then "data:
                        // b" gives "a\nb".
                        data.setLength(data.length() - 1);
                        handler.onMessage(event.isEmpty() ? "message" : event, new MessageEvent(data.toString(), lastEventId, origin));
                    }
                    data.setLength(0);
                    event = "";
                    continue;
                }
                int colon = line.indexOf(':');
                // A line that starts with ':' is a comment and is skipped.
                if (colon == 0) {
                    continue;
                }
                String field = colon < 0 ? line : line.substring(0, colon);
                // A line with no colon is a field with an empty value. One space after the colon
                // is dropped, so "data: x" and "data:x" both give "x".
                String value = colon < 0 ? "" : line.substring(line.startsWith(" ", colon + 1) ? colon + 2 : colon + 1);
                if (field.equals("data")) {
                    data.append(value).append('\n');
                } else if (field.equals("event")) {
                    event = value;
                } else if (field.equals("id") && value.indexOf('\0') < 0) {
                    id = value;
                } else if (field.equals("retry") && value.matches("[0-9]+")) {
                    setReconnectionTimeMillis(Long.parseLong(value));
                }
            }
            // Reached at end of stream or after close(). The exception makes the loop in connect()
            // treat it as a disconnect: it reports onError unless closed, then sleeps and
            // reconnects.
            throw new EOFException("stream ended");
        } finally {
            connection.disconnect();
        }
    }
}
