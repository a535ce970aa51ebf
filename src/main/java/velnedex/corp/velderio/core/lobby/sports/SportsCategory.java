/*
 * Holds one sports lobby category and builds it from a JSON object. The parser reads a flat object
 * field by field. It keeps the raw "originalId" as the identity used by equals and hashCode. The
 * "id" value becomes the category key, which is returned as the label and checked against the
 * market movers id. The event count is the only field that can change after construction.
 */
package velnedex.corp.velderio.core.lobby.sports;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.bean.Labelled;
import velnedex.corp.velderio.core.data.SportType;

import java.io.IOException;

public class SportsCategory implements Labelled {
    public static final String MARKET_MOVERS_ID = "MarketMovers";

    public final String mId;
    public final String mName;
    public final String mIconUrl;
    public final SportType mSport;
    public final boolean mHasBadgeNew;
    private final int mSortingIndex;
    private final String mCategoryId;
    private int mCount;
    public final boolean mHasEventGroups;

    /**
     * Delegates with no event groups and no new badge; the category key and the identity id are
     * separate arguments.
     */
    public SportsCategory(String id, String categoryId, String name, SportType sport, String iconUrl, int count) {
        this(id, categoryId, name, sport, iconUrl, count, false);
    }

    public SportsCategory(String id, String categoryId, String name, SportType sport, String iconUrl, int count, boolean hasEventGroups) {
        this(id, categoryId, name, sport, iconUrl, count, hasEventGroups, false);
    }

    public SportsCategory(String id, String categoryId, String name, SportType sport, String iconUrl, int count, boolean hasEventGroups, boolean hasBadgeNew) {
        mId = id;
        mCategoryId = categoryId;
        mName = name;
        mSport = sport;
        mIconUrl = iconUrl;
        mCount = count;
        mHasEventGroups = hasEventGroups;
        this.mSortingIndex = "Highlights".equalsIgnoreCase(categoryId) ? -2 : 0;
        this.mHasBadgeNew = hasBadgeNew;
    }

    @Override
    public String getLabel() {
        return mCategoryId;
    }

    public String getCategory() {
        return mCategoryId;
    }

    public int getCount() {
        return mCount;
    }

    /**
     * Compares against the category key, not mId, so it matches on the value parsed from the JSON
     * "id" field.
     */
    public boolean isMarketMovers() {
        return MARKET_MOVERS_ID.equals(mCategoryId);
    }

    @Override
    public boolean equals(Object obj) {
        // Equality and hashCode both use only mId, so two categories with different names or
        // counts but the same id are equal in sets and maps.
        return obj instanceof SportsCategory && ((SportsCategory) obj).mId.equals(mId);
    }

    public void setCount(int value) {
        this.mCount = value;
    }

    @Override
    public int hashCode() {
        return mId.hashCode();
    }

    /**
     * Expects the parser to sit on the object's START_OBJECT token, since each loop pass assumes
     * the next token is a field name. Fields that are missing keep their defaults: null strings,
     * count 0 and SportType.UNKNOWN.
     */
    public static SportsCategory parse(JsonParser jp) throws IOException {
        SportType sport = SportType.UNKNOWN;
        String originalId = null;
        String id = null;
        String name = null;
        String iconUrl = null;
        int count = 0;

        while (jp.nextToken() != JsonToken.END_OBJECT) {
            String fieldName = jp.getCurrentName();

            // Moves from the field name to its value, so the getters in the switch read the value
            // token.
            jp.nextToken();

            switch (fieldName) {
                case "originalId":
                    originalId = jp.getText();
                    break;
                case "id":
                    id = jp.getText();
                    // The sport is derived from the category key. For example,
                    // {"originalId":"a1","id":"Highlights","eventsCount":5} gives mId "a1",
                    // category "Highlights" and count 5.
                    sport = SportType.fromCategoryId(id);
                    break;
                case "name":
                    name = jp.getText();
                    break;
                case "eventsCount":
                    count = jp.getIntValue();
                    break;
                case "iconUrl":
                    iconUrl = jp.getText();
                    break;
                default:
                    // Unknown fields are skipped. skipChildren passes over a nested object or
                    // array value whole and does nothing for a scalar, so the loop stays aligned
                    // on field names.
                    jp.skipChildren();
            }
        }

        // originalId becomes mId and the JSON "id" becomes the category key; the six-argument
        // constructor leaves both flags false.
        return new SportsCategory(originalId, id, name, sport, iconUrl, count);
    }
}
