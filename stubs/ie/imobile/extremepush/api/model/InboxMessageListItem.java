// Stand-in for the XtremePush SDK, which no registry serves: only what this app calls.
package ie.imobile.extremepush.api.model;

/** A message in the user's inbox; timestamps are in seconds. */
public class InboxMessageListItem {
    public String identifier;
    public Message message;
    public Long createTimestamp;
    public Long expirationTimestamp;
    public boolean isOpened;
}
