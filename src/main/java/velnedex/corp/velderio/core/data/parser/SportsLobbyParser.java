/*
 * Turns a sports lobby API response into a WidgetList by streaming the JSON body through Jackson
 * instead of binding it to objects. Both field readers write into one WidgetListBuilder, which
 * parseBody builds once all fields are read. The "widgets" reader collects each array element's
 * fields into fresh local lists, then uses the widget type to pick which lists become a widget or
 * a ribbon. The "inPlayCounts" reader maps intervals to counts and hands the builder two of them.
 * After parsing, onResult stamps the list with the response version.
 */
package velnedex.corp.velderio.core.data.parser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import app.json.JsonStreamParser;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.ApiResponse;
import velnedex.corp.velderio.core.bean.BetSummary;
import velnedex.corp.velderio.core.bean.Coupon;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventGroup;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.in_play.InPlayInterval;
import velnedex.corp.velderio.core.lobby.sports.WidgetList;
import velnedex.corp.velderio.core.lobby.sports.widget.BannersWidget;
import velnedex.corp.velderio.core.lobby.sports.widget.BetBuilderAccasWidgetItemData;
import velnedex.corp.velderio.core.lobby.sports.widget.BonusListWidget;
import velnedex.corp.velderio.core.lobby.sports.widget.CasinoWidget;
import velnedex.corp.velderio.core.lobby.sports.widget.CouponWidget;
import velnedex.corp.velderio.core.lobby.sports.widget.CouponWidget2;
import velnedex.corp.velderio.core.lobby.sports.widget.EventGroupsWidget;
import velnedex.corp.velderio.core.lobby.sports.widget.InPlayWidget;
import velnedex.corp.velderio.core.lobby.sports.widget.JackpotWidget;
import velnedex.corp.velderio.core.lobby.sports.widget.LobbyGame;
import velnedex.corp.velderio.core.lobby.sports.widget.MarketWidget;
import velnedex.corp.velderio.core.lobby.sports.widget.MarqueeWidget;
import velnedex.corp.velderio.core.lobby.sports.widget.NextOffWidget;
import velnedex.corp.velderio.core.lobby.sports.widget.PopularSelectionWidget;
import velnedex.corp.velderio.core.lobby.sports.widget.SingleQuickLinkWidget;
import velnedex.corp.velderio.core.lobby.sports.widget.SpecialsWidget;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SportsLobbyParser extends HeaderResultParser<WidgetList> {

    /**
     * Widget kinds the parser can handle. A "type" string that matches none of them makes fromName
     * return null, and that widget is dropped. TOP_EVENTS widgets are added while their "coupons"
     * array is read, so the final switch has no case for them. DATE_PICKER has no case in either
     * place, so it never yields a widget.
     */
    public enum WidgetType {
        COUPONS,
        NEXT_OFF_NEW,
        IN_PLAY_NEW,
        PRICE_BOOSTS,
        LSM_PRICE_BOOSTS,
        MARQUEE,
        SPORT_LIST2,
        TOP_EVENTS,
        DATE_PICKER,
        BANNERS,
        BONUS_LIST,
        CASINO,
        CASINO_JACKPOTS,
        SINGLE_QUICK_LINK,
        BETBUILDER_ACCAS,
        SPORT_SPECIALS,
        SPORT_EVENT_GROUP,
        SPORT_QUICK_LINKS,
        POPULAR_SELECTIONS;


        /**
         * Matches ignoring case, so "top_events" and "Top_Events" both give TOP_EVENTS. A null
         * name matches nothing, because equalsIgnoreCase(null) is false, and gives null.
         */
        public static WidgetType fromName(String name) {
            for (WidgetType type : values()) {
                if (type.name().equalsIgnoreCase(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * Caps passed to the coupon when NEXT_OFF_NEW, MARQUEE and IN_PLAY_NEW widgets are built.
     * These are static and not final, so changing one affects every parser instance.
     */
    public static int NEXT_OFF_EVENTS_LIMIT = 3;
    public static int IN_PLAY_EVENTS_LIMIT = 5;
    public static int MARQUEE_EVENTS_LIMIT = 3;

    public SportsLobbyParser(ClientContext ctx, JsonStreamParser.ParseListener aCallback) {
        super(ctx, aCallback);
    }

    @Override
    public void onResult(ApiResponse<WidgetList> aResponse) {
        // The superclass handles the response first, and only then is the time set. A response
        // with null data is passed through without a time.
        super.onResult(aResponse);
        if (aResponse.data != null) {
            aResponse.data.setTime(aResponse.version);
        }
    }

    @Override
    public WidgetList parseBody(final JsonParser aJsonParser) throws IOException {
        // One builder is shared by both anonymous readers below, so widgets, ribbons and in-play
        // counts all end up in the same WidgetList.
        final WidgetList.WidgetListBuilder builder = new WidgetList.WidgetListBuilder(mContext);
        JsonStreamParser.readFields(aJsonParser, new JsonStreamParser.FieldReader("widgets") {
            @Override
            public void readValue(JsonParser aJsonParser) throws IOException {
                // Each call returns the START_OBJECT of the next widget element, or END_ARRAY,
                // which ends the loop.
                while (aJsonParser.nextToken() != JsonToken.END_ARRAY) {
                    // Fresh lists are made for each widget, so data never carries over from one
                    // widget element to the next.
                    List<Coupon> coupons = new ArrayList<>();
                    List<SportsRibbonLink> quickLinks = new ArrayList<>();
                    List<Event> events = new ArrayList<>();
                    List<String> accas = new ArrayList<>();
                    List<Event> specials = new ArrayList<>();
                    List<BetSummary> selections = new ArrayList<>();
                    List<EventGroup> eventGroups = new ArrayList<>();

                    List<LobbyGame> jackpots = new ArrayList<>();

                    // categoryId starts as an empty string, not null, so an EventGroupsWidget
                    // built without a "categoryId" field gets "".
                    String id = null, name = null, icon = null, defaultCouponId = null, categoryId = "";
                    WidgetType type = null;

                    // Moves from START_OBJECT to the first FIELD_NAME. An empty object gives
                    // END_OBJECT at once. The null check on the loop stops it if input ends inside
                    // the object.
                    JsonToken token = aJsonParser.nextToken();
                    while ((token != JsonToken.END_OBJECT) && (token != null)) {
                        String fieldName = aJsonParser.getCurrentName();
                        // Steps onto the field's value. Every case must leave the parser on the
                        // last token of that value, so that the nextToken at the end of the loop
                        // lands on the next field name.
                        aJsonParser.nextToken();

                        switch (fieldName) {
                            case "id":
                                id = aJsonParser.getValueAsString();
                                break;

                            case "type":
                                type = WidgetType.fromName(aJsonParser.getValueAsString());
                                break;

                            case "name":
                                name = aJsonParser.getValueAsString();
                                break;

                            case "iconUrl":
                                icon = aJsonParser.getValueAsString();
                                break;

                            case "defaultCouponId":
                                defaultCouponId = aJsonParser.getValueAsString();
                                break;

                            case "categoryId":
                                categoryId = aJsonParser.getValueAsString();
                                break;

                            case "quickLinks":
                            case "items":
                                // This check uses the type read so far, so "type" must come before
                                // "quickLinks" or "items" in the object. If it comes later, the
                                // links are skipped and the ribbon or link widget is built with an
                                // empty list.
                                if (type == WidgetType.SPORT_LIST2 || type == WidgetType.SPORT_QUICK_LINKS || type == WidgetType.SINGLE_QUICK_LINK) {
                                    while (aJsonParser.nextToken() != JsonToken.END_ARRAY) {
                                        // Null array entries are skipped, and so are links for
                                        // which parse returns null.
                                        if (aJsonParser.currentToken() == JsonToken.VALUE_NULL) {
                                            continue;
                                        }
                                        SportsRibbonLink item = SportsRibbonLink.parse(aJsonParser, mContext);
                                        if (item != null) {
                                            quickLinks.add(item);
                                        }
                                    }
                                } else {
                                    aJsonParser.skipChildren();
                                }
                                break;

                            case "coupons":
                                // Depends on "type" having been read first. For TOP_EVENTS the
                                // widget is built right here, using whatever id, name and icon
                                // have been read by now, plus any events already collected from an
                                // earlier "events" field. Fields that come later in the object do
                                // not reach this widget.
                                if (type == WidgetType.TOP_EVENTS) {
                                    // top events widgets carry their events in the "coupons" array
                                    while (aJsonParser.nextToken() != JsonToken.END_ARRAY) {
                                        if (aJsonParser.currentToken() == JsonToken.VALUE_NULL) {
                                            continue;
                                        }
                                        Event item = Event.parse(mContext, aJsonParser);
                                        events.add(item);
                                    }
                                    builder.addWidget(new MarketWidget(id, name, icon, events, Event.eventIdsOf(events)));
                                    break;
                                }

                                // For every other type, each element is parsed as a Coupon.
                                // updateEvents runs on each coupon before it is stored. Unlike the
                                // event arrays, this loop does not skip null entries.
                                while (aJsonParser.nextToken() != JsonToken.END_ARRAY) {
                                    Coupon coupon = Coupon.parse(mContext, aJsonParser);
                                    coupon.updateEvents();
                                    coupons.add(coupon);
                                }
                                break;

                            case "casinoJackpots":
                                // Entries for which LobbyGame.parse returns null are left out. The
                                // list is only used for CASINO_JACKPOTS.
                                while (aJsonParser.nextToken() != JsonToken.END_ARRAY) {
                                    LobbyGame jackpot = LobbyGame.parse(mContext, aJsonParser);
                                    if (jackpot != null) {
                                        jackpots.add(jackpot);
                                    }
                                }
                                break;

                            case "events":
                                // This events list is shared by BETBUILDER_ACCAS and
                                // POPULAR_SELECTIONS, and also by TOP_EVENTS when "events" comes
                                // before "coupons".
                                while (aJsonParser.nextToken() != JsonToken.END_ARRAY) {
                                    if (aJsonParser.currentToken() == JsonToken.VALUE_NULL) {
                                        continue;
                                    }
                                    Event item = Event.parse(mContext, aJsonParser);
                                    events.add(item);
                                }
                                break;

                            case "specials":
                                while (aJsonParser.nextToken() != JsonToken.END_ARRAY) {
                                    if (aJsonParser.currentToken() == JsonToken.VALUE_NULL) {
                                        continue;
                                    }
                                    Event item = Event.parse(mContext, aJsonParser);
                                    specials.add(item);
                                }
                                break;

                            case "selections":
                                // A selection is kept only if both its selection id and its event
                                // id are set. For types other than POPULAR_SELECTIONS, or when
                                // "type" has not been read yet, the whole array is skipped.
                                if (type == WidgetType.POPULAR_SELECTIONS) {
                                    while (aJsonParser.nextToken() != JsonToken.END_ARRAY) {
                                        if (aJsonParser.currentToken() == JsonToken.VALUE_NULL) {
                                            continue;
                                        }
                                        BetSummary selection = new BetSummary(mContext, aJsonParser);
                                        if (selection.getSelectionId() != null && selection.getEventId() != null) {
                                            selections.add(selection);
                                        }
                                    }
                                } else {
                                    aJsonParser.skipChildren();
                                }
                                break;

                            case "accas":
                                // Each non-null entry is stored as its string value.
                                while (aJsonParser.nextToken() != JsonToken.END_ARRAY) {
                                    if (aJsonParser.currentToken() == JsonToken.VALUE_NULL) {
                                        continue;
                                    }
                                    String item = aJsonParser.getValueAsString();
                                    accas.add(item);
                                }
                                break;

                            case "eventGroups":
                                while (aJsonParser.nextToken() != JsonToken.END_ARRAY) {
                                    eventGroups.add(new EventGroup(aJsonParser));
                                }
                                break;

                            default:
                                // Skips an unknown field whole. For an object or array it moves to
                                // the matching end token; for a scalar it does nothing, because
                                // the parser is already on the value.
                                aJsonParser.skipChildren();

                        }
                        token = aJsonParser.nextToken();
                    }

                    // Elements with no "type" field, or an unrecognised one, add nothing to the
                    // builder.
                    if (type == null) {
                        continue;
                    }
                    switch (type) {
                        case SPORT_LIST2:
                        case SPORT_QUICK_LINKS:
                            // Sport-list types go to the builder as ribbons, not widgets, and are
                            // added even when quickLinks is empty.
                            builder.addRibbon(id, name, icon, quickLinks);
                            break;
                        case PRICE_BOOSTS:
                        case LSM_PRICE_BOOSTS:
                            if (!coupons.isEmpty()) {
                                // Price-boost widgets show only the first coupon. Any further
                                // coupons are ignored.
                                Coupon coupon = coupons.get(0);
                                builder.addWidget(new CouponWidget(id, name, icon, coupon));
                            }
                            break;
                        case BONUS_LIST:
                            builder.addWidget(new BonusListWidget(id, name, icon));
                            break;
                        case CASINO:
                            builder.addWidget(new CasinoWidget(id, name, icon));
                            break;
                        case BANNERS:
                            builder.addWidget(new BannersWidget(id, name, icon));
                            break;
                        case NEXT_OFF_NEW:
                            if (!coupons.isEmpty()) {
                                Coupon coupon = coupons.get(0);
                                // Takes the first coupon's events, capped at NEXT_OFF_EVENTS_LIMIT
                                // (3 by default). The widget gets the events together with their
                                // ids, worked out by Event.eventIdsOf.
                                List<Event> allow = coupon.getEventsLimited(NEXT_OFF_EVENTS_LIMIT);
                                builder.addWidget(new NextOffWidget(id, name, icon, allow,
                                        Event.eventIdsOf(allow)));
                            }
                            break;
                        case MARQUEE:
                            if (!coupons.isEmpty()) {
                                Coupon coupon = coupons.get(0);
                                // Unlike next-off and in-play, the marquee filters with isEligible
                                // as well as capping at MARQUEE_EVENTS_LIMIT. It also gets the
                                // whole coupon along with the chosen events.
                                List<Event> allow = coupon.filterEvents(MARQUEE_EVENTS_LIMIT, anObj -> isEligible(anObj));
                                builder.addWidget(new MarqueeWidget(mContext, id, name, icon,
                                        coupon, allow,
                                        Event.eventIdsOf(allow)));
                            }
                            break;
                        case IN_PLAY_NEW:
                            if (!coupons.isEmpty()) {
                                Coupon coupon = coupons.get(0);
                                // Same as next-off, but capped at IN_PLAY_EVENTS_LIMIT, which is 5
                                // by default.
                                List<Event> allow = coupon.getEventsLimited(IN_PLAY_EVENTS_LIMIT);
                                builder.addWidget(new InPlayWidget(id, name, icon, allow,
                                        Event.eventIdsOf(allow)));
                            }
                            break;
                        case COUPONS:
                            if (!coupons.isEmpty()) {
                                // Gets every parsed coupon, plus defaultCouponId, which is null
                                // when the field is absent.
                                builder.addWidget(new CouponWidget2(mContext, id, name, icon,
                                        coupons,
                                        defaultCouponId));
                            }
                            break;
                        case CASINO_JACKPOTS:
                            // Added even when no jackpots were parsed, unlike most types here,
                            // which need a non-empty list.
                            JackpotWidget jackpotWidget = new JackpotWidget(id, name, icon, jackpots);
                            builder.addWidget(jackpotWidget);
                            break;
                        case BETBUILDER_ACCAS:
                            // only built when the widget carries no coupons
                            if (coupons.isEmpty()) {
                                builder.addWidget(new BetBuilderAccasWidgetItemData(id,
                                        name, icon, events, accas));
                            }
                            break;
                        case SPORT_SPECIALS:
                            // Added even when the specials list is empty.
                            builder.addWidget(new SpecialsWidget(id, name, icon, specials));
                            break;
                        case SPORT_EVENT_GROUP:
                            if (!eventGroups.isEmpty()) {
                                // Needs at least one event group. categoryId is "" if the field
                                // was absent.
                                builder.addWidget(new EventGroupsWidget(id, name, icon, categoryId, eventGroups));
                            }
                            break;
                        case SINGLE_QUICK_LINK:
                            if (!quickLinks.isEmpty()) {
                                // Only the first link is used. Whether any links were read depends
                                // on "type" coming before "items" or "quickLinks".
                                builder.addWidget(new SingleQuickLinkWidget(id, name, icon, quickLinks.get(0)));
                            }
                            break;
                        case POPULAR_SELECTIONS:
                            // Gets the shared events list and the filtered selections. It is added
                            // even when both lists are empty.
                            builder.addWidget(new PopularSelectionWidget(id, name, icon, events, selections));
                            break;
                    }

                }
            }

            public final boolean isEligible(Event anEvent) {
                // An event qualifies for the marquee only if MarqueeWidget accepts it for this
                // context and it has a main market.
                return MarqueeWidget.isEligible(mContext, anEvent) && anEvent.getMainMarket() != null;
            }
        }, new JsonStreamParser.FieldReader("inPlayCounts") {
            @Override
            public void readValue(JsonParser aJsonParser) throws IOException {
                Map<Long, Integer> map = new HashMap<>();
                // Each element is expected to be an object such as {"interval":15,"count":4}. This
                // nextToken gives its START_OBJECT, and the next one gives the first field name.
                while (aJsonParser.nextToken() != JsonToken.END_ARRAY) {
                    JsonToken token = aJsonParser.nextToken();
                    Long interval = null;
                    Integer count = null;
                    while((token != JsonToken.END_OBJECT) && (token != null)) {
                        String fieldName = aJsonParser.getCurrentName();
                        aJsonParser.nextToken();
                        switch (fieldName) {
                            case "interval":
                                // getValueAsLong and getValueAsInt return 0 for values they cannot
                                // convert. A field that is missing leaves null instead.
                                interval = aJsonParser.getValueAsLong();
                                break;
                            case "count":
                                count = aJsonParser.getValueAsInt();
                                break;
                            default:
                                aJsonParser.skipChildren();
                                break;
                        }
                        token = aJsonParser.nextToken();
                    }
                    // A later entry with the same interval replaces an earlier one. An entry with
                    // no "interval" is stored under a null key, which HashMap allows. For example,
                    // entries (15,4) and (60,9) with a settings interval of 60 give a base count
                    // of 9.
                    map.put(interval, count);
                }

                // The entry whose interval equals the in-play interval of the user settings
                // becomes the base count. The long is boxed to Long, so it matches the stored
                // keys. If no entry has that interval, null is passed on.
                long minutes = mContext.getUserDataManager().getSettings().getInPlayState().minutes;
                builder.setInPlayCountsBaseBySettings(map.get(minutes));
                // Looks up the count for the in-play-only interval. If no entry has that interval,
                // the builder gets null.
                builder.setInPlayCount(map.get(InPlayInterval.IN_PLAY_ONLY.minutes));
            }
        });

        // Called once, after both fields have been read. A field missing from the body leaves the
        // builder without that part.
        return builder.build();
    }
}
