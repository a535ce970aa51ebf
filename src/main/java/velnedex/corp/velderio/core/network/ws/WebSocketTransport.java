package velnedex.corp.velderio.core.network.ws;

import Cc.M_2;
import Cc.N_2;
import Cc.P_2;
import Cc.S_2;
import Cc.T_2;
import Cc.X_2;

import Ci.c_2;

import velnedex.corp.velderio.core.StringUtils;

import j$.util.concurrent.ConcurrentHashMap;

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
import org.cometd.client.transport.b_2;

import vi.d_2;

/**
 * Transport that carries messages over one WebSocket at a time. Each sent message is tracked as an
 * Exchange until its reply arrives, its timer fires or the socket goes down.
 */
public class WebSocketTransport extends b_2 {

    private static final String NAME = "websocket";

    /**
     * 60 seconds, in milliseconds (60000).
     */
    private static final long MAX_NETWORK_DELAY = TimeUnit.SECONDS.toMillis(60);

    private final S_2 mFactory = new S_2();
    private M_2 mCurrentSocket;
    private ScheduledExecutorService mScheduler;
    /**
     * True only while a scheduler created by h() is live. shutdownScheduler() clears it, so
     * repeated shutdowns do nothing.
     */
    private boolean isShutdownScheduler;
    private SocketListener mCurrentSocketListener;

    public WebSocketTransport(String url, Map<String, Object> options, boolean viaProxy) {
        super(NAME, url, options);
        // The proxy is applied only when both system properties are non-empty. A non-numeric port
        // makes Integer.parseInt throw NumberFormatException out of the constructor.
        if (viaProxy) {
            String httpProxyPort = System.getProperty("http.proxyPort");
            String httpProxyHost = System.getProperty("http.proxyHost");
            if (!StringUtils.isEmpty(httpProxyHost) && !StringUtils.isEmpty(httpProxyPort)) {
                mFactory.l().j(httpProxyHost);
                mFactory.l().k(Integer.parseInt(httpProxyPort));
            }
        }
    }

    @Override
    public synchronized void d() {
        log("Aborting transport, trying to close socket");
        if (mCurrentSocket != null) {
            // 1002 is the WebSocket "protocol error" close code.
            mCurrentSocket.g(1002, "Aborting");
        }
        shutdownScheduler();
    }

    @Override
    public synchronized boolean e(String transport) {
        return true;
    }

    @Override
    public synchronized void h() {
        super.h();
        log("Initing transport");
        if (mScheduler == null) {
            log("Creating scheduler");
            // One thread runs every expiration timer, so timeouts fire one after another.
            mScheduler = Executors.newSingleThreadScheduledExecutor();
            isShutdownScheduler = true;
        }
        l(MAX_NETWORK_DELAY);
    }

    @Override
    public synchronized void j(TransportListener listener, d_2.a_2... messages) {
        log("Trying to send message");
        // ensureSocket must come first, because registerExchanges fails every message with
        // "Aborted" when there is no socket.
        ensureSocket(listener, messages);
        mCurrentSocketListener.registerExchanges(listener, messages);
        listener.c(messages);
        // If the socket could not be created, registerExchanges has already failed the messages,
        // and nothing is sent.
        if (mCurrentSocket != null) {
            mCurrentSocket.S(f(messages));
        }
    }

    @Override
    public synchronized void m() {
        log("Terminating transport, trying to close socket");
        if (mCurrentSocket != null) {
            mCurrentSocket.g(1002, "Terminated");
        }
        shutdownScheduler();
        super.m();
    }

