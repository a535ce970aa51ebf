/*
 * Models a request made of bet slips, where each slip is a type plus ordered selections and
 * optional prepack ids. A request is turned into Gson JSON to send and read back from a Jackson
 * stream. Slips come from three sources: a list of selection ids with a bet type, the betting
 * manager's current state read by the forJalvedor constructor, or JalvedorRequestParser reading a
 * betSlips array. JalveDorType maps between slip types and two BetType enums, folding each
 * forecast and tricast variant into FORECAST or TRICAST. BetCodeParser separately pulls a
 * jalvedorCode string out of a response body.
 */
package velnedex.corp.velderio.core.bean;

import static com.fasterxml.jackson.core.JsonToken.END_ARRAY;
import static com.fasterxml.jackson.core.JsonToken.END_OBJECT;
import static com.fasterxml.jackson.core.JsonToken.VALUE_NULL;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;
import static java.util.Collections.singletonList;
import static app.json.JsonStreamParser.readFields;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.betting.Bet2;
import velnedex.corp.velderio.core.betting.BetType;
import velnedex.corp.velderio.core.data.parser.ResultParser;

import java.util.Objects;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.json.JsonStreamParser;
import app.json.JsonStreamParser.FieldReader;


import org.jetbrains.annotations.NotNull;

import app.version.ToStringHelper;

import app.permission.CollectionUtils;

/**
 * An ordered list of bet slips that serializes as {"betSlips":[...]}. It is built from selection
 * ids, from the client jalvedor, or parsed back from JSON. Iteration walks the slips in that order.
 */
public class JalvedorRequest implements Serializable, Iterable<JalvedorRequest.JalveDor> {

    /**
     * Returns the jalvedorCode text, or an empty string when the body has no such field. The
     * builder lets the anonymous reader write into a final local, and a repeated field is appended
     * rather than replaced.
     */
    public static class BetCodeParser extends ResultParser<String> {

        public BetCodeParser(ClientContext context) {
            super(context, null);
        }

        @Override
        public String parseBody(JsonParser jp) throws IOException {
            final StringBuilder betCode = new StringBuilder();
            JsonStreamParser.readFields(jp,
                    new FieldReader("jalvedorCode") {
                        @Override
                        public void readValue(JsonParser jp) throws IOException {
                            betCode.append(jp.getValueAsString());
                        }
                    }) ;
            return betCode.toString();
        }
    }

    /**
     * Slip types, written to and read from JSON by their constant names.
     */
    public enum JalveDorType {
        SINGLE, COMBO, SYSTEM, FORECAST, TRICAST, YOURBET;

        /**
         * Matches the constant name ignoring case. Null or unknown names give SINGLE, e.g. "combo"
         * gives COMBO and "acca" gives SINGLE.
         */
        public static JalveDorType fromName(String name) {
            for (JalveDorType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return SINGLE;
        }

        /**
         * ACCA becomes COMBO, SYSTEM stays SYSTEM and YOUR_BET becomes YOURBET. Every other bet
         * type reaches the default and gives SINGLE.
         */
        public static JalveDorType fromBetType(BetType betType) {
            switch (betType) {

                case ACCA:
                    return COMBO;
                case SYSTEM:
                    return SYSTEM;
                case YOUR_BET:
                    return YOURBET;
                default:
                    break;
            }
            return SINGLE;
        }

        /**
         * Reverses fromBetType for COMBO, SYSTEM and YOURBET. SINGLE, FORECAST and TRICAST all
         * give BetType.SINGLE, so fromBetType(FORECAST.toBetType()) gives SINGLE.
         */
        public BetType toBetType() {
            switch (this) {
                case SYSTEM:
                    return BetType.SYSTEM;
                case COMBO:
                    return BetType.ACCA;
                case YOURBET:
                    return BetType.YOUR_BET;
                case SINGLE:
                default:
                    break;
            }

            return BetType.SINGLE;
        }

        /**
         * Maps the my-bets bet type onto slip types: the three forecast kinds become FORECAST, the
         * two tricast kinds become TRICAST, and any unlisted kind becomes SINGLE.
         */
        public static JalveDorType fromMyBetType(velnedex.corp.velderio.core.my_bets.data.BetType betType) {
            switch (betType) {
                case YOURBET:
                    return YOURBET;
                case ACCA:
                    return COMBO;
                case SYSTEM:
                    return SYSTEM;
                case REVERSEFORECAST:
                case STRAIGHTFORECAST:
                case COMBINATIONFORECAST:
                    return FORECAST;
                case STRAIGHTTRICAST:
                case COMBINATIONTRICAST:
                    return TRICAST;
                default:
                    return SINGLE;
            }
        }
    }

