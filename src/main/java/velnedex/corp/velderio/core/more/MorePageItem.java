/*
 * Builds the list of tiles for the more page from a JSON response and models each tile. The nested
 * loader streams the "tiles" array and turns each object into a type, a title, an image and an
 * optional count. It drops tiles whose feature is switched off for this brand or user, and
 * replaces the live-alerts count with the local subscription count. Each resulting item reports a
 * fixed list-item kind and decides from its type and count whether a badge should show. A viewed
 * flag is kept for the caller to set.
 */
package velnedex.corp.velderio.core.more;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import app.json.JsonStreamParser;
import velnedex.corp.velderio.core.bean.QuickLink;
import velnedex.corp.velderio.core.data.ListItem;
import velnedex.corp.velderio.core.data.parser.HeaderResultParser;
import velnedex.corp.velderio.core.data.user.UserSettings;
import velnedex.corp.velderio.core.ClientContext;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Quick link whose first base-class argument is its tile type's constant name; count and viewed
 * state may change after construction.
 */
public class MorePageItem extends QuickLink {

    /**
     * Tile kinds from the server's "type" field, matched ignoring case; a value that matches no
     * constant leaves the tile as UNKNOWN. Only the first four constants support a count
     * indicator.
     */
    public static enum ItemType {
        EVDENIX(true),
        OPENBETS(true),
        CASHOUTBETS(true),
        LIVEALERTS(true),
        SQUADS,
        HISTORY,
        UNKNOWN,
        ;

        final boolean indicatorSupported;

        private ItemType() {
            this(false);
        }

        private ItemType(boolean indicatorSupported) {
            this.indicatorSupported = indicatorSupported;
        }

        /**
         * Returns a new array of every constant in declaration order on each call, so a caller may
         * change it without affecting other callers.
         */
        public static ItemType[] getAllTypes() {
            return new ItemType[]{ EVDENIX, OPENBETS, CASHOUTBETS, LIVEALERTS, SQUADS, HISTORY, UNKNOWN };
        }
    }

    private final ItemType type;
    private boolean viewed;

    /**
     * Null means the tile carried no count; the indicator check treats null the same as zero.
     */
    private Integer count;

    public MorePageItem(String title, String value, ImageType imageType, ItemType type, Integer count) {
        super(type.name(), title, value, imageType);
        this.type = type;
        this.count = count;
    }

    @Override
    public ListItem.ItemType getType() {
        return ListItem.ItemType.MORE_PAGE_ITEM;
    }

    public Integer getCount() {
        return count;
    }

    public ItemType getItemType() {
        return type;
    }

    public boolean isIndicatorSupported() {
        return type.indicatorSupported;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }

    /**
     * True only for an indicator-capable type with a positive count: OPENBETS with 3 gives true,
     * while SQUADS with 5, or LIVEALERTS with null or 0, gives false.
     */
    public boolean shouldShowIndicator() {
        return isIndicatorSupported() && getCount() != null && getCount() > 0;
    }

    /**
     * Reads the response body after its base parser's header handling and returns the tiles in
     * response order, minus those filtered out below.
     */
    public static class MorePageItemLoader extends HeaderResultParser<List<MorePageItem>> {

        public MorePageItemLoader(ClientContext context, JsonStreamParser.ParseListener listener) {
            super(context, listener);
        }

        @Override
        public List<MorePageItem> parseBody(JsonParser parser) throws IOException {
            // Feature flags are read once before parsing, so every tile in one response is
            // filtered against the same settings.
            final ClientContext context = mContext;
            UserSettings userSettings = context.getUserDataManager().getSettings();
            boolean isBonusEnabled = context.getBrandConfig().getFeatures().isBonusesEnabled();
            boolean isCashOutEnabled = userSettings.isCashoutEnabled();
            final List<MorePageItem> items = new ArrayList<MorePageItem>();

            JsonStreamParser.readFields(parser, new JsonStreamParser.FieldReader("tiles") {

                @Override
                public void readValue(JsonParser parser) throws IOException {
                    // Each pass consumes one tile object; the array's closing bracket ends the
                    // loop.
                    while (parser.nextToken() != JsonToken.END_ARRAY) {
                        ItemType type = ItemType.UNKNOWN;
                        Integer count = null;
                        String title = "";
                        String value = null;
                        ImageType imageType = null;
                        // Moves from the object's opening brace to its first field name, or
                        // straight to the closing brace for an empty object, which yields an
                        // UNKNOWN tile with an empty title.
                        JsonToken token = parser.nextToken();
                        while (token != JsonToken.END_OBJECT) {
                            if (token == null) {
                                // End of input
                                break;
                            }
                            String fieldname = parser.getCurrentName();
                            // Advances onto the field's value so each case below starts there;
                            // skipChildren in the default case passes over a nested object or
                            // array in one step.
                            parser.nextToken();

                            switch (fieldname) {
                            case "type":
                                String typeFormat = parser.getText();
                                for (ItemType mv : ItemType.values()) {
                                    if (mv.name().equalsIgnoreCase(typeFormat)) {
                                        type = mv;
                                        break;
                                    }
                                }
                                break;
                            case "name":
                                title = parser.getText();
                                break;
                            case "data":
                                // Only "count" is taken from the data object; every other entry,
                                // nested or not, is skipped.
                                while (parser.nextToken() != JsonToken.END_OBJECT) {
                                    String key = parser.getCurrentName();
                                    parser.nextToken();
                                    if ("count".equals(key)) {
                                        count = parser.getIntValue();
                                    } else {
                                        parser.skipChildren();
                                    }
                                }
                                break;
                            case "image":
                                // Read the image
                                while (parser.nextToken() != JsonToken.END_OBJECT) {
                                    String key = parser.getCurrentName();
                                    if ("type".equalsIgnoreCase(key)) {
                                        parser.nextToken();
                                        String imageTypeValue = parser.getText();
                                        // The image type is matched on each constant's text value
                                        // rather than its name; no match leaves it null.
                                        for (ImageType imageTypeValues : ImageType.values()) {
                                            if (imageTypeValues.textValue.equalsIgnoreCase(imageTypeValue)) {
                                                imageType = imageTypeValues;
                                                break;
                                            }
                                        }
                                    } else if ("value".equalsIgnoreCase(key)) {
                                        parser.nextToken();
                                        value = parser.getText();
                                    } else {
                                        parser.skipChildren();
                                    }
                                }
                                break;
                            default:
                                parser.skipChildren(); // Skip unknown fields
                            }
                            token = parser.nextToken();
                        }
                        // Skip free bets when bonuses are disabled and
                        // cash-out bets when cash-out is disabled
                        if (type == ItemType.EVDENIX && !isBonusEnabled) {
                            continue;
                        }
                        if (type == ItemType.CASHOUTBETS && !isCashOutEnabled) {
                            continue;
                        }

                        // Live alerts ignore any count from the response and use the number of
                        // local subscriptions instead.
                        if (type == ItemType.LIVEALERTS) {
                            count = mContext.getUserDataManager().getLiveAlerts().getSubscriptionCount();
                        }

                        MorePageItem item = new MorePageItem(title, value, imageType, type, count);
                        items.add(item);
                    }
                }
            });

            return items;
        }
    }
}
