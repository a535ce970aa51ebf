/*
 * Holds one virtual sport section, built either empty or from a Jackson parser that is on the
 * opening token of a JSON object. The parsing constructor reads the known fields and skips any
 * other value whole, and it hands the nested limits object to parseLimits. As a TabsView.Tab, the
 * section uses its id as its key and its title, or else its name, as its display name. Only the
 * id, the sport id and the provider take part in equals and hashCode, so two sections that differ
 * only in title, selection, expiry or limits are equal.
 */
package velnedex.corp.velderio.core.bet_browser_new.virtuals;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import app.tabs.TabsView;
import velnedex.corp.velderio.core.ClientContext;

import java.io.IOException;
import java.util.Objects;

/**
 * One virtual sport of the virtual sports page, shown as a tab. Its stream comes from the provider
 * named in the payload; the tab counts down to the section's expiry time.
 */
public class VirtualSection implements TabsView.Tab {

    public enum Provider {
        INSPIRED,
        BET_RADAR,
        UNKNOWN;

        /**
         * Unknown or missing names give UNKNOWN.
         */
        public static Provider fromName(String name) {
            // Names match the constant names in any case. For example, "bet_radar" gives
            // BET_RADAR, while "betradar" has no underscore and gives UNKNOWN.
            if (name != null) {
                for (Provider provider : values()) {
                    if (provider.name().equalsIgnoreCase(name)) {
                        return provider;
                    }
                }
            }
            return UNKNOWN;
        }
    }

    /**
     * How many events the section's list shows.
     */
    public static class Limits implements java.io.Serializable {
        /**
         * With no limits object, or no usable maxEvents value, the cap stays at Integer.MAX_VALUE,
         * so the list has no limit.
         */
        public int maxEvents = Integer.MAX_VALUE;

        public int getMaxEvents() {
            return maxEvents;
        }
    }

    private String id;
    private String sportId;
    private String name;
    private String title;
    private String categoryId;
    private String streamId;
    /**
     * The provider stays UNKNOWN when the payload has no provider field or its value is null.
     */
    private Provider provider = Provider.UNKNOWN;
    private boolean selected;
    /**
     * The expiry time stays 0 when the payload does not send it.
     */
    private long expiryTime;
    /**
     * Limits are never null, even when the payload has no limits object.
     */
    private Limits limits = new Limits();

    public VirtualSection() {
    }

    /**
     * Reads the fields of the current JSON object; unknown fields are skipped.
     */
    public VirtualSection(JsonParser parser) throws IOException {
        // The first nextToken moves from the object's opening token to the first field name, or to
        // END_OBJECT for an empty object. A null token means the input has ended.
        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT && token != null) {
            String field = parser.getCurrentName();
            // This moves onto the field's value. A null value is passed over, and the field keeps
            // its default.
            parser.nextToken();
            if (parser.currentToken() == JsonToken.VALUE_NULL) {
                token = parser.nextToken();
                continue;
            }
            // A missing field name becomes an empty string, which matches no case, so its value is
            // skipped.
            switch (field == null ? "" : field) {
                case "id":
                    id = parser.getValueAsString();
                    break;
                case "sportId":
                    sportId = parser.getValueAsString();
                    break;
                case "name":
                    name = parser.getValueAsString();
                    break;
                case "title":
                    title = parser.getValueAsString();
                    break;
                case "categoryId":
                    categoryId = parser.getValueAsString();
                    break;
                case "streamId":
                    streamId = parser.getValueAsString();
                    break;
                case "provider":
                    provider = Provider.fromName(parser.getValueAsString());
                    break;
                case "selected":
                case "isSelected":
                    selected = parser.getValueAsBoolean();
                    break;
                case "expiryTime":
                    expiryTime = parser.getValueAsLong();
                    break;
                // parseLimits reads up to the inner object's END_OBJECT, so the nextToken below
                // moves on to the next field of this section.
                case "limits":
                    limits = parseLimits(parser);
                    break;
                default:
                    // skipChildren jumps over a nested object or array, so its inner fields are
                    // not read as fields of this section. It does nothing for a plain value.
                    parser.skipChildren();
                    break;
            }
            token = parser.nextToken();
        }
    }

    private static Limits parseLimits(JsonParser parser) throws IOException {
        Limits result = new Limits();
        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT && token != null) {
            String field = parser.getCurrentName();
            parser.nextToken();
            if ("maxEvents".equals(field) && parser.currentToken() != JsonToken.VALUE_NULL) {
                // A value that cannot be read as an int, such as the string "abc", falls back to
                // Integer.MAX_VALUE. A numeric string such as "5" gives 5.
                result.maxEvents = parser.getValueAsInt(Integer.MAX_VALUE);
            } else {
                parser.skipChildren();
            }
            token = parser.nextToken();
        }
        return result;
    }

    public String getId() {
        return id;
    }

    public String getSportId() {
        return sportId;
    }

    public String getName() {
        return name;
    }

    /**
     * The title, else the name.
     */
    public String getTitle() {
        // The result is null only when the payload sent neither a title nor a name.
        return title != null ? title : name;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getStreamId() {
        return streamId;
    }

    public Provider getProvider() {
        return provider;
    }

    public void setProvider(Provider provider) {
        this.provider = provider;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    /**
     * When the section's current event closes, in milliseconds since the epoch.
     */
    public long getExpiryTime() {
        return expiryTime;
    }

    /**
     * The end time the tab's timer counts down to.
     */
    public long getTimerText() {
        return expiryTime;
    }

    public Limits getLimits() {
        return limits;
    }

    @Override
    public String getKey() {
        // The tab key is null when the payload had no id.
        return id;
    }

    @Override
    public String getDisplayName(ClientContext context) {
        // The context is not used here. The label is the title, or the name when there is no
        // title.
        return getTitle();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof VirtualSection)) return false;
        VirtualSection that = (VirtualSection) o;
        // The provider is an enum, so it is compared by identity. The id and sport id may be null,
        // and Objects.equals handles that.
        return Objects.equals(id, that.id) && Objects.equals(sportId, that.sportId) && provider == that.provider;
    }

    @Override
    public int hashCode() {
        // The hash uses the same three fields as equals. If setProvider is called while the
        // section is stored in a hash-based set or map, its hash changes.
        return Objects.hash(id, sportId, provider);
    }
}
