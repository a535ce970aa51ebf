/*
 * Carries Bayeux messages over one WebSocket from the nv-websocket-client library, sending each
 * batch as a single JSON text frame. send first ensures a connected socket, then registers every
 * outgoing message as an exchange keyed by message id with its own expiry task on a single-thread
 * scheduler, and only then writes the frame. Incoming frames are parsed and matched back by id:
 * replies cancel their expiry task and go to the listener that sent the request, while pushed
 * messages go to the listener of the first send. Socket, scheduler, exchanges and the
 * connect/disconnect flags are guarded by the transport's monitor, and socket errors, disconnects
 * and parse failures fail every pending exchange.
 */
package velnedex.corp.velderio.core.network.ws;

import com.neovisionaries.ws.client.WebSocket;
import com.neovisionaries.ws.client.WebSocketAdapter;
import com.neovisionaries.ws.client.WebSocketCloseCode;
import com.neovisionaries.ws.client.WebSocketException;
import com.neovisionaries.ws.client.WebSocketFactory;
import com.neovisionaries.ws.client.WebSocketFrame;
import com.neovisionaries.ws.client.WebSocketState;

import org.slf4j.LoggerFactory;

import velnedex.corp.velderio.core.StringUtils;

import java.util.concurrent.ConcurrentHashMap;

import java.io.EOFException;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.cometd.client.transport.TransportListener;
import org.cometd.client.transport.HttpClientTransport;

import org.cometd.bayeux.Message;

public class WebSocketTransport extends HttpClientTransport {

    private static final String NAME = "websocket";

    /**
     * Base delay in milliseconds (60 000); a /meta/connect adds its advised timeout on top, so
     * each exchange expires after this delay plus any long-poll timeout.
     */
    private static final long MAX_NETWORK_DELAY = TimeUnit.SECONDS.toMillis(60);

    /**
     * Shared by every socket creation, so proxy settings applied in the constructor hold for all
     * sockets it creates.
     */
    private final WebSocketFactory mFactory = new WebSocketFactory();
    /**
     * Null before the first send and after an error or current-socket disconnect clears it;
     * ensureSocket then creates a new one on the next send.
     */
    private WebSocket mCurrentSocket;
    private ScheduledExecutorService mScheduler;
    /**
     * True only while this transport owns a scheduler created by init, so shutdownScheduler shuts
     * it down at most once per init.
     */
    private boolean isShutdownScheduler;
    /**
     * Replaced whenever a brand-new socket is created, and with it the map of pending exchanges
     * that send registers into.
     */
    private SocketListener mCurrentSocketListener;

    public WebSocketTransport(String url, Map<String, Object> options, boolean viaProxy) {
        super(NAME, url, options);
        // The proxy is set only when both http.proxyHost and http.proxyPort are non-empty; a
        // non-numeric port makes Integer.parseInt throw NumberFormatException from this
        // constructor.
        if (viaProxy) {
            String httpProxyPort = System.getProperty("http.proxyPort");
            String httpProxyHost = System.getProperty("http.proxyHost");
            if (!StringUtils.isEmpty(httpProxyHost) && !StringUtils.isEmpty(httpProxyPort)) {
                mFactory.getProxySettings().setHost(httpProxyHost);
                mFactory.getProxySettings().setPort(Integer.parseInt(httpProxyPort));
            }
        }
    }

    @Override
    public synchronized void abort() {
        log("Aborting transport, trying to close socket");
        if (mCurrentSocket != null) {
            // Closes with code 1002; because the scheduler is stopped next, later sends fail
            // registration with IOException("Aborted") until init runs again.
            mCurrentSocket.disconnect(1002, "Aborting");
        }
        shutdownScheduler();
    }

    @Override
    public synchronized boolean accept(String transport) {
        // Returns true for any transport name.
        return true;
    }

    @Override
    public synchronized void init() {
        super.init();
        log("Initing transport");
        // A scheduler is created only when none exists; after shutdownScheduler nulls it, a later
        // init creates a fresh one.
        if (mScheduler == null) {
            log("Creating scheduler");
            mScheduler = Executors.newSingleThreadScheduledExecutor();
            isShutdownScheduler = true;
        }
        // Replaces any configured max network delay with the fixed 60 seconds.
        setMaxNetworkDelay(MAX_NETWORK_DELAY);
    }

    @Override
    public synchronized void send(TransportListener listener, List<Message.Mutable> messages) {
        log("Trying to send message");
        // Order matters: the socket must exist before registerExchanges, which fails the whole
        // batch when the socket or scheduler is null, and expiry timers start before the frame is
        // written.
        ensureSocket(listener, messages);
        mCurrentSocketListener.registerExchanges(listener, messages);
        listener.onSending(messages);
        if (mCurrentSocket != null) {
            mCurrentSocket.sendText(generateJSON(messages));
        }
    }

    @Override
    public synchronized void terminate() {
        log("Terminating transport, trying to close socket");
        if (mCurrentSocket != null) {
            mCurrentSocket.disconnect(1002, "Terminated");
        }
        shutdownScheduler();
        // Socket and scheduler are released before the superclass terminate runs.
        super.terminate();
    }

