/*
 * Registers and removes callbacks that receive lists of system messages. PushMessageHandler
 * extends it, so every push handler offers both.
 */
package velnedex.corp.velderio.core.network.ws;

import velnedex.corp.velderio.core.data.system_message.SystemMessage;

import java.util.List;

public interface SystemMessageListener {
    void subscribeSystemMessages(PushMessageHandler.ChannelCallback<List<SystemMessage>> callback);

    void unsubscribeSystemMessages(PushMessageHandler.ChannelCallback<List<SystemMessage>> callback);
}
