/*
 * Stand-in for the app's backend, which can't be had: starts the gateway, push (CometD), config
 * and portal parts on one Jetty server that listens on 127.0.0.1 only.
 *
 *   http://127.0.0.1:<port>/gateway/      gateway base URL (REST paths of the app's VelderioApi)
 *   ws://127.0.0.1:<port>/cometd          CometD endpoint (WebSocket, and long polling at the same URL)
 *   http://127.0.0.1:<port>/config/app/   app config; /config/experiments the experiment config
 *   http://127.0.0.1:<port>/portal/       portal pages
 *   http://127.0.0.1:<port>/push/         the XtremePush server (inbox)
 *   http://127.0.0.1:<port>/media/        stream playlists (the play URLs of the gateway's media answer)
 *   http://127.0.0.1:<port>/onfido/       the identity-document service (uploads of captured documents)
 *
 * The port comes from the system property backend.port (default 8480; 0 picks a free one).
 * Tests start it in-process with start(port) and read port(); main() runs it until stopped.
 */
package backend;

import org.cometd.bayeux.server.BayeuxServer;
import org.cometd.server.CometDServlet;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.eclipse.jetty.websocket.server.WebSocketUpgradeFilter;

public class BackendServer {

    public static final String PORT_PROPERTY = "backend.port";
    public static final int DEFAULT_PORT = 8480;

    private final Server server;
    private final ServerConnector connector;
    private final DataStore store;
    private final PushService push;

    private BackendServer(Server server, ServerConnector connector, DataStore store, PushService push) {
        this.server = server;
        this.connector = connector;
        this.store = store;
        this.push = push;
    }

    /** Starts a stand-in on 127.0.0.1 at the given port (0: a free one). */
    public static BackendServer start(int port) throws Exception {
        DataStore store = new DataStore();
        Server server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        connector.setPort(port);
        server.addConnector(connector);

        ServletContextHandler context = new ServletContextHandler(ServletContextHandler.SESSIONS);
        context.setContextPath("/");
        server.setHandler(context);
        WebSocketUpgradeFilter.configureContext(context);

        ServletHolder cometd = new ServletHolder(CometDServlet.class);
        cometd.setInitParameter("transports", "org.cometd.websocket.server.JettyWebSocketTransport,"
                + "org.cometd.server.transport.JSONTransport");
        cometd.setInitParameter("ws.cometdURLMapping", "/cometd/*");
        cometd.setInitOrder(1);
        context.addServlet(cometd, "/cometd/*");
        server.start();

        BayeuxServer bayeux = (BayeuxServer) context.getServletContext().getAttribute(BayeuxServer.ATTRIBUTE);
        PushService push = new PushService(store, bayeux);
        context.addServlet(new ServletHolder(new GatewayServlet(store, push)), "/gateway/*");
        context.addServlet(new ServletHolder(new ConfigServlet(store)), "/config/*");
        context.addServlet(new ServletHolder(new PortalServlet(store)), "/portal/*");
        context.addServlet(new ServletHolder(new XtremePushServlet(store)), "/push/*");
        context.addServlet(new ServletHolder(new MediaServlet(store)), "/media/*");
        context.addServlet(new ServletHolder(new KitImageServlet(store)), "/gateway/images/*");
        context.addServlet(new ServletHolder(new OnfidoServlet(store)), "/onfido/*");
        return new BackendServer(server, connector, store, push);
    }

    /** Starts a stand-in at the port of the backend.port property. */
    public static BackendServer start() throws Exception {
        return start(Integer.getInteger(PORT_PROPERTY, DEFAULT_PORT));
    }

    public int port() {
        return connector.getLocalPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public DataStore store() {
        return store;
    }

    public PushService push() {
        return push;
    }

    public void stop() throws Exception {
        server.stop();
    }

    public static void main(String[] args) throws Exception {
        BackendServer backend = start();
        System.out.println("Backend stand-in listening on " + backend.baseUrl()
                + " (gateway " + backend.baseUrl() + "/gateway/, CometD ws://127.0.0.1:" + backend.port() + "/cometd)");
        backend.server.join();
    }
}
