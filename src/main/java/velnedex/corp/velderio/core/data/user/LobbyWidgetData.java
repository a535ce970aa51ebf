/*
 * Holds the sports lobby widget payload: league and hidden-widget names, recommended casino games,
 * a widget coupon, an optional in-play widget, and provider and group strings. Its parser fills
 * one instance by walking the top-level object. It then stamps the parse time so that isExpired
 * treats data older than five minutes as stale. The collections use copy-on-write types, so
 * readers can iterate over them while the lists are being added to.
 */
package velnedex.corp.velderio.core.data.user;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.Coupon;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.data.parser.HeaderResultParser;
import velnedex.corp.velderio.core.data.parser.SportsLobbyParser;
import velnedex.corp.velderio.core.lobby.sports.widget.CasinoWidget;
import velnedex.corp.velderio.core.lobby.sports.widget.InPlayWidget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

public class LobbyWidgetData {

    /**
     * Five minutes, which is 300000 ms.
     */
    private static final long VALID_TIME = TimeUnit.MINUTES.toMillis(5);

    private List<String> mLeagues;
    private List<String> mHideWidgets;
    /**
     * A set, so a game that is parsed twice with equal values is kept once.
     */
    private Set<CasinoWidget.Game> mRecommendations;
    private Coupon mWidgetCoupon;
    private InPlayWidget mInPlayWidgetData;
    private String mProvider;
    private String mGroup;
    private long mCreateTime;

    private LobbyWidgetData() {
        mLeagues = new CopyOnWriteArrayList<>();
        mHideWidgets = new CopyOnWriteArrayList<>();
        mRecommendations = new CopyOnWriteArraySet<>();
        // Stays null unless the widgetInplay block holds coupons, an id and a name.
        mInPlayWidgetData = null;
    }

    public String getGroup() {
        return mGroup;
    }

    public InPlayWidget getInPlayWidgetData() {
        return mInPlayWidgetData;
    }

    public List<String> getLeagues() {
        return mLeagues;
    }

    public String getProvider() {
        return mProvider;
    }

    public Set<CasinoWidget.Game> getRecommendations() {
        return mRecommendations;
    }

    /**
     * Uses an exact, case-sensitive match against the names read from "hideWidgets".
     */
    public boolean hasHideWidget(final String widget) {
        return mHideWidgets.contains(widget);
    }

    public Coupon getWidgetCoupon() {
        return mWidgetCoupon;
    }

    public boolean isExpired() {
        // The comparison is strictly greater than. At exactly 300000 ms after parsing the data is
        // still valid; at 300001 ms it is expired.
        return System.currentTimeMillis() - mCreateTime > VALID_TIME;
    }

    public static class LobbyWidgetDataParser extends HeaderResultParser<LobbyWidgetData> {

        public LobbyWidgetDataParser(ClientContext context) {
            super(context, null);
        }

        @Override
        public LobbyWidgetData parseBody(JsonParser jp) throws IOException {
            final LobbyWidgetData data = new LobbyWidgetData();

            // Each step starts on a field name. The name is read and the parser moves to the value
            // before the switch.
            JsonToken token = jp.nextToken();
            while ((token != JsonToken.END_OBJECT) && (token != null)) {
                final String key = jp.getCurrentName();
                jp.nextToken();

                switch (key) {
                    case "leagues":
                        parseStringList(jp, data.mLeagues);
                        break;
                    case "widgetCoupon":
                        data.mWidgetCoupon = Coupon.parse(mContext, jp);
                        break;
                    case "casino":
                        // Only casino.recommendations.games is read; every other casino or
                        // recommendations field is skipped along with its children.
                        while (jp.nextToken() != JsonToken.END_OBJECT) {
                            final String fieldName = jp.getCurrentName();
                            jp.nextToken();

                            if ("recommendations".equals(fieldName)) {
                                while (jp.nextToken() != JsonToken.END_OBJECT) {
                                    final String recommendationsState = jp.getCurrentName();
                                    jp.nextToken();

                                    if ("games".equals(recommendationsState)) {
                                        while (jp.nextToken() != JsonToken.END_ARRAY) {
                                            final CasinoWidget.Game game = CasinoWidget.Game.parse(mContext, jp);
                                            // Null results from Game.parse are dropped.
                                            if (game != null) {
                                                data.mRecommendations.add(game);
                                            }
                                        }
                                    } else {
                                        jp.skipChildren();
                                    }
                                }
                            } else {
                                jp.skipChildren();
                            }
                        }
                        break;
                    case "widgetInplay": {
                        String id = null;
                        String name = null;
                        final List<Coupon> coupons = new ArrayList<>();

                        while (jp.nextToken() != JsonToken.END_OBJECT) {
                            final String fieldName = jp.getCurrentName();
                            jp.nextToken();

                            switch (fieldName) {
                                case "coupons": {
                                    while (jp.nextToken() != JsonToken.END_ARRAY) {
                                        coupons.add(Coupon.parse(mContext, jp));
                                    }
                                    break;
                                }
                                case "id": {
                                    id = jp.getValueAsString();
                                    break;
                                }
                                case "name": {
                                    name = jp.getValueAsString();
                                    break;
                                }
                                default: {
                                    jp.skipChildren();
                                }
                            }
                        }
                        // Only the first coupon's events are used, limited by the in-play events
                        // limit. For example, three coupons with an id and name present build a
                        // widget from coupon 0 alone. A missing id, a missing name or an empty
                        // coupon list leaves no in-play widget.
                        if (!coupons.isEmpty() && id != null && name != null) {
                            final List<Event> events = coupons.get(0).getEventsLimited(SportsLobbyParser.IN_PLAY_EVENTS_LIMIT);

                            data.mInPlayWidgetData = new InPlayWidget(id, name, null, events, Event.eventIdsOf(events));
                        }
                        break;
                    }
                    case "provider":
                        data.mProvider = jp.getValueAsString();
                        break;
                    case "group":
                        data.mGroup = jp.getValueAsString();
                        break;
                    case "hideWidgets":
                        parseStringList(jp, data.mHideWidgets);
                        break;
                    default:
                        jp.skipChildren();
                }

                token = jp.nextToken();
            }
            // The time is stamped after the whole body is read, so expiry counts from the end of
            // parsing.
            data.mCreateTime = System.currentTimeMillis();
            return data;
        }

        /**
         * Expects the parser to be on an array start. Appends each element's string value until
         * the array ends, adding to whatever the list already holds.
         */
        public final void parseStringList(final JsonParser jp, final List<String> list) throws IOException {
            while (jp.nextToken() != JsonToken.END_ARRAY) {
                list.add(jp.getValueAsString());
            }
        }
    }
}
