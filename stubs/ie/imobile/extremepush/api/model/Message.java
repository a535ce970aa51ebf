// Stand-in for the XtremePush SDK, which no registry serves: only what this app calls.
package ie.imobile.extremepush.api.model;

import java.util.HashMap;
import java.util.Map;

/** One push campaign message: its text, links and custom data. */
public class Message {
    public String id;
    public String campaignId;
    public String title;
    public String text;
    public String icon;
    public String deeplink;
    public Map<String, String> data = new HashMap<>();
}
