/*
 * Callback pair told the connection params whenever a push connection opens or closes.
 */
package velnedex.corp.velderio.core.network.ws;

public interface ConnectionCallback {

    void onDisconnected(WebSocketManager.ConnectionParams param);

    void onConnected(WebSocketManager.ConnectionParams param);

}
