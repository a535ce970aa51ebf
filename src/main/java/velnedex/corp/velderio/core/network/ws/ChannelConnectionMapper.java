/*
 * Maps a push channel descriptor to a connection type, returning DEFAULT for every descriptor,
 * even null.
 */
package velnedex.corp.velderio.core.network.ws;

public final class ChannelConnectionMapper {
    public static WebSocketManager.ConnectionType toConnectionType(PushMessageHandler.ChannelDescriptor descriptor) {
        return WebSocketManager.ConnectionType.DEFAULT;
    }
}