    /**
     * One bet slip with final fields. The lists are stored as passed, not copied, so a caller that
     * keeps and changes them changes the slip, its JSON and its hash.
     */
    public static final class JalveDor implements Serializable {

        private final JalveDorType type;
        private final List<JalvedorSelection> selections;
        private final List<String> prepackIds;

        public JalveDor(JalveDorType type, List<JalvedorSelection> selections, List<String> prepackIds) {
            this.type = type;
            this.selections = selections;
            this.prepackIds = prepackIds;
        }

        /**
         * Writes type by constant name, adds prepackIds only when isNullOrEmpty reports false, and
         * always writes selections, even as an empty array. E.g. a COMBO slip with two selections
         * and no prepacks gives {"type":"COMBO","selections":[{...},{...}]}.
         */
        public JsonElement toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("type", type.name());

            if (!CollectionUtils.isNullOrEmpty(prepackIds)) {
                JsonArray arr = new JsonArray();
                for (String id : prepackIds) {
                    arr.add(id);
                }
                json.add("prepackIds", arr);
            }

            JsonArray selectionsJson = new JsonArray();
            for (JalvedorSelection selection : selections) {
                selectionsJson.add(selection.toJson());
            }
            json.add("selections", selectionsJson);
            return json;
        }

        public JalveDorType getType() {
            return type;
        }

        public List<JalvedorSelection> getSelections() {
            return selections;
        }

        public List<String> getPrepackIds() {
            return prepackIds;
        }

        /**
         * Final and based on instanceof. Two slips match when type, selections and prepack ids are
         * equal, and the lists compare element by element in order.
         */
        @Override
        public final boolean equals(Object o) {
            if (!(o instanceof JalveDor)) {
                return false;
            }
            JalveDor that = (JalveDor) o;
            return Objects.equals(type, that.type)
                    && Objects.equals(selections, that.selections)
                    && Objects.equals(prepackIds, that.prepackIds);
        }

        @Override
        public final int hashCode() {
            // Uses the same three fields as equals, so equal slips hash alike.
            return ObjectHashes.hash(type, selections, prepackIds);
        }

        @Override
        public final String toString() {
            return ToStringHelper.format(new Object[]{type, selections, prepackIds}, JalveDor.class,
                    "type;selections;prepackIds");
        }
    }

    /**
     * One selection on a slip. A raceCastPosition of -1 marks no position, as toJson treats it,
     * and eachWay may be null.
     */
    public static final class JalvedorSelection implements Serializable {
        private final String selectionId;
        private final int raceCastPosition;
        private final Boolean eachWay;
        /**
         * Takes part in equals and hashCode, but toJson never writes it and the parser never sets
         * it.
         */
        private final String eventId;

        public JalvedorSelection(String selectionId, int raceCastPosition, Boolean eachWay, String eventId) {
            this.selectionId = selectionId;
            this.raceCastPosition = raceCastPosition;
            this.eachWay = eachWay;
            this.eventId = eventId;
        }

        /**
         * Leaves eventId null. The parser builds selections this way.
         */
        public JalvedorSelection(String selectionId, int raceCastPosition, Boolean eachWay) {
            this(selectionId, raceCastPosition, eachWay, null);
        }

