/*
 * Base for identified, named, ranked items whose type is an enum chosen by the subclass. An item
 * is built either from an id or by streaming one JSON object through Jackson, where parseType
 * turns the type string into the subclass's enum. Equality and hashing use id, name, rank, badge
 * text and type, and require identical runtime classes.
 */
package velnedex.corp.velderio.core.bean;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import java.util.Objects;

import java.io.IOException;

public abstract class BaseItem<T extends Enum<?>> {

    /**
     * An item with no enum type: parseType yields null, so its type stays null, and the
     * market-mover flag is fixed at construction.
     */
    public static class SimpleItem extends BaseItem<Enum<?>> {

        private final boolean isMarketMover;

        public SimpleItem(String id, String name, boolean isMM) {
            super(id);
            mName = name;
            isMarketMover = isMM;
        }

        @Override
        public boolean isMarketMover() {
            return isMarketMover;
        }

        @Override
        public Enum<?> parseType(String typeValue) {
            return null;
        }
    }

    /**
     * This initializer calls defaultType() before any subclass constructor runs, so an override
     * must not read subclass fields.
     */
    protected T mType = defaultType();

    protected String mName;

    protected String mBadgeText;

    protected int mRank;

    protected String mId;

    public BaseItem(String id) {
        mId = id;
    }

    public String getBadgeText() {
        return mBadgeText;
    }

    public T defaultType() {
        return null;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public int getRank() {
        return mRank;
    }

    public T getType() {
        return mType;
    }

    public boolean isMarketMover() {
        return false;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass() comparison means a subclass instance never equals a base-class instance
        // with the same fields.
        if (o == null || getClass() != o.getClass()) return false;

        BaseItem item = (BaseItem) o;

        // isMarketMover and subclass fields take no part. Type is compared by identity, which is
        // exact for enum constants.
        return mRank == item.mRank && Objects.equals(mId, item.mId)
                && Objects.equals(mName, item.mName)
                && Objects.equals(mBadgeText, item.mBadgeText)
                && mType == item.mType;

    }

    @Override
    public int hashCode() {
        // Hashes the same five fields that equals compares, keeping the two consistent.
        return Objects.hash(mId, mName, mRank, mType, mBadgeText);
    }

    /**
     * Called from the JSON constructor before subclass field initializers run, so it must work
     * from its argument alone.
     */
    public abstract T parseType(String typeValue);

    public void setBadgeText(String badgeText) {
        mBadgeText = badgeText;
    }

    /**
     * Returns its argument so the call can be used inline.
     */
    public String setName(String name) {
        mName = name;
        return name;
    }

    /**
     * Expects the parser on the item's START_OBJECT. Each pass reads a field name, advances to its
     * value, handles it, then advances to the next name or END_OBJECT. A null token (end of input)
     * also ends the loop.
     */
    public BaseItem (JsonParser parser) throws IOException {
        JsonToken token = parser.nextToken();
        while (token != JsonToken.END_OBJECT && token != null) {
            String fieldName = parser.getCurrentName();
            token = parser.nextToken();
            switch (fieldName) {
                case "id":
                    mId = parser.getValueAsString();
                    break;
                case "name":
                    mName = parser.getValueAsString();
                    break;
                case "type":
                    String typeValue = parser.getValueAsString();
                    // A null type value keeps the default from defaultType().
                    if (typeValue != null) {
                        mType = parseType(typeValue);
                    }
                    break;
                case "rank":
                    // Jackson's getValueAsInt gives 0 for a value it cannot convert.
                    mRank = parser.getValueAsInt();
                    break;
                case "badge":
                    // A JSON null badge leaves mBadgeText unchanged.
                    if (token == JsonToken.VALUE_NULL) {
                        break;
                    }
                    // Enters the badge object. The inner loop reads only its text field, matched
                    // case-insensitively, and stops at the badge's END_OBJECT.
                    token = parser.nextToken();
                    while (token != JsonToken.END_OBJECT) {
                        String badgeField = parser.getCurrentName();
                        if ("text".equalsIgnoreCase(badgeField)) {
                            token = parser.nextToken();
                            mBadgeText = parser.getValueAsString();
                        } else {
                            // On a field name this is a no-op. The next pass lands on that field's
                            // value, where an object or array value is skipped whole.
                            parser.skipChildren();
                        }
                        token = parser.nextToken();
                    }
                    break;
                default:
                    // Unknown fields are ignored, and nested objects or arrays are skipped whole
                    // so the loop stays on this object's fields.
                    parser.skipChildren();
                    break;
            }
            token = parser.nextToken();
        }
    }
}