    /**
     * Creates a socket on first use, or recreates and reconnects one whose state is CLOSED; a
     * socket in any other state is left untouched. A WebSocketException goes to the listener's
     * onError, which disconnects, fails pending exchanges and nulls the socket, while an
     * IOException is only printed.
     */
    public final synchronized void ensureSocket(TransportListener listener, List<Message.Mutable> messages) {
        if (mCurrentSocket == null) {
            log("Socket is null, trying to create new one");
            try {
                // The listener is created before the socket so that the WebSocketException handler below can
                // report through it.
                mCurrentSocketListener = new SocketListener(listener, messages);
                mCurrentSocket = mFactory.createSocket(getURL());
                mCurrentSocket.addListener(mCurrentSocketListener);
                // Requests the permessage-deflate compression extension in the opening handshake.
                mCurrentSocket.addExtension("permessage-deflate");
                mCurrentSocket.connect();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (WebSocketException e) {
                mCurrentSocketListener.onError(mCurrentSocket, e);
            }
        } else {
            try {
                if (mCurrentSocket.getState() == WebSocketState.CLOSED) {
                    // A closed socket cannot be reconnected directly, so recreate builds a new one
                    // with the same settings before connecting.
                    mCurrentSocket = mCurrentSocket.recreate();
                    mCurrentSocket.connect();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (WebSocketException e) {
                mCurrentSocketListener.onError(mCurrentSocket, e);
            }
        }
    }

    public final void log(String msg) {
        // Fetches the logger by the runtime class name on each call and logs at debug level.
        LoggerFactory.getLogger(this.getClass().getCanonicalName()).debug(msg);
    }

    public final synchronized void shutdownScheduler() {
        if (isShutdownScheduler) {
            log("Shutting down scheduler");
            // The flag is cleared before shutting down so repeated abort or terminate calls skip
            // this block; shutdownNow also drops pending expiry tasks.
            isShutdownScheduler = false;
            mScheduler.shutdownNow();
            mScheduler = null;
        }
    }

    /**
     * Ties an in-flight message to the listener to notify and the expiry task to cancel when its
     * reply or failure arrives.
     */
    public static class Exchange {
        private final Message.Mutable message;
        private final TransportListener listener;
        private final ScheduledFuture<?> task;

        public Exchange(Message.Mutable message, TransportListener listener, ScheduledFuture<?> task) {
            this.message = message;
            this.listener = listener;
            this.task = task;
        }

        @Override
        public String toString() {
            return getClass().getSimpleName() + " " + message;
        }
    }

    /**
     * The socket-level listener, created with the listener of the first send. Pushed (non-meta)
     * messages go to that first listener, each reply goes to the listener of its own exchange, and
     * a socket error fails the pending exchanges.
     */
    public class SocketListener extends WebSocketAdapter {

        /**
         * Pending exchanges keyed by message id; every shown read or write of it also holds the
         * transport's monitor.
         */
        private final Map<String, Exchange> exchanges = new ConcurrentHashMap<String, Exchange>();
        private final TransportListener listener;
        private final List<Message.Mutable> messages;
        /**
         * Set when a /meta/connect is registered and cleared when that message's exchange is
         * removed; with isDisconnected it decides the graceful close in processReplies.
         */
        private volatile boolean isConnected;
        private volatile boolean isDisconnected;
        /**
         * Advice from the last successful /meta/connect reply that carried a timeout, used for
         * later connects sent without advice of their own.
         */
        private volatile Map<String, Object> advice;

        public SocketListener(TransportListener listener, List<Message.Mutable> messages) {
            this.listener = listener;
            this.messages = messages;
        }
        /**
         * Removes the exchange and returns it.
         */
        public final Exchange removeExchange(Message message) {
            Exchange x;
            synchronized (WebSocketTransport.this) {
                x = exchanges.remove(message.getId());
                // The channel flags change even when no exchange matches the id.
                if ("/meta/connect".equals(message.getChannel())) {
                    isConnected = false;
                } else if ("/meta/disconnect".equals(message.getChannel())) {
                    isDisconnected = true;
                }
                log("Deregistering {" + x + "} for message {" + message + "}");

                if (x != null) {
                    // Cancelled without interrupting, so a reply that arrives in time stops the
                    // timer from closing the socket.
                    x.task.cancel(false);
                }
            }
            return x;
        }

        public final void failAllExchanges(Throwable throwable) {
            synchronized (WebSocketTransport.this) {
                // Iterates a snapshot because removeExchange mutates the map; each exchange is
                // failed on its own with a singleton message list.
                ArrayList<Exchange> _exchanges = new ArrayList<Exchange>(exchanges.values());
                for (Exchange timeoutExchange : _exchanges) {
                    Message.Mutable timeoutMessage = timeoutExchange.message;
                    Exchange exchange = removeExchange(timeoutMessage);
                    if (exchange == timeoutExchange)
                        exchange.listener.onFailure(throwable, Collections.singletonList(timeoutMessage));
                }
            }
        }

        /**
         * Runs on the scheduler thread when any exchange outlives its expiry, and closes the whole
         * socket with code 1001 instead of failing just that exchange.
         */
        public final void onExpired() {
            synchronized (WebSocketTransport.this) {
                if (mCurrentSocket != null) {
                    log("Closing socket, cause it expired");
                    mCurrentSocket.disconnect(1001, "Expired");
                }
            }
        }

        public final void processReplies(List<Message.Mutable> replies) {
            synchronized (WebSocketTransport.this) {
                for (Message.Mutable reply : replies) {
                    // Pushed messages (neither meta nor publish replies) have no exchange and go
                    // to the listener captured at construction.
                    if (!reply.isMeta() && !reply.isPublishReply()) {
                        listener.onMessages(Collections.<Message.Mutable>singletonList(reply));
                    } else {
                        // Only a successful /meta/connect with a timeout updates advice; for
                        // example timeout 30000 makes later connects expire after 60 000 + 30 000
                        // = 90 000 ms.
                        if ("/meta/connect".equals(reply.getChannel()) && reply.isSuccessful()) {
                            Map<String, Object> ad = reply.getAdvice();
                            if (ad != null && ad.get("timeout") != null) {
                                advice = ad;
                            }
                        }

                        Exchange exchange = removeExchange(reply);
                        if (exchange != null) {
                            exchange.listener.onMessages(Collections.<Message.Mutable>singletonList(reply));
                        } else {
                            log("Could not find request for reply {" + reply + "}");
                        }

                        // Once the /meta/disconnect reply has been removed and no connect is
                        // pending, the socket is closed with the normal code.
                        if (isDisconnected && !isConnected) {
                            mCurrentSocket.disconnect(WebSocketCloseCode.NORMAL, "Gracefully close socket");
                        }
                    }
                }
            }

        }

        public void registerExchanges(TransportListener listener, List<Message.Mutable> messages) {
            synchronized (WebSocketTransport.this) {
                // A socket or scheduler cleared by abort, terminate or an error fails the entire
                // batch at once and registers nothing.
                if (mCurrentSocket == null || mScheduler == null) {
                    listener.onFailure(new IOException("Aborted"), messages);
                } else {
                    for (Message.Mutable message : messages) {
                        long expiration = WebSocketTransport.this.getMaxNetworkDelay();
                        // Only /meta/connect extends expiry: the message's own advice wins over
                        // stored advice, a Number timeout is added via intValue, and any other
                        // value is parsed as a decimal string, so "abc" throws
                        // NumberFormatException.
                        if ("/meta/connect".equals(message.getChannel())) {
                            Map<String, Object> ad = message.getAdvice();
                            if (ad == null) {
                                ad = advice;
                            }
                            if (ad != null) {
                                Object timeOut = ad.get("timeout");
                                if (timeOut instanceof Number) {
                                    expiration += ((Number) timeOut).intValue();
                                } else if (timeOut != null) {
                                    expiration += Integer.parseInt(timeOut.toString());
                                }
                            }
                            isConnected = true;
                        }

                        // Each message gets its own timer, and firing it runs onExpired.
                        ScheduledFuture<?> task = mScheduler.schedule(
                                () -> onExpired(), expiration, TimeUnit.MILLISECONDS
                        );

                        Exchange exchange = new Exchange(message, listener, task);
                        log("Registering {" + exchange + "}");
                        // Message ids must be unique among pending exchanges; a repeat throws
                        // IllegalStateException.
                        if (exchanges.put(message.getId(), exchange) != null)
                            throw new IllegalStateException();
                    }
                }
            }
        }

        @Override
        public void onTextMessage(final WebSocket websocket, String text) {
            log("Got a message, working on it");
            try {
                // One frame may hold several messages; a ParseException fails every pending
                // exchange, not only those in the frame.
                List<Message.Mutable> replies = WebSocketTransport.this.parseMessages(text);
                processReplies(replies);
            } catch (ParseException x) {
                log("Failed to parse a message");
                failAllExchanges(x);
            }
        }

        @Override
        public void onError(WebSocket websocket, WebSocketException cause) {
            synchronized (WebSocketTransport.this) {
                log("WebSocket error, cause: " + cause.getMessage());
                // Only the current socket is torn down; errors from a socket already replaced are
                // just logged. Nulling it makes the next send build a new socket.
                if (mCurrentSocket == websocket) {
                    mCurrentSocket.disconnect(WebSocketCloseCode.NORMAL, null, 0);
                    failAllExchanges(new EOFException("Connection closed " + 1002 + " " + cause.getMessage()));
                    mCurrentSocket = null;
                }
            }
        }

        @Override
        public void onDisconnected(WebSocket websocket, WebSocketFrame serverCloseFrame, WebSocketFrame clientCloseFrame, boolean closedByServer) {
            log("NVVVV onDisconnected entered");
            synchronized (WebSocketTransport.this) {
                // Pending exchanges are failed even when the disconnected socket is no longer the
                // current one.
                if (mCurrentSocket == websocket) {
                    mCurrentSocket = null;
                }
                failAllExchanges(new EOFException("Connection closed by " + (closedByServer ? "server" : "client")));
            }
        }
    }
}