        /**
         * Always writes selectionId. It writes raceCastPosition only when it is not -1, and
         * eachWay only when it is TRUE, so FALSE and null both drop the key. E.g. ("s1", -1,
         * FALSE) gives {"selectionId":"s1"}.
         */
        public JsonElement toJson() {
            JsonObject json = new JsonObject();
            json.addProperty("selectionId", selectionId);
            if (raceCastPosition != -1) {
                json.addProperty("raceCastPosition", raceCastPosition);
            }
            if (TRUE.equals(eachWay)) {
                json.addProperty("eachWay", eachWay);
            }
            return json;
        }

        public String getSelectionId() {
            return selectionId;
        }

        public int getRaceCastPosition() {
            return raceCastPosition;
        }

        public Boolean getEachWay() {
            return eachWay;
        }

        @Override
        public final boolean equals(Object o) {
            if (!(o instanceof JalvedorSelection)) {
                return false;
            }
            JalvedorSelection that = (JalvedorSelection) o;
            return raceCastPosition == that.raceCastPosition
                    && Objects.equals(selectionId, that.selectionId)
                    && Objects.equals(eachWay, that.eachWay)
                    && Objects.equals(eventId, that.eventId);
        }

        @Override
        public final int hashCode() {
            // The race-cast position is the seed, giving 31³·pos + 31²·h(selectionId) +
            // 31·h(eachWay) + h(eventId). These are the same four fields equals compares.
            return SeededHashes.hash(raceCastPosition, selectionId, eachWay, eventId);
        }

        @Override
        public final String toString() {
            return ToStringHelper.format(new Object[]{selectionId, raceCastPosition, eachWay, eventId},
                    JalvedorSelection.class, "selectionId;raceCastPosition;eachWay;eventId");
        }
    }

    /**
     * Used as given by the list constructor. The other constructors create their own ArrayList
     * here and append to it.
     */
    private final List<JalveDor> requestBetslips;

    /**
     * SINGLE makes one slip per id. ACCA, SYSTEM and YOUR_BET put all ids on one slip of the
     * mapped type, and any other bet type leaves the request empty. E.g. ids [a, b] give two
     * SINGLE slips, or one COMBO slip holding both.
     */
    @Deprecated
    public JalvedorRequest(List<String> selectionIds, BetType betType) {
        this(new ArrayList<JalveDor>());
        switch (betType) {
            case SINGLE:
                for (String selectionId : selectionIds) {
                    // singletonList makes this slip's selection list fixed-size, so callers of
                    // getSelections cannot add to it.
                    requestBetslips.add(new JalveDor(JalveDorType.SINGLE, singletonList(new JalvedorSelection(selectionId, -1, null)), null));
                }
                break;
            case ACCA:
            case SYSTEM:
            case YOUR_BET:
                List<JalvedorSelection> selections = new ArrayList<>(selectionIds.size());
                for (String selectionId : selectionIds) {
                    selections.add(new JalvedorSelection(selectionId, -1, null));
                }
                requestBetslips.add(new JalveDor(JalveDorType.fromBetType(betType), selections, null));
                break;
            default:
        }
    }

    public JalvedorRequest(List<JalveDor> requestBetslips) {
        this.requestBetslips = requestBetslips;
    }

