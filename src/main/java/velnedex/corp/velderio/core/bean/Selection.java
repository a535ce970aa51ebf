/*
 * Holds one selection with its odds, parsed from a JSON object. parse fills the private fields
 * directly, collects the decimal and fractional odds histories into a per-format map, and finally
 * builds an Odds from the context, the raw odds and the display odds. Callers then adjust the
 * mutable state (the removed and most-even-odds flags and the previously displayed odds) or pull
 * in another instance's data with copyFrom. Checks such as isUnavailable and getOddsChange read
 * that state. equals and hashCode depend on the id alone.
 */
package velnedex.corp.velderio.core.bean;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter.OddsFormat;
import velnedex.corp.velderio.core.data.Odds;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class Selection {
    /**
     * Shared instance made by the private constructor, so every field keeps its default and mOdds
     * stays null.
     */
    public static final Selection EMPTY = new Selection();

    /**
     * Expects the parser on the selection's START_OBJECT and leaves it on the matching END_OBJECT.
     * odds and displayOdds stay in locals until the loop ends, so they can appear in either order.
     * When they are absent, Odds receives null odds or the empty DisplayOdds.
     */
    public static Selection parse(ClientContext context, JsonParser jp) throws IOException {
        Selection selection = new Selection();
        JsonToken t = jp.nextToken();
        BigDecimal odds = null;
        DisplayOdds displayOdds = new DisplayOdds();

        while (t != JsonToken.END_OBJECT && t != null) {
            String key = jp.getCurrentName();
            jp.nextToken();
            switch(key) {
                case "id":
                    selection.mId = jp.getValueAsString();
                    break;
                case "kind":
                    selection.mKind = SelectionKind.fromJsonName(jp.getValueAsString());
                    break;
                case "shortName":
                    selection.mShortName = jp.getValueAsString();
                    break;
                case "name":
                    selection.mName = jp.getValueAsString();
                    break;
                case "hcp":
                    // The hcp text goes straight into BigDecimal, e.g. "-1.5" gives -1.5. A null
                    // or non-numeric value throws from the BigDecimal constructor.
                    selection.mHcpValue = new BigDecimal(jp.getValueAsString());
                    break;
                case "score":
                    selection.mScore = Score.parse(jp);
                    break;
                case "participantId":
                    selection.mParticipantId = jp.getValueAsString();
                    break;
                case "playerId":
                    selection.mPlayerId = jp.getValueAsString();
                    break;
                case "marketSubtype":
                    selection.mSubType = MarketSubtype.fromJsonName(jp.getValueAsString());
                    break;
                case "suspended":
                    selection.mSuspended = jp.getBooleanValue();
                    break;
                case "eachWay":
                    selection.mEachWay = EachWayTerms.parse(jp);
                    break;
                case "decimalOddHistory":
                    List<String> decimalOddHistory = new ArrayList<>();
                    // The first nextToken steps off START_ARRAY, and each element's text is added
                    // until END_ARRAY. If the key is repeated, the later list replaces the earlier
                    // one in the map.
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        decimalOddHistory.add(jp.getValueAsString());
                    }
                    selection.oddHistory.put(OddsFormat.EU, decimalOddHistory);
                    break;
                case "fractionalOddHistory":
                    List<String> fractionalOddHistory = new ArrayList<>();
                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                        fractionalOddHistory.add(jp.getValueAsString());
                    }
                    // The fractional history is stored under UK, and the decimal history above is
                    // stored under EU.
                    selection.oddHistory.put(OddsFormat.UK, fractionalOddHistory);
                    break;
                case "outcomeType":
                    selection.mOutcomeType = jp.getValueAsString();
                    break;
                case "odds":
                    odds = new BigDecimal(jp.getValueAsString());
                    break;
                case "displayOdds":
                    displayOdds = DisplayOdds.parse(jp);
                    break;
                case "fracOdds":
                    // fracOdds is consumed so the parser stays aligned, but its value is not kept.
                    jp.getValueAsString();
                    break;
                case "version":
                    selection.mVersion = jp.getValueAsLong();
                    break;
                default:
                    jp.skipChildren();
                    break;
            }
            t = jp.nextToken();
        }

        // Odds is built even when no odds field appeared, in which case it receives a null value.
        selection.mOdds = new Odds(context, odds, displayOdds);

        return selection;
    }

    /**
     * Linear scan that returns the first selection whose id equals selectId, or null if none does.
     * Each element's id must be non-null, because equals is called on it.
     */
    public static Selection findById(List<Selection> markets, String selectId) {
        for (Selection selection : markets) {
            if (selection.getId().equals(selectId)) {
                return selection;
            }
        }
        return null;
    }

    public enum SelectionKind {
        REGULAR("REGULAR"),
        SP("SP"),
        NR("NR"),
        WO("WO"),
        UNKNOWN("UNKNOWN");

        public final String jsonName;

        SelectionKind(String jsonName) {
            this.jsonName = jsonName;
        }

        public static SelectionKind[] allKinds() {
            return new SelectionKind[] {REGULAR, SP, NR, WO, UNKNOWN};
        }

        /**
         * Matches jsonName ignoring case, e.g. "sp" gives SP. Null and unknown names give UNKNOWN.
         */
        public static SelectionKind fromJsonName(String name) {
            for (SelectionKind kind : values()) {
                if (kind.jsonName.equalsIgnoreCase(name)) {
                    return kind;
                }
            }
            return UNKNOWN;
        }
    }

    public enum MarketSubtype {
        ML("ML"),
        HC("HC"),
        OU("OU"),
        QA("QA"),
        OTHER("OTHER");

        private final String name;

        MarketSubtype(String name) {
            this.name = name;
        }

        public static MarketSubtype[] allSubtypes() {
            return new MarketSubtype[] {ML, HC, OU, QA, OTHER};
        }

        /**
         * Matches ignoring case, and unknown or null values give OTHER. mSubType stays null only
         * when the field is missing.
         */
        public static MarketSubtype fromJsonName(String value) {
            for (MarketSubtype subtype : values()) {
                if (subtype.name.equalsIgnoreCase(value)) {
                    return subtype;
                }
            }
            return OTHER;
        }
    }

    private String mId;
    /**
     * Stays REGULAR unless a kind field appears, and an unrecognised kind then becomes UNKNOWN
     * rather than REGULAR.
     */
    private SelectionKind mKind = SelectionKind.REGULAR;
    private MarketSubtype mSubType;
    private String mName;
    private String mShortName;
    private boolean mSuspended;
    private boolean mRemoved;
    private BigDecimal mHcpValue;
    private String mParticipantId;
    private String mPlayerId;
    private String mOutcomeType;
    private EachWayTerms mEachWay;
    /**
     * Holds only the formats whose history field appeared, so getOddHistory returns null for any
     * other format.
     */
    private final Map<OddsFormat, List<String>> oddHistory = new EnumMap<>(OddsFormat.class);
    private Odds mOdds;
    /**
     * Set only through setPreviousDisplayedOddsValue or copyFrom. While it is null, getOddsChange
     * reports no change.
     */
    private BigDecimal mPreviousDisplayedOddsValue;
    private Score mScore;

    private String mFilterSelectionName;
    private boolean mMostEvenOdds;

    private long mVersion;

    private Selection() {

    }

    public EachWayTerms getEachWay() {
        return mEachWay;
    }

    public String getOddsFor(OddsFormat format) {
        return mOdds.getFormat(format);
    }

    public BigDecimal getHcpValue() {
        return mHcpValue;
    }

    public String getHcpValueString() {
        return mHcpValue == null ? null : mHcpValue.toString();
    }

    @Override
    public boolean equals(Object obj) {
        // Equal to itself or to another Selection with the same id, and this side's id must be
        // non-null.
        return super.equals(obj) || (obj instanceof Selection && mId.equals(((Selection) obj).getId()));
    }

    public String getId() {
        return mId;
    }

    public SelectionKind getKind() {
        return mKind;
    }

    public String getName() {
        return mName;
    }

    @Override
    public int hashCode() {
        // Uses only the id, matching equals.
        return mId.hashCode();
    }

    public List<String> getOddHistory(OddsFormat format) {
        return oddHistory.get(format);
    }

    /**
     * Joins the history in stored order with " > ", e.g. ["1.50","1.65","1.80"] gives "1.50 > 1.65
     * > 1.80". An absent or empty history gives an empty string.
     */
    public String formatOddHistory(OddsFormat format) {
        List<String> oddChangeList = getOddHistory(format);
        if (CollectionUtils.isNullOrEmpty(oddChangeList)) {
            return "";
        } else {
            StringBuilder oddHistorySb = new StringBuilder();
            for (int lastChangeIndex = 0; lastChangeIndex < oddChangeList.size(); lastChangeIndex++) {
                oddHistorySb.append(oddChangeList.get(lastChangeIndex));
                if (lastChangeIndex < oddChangeList.size() - 1) {
                    oddHistorySb.append(" > ");
                }
            }
            return oddHistorySb.toString();
        }
    }

    public Odds getOdds() {
        return mOdds;
    }

    /**
     * Returns BigDecimal.compareTo of the current odds against the previously displayed value,
     * which is 1 for a rise, -1 for a fall and 0 for no change. For example, previous 2.00 and
     * current 2.50 give 1. compareTo ignores scale, so 2.0 against 2.00 gives 0.
     */
    public int getOddsChange() {
        if (mPreviousDisplayedOddsValue == null) {
            return 0;
        }

        BigDecimal newOdds = getOdds().value;
        return newOdds.compareTo(mPreviousDisplayedOddsValue);
    }

    public String getOutcomeType() {
        return mOutcomeType;
    }

    public String getParticipantId() {
        return mParticipantId;
    }

    public String getPlayerId() {
        return mPlayerId;
    }

    public BigDecimal getPreviousDisplayedOddsValue() {
        return mPreviousDisplayedOddsValue;
    }

    public Score getScore() {
        return mScore;
    }

    public String getShortName() {
        return mShortName;
    }

    public long getVersion() {
        return mVersion;
    }

    /**
     * Combines the flag set through setRemoved with the suspension rule below.
     */
    public boolean isUnavailable() {
        return isRemoved() || isEffectivelySuspended();
    }

    public boolean isMostEvenOdds() {
        return mMostEvenOdds;
    }

    public boolean isNonRunner() {
        return mKind == SelectionKind.NR;
    }

    public boolean isRemoved() {
        return mRemoved;
    }

    public boolean isStartingPrice() {
        return mKind == SelectionKind.SP;
    }

    /**
     * Starting-price selections depend only on the suspended flag. Any other selection also counts
     * as suspended when its odds are at or below one, e.g. 1.00 counts and 1.01 does not.
     */
    public boolean isEffectivelySuspended() {
        if (isStartingPrice()) {
            return mSuspended;
        }
        return mSuspended || getOdds().value.compareTo(BigDecimal.ONE) <= 0;
    }

    public boolean isMissingFromEvent(Event event) {
        // Only starting-price selections can be missing; for them it is true when the event
        // returns no participant for this participant id.
        return isStartingPrice() && event.getParticipant(mParticipantId) == null;
    }

    /**
     * Determines whether the selection is a walkover.
     * @return true if the selection kind is WO.
     */
    public boolean isWalkover() {
        return mKind == SelectionKind.WO;
    }

    public void setMostEvenOdds(boolean mostEvenOddsValue) {
        mMostEvenOdds = mostEvenOddsValue;
    }

    public void setPreviousDisplayedOddsValue(BigDecimal previousDisplayedOddsValue) {
        this.mPreviousDisplayedOddsValue = previousDisplayedOddsValue;
    }

    public void setRemoved(boolean removed) {
        mRemoved = removed;
    }

    /**
     * Copies the updatable data from another selection but keeps this one's id, short name, score,
     * outcome type, odds history, removed flag and filter name. The Odds and EachWayTerms
     * references end up shared between the two instances.
     */
    public void copyFrom(Selection selection) {
        mName = selection.mName;
        mHcpValue = selection.mHcpValue;
        mParticipantId = selection.mParticipantId;
        mPlayerId = selection.mPlayerId;
        mSuspended = selection.mSuspended;
        mEachWay = selection.mEachWay;
        mMostEvenOdds = selection.mMostEvenOdds;
        mOdds = selection.mOdds;
        mPreviousDisplayedOddsValue = selection.mPreviousDisplayedOddsValue;
        mSubType = selection.mSubType;
        mKind = selection.mKind;
        mVersion = selection.mVersion;
    }

    public static class EachWayTerms {
        public final boolean isAvailable;
        public final BigDecimal odds;

        public EachWayTerms(boolean available, BigDecimal odds) {
            this.isAvailable = available;
            this.odds = odds;
        }

        /**
         * Starts from zero odds and unavailable, so absent keys keep those values. Unlisted keys
         * get no skipChildren call, so their values must be scalars for the loop to stay on this
         * object.
         */
        public static EachWayTerms parse(JsonParser jp) throws IOException {
            JsonToken t = jp.nextToken();

            BigDecimal odds = BigDecimal.ZERO;
            boolean isAvailable = false;

            while (t != JsonToken.END_OBJECT && t != null) {
                String key = jp.getCurrentName();
                jp.nextToken();
                switch (key) {
                    case "available":
                        // A value that cannot be read as a boolean yields the default, false.
                        isAvailable = jp.getValueAsBoolean(false);
                        break;
                    case "odds":
                        odds = new BigDecimal(jp.getValueAsString());
                        break;
                }
                t = jp.nextToken();
            }
            return new EachWayTerms(isAvailable, odds);
        }

    }

    public static class Score {
        public final String home;
        public final String away;

        public Score(String home, String away) {
            this.home = home;
            this.away = away;
        }

        /**
         * home and away stay null when absent. Values are read as text, so a numeric score such as
         * 2 becomes "2".
         */
        public static Score parse(JsonParser jp) throws IOException {
            String home = null, away = null;

            JsonToken t = jp.nextToken();

            while (t != JsonToken.END_OBJECT && t != null) {
                String key = jp.getCurrentName();
                jp.nextToken();
                switch(key) {
                    case "home":
                        home = jp.getValueAsString();
                        break;
                    case "away":
                        away = jp.getValueAsString();
                        break;
                }

                t = jp.nextToken();
            }

            return new Score(home, away);
        }
    }

    public static class DisplayOdds {
        public final String decimal;
        public final String fractional;

        /**
         * Used when displayOdds is absent, giving empty strings rather than nulls.
         */
        public DisplayOdds() {
            decimal = "";
            fractional = "";
        }

        public DisplayOdds(String decimal, String fractional) {
            this.decimal = decimal;
            this.fractional = fractional;
        }

        /**
         * Unlike the no-argument constructor, missing keys leave null fields here.
         */
        public static Selection.DisplayOdds parse(JsonParser jp) throws IOException {
            String decimal = null, fractional = null;

            JsonToken t = jp.nextToken();

            while (t != JsonToken.END_OBJECT && t != null) {
                String key = jp.getCurrentName();
                jp.nextToken();
                switch (key) {
                    case "decimal":
                        decimal = jp.getValueAsString();
                        break;
                    case "fractional":
                        fractional = jp.getValueAsString();
                        break;
                }

                t = jp.nextToken();
            }

            return new Selection.DisplayOdds(decimal, fractional);
        }

        @Override
        public boolean equals(Object obj) {
            // Both strings are compared with equals, so decimal and fractional must be non-null on
            // this side.
            return super.equals(obj) ||
                    (obj instanceof DisplayOdds && decimal.equals(((DisplayOdds) obj).decimal) && fractional.equals(((DisplayOdds) obj).fractional));
        }
    }

}
