/*
 * Turns one streamed JSON object into a name, a list of ranked market groups and a list of accas,
 * where each acca is read in turn by its own field readers from id, name, state, total odds, feed,
 * display odds and selections. Both parse methods hand readFields anonymous readers that write
 * straight into the new instance, and nothing else writes those fields during parsing, so any
 * field not written keeps its initial value. The acca list is read and replaced only under the
 * instance lock once parsing is done, while the group list is handed out live.
 */
package velnedex.corp.velderio.core.bean;

import static app.json.JsonStreamParser.readFields;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.data.Odds;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import app.json.JsonStreamParser.FieldReader;

/**
 * Holds a named jalvedor with its accas and ranked market groups, built from a JSON stream by
 * parse. The acca list is read and replaced through the synchronized copyAccas and setAccas.
 */
public class Jalvedor2 {

    /**
     * Filled by parse before the instance is returned; after that it is only copied or replaced
     * under this instance's lock.
     */
    private final List<Acca> mAccas = new ArrayList<>();
    /**
     * Filled by parse through getGroupRanks, the same live list callers receive.
     */
    private final List<RankedGroup> mGroupRanks = new ArrayList<>();
    /**
     * Starts as an empty string and only the name reader replaces it.
     */
    private String mName = "";

    /**
     * Creates the instance first so the anonymous readers can fill it while readFields walks the
     * object, then returns it once every field has been handled.
     */
    public static Jalvedor2 parse(final ClientContext clientContext, final JsonParser jp) throws IOException {
        final Jalvedor2 result = new Jalvedor2();

        readFields(jp,
                new FieldReader("name") {
                    @Override
                    public void readValue(final JsonParser jp) throws IOException {
                        result.mName = jp.getValueAsString();
                    }
                },
                new FieldReader("groupRanks") {
                    @Override
                    public void readValue(final JsonParser jp) throws IOException {
                        // Each nextToken moves onto the next array element, and RankedGroup.parse
                        // consumes it. The loop ends with the parser on the array's closing token.
                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                            result.getGroupRanks().add(RankedGroup.parse(jp, "marketGroupId"));
                        }
                    }
                },
                new FieldReader("accas") {
                    @Override
                    public void readValue(final JsonParser jp) throws IOException {
                        // 'accas' may be null
                        if (jp.currentToken() == JsonToken.VALUE_NULL) {
                            return;
                        }

                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                            // Acca.parse consumes one acca object, and the accas are appended in
                            // array order.
                            result.mAccas.add(Acca.parse(clientContext, jp));
                        }
                    }
                }
        );
        return result;
    }

    /**
     * Returns a fresh list, so callers may change it without touching this jalvedor. The lock
     * stops the copy from interleaving with setAccas.
     */
    public synchronized List<Acca> copyAccas() {
        return new ArrayList<>(mAccas);
    }

    /**
     * Returns the live list without locking, so callers' changes show in this jalvedor.
     */
    public List<RankedGroup> getGroupRanks() {
        return mGroupRanks;
    }

    /**
     * An acca starts OPEN and changes only when a state field is read.
     */
    public enum AccaState {OPEN, SUSPENDED}

    /**
     * One acca with an id, name, state, total odds, feed and ordered selections. The constructor
     * is private, so instances come only from create or parse.
     */
    public static class Acca {

        public static final String FEED_MANUAL = "MANUAL";

        private String mId;
        private String mName;
        private AccaState mState = AccaState.OPEN;
        /**
         * Keeps selections in insertion order, and adding a selection equal to one already held
         * leaves the set unchanged.
         */
        private final Set<JalveDor.JalveDorSelection> mSelections = new LinkedHashSet<>();
        private Odds mOdds;
        private String mFeed;
        private String mDisplayOdds;

        private Acca() {
        }

        /**
         * Builds an acca without parsing. The state stays OPEN and the display odds stay unset.
         * The selections are copied into the set, so equal ones collapse to the first.
         */
        public static Acca create(final String id,
                                  final String name,
                                  final Odds oddsValue,
                                  final String feed,
                                  final Collection<JalveDor.JalveDorSelection> selections) {
            final Acca acca = new Acca();

            acca.mId = id;
            acca.mName = name;
            acca.mOdds = oddsValue;
            acca.mFeed = feed;
            acca.mSelections.addAll(selections);
            return acca;
        }

        /**
         * Reads one acca object, with each named field sent to its reader below. The acca is
         * returned with whatever fields the stream supplied.
         */
        public static Acca parse(final ClientContext clientContext, final JsonParser jp) throws IOException {
            final Acca acca = new Acca();

            readFields(jp,
                    new FieldReader("id") {
                        @Override
                        public void readValue(final JsonParser jp) throws IOException {
                            acca.mId = jp.getValueAsString();
                        }
                    },
                    new FieldReader("name") {
                        @Override
                        public void readValue(final JsonParser jp) throws IOException {
                            acca.mName = jp.getValueAsString();
                        }
                    },
                    new FieldReader("state") {
                        @Override
                        public void readValue(final JsonParser jp) throws IOException {
                            final String state = jp.getValueAsString();

                            // unknown states fall back to SUSPENDED
                            acca.mState = null;
                            // Matching ignores case, so "open" and "Open" both give OPEN.
                            for (AccaState accaState : AccaState.values()) {
                                if (accaState.name().equalsIgnoreCase(state)) {
                                    acca.mState = accaState;
                                    break;
                                }
                            }
                            // A null state string also ends up here, because
                            // equalsIgnoreCase(null) is false.
                            if (acca.mState == null) {
                                acca.mState = AccaState.SUSPENDED;
                            }
                        }
                    },
                    new FieldReader("totalOdds") {
                        @Override
                        public void readValue(final JsonParser jp) throws IOException {
                            // The odds text is parsed as a BigDecimal, so text that is not a
                            // number throws NumberFormatException out of parse.
                            acca.mOdds = new Odds(clientContext, new BigDecimal(jp.getValueAsString()));
                        }
                    },
                    new FieldReader("feed") {
                        @Override
                        public void readValue(final JsonParser jp) throws IOException {
                            acca.mFeed = jp.getValueAsString();
                        }
                    },
                    new FieldReader("displayTotalOdds") {
                        @Override
                        public void readValue(final JsonParser jp) throws IOException {
                            acca.mDisplayOdds = jp.getValueAsString();
                        }
                    },
                    new FieldReader("selections") {
                        @Override
                        public void readValue(final JsonParser jp) throws IOException {
                            // A null selections value leaves the set empty.
                            if (jp.currentToken() == JsonToken.VALUE_NULL) {
                                return;
                            }
                            while (jp.nextToken() != JsonToken.END_ARRAY) {
                                // A selection whose constructor throws is dropped, and the loop
                                // continues from wherever the parser stands.
                                try {
                                    acca.getSelections().add(new JalveDor.JalveDorSelection(jp));
                                } catch (Exception e) {
                                    //Just ignore it
                                }
                            }
                        }
                    }
            );
            return acca;
        }

        public String getId() {
            return mId;
        }

        /**
         * Returns the live set, so changes made by callers show in this acca. The selections
         * reader adds through it too.
         */
        public Set<JalveDor.JalveDorSelection> getSelections() {
            return mSelections;
        }

        public String getFeed() {
            return mFeed;
        }

        /**
         * The acca's name as the feed sends it; the context is unused.
         */
        public String getDisplayText(final ClientContext context) {
            return mName;
        }

        public Odds getOdds() {
            return mOdds;
        }

        /**
         * Formats the stored odds in the odds format from the user's settings. It needs mOdds set,
         * by create or the totalOdds reader, because it reads mOdds.value.
         */
        public String formatOdds(final ClientContext context) {
            return OddsFormatter.formatOdds(context, context.getUserDataManager().getSettings().getOddsFormat(), mOdds.value);
        }
    }

    public String getName() {
        return mName;
    }

    /**
     * Same as copyAccas: a fresh copy taken under the lock.
     */
    public List<Acca> getAccas() {
        return copyAccas();
    }

    /**
     * Replaces the contents but keeps the same list object, and null simply empties it. The given
     * list's elements are copied in, so later changes to that list don't reach this jalvedor.
     */
    public synchronized void setAccas(final List<Acca> accas) {
        mAccas.clear();
        if (accas != null) {
            mAccas.addAll(accas);
        }
    }
}