    /**
     * With forJalvedor false, or a bet type not handled below, the request has no slips.
     */
    public JalvedorRequest(ClientContext clientContext, boolean forJalvedor) {
        this(new ArrayList<JalveDor>());
        if (forJalvedor) {
            velnedex.corp.velderio.core.betting.JalveDor jalveDor = clientContext.getBettingManager();
            // The manager's mode decides how its bets turn into slips.
            BetType betType = jalveDor.getMode();

            List<Bet2> jalvedorBets = jalveDor.getSelections();
            switch (betType) {
                case SINGLE:
                    for (Bet2 bet : jalvedorBets) {
                        // A forecast or tricast bet becomes its own slip holding every selection
                        // bean with its race-cast position and eachWay FALSE. getType() of 1 picks
                        // FORECAST, and any other value picks TRICAST.
                        if (bet.isForecastOrTricast()) {
                            List<BetRequest.BetSelection> beans = bet.toBeans(OddsFormatter.OddsFormat.UK, false);
                            ArrayList<JalvedorSelection> selections = new ArrayList<>();
                            for (BetRequest.BetSelection beanSelection : beans) {
                                selections.add(new JalvedorSelection(beanSelection.selectionId, beanSelection.raceCastPosition, FALSE));
                            }
                            requestBetslips.add(new JalveDor(bet.getType() == 1 ? JalveDorType.FORECAST : JalveDorType.TRICAST, selections, null));
                        } else {
                            // Any other bet becomes its own SINGLE slip carrying the bet's state
                            // id, each-way flag and event id.
                            requestBetslips.add(
                                    new JalveDor(JalveDorType.SINGLE,
                                            singletonList(
                                                    new JalvedorSelection(bet.getState().id, -1, bet.isEachWayChecked(), bet.eventID)
                                            ),
                                            null
                                    )
                            );
                        }
                    }
                    break;
                case ACCA: {
                    // A non-empty getBets2() turns the combined slip into YOURBET. The slip also
                    // carries the jalvedor's event ids as prepackIds.
                    JalveDorType type = jalveDor.getBets2().isEmpty() ? JalveDorType.COMBO : JalveDorType.YOURBET;
                    ArrayList<JalvedorSelection> selections = new ArrayList<>();
                    for (Bet2 bet : jalvedorBets) {
                        // Every selection's eachWay is the manager's isSubmitting() result.
                        selections.add(new JalvedorSelection(bet.getState().id, -1, jalveDor.isSubmitting(), bet.eventID));
                    }

                    requestBetslips.add(new JalveDor(type, selections, jalveDor.getEventIds()));
                    break;
                }
                case SYSTEM: {
                    // All bets go on one SYSTEM slip with eachWay FALSE and no prepack ids. toJson
                    // leaves out FALSE just as it leaves out null.
                    ArrayList<JalvedorSelection> selections = new ArrayList<>();
                    for (Bet2 bet : jalvedorBets) {
                        selections.add(new JalvedorSelection(bet.getState().id, -1, FALSE, bet.eventID));
                    }

                    requestBetslips.add(new JalveDor(JalveDorType.SYSTEM, selections, null));
                    break;
                }
            }
        }
    }

    /**
     * Collects ids across all slips in slip order, and a repeated id keeps its first position.
     * E.g. slips [a, b] and [b, c] give {a, b, c}.
     */
    public Set<String> getSelectionIds() {
        Set<String> result = new LinkedHashSet<>();

        for (JalveDor jalveDor : requestBetslips) {
            for (JalvedorSelection selection : jalveDor.getSelections()) {
                result.add(selection.getSelectionId());
            }
        }
        return result;
    }

    /**
     * Writes each slip's JSON into a betSlips array in list order. An empty request gives
     * {"betSlips":[]}.
     */
    public JsonElement toJson() {
        JsonObject json = new JsonObject();
        JsonArray betSlips = new JsonArray();
        for (JalveDor jalveDor : requestBetslips) {
            betSlips.add(jalveDor.toJson());
        }
        json.add("betSlips", betSlips);
        return json;
    }

    public boolean isEmpty() {
        return requestBetslips.isEmpty();
    }

    @NotNull
    @Override
    public Iterator<JalveDor> iterator() {
        // Hands out the backing list's own iterator, so remove, where that list supports it,
        // changes this request.
        return requestBetslips.iterator();
    }

    /**
     * Reads the top-level object and skips every field except betSlips. A slip is dropped when it
     * is null, has no type, or ends up with no selection that has an id.
     */
    public static class JalvedorRequestParser extends ResultParser<JalvedorRequest> {

        public JalvedorRequestParser(ClientContext context) {
            super(context, null);
        }

