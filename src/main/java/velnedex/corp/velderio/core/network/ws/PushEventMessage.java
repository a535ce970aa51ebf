/*
 * Holds one parsed push update: its raw channel and JSON data, the channel type and operation, and
 * the event it applies to. Setting the event fills the original ids. For a selection replaced-by
 * update these ids come from the channel path instead of the event.
 */
package velnedex.corp.velderio.core.network.ws;

import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.scoreboard.Scoreboard;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.PushChannelType;
import velnedex.corp.velderio.core.network.ws.PushMessageHandler.PushOperation;

public class PushEventMessage {
    private Event event;
    private String originalEventId;
    private String originalMarketId;
    private String originalSelectionId;

    public Event getEvent() {
        return event;
    }

    public PushOperation getOperation() {
        return operation;
    }

    public String getOriginalEventId() {
        return originalEventId;
    }

    public String getOriginalSelectionId() {
        return originalSelectionId;
    }

    /**
     * Requires a non-null event, since the scoreboard is read from it.
     */
    public Scoreboard<?> getScoreboard() {
        return event.getScoreboard();
    }

    public PushChannelType getType() {
        return type;
    }

    /**
     * Valid only with an event, a defined channel type and an operation other than DO_NOTHING.
     */
    public boolean isValid() {
        return event != null && type != PushChannelType.UNDEFINED && operation != PushOperation.DO_NOTHING;
    }

    /**
     * Package-private fields filled by code in this package. Type, operation and channel must be
     * set before setEvent, because parsing reads them.
     */
    String channel;
    com.fasterxml.jackson.databind.JsonNode dataNode; // json data
    PushChannelType type;
    PushOperation operation;

    public void setEvent(Event event) {
        this.event = event;
        parseChannelIds();
    }

    /**
     * The event must be non-null, because its id is read before anything else.
     */
    public void parseChannelIds() {
        originalEventId = event.getId();
        originalMarketId = null;
        originalSelectionId = null;
        if (type == PushChannelType.SELECTION && operation == PushOperation.REPLACED_BY) {
            // Example: "/push/event/v1/12/markets/34/selection/56" loses its prefix to become
            // "12/markets/34/selection/56", then "12/34/selection/56", then "12/34/56". Its event,
            // market and selection ids are 12, 34 and 56.
            String channelReplaced = channel.trim().replace(PushMessageHandler.CHANNEL_PREFIX_EVENT, "")
                    .replace(PushMessageHandler.CHANNEL_PATH_MARKETS + "/", "")
                    .replace(PushMessageHandler.CHANNEL_PATH_SELECTION + "/", "");
            String []channels = channelReplaced.split("/");
            // With fewer than three segments the event's own id is kept and the market and
            // selection ids stay null.
            if (channels.length > 2) {
                originalEventId = channels[0];
                originalMarketId = channels[1];
                originalSelectionId = channels[2];
            }
        }
    }
}
