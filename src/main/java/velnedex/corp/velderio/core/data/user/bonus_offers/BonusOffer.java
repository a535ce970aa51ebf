/*
 * Models a bonus offer read from JSON. The streaming constructor walks the Jackson tokens of one
 * object and fills in the id, header, description, acceptance flag and type, an optional nested
 * DorreFen, and a list of id/name games. Unknown fields are skipped. The Gson SerializedName
 * annotations use the same field names for reflective mapping. The casino wagering flag is
 * transient and, in this class, is set only through its setter, which create calls. getType turns
 * a null type into BONUS_OFFER, and equals, hashCode and isDisplayable all read the type through
 * it, so a missing type behaves like a plain offer.
 */
package velnedex.corp.velderio.core.data.user.bonus_offers;

import app.json.JsonStreamParser;
import app.version.ToStringHelper;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.betting.HashUtils;

import java.util.Objects;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class BonusOffer
{

    /**
     * Offer kinds. parse maps missing or unknown text to BONUS_OFFER instead of failing.
     */
    public enum BonusOfferType
    {
        @SerializedName("BONUS_OFFER")
        BONUS_OFFER,

        @SerializedName("BONUS_SWITCH")
        BONUS_SWITCH;

        /**
         * Returns a new two-element array on each call, in declaration order, so a caller that
         * changes it does not affect the enum.
         */
        public static BonusOfferType[] getAll()
        {
            return new BonusOfferType[] { BONUS_OFFER, BONUS_SWITCH };
        }

        /**
         * Matches the constant name ignoring case, so "bonus_switch" gives BONUS_SWITCH. Null,
         * empty or unknown text such as "BONUS" gives BONUS_OFFER rather than throwing as valueOf
         * would.
         */
        public static BonusOfferType parse(String aValue)
        {
            if (aValue == null)
            {
                return BONUS_OFFER;
            }

            for (BonusOfferType value : values())
            {
                if (value.name().equalsIgnoreCase(aValue))
                {
                    return value;
                }
            }

            return BONUS_OFFER;
        }
    }

    /**
     * Nested object with an active user bonus id and an open-bets flag. isDisplayable requires a
     * non-empty active id when the offer is a BONUS_SWITCH.
     */
    public static class DorreFen
    {
        @SerializedName("activeUserBonusId")
        private String activeUserBonusId;
        @SerializedName("hasOpenBets")
        private boolean hasOpenBets;

        /**
         * Accepts the parser either with no current token or on START_OBJECT, and in both cases
         * advances to the first field. It then reads fields up to the matching END_OBJECT and
         * leaves the parser on that token, so the caller's next nextToken moves past this object.
         */
        public DorreFen(JsonParser parser) throws IOException {
            JsonToken eventToken = parser.currentToken();
            if (eventToken == null || eventToken == JsonToken.START_OBJECT) {
                eventToken = parser.nextToken();
            }
            while (eventToken != JsonToken.END_OBJECT && eventToken != null) {
                String currentName = parser.getCurrentName();

                // A token without a name is stepped over. For a named field the parser first moves
                // onto its value, and skipChildren jumps over an unknown object or array value so
                // the loop resumes at its closing token.
                if (currentName != null) {
                    parser.nextToken();
                    switch (currentName) {
                        case "hasOpenBets": {
                            // Jackson's getBooleanValue throws if the value is not a JSON true or
                            // false token, for example a quoted "true".
                            hasOpenBets = parser.getBooleanValue();
                        }
                        break;
                        case "activeUserBonusId": {
                            // A JSON null value yields null here.
                            activeUserBonusId = parser.getValueAsString();
                        }
                        break;
                        default:
                            parser.skipChildren();
                    }
                }

                // Moves to the next field name, or to the END_OBJECT that ends the loop.
                eventToken = parser.nextToken();
            }
        }

        public String getActiveUserBonusId() {
            return activeUserBonusId;
        }

        @Override
        public boolean equals(Object o) {
            // Exact class match, so a subclass instance never equals a DorreFen.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }
            DorreFen that = (DorreFen) o;
            return hasOpenBets == that.hasOpenBets &&
                    Objects.equals(activeUserBonusId, that.activeUserBonusId);
        }

        @Override
        public int hashCode() {
            // Hashes the same two fields that equals compares, so equal instances share a hash.
            return Objects.hash(activeUserBonusId, hasOpenBets);
        }
    }

    /**
     * Immutable id/name pair for one game in the offer. Both fields take part in equality, hashing
     * and toString.
     */
    public static final class BonusOfferGame {
        private final String id;
        private final String name;

        public BonusOfferGame(String id, String name) {
            this.id = id;
            this.name = name;
        }

        /**
         * instanceof is enough because the class is final, so no subclass can make equality
         * asymmetric.
         */
        private boolean matches(Object o) {
            if (o instanceof BonusOfferGame) {
                BonusOfferGame that = (BonusOfferGame) o;
                return Objects.equals(id, that.id) &&
                        Objects.equals(name, that.name);
            }
            return false;
        }

        /**
         * Values are in the same order as the "id;name" labels used in toString.
         */
        private Object[] getFieldValues() {
            return new Object[] { id, name };
        }

        public String getId() {
            return id;
        }

        @Override
        public final boolean equals(Object o) {
            return matches(o);
        }

        @Override
        public final int hashCode() {
            // Combines the same two fields that matches compares, keeping equals and hashCode
            // consistent.
            return HashUtils.combineHashes(id, name);
        }

        @Override
        public final String toString() {
            return ToStringHelper.format(getFieldValues(), BonusOfferGame.class, "id;name");
        }
    }

    /**
     * Starts as BONUS_OFFER, and parse never yields null. getType still guards against a null
     * value.
     */
    @SerializedName("type")
    private BonusOfferType type = BonusOfferType.BONUS_OFFER;
    @SerializedName("games")
    private final List<BonusOfferGame> gamesList = new ArrayList<>();
    @SerializedName("dorreFen")
    private DorreFen dorreFen;
    @SerializedName("acceptanceRequired")
    private boolean acceptanceRequired;
    @SerializedName("bonusOfferId")
    private String bonusOfferId;
    @SerializedName("header")
    private String header;
    @SerializedName("description")
    private String description;

    /**
     * transient, so Gson and Java serialization skip it, yet equals and hashCode still include it.
     */
    private transient boolean isCasinoBonusWageringComplete;

    /**
     * Sets only the id. The type stays BONUS_OFFER, the flags stay false and the other fields stay
     * null.
     */
    public BonusOffer(String aId) {
        this.bonusOfferId = aId;
    }

    /**
     * Builds an offer from plain values, with no dorreFen, no games and the default BONUS_OFFER
     * type.
     */
    public static BonusOffer create(String aId, String aHeader, String aDescription, boolean aCasinoBonusWageringComplete) {
        BonusOffer bonusOffer = new BonusOffer(aId);
        bonusOffer.setHeader(aHeader);
        bonusOffer.setDescription(aDescription);
        bonusOffer.setCasinoBonusWageringComplete(aCasinoBonusWageringComplete);

        return bonusOffer;
    }

    public String getBonusOfferId() {
        return bonusOfferId;
    }

    public DorreFen getDorreFen() {
        return dorreFen;
    }

    public String getDescription() {
        return description;
    }

    /**
     * Callers that add to or remove from this list change what equals and hashCode see.
     */
    public List<BonusOfferGame> getGamesList() {
        return gamesList;
    }

    @Override
    public boolean equals(Object o) {
        // Compares getType() rather than the field, so an offer with a null type equals one typed
        // BONUS_OFFER if the other fields match.
        if (o == null || getClass() != o.getClass()) return false;
        BonusOffer that = (BonusOffer) o;
        return isCasinoBonusWageringComplete == that.isCasinoBonusWageringComplete &&
                acceptanceRequired == that.acceptanceRequired &&
                Objects.equals(bonusOfferId, that.bonusOfferId) &&
                Objects.equals(header, that.header) &&
                Objects.equals(description, that.description) &&
                getType() == that.getType() &&
                Objects.equals(dorreFen, that.dorreFen) &&
                Objects.equals(gamesList, that.gamesList);
    }

    public String getHeader() {
        return header;
    }

    public BonusOfferType getType()
    {
        return type != null ? type : BonusOfferType.BONUS_OFFER;
    }

    public boolean isCasinoBonusWageringComplete() {
        return isCasinoBonusWageringComplete;
    }

    @Override
    public int hashCode() {
        // Must hash exactly the fields equals compares, and uses getType() for the same null
        // handling.
        return Objects.hash(bonusOfferId, acceptanceRequired, header, description, getType(), dorreFen,
                isCasinoBonusWageringComplete, gamesList);
    }

    /**
     * Requires an id plus a header or a description. A switch also needs a dorreFen with a
     * non-empty active id. Example: id "7", empty header, description "x" is displayable as
     * BONUS_OFFER, but not as BONUS_SWITCH when dorreFen is null.
     */
    public boolean isDisplayable()
    {
        boolean hasContent = (!StringUtils.isEmpty(header)
                || !StringUtils.isEmpty(description)) && !StringUtils.isEmpty(bonusOfferId);

        if (getType() == BonusOfferType.BONUS_SWITCH) {
            hasContent = hasContent && dorreFen != null &&
                    !StringUtils.isEmpty(dorreFen.getActiveUserBonusId());
        }

        return hasContent;
    }

    public void setCasinoBonusWageringComplete(boolean casinoBonusWageringComplete) {
        isCasinoBonusWageringComplete = casinoBonusWageringComplete;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    /**
     * Uses the same token walk as DorreFen: start at or before the opening brace, stop at the
     * closing brace or end of input.
     */
    public BonusOffer(JsonParser parser) throws IOException {
        JsonToken eventToken = parser.currentToken();
        if (eventToken == null || eventToken == JsonToken.START_OBJECT) {
            eventToken = parser.nextToken();
        }
        while (eventToken != JsonToken.END_OBJECT && eventToken != null) {
            String currentName = parser.getCurrentName();

            if (currentName != null) {
                // Steps from the field name onto its value token, which the cases below read.
                parser.nextToken();
                switch (currentName) {
                    case "bonusOfferId": {
                        bonusOfferId = parser.getValueAsString();
                    }
                    break;
                    case "dorreFen": {
                        // A dorreFen value that is not an object is skipped, which leaves
                        // dorreFen null.
                        if (parser.currentToken() == JsonToken.START_OBJECT)
                            dorreFen = new DorreFen(parser);
                        else
                            parser.skipChildren();
                    }
                    break;
                    case "header": {
                        header = parser.getValueAsString();
                    }
                    break;
                    case "description": {
                        description = parser.getValueAsString();
                    }
                    break;
                    case "acceptanceRequired": {
                        acceptanceRequired = parser.getBooleanValue();
                    }
                    break;
                    case "type": {
                        // parse always returns a constant, so this path never stores null.
                        type = BonusOfferType.parse(parser.getValueAsString());
                    }
                    break;
                    // Expects an array. The first nextToken moves from START_ARRAY to the first
                    // element, and each pass reads one element and then advances to the next
                    // element or to END_ARRAY.
                    case "games": {
                        eventToken = parser.nextToken();
                        while (eventToken != JsonToken.END_ARRAY) {
                            // One-element arrays let the anonymous readers hand values back. Both
                            // start as "", so an element lacking a field gets an empty id or name,
                            // while a JSON null gives null.
                            final String[] id = new String[]{""};
                            final String[] name = new String[]{""};
                            // The nextToken after this call expects readFields to finish on the
                            // element's closing token.
                            JsonStreamParser.readFields(parser,
                                    new JsonStreamParser.FieldReader("id") {
                                        @Override
                                        public void readValue(JsonParser aParser) throws IOException {
                                            id[0] = aParser.getValueAsString();
                                        }
                                    },
                                    new JsonStreamParser.FieldReader("name") {
                                        @Override
                                        public void readValue(JsonParser aParser) throws IOException {
                                            name[0] = aParser.getValueAsString();
                                        }
                                    }
                            );
                            // Games keep array order, and a repeated game is appended again rather
                            // than merged.
                            gamesList.add(new BonusOfferGame(id[0], name[0]));
                            eventToken = parser.nextToken();
                        }
                    }
                    break;
                    default:
                        parser.skipChildren();
                }
            }

            // Moves past the value just handled to the next field name or the closing END_OBJECT.
            eventToken = parser.nextToken();
        }
    }

}