        @Override
        public JalvedorRequest parseBody(JsonParser jp) throws IOException {
            List<JalveDor> jalveDorList = new ArrayList<>();
            final JsonToken[] token = {jp.nextToken()};
            // Stops at the closing brace or the end of input. Each pass reads a field name, moves
            // to its value, handles it, then steps on to the next name.
            while (token[0] != END_OBJECT && token[0] != null) {
                String name = jp.getCurrentName();
                // Moves onto the value, so that skipChildren or the array loop starts from it.
                jp.nextToken();
                if (name.equals("betSlips")) {
                    while (jp.nextToken() != END_ARRAY) {

                        if (jp.currentToken() == VALUE_NULL) {
                            continue;
                        }
                        // One-element holders let the anonymous readers set values that this block
                        // reads after readFields returns.
                        final JalveDorType[] type = new JalveDorType[1];
                        final List[] prepackIds = new List[1];
                        List<JalvedorSelection> selections = new ArrayList<>();

                        readFields(jp,
                                new FieldReader("type") {
                                    @Override
                                    public void readValue(JsonParser jp) throws IOException {
                                        type[0] = JalveDorType.fromName(jp.getValueAsString());
                                    }
                                },
                                new FieldReader("prepackIds") {
                                    @Override
                                    public void readValue(JsonParser jp) throws IOException {
                                        final ArrayList<String> ids = new ArrayList<>();

                                        // Steps into the array and collects each element's text in
                                        // order, e.g. ["p1","p2"] gives [p1, p2].
                                        JsonToken token = jp.nextToken();
                                        while (token != END_ARRAY) {
                                            ids.add(jp.getValueAsString());
                                            token = jp.nextToken();
                                        }
                                        prepackIds[0] = ids;
                                    }
                                },
                                new FieldReader("selections") {
                                    @Override
                                    public void readValue(JsonParser jp) throws IOException {
                                        while (jp.nextToken() != END_ARRAY) {
                                            // The outer nextToken lands on the element's
                                            // START_OBJECT, and this one lands on its first field
                                            // name, or on END_OBJECT for {}.
                                            JsonToken token = jp.nextToken();
                                            String selectionId = null;
                                            // Defaults are no position (-1) and a null eachWay,
                                            // the same values toJson leaves out.
                                            Integer raceCastPosition = -1;
                                            Boolean eachWay = null;
                                            while (token != END_OBJECT && token != null) {
                                                String key = jp.getCurrentName();
                                                jp.nextToken();
                                                if ("selectionId".equals(key)) {
                                                    selectionId = jp.getValueAsString();
                                                } else if ("raceCastPosition".equals(key)) {
                                                    // A value Jackson cannot turn into an int gives -1.
                                                    raceCastPosition = jp.getValueAsInt(-1);
                                                } else if ("eachWay".equals(key)) {
                                                    // A present eachWay key always yields a Boolean,
                                                    // false when it cannot be converted. Only a missing
                                                    // key leaves eachWay null.
                                                    eachWay = jp.getValueAsBoolean(false);
                                                } else {
                                                    // Unknown keys are skipped whole, nested objects and
                                                    // arrays included, so the next nextToken lands on
                                                    // the following key.
                                                    jp.skipChildren();
                                                }
                                                token = jp.nextToken();
                                            }
                                            // Selections without a selectionId are dropped. Kept
                                            // ones always have a null eventId.
                                            if (selectionId != null) {
                                                selections.add(new JalvedorSelection(selectionId, raceCastPosition, eachWay));
                                            }
                                        }
                                    }
                                }
                        );

                        // prepackIds stays null when the slip has no such field.
                        if (type[0] != null && !selections.isEmpty()) {
                            jalveDorList.add(new JalveDor(type[0], selections, prepackIds[0]));
                        }
                    }
                } else {
                    jp.skipChildren();
                }
                token[0] = jp.nextToken();
            }
            return new JalvedorRequest(jalveDorList);
        }
    }
}