    /**
     * A new socket and a new SocketListener are created only when there is no socket. A CLOSED
     * socket is reconnected through P(), and the existing SocketListener and its pending exchanges
     * are kept.
     */
    public final synchronized void ensureSocket(TransportListener listener, d_2.a_2... messages) {
        if (mCurrentSocket == null) {
            log("Socket is null, trying to create new one");
            try {
                // The listener is created before the socket so that the P_2 handler below can
                // report through it.
                mCurrentSocketListener = new SocketListener(listener, messages);
                mCurrentSocket = mFactory.d(n());
                mCurrentSocket.b(mCurrentSocketListener);
                // Requests the standard WebSocket compression extension.
                mCurrentSocket.a("permessage-deflate");
                mCurrentSocket.f();
            } catch (IOException e) {
                // The IOException is only printed, and mCurrentSocket may stay null, so the next
                // send tries again.
                e.printStackTrace();
            } catch (P_2 e) {
                mCurrentSocketListener.x(mCurrentSocket, e);
            }
        } else {
            try {
                if (mCurrentSocket.x() == X_2.CLOSED) {
                    mCurrentSocket = mCurrentSocket.P();
                    mCurrentSocket.f();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (P_2 e) {
                mCurrentSocketListener.x(mCurrentSocket, e);
            }
        }
    }

    public final void log(String msg) {
        c_2.j(this.getClass().getCanonicalName()).debug(msg);
    }

    public final synchronized void shutdownScheduler() {
        if (isShutdownScheduler) {
            log("Shutting down scheduler");
            isShutdownScheduler = false;
            mScheduler.shutdownNow();
            mScheduler = null;
        }
    }

    /**
     * Links one sent message to the listener that waits for its reply and to its expiration timer.
     */
    public static class Exchange {
        private final d_2.a_2 message;
        private final TransportListener listener;
        private final ScheduledFuture<?> task;

        public Exchange(d_2.a_2 message, TransportListener listener, ScheduledFuture<?> task) {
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
     * The socket-level listener, created with the listener and messages of the first send. Socket
     * errors are reported to that first listener, while each reply goes to the listener of its own
     * exchange.
     */
    public class SocketListener extends N_2 {

        /**
         * Keyed by message id. Registering a second exchange under an id that is still pending
         * throws IllegalStateException.
         */
        private final Map<String, Exchange> exchanges = new ConcurrentHashMap<String, Exchange>();
        private final TransportListener listener;
        private final d_2.a_2[] messages;
        private volatile boolean isConnected;
        private volatile boolean isDisconnected;
        private volatile Map<String, Object> advice;

        public SocketListener(TransportListener listener, d_2.a_2... messages) {
            this.listener = listener;
            this.messages = messages;
        }
        /**
         * Removes the exchange and returns it.
         */
        public final Exchange removeExchange(d_2 message) {
            Exchange x;
            synchronized (WebSocketTransport.this) {
                x = exchanges.remove(message.getId());
                // The connect and disconnect flags change even when no exchange is found for the
                // id.
                if ("/meta/connect".equals(message.q())) {
                    isConnected = false;
                } else if ("/meta/disconnect".equals(message.q())) {
                    isDisconnected = true;
                }
                log("Deregistering {" + x + "} for message {" + message + "}");

                if (x != null) {
                    // cancel(false) does not interrupt an onExpired call that is already running.
                    x.task.cancel(false);
                }
            }
            return x;
        }

        public final void failAllExchanges(Throwable throwable) {
            synchronized (WebSocketTransport.this) {
                // Works on a copy, because removeExchange changes the map during the loop.
                ArrayList<Exchange> _exchanges = new ArrayList<Exchange>(exchanges.values());
                for (Exchange timeoutExchange : _exchanges) {
                    d_2.a_2 timeoutMessage = timeoutExchange.message;
                    Exchange exchange = removeExchange(timeoutMessage);
                    // Only the exchange that was actually removed is failed, so a newer exchange
                    // registered under the same id is never reported twice.
                    if (exchange == timeoutExchange)
                        exchange.listener.b(throwable, new d_2[]{timeoutMessage});
                }
            }
        }

        /**
         * An expired timer closes the whole socket with 1001 ("going away") rather than failing a
         * single exchange.
         */
        public final void onExpired() {
            synchronized (WebSocketTransport.this) {
                if (mCurrentSocket != null) {
                    log("Closing socket, cause it expired");
                    mCurrentSocket.g(1001, "Expired");
                }
            }
        }

        public final void processReplies(List<d_2.a_2> replies) {
            synchronized (WebSocketTransport.this) {
                for (d_2.a_2 reply : replies) {
                    if (!reply.M() && !reply.z()) {
                        listener.onMessages(Collections.<d_2.a_2>singletonList(reply));
                    } else {
                        // Advice is kept only from a successful connect reply that carries a
                        // timeout. Later connects without their own advice reuse it.
                        if ("/meta/connect".equals(reply.q()) && reply.isSuccessful()) {
                            Map<String, Object> ad = reply.w();
                            if (ad != null && ad.get("timeout") != null) {
                                advice = ad;
                            }
                        }

                        Exchange exchange = removeExchange(reply);
                        if (exchange != null) {
                            exchange.listener.onMessages(Collections.<d_2.a_2>singletonList(reply));
                        } else {
                            log("Could not find request for reply {" + reply + "}");
                        }

                        // Closes with 1000 (normal closure) once a disconnect has been answered
                        // and no connect is outstanding.
                        if (isDisconnected && !isConnected) {
                            mCurrentSocket.g(1000, "Gracefully close socket");
                        }
                    }
                }
            }

        }

        public void registerExchanges(TransportListener listener, d_2.a_2... messages) {
            synchronized (WebSocketTransport.this) {
                if (mCurrentSocket == null || mScheduler == null) {
                    listener.b(new IOException("Aborted"), messages);
                } else {
                    for (d_2.a_2 message : messages) {
                        // Expiration is g() plus the advice timeout. For example, 10000 + 30000
                        // gives a timer of 40000 ms.
                        long expiration = WebSocketTransport.this.g();
                        if ("/meta/connect".equals(message.q())) {
                            Map<String, Object> ad = message.w();
                            if (ad == null) {
                                ad = advice;
                            }
                            if (ad != null) {
                                Object timeOut = ad.get("timeout");
                                if (timeOut instanceof Number) {
                                    expiration += ((Number) timeOut).intValue();
                                } else if (timeOut != null) {
                                    // A non-numeric timeout string throws NumberFormatException.
                                    expiration += Integer.parseInt(timeOut.toString());
                                }
                            }
                            isConnected = true;
                        }

                        ScheduledFuture<?> task = mScheduler.schedule(
                                () -> onExpired(), expiration, TimeUnit.MILLISECONDS
                        );

                        Exchange exchange = new Exchange(message, listener, task);
                        log("Registering {" + exchange + "}");
                        if (exchanges.put(message.getId(), exchange) != null)
                            throw new IllegalStateException();
                    }
                }
            }
        }

        @Override
        public void w(final M_2 websocket, String text) {
            log("Got a message, working on it");
            try {
                List<d_2.a_2> replies = WebSocketTransport.this.i(text);
                processReplies(replies);
            } catch (ParseException x) {
                log("Failed to parse a message");
                failAllExchanges(x);
            }
        }

        @Override
        public void x(M_2 websocket, P_2 cause) {
            synchronized (WebSocketTransport.this) {
                log("WebSocket error, cause: " + cause.getMessage());
                listener.b(cause, messages);
                if (mCurrentSocket != null) {
                    // The socket is nulled after its exchanges are failed, so the next send builds
                    // a new socket instead of reconnecting this one.
                    mCurrentSocket.h(1000, null, 0);
                    failAllExchanges(new EOFException("Connection closed " + 1002 + " " + cause.getMessage()));
                    mCurrentSocket = null;
                }
            }
        }

        @Override
        public void y(M_2 websocket, T_2 serverCloseFrame, T_2 clientCloseFrame, boolean closedByServer) {
            log("NVVVV onDisconnected entered");
            synchronized (WebSocketTransport.this) {
                // Clearing the socket makes ensureSocket create a new one rather than call P().
                mCurrentSocket = null;
                failAllExchanges(new EOFException("Connection closed by " + (closedByServer ? "server" : "client")));
            }
        }
    }
}
