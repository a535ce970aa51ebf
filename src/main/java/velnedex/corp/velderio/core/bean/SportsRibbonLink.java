/*
 * Turns one JSON object from a sports ribbon feed into a tappable link and answers what kind of
 * link it is. parse walks a Jackson token stream and fills a SportsRibbonLinkBuilder. build then
 * either rejects the result by returning null or hands the builder to the constructor, which
 * copies every field. The predicates classify a link from its type constant, often combined with a
 * case-insensitive match on dataId. Sport-specific data is attached only when the sport category
 * id resolves to a SportType, so several getters return null for links without it.
 */
package velnedex.corp.velderio.core.bean;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bet_browser_new.ValtaRenCounts;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.SportType;

import java.io.IOException;
import java.io.Serializable;

/**
 * Every field except badgeText and badgeType is final, so a link's identity and classification are
 * fixed once constructed.
 */
public class SportsRibbonLink extends QuickLink implements Serializable, Labelled {
    /**
     * Never null for parsed links, because the builder starts at UNKNOWN and parse only replaces
     * it on a matching text value.
     */
    private final SportsRibbonLinkType type;

    private final String dataId;
    private final String dataUrl;
    private final SportsRibbonLinkSportData sportData;
    /**
     * Badge decoration for the link title
     */
    private String badgeText;
    /**
     * Null when the JSON has no badge, a null badge, or a type string that fromString does not
     * recognise.
     */
    private SportsRibbonLink.SportsRibbonLinkBadgeType badgeType;
    private final String leagueId;
    private final String couponId;
    private final String sportCategoryId;
    /**
     * Set only from couponData.contentType; stays null otherwise, so isMarketMover is false for
     * such coupons.
     */
    private final Coupon.ContentType couponContentType;

    /**
     * use only for test purpose!!!
     */
    public static final SportsRibbonLink BETTING_TIPS_LINK_TEST = new SportsRibbonLink(new SportsRibbonLinkBuilder()
            .setId("BETTING_TIPS_id_link")
            .setDataId("BETTING_TIPS")
            .setType(SportsRibbonLinkType.APP_TARGET));
    /**
     * Built with the constructor instead of build, so it needs no ClientContext and skips the
     * null-id and betting-tips checks; its id equals the type's text value "edit_widget".
     */
    public static final SportsRibbonLink EDIT_WIDGET_LINK = new SportsRibbonLink(new SportsRibbonLinkBuilder()
            .setId(SportsRibbonLinkType.EDOT_WIDGET.textValue)
            .setType(SportsRibbonLinkType.EDOT_WIDGET));

    /**
     * Copies the builder's state field by field; calling this directly bypasses the rejection
     * rules in build.
     */
    public SportsRibbonLink(SportsRibbonLinkBuilder builder) {
        super(
                SportsRibbonLinkBuilder.getId(builder),
                SportsRibbonLinkBuilder.getTitle(builder),
                SportsRibbonLinkBuilder.getImageUrl(builder),
                SportsRibbonLinkBuilder.getImageType(builder)
        );
        type = SportsRibbonLinkBuilder.getType(builder);

        dataId = SportsRibbonLinkBuilder.getDataId(builder);
        dataUrl = SportsRibbonLinkBuilder.getDataUrl(builder);

        sportData = SportsRibbonLinkBuilder.getSportsData(builder);

        badgeText = SportsRibbonLinkBuilder.getBadgeText(builder);
        badgeType = SportsRibbonLinkBuilder.getBadgeType(builder);
        leagueId = SportsRibbonLinkBuilder.getLeagueId(builder);
        couponId = SportsRibbonLinkBuilder.getCouponId(builder);
        sportCategoryId = SportsRibbonLinkBuilder.getSportCategoryId(builder);
        couponContentType = SportsRibbonLinkBuilder.getContentType(builder);
    }

    public String getSportCategoryId() {
        return sportCategoryId;
    }

    public String getIconUrl() {
        // Null for any link without sport data, including SPORT links whose category id did not
        // resolve.
        return sportData == null ? null : sportData.iconUrl;
    }

    public boolean isAppTarget() {
        return type == SportsRibbonLinkType.APP_TARGET;
    }

    public boolean isAuthPage() {
        return type == SportsRibbonLinkType.AUTH_PAGE;
    }

    public boolean isBettingTips() {
        // The match ignores case, so an APP_TARGET link with dataId "betting_tips" qualifies,
        // while a PAGE link with the same dataId does not.
        return isAppTarget() && "BETTING_TIPS".equalsIgnoreCase(dataId);
    }

    public boolean isCasino() {
        return isAppTarget() && "CASINO".equalsIgnoreCase(dataId);
    }

    public SportType getSport() {
        return sportData == null ? null : sportData.sport;
    }

    /**
     * The id of the link's sport, or null for a link without sport data.
     */
    public String getSportId() {
        // Guards both the holder and its sport, since the public SportsRibbonLinkSportData
        // constructor accepts a null sport even though parse never creates one.
        return sportData == null || sportData.sport == null ? null : sportData.sport.sportId;
    }

    public boolean isCasinoGame() {
        return type == SportsRibbonLinkType.CASINO_GAME;
    }

    public boolean isCoupon() {
        return type == SportsRibbonLinkType.COUPON;
    }

    public boolean isDeepLink() {
        return type == SportsRibbonLinkType.DEEP_LINK;
    }

    public boolean isEdotWidget() {
        return type == SportsRibbonLinkType.EDOT_WIDGET;
    }

    public boolean isCouponFavourites() {
        return isAppTarget() && "COUPON_FAVOURITES".equalsIgnoreCase(dataId);
    }

    @Override
    public String getLabel() {
        return getTitle();
    }

    public boolean isFives() {
        return isAppTarget() && "FIVES".equalsIgnoreCase(dataId);
    }

    public boolean isSearchFootball() {
        return isAppTarget() && "SEARCH_FOOTBALL".equalsIgnoreCase(dataId);
    }

    public boolean isInplay() {
        return isAppTarget() && "INPLAY".equalsIgnoreCase(dataId);
    }

    /**
     * Unlike the isXxx checks above, this compares only dataId and ignores type; a PAGE link with
     * dataId "inplay" counts as special here but isInplay is false for it.
     */
    public boolean isSpecialPage() {
        return "INPLAY".equalsIgnoreCase(dataId) ||
                "CASINO".equalsIgnoreCase(dataId) ||
                "LIVECASINO".equalsIgnoreCase(dataId) ||
                "FIVES".equalsIgnoreCase(dataId) ||
                "COUPON_FAVOURITES".equalsIgnoreCase(dataId) ||
                "SEARCH_FOOTBALL".equalsIgnoreCase(dataId) ||
                "BETTING_TIPS".equalsIgnoreCase(dataId);
    }

    /**
     * Reports the list-item kind, always QUICK_LINK, which is separate from this link's own
     * SportsRibbonLinkType field.
     */
    @Override
    public BaseListItem.ItemType getType() {
        return BaseListItem.ItemType.QUICK_LINK;
    }

    public boolean isPromotion() {
        return isAppTarget() && "PROMOTIONS".equalsIgnoreCase(dataId);
    }

    public boolean isLiveCasino() {
        return isAppTarget() && "LIVECASINO".equalsIgnoreCase(dataId);
    }

    public boolean isMarketMover() {
        // Needs both the COUPON type and the MARKET_MOVER content type read from couponData.
        return isCoupon() && couponContentType == Coupon.ContentType.MARKET_MOVER;
    }

    public boolean isPage() {
        return type == SportsRibbonLinkType.PAGE;
    }

    /**
     * Links that open a page of their own when tapped: coupons, web pages (with or without login)
     * and deep links.
     */
    public boolean isNavigable() {
        return isCoupon() || isPage() || isAuthPage() || isDeepLink();
    }

    public boolean isSport() {
        // A SPORT-typed link whose sportCategoryId did not map to a SportType has no sport data
        // and is not treated as a sport.
        return sportData != null && type == SportsRibbonLinkType.SPORT;
    }

    public boolean isUnknown() {
        return type == SportsRibbonLinkType.UNKNOWN;
    }

    /**
     * The only field besides badgeType that is not final, so the badge text can be replaced after
     * parsing.
     */
    public void setBadgeText(String badgeText) {
        this.badgeText = badgeText;
    }

    public String getBadgeText() {
        return badgeText;
    }

    public SportsRibbonLink.SportsRibbonLinkBadgeType getBadgeType() {
        return badgeType;
    }

    public Coupon.ContentType getCouponContentType() {
        return couponContentType;
    }

    public String getCouponId() {
        return couponId;
    }

    public String getDataId() {
        return dataId;
    }

    public String getDataUrl() {
        return dataUrl;
    }

    public ColumnSource.EventGroupType getEventGroupType() {
        return sportData == null ? null : sportData.eventGroupType;
    }

    public ValtaRenCounts getNavigationData() {
        return sportData == null ? null : sportData.navigationData;
    }

    /**
     * Expects the parser to sit on the link's START_OBJECT: the first nextToken reads a field
     * name, and the loop ends at the matching END_OBJECT or at the end of input. Returns null
     * whenever build rejects the link.
     */
    public static SportsRibbonLink parse(JsonParser par, ClientContext clientContext) throws IOException {
        SportsRibbonLinkBuilder builder = new SportsRibbonLinkBuilder();

        for (JsonToken tkn = par.nextToken(); tkn != JsonToken.END_OBJECT && tkn != null; tkn = par.nextToken()) {
            String tokenName = par.getCurrentName();
            // Moves from the field name to its value, so each case reads the value directly and
            // the default can skip a nested object or array whole.
            par.nextToken();

            // Top-level names are matched case-sensitively by the switch, while nested names in
            // data, image, badge and couponData use equalsIgnoreCase.
            if (tokenName != null) {
                switch (tokenName) {
                    case "id":
                        builder.setId(par.getValueAsString());
                        break;
                    case "name":
                        builder.setTitle(par.getValueAsString());
                        break;
                    case "type":
                        String v = par.getValueAsString();

                        // Compared ignoring case against each textValue; with no match (including
                        // a null value) the builder keeps UNKNOWN. For example "DeepLink" becomes
                        // DEEP_LINK.
                        for (SportsRibbonLinkType typ : SportsRibbonLinkType.values()) {
                            if (typ.textValue.equalsIgnoreCase(v)) {
                                builder.setType(typ);
                                break;
                            }
                        }
                        break;
                    case "data": {
                        // Reads field names until the data object closes; each known name advances
                        // to its value, and skipChildren passes over the value of any other entry.
                        while (par.nextToken() != JsonToken.END_OBJECT) {
                            String dataname = par.getCurrentName();
                            if ("id".equalsIgnoreCase(dataname)) {
                                par.nextToken();
                                builder.setDataId(par.getValueAsString());
                            } else if ("dataUrl".equalsIgnoreCase(dataname) ||
                                    "link".equalsIgnoreCase(dataname)) {
                                par.nextToken();
                                builder.setDataUrl(par.getValueAsString());
                            } else if ("coupon".equalsIgnoreCase(dataname)) {
                                par.nextToken();
                                builder.setCouponId(par.getValueAsString());
                            } else if ("sportCategoryId".equalsIgnoreCase(dataname)) {
                                par.nextToken();
                                builder.setSportCategoryId(par.getValueAsString());
                            } else if ("sportData".equalsIgnoreCase(dataname)) {
                                // Steps onto the sportData object's START_OBJECT so the inner loop
                                // stops at that object's END_OBJECT instead of the data object's.
                                par.nextToken();
                                SportType sport = null;
                                String iconUrl = null;
                                ColumnSource.EventGroupType eventGroupType = null;
                                ValtaRenCounts navigation = null;

                                while (par.nextToken() != JsonToken.END_OBJECT) {
                                    String sportDataName = par.getCurrentName();

                                    if ("sportCategoryId".equalsIgnoreCase(sportDataName)) {
                                        par.nextToken();

                                        String categoryId = par.getValueAsString();

                                        builder.setSportCategoryId(categoryId);

                                        // The category id both sets sportCategoryId and selects
                                        // the SportType that decides whether sport data is kept.
                                        sport = SportType.fromCategoryId(categoryId);
                                    } else if ("iconUrl".equalsIgnoreCase(sportDataName)) {
                                        par.nextToken();
                                        iconUrl = par.getValueAsString();
                                    } else if ("eventGroupType".equalsIgnoreCase(sportDataName)) {
                                        par.nextToken();
                                        eventGroupType = ColumnSource.EventGroupType.fromValue(par.getValueAsString());
                                    } else if ("navigation".equalsIgnoreCase(sportDataName)) {
                                        par.nextToken();
                                        // Hands the parser, positioned at the navigation value, to
                                        // ValtaRenCounts.parse to read it.
                                        navigation = ValtaRenCounts.parse(par);
                                    } else {
                                        par.skipChildren();
                                    }
                                }

                                // When no sport resolved, the icon, event group and navigation
                                // values collected above are dropped, so getIconUrl returns null
                                // and isSport is false.
                                if (sport != null) {
                                    builder.setSportsData(new SportsRibbonLinkSportData(
                                            sport,
                                            iconUrl,
                                            eventGroupType,
                                            navigation));
                                }
                            } else {
                                par.skipChildren();
                            }
                        }
                        break; }
                    case "image": {
                        while (par.nextToken() != JsonToken.END_OBJECT) {
                            String imagename = par.getCurrentName();
                            if ("type".equalsIgnoreCase(imagename)) {
                                par.nextToken();
                                String typeName = par.getValueAsString();

                                // Matched ignoring case; an unrecognised name leaves the builder's
                                // default UNKNOWN image type.
                                for (QuickLink.ImageType imgTyp : QuickLink.ImageType.values()) {
                                    if (imgTyp.textValue.equalsIgnoreCase(typeName)) {
                                        builder.setImageType(imgTyp);
                                        break;
                                    }
                                }
                            } else if ("value".equalsIgnoreCase(imagename)) {
                                par.nextToken();
                                builder.setImageUrl(par.getValueAsString());
                            } else {
                                par.skipChildren();
                            }
                        }
                        break; }
                    case "badge": {
                        // A null badge must end here; otherwise the loop below would call
                        // nextToken past the null and consume the link's following fields as badge
                        // attributes.
                        if (par.currentToken() == JsonToken.VALUE_NULL) {
                            break;
                        }
                        while (par.nextToken() != JsonToken.END_OBJECT) {
                            String attr_name = par.getCurrentName();
                            if ("text".equalsIgnoreCase(attr_name)) {
                                par.nextToken();
                                builder.setBadgeText(par.getValueAsString());
                            } else if ("type".equalsIgnoreCase(attr_name)) {
                                par.nextToken();
                                String s = par.getValueAsString();
                                // fromString yields null for unrecognised text, so an unknown
                                // badge type leaves badgeType null while badgeText may still be
                                // set.
                                builder.setBadgeType(SportsRibbonLinkBadgeType.fromString(s));
                            } else {
                                par.skipChildren();
                            }
                        }
                        break; }
                    case "couponData":
                        while (par.nextToken() != JsonToken.END_OBJECT) {
                            if ("contentType".equalsIgnoreCase(par.getCurrentName())) {
                                par.nextToken();
                                builder.setContentType(Coupon.ContentType.fromParseName(par.getValueAsString()));
                            } else {
                                par.skipChildren();
                            }
                        }
                        break;
                    // Read from the top-level object, not from data, unlike couponId and
                    // sportCategoryId.
                    case "leagueId":
                        builder.setLeagueId(par.getValueAsString());
                        break;
                    // skipChildren jumps over a nested object or array so its inner END_OBJECT
                    // cannot end the outer loop early.
                    default:
                        par.skipChildren();
                }
            }
        }

        // Callers must handle null, returned for a missing id or a disabled betting-tips link.
        return builder.build(clientContext);
    }

    public enum SportsRibbonLinkType {
        APP_TARGET("apptarget"),
        CASINO_GAME("casinogame"),
        SPORT("sport"),
        COUPON("coupon"),
        PAGE("page"),
        AUTH_PAGE("authpage"),
        DEEP_LINK("deeplink"),
        COUPON_FAVOURITES("coupon_favourites"),
        EDOT_WIDGET("edit_widget"),
        UNKNOWN("");

        public final String textValue;

        SportsRibbonLinkType(String textValue) {
            this.textValue = textValue;
        }

        /**
         * Lists the same constants in declaration order as values(), in a new array on each call.
         */
        public static SportsRibbonLinkType[] allValues() {
            return new SportsRibbonLinkType[]{APP_TARGET, CASINO_GAME, SPORT, COUPON, PAGE, AUTH_PAGE, DEEP_LINK, COUPON_FAVOURITES, EDOT_WIDGET, UNKNOWN};
        }
    }

    public enum SportsRibbonLinkBadgeType {
        NEW,
        VALUE,
        FREE;

        public static SportsRibbonLinkBadgeType[] allValues() {
            return new SportsRibbonLinkBadgeType[]{NEW, VALUE, FREE};
        }

        /**
         * Matches the constant name ignoring case: "new" gives NEW, while "hot" or null gives
         * null.
         */
        public static SportsRibbonLinkBadgeType fromString(String s) {
            for (SportsRibbonLinkBadgeType v : values()) {
                if (v.name().equalsIgnoreCase(s)) {
                    return v;
                }
            }
            return null;
        }
    }

    /**
     * Plain holder of the sport-specific fields; parse creates one only when a SportType was
     * resolved.
     */
    public static class SportsRibbonLinkSportData {
        public final SportType sport;
        public final String iconUrl;
        public final ColumnSource.EventGroupType eventGroupType;
        public final ValtaRenCounts navigationData;

        public SportsRibbonLinkSportData(SportType sport, String iconUrl, ColumnSource.EventGroupType eventGroupType, ValtaRenCounts navigationData) {
            this.sport = sport;
            this.iconUrl = iconUrl;

            this.eventGroupType = eventGroupType;
            this.navigationData = navigationData;
        }
    }

    /**
     * Defaults are an empty title, type UNKNOWN and image type UNKNOWN; id stays null until set,
     * and build rejects a builder without one.
     */
    public static class SportsRibbonLinkBuilder {
        private String id = null;
        private String title = "";
        private SportsRibbonLinkType type = SportsRibbonLinkType.UNKNOWN;
        private String imageUrl;
        private QuickLink.ImageType imageType = QuickLink.ImageType.UNKNOWN;
        private String dataId;
        private String dataUrl;

        /**
         * Badge decoration for the link titile
         */
        private String badgeText;
        private SportsRibbonLink.SportsRibbonLinkBadgeType badgeType;
        private String leagueId;
        private String couponId = null;
        private String sportCategoryId;
        private Coupon.ContentType contentType = null;
        private SportsRibbonLinkSportData sportsData = null;

        public static String getBadgeText(SportsRibbonLinkBuilder builder) {
            return builder.badgeText;
        }

        public static SportsRibbonLinkBadgeType getBadgeType(SportsRibbonLinkBuilder builder) {
            return builder.badgeType;
        }

        public static Coupon.ContentType getContentType(SportsRibbonLinkBuilder builder) {
            return builder.contentType;
        }

        public static String getCouponId(SportsRibbonLinkBuilder builder) {
            return builder.couponId;
        }

        public static String getDataId(SportsRibbonLinkBuilder builder) {
            return builder.dataId;
        }

        public static String getDataUrl(SportsRibbonLinkBuilder builder) {
            return builder.dataUrl;
        }

        public static String getId(SportsRibbonLinkBuilder builder) {
            return builder.id;
        }

        public static QuickLink.ImageType getImageType(SportsRibbonLinkBuilder builder) {
            return builder.imageType;
        }

        public static String getImageUrl(SportsRibbonLinkBuilder builder) {
            return builder.imageUrl;
        }

        public static String getLeagueId(SportsRibbonLinkBuilder builder) {
            return builder.leagueId;
        }

        public static String getSportCategoryId(SportsRibbonLinkBuilder builder) {
            return builder.sportCategoryId;
        }

        public static SportsRibbonLinkSportData getSportsData(SportsRibbonLinkBuilder builder) {
            return builder.sportsData;
        }

        public static String getTitle(SportsRibbonLinkBuilder builder) {
            return builder.title;
        }

        public static SportsRibbonLinkType getType(SportsRibbonLinkBuilder builder) {
            return builder.type;
        }

        public SportsRibbonLinkBuilder setSportsData(SportsRibbonLinkSportData sportsData) {
            this.sportsData = sportsData;
            return this;
        }

        public SportsRibbonLinkBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public SportsRibbonLinkBuilder setType(SportsRibbonLinkType type) {
            this.type = type;
            return this;
        }

        /**
         * Rejects in two cases: a null id, or a dataId equal to "BETTING_TIPS" ignoring case while
         * the app config is absent or its bettingTips feature is disabled. For example, dataId
         * "Betting_Tips" with the feature off yields null, while any other dataId ignores the
         * config. clientContext is dereferenced before the dataId check, so it must be non-null
         * for every link.
         */
        public SportsRibbonLink build(ClientContext clientContext) {
            if (id == null) {
                return null;
            }

            AppConfig appConfig= clientContext.getAppConfigManager().getAppConfig();
            //a betting tips link is omitted when the betting tips feature is not enabled
            if(dataId != null && dataId.equalsIgnoreCase("BETTING_TIPS")){
                if (appConfig==null||!appConfig.features.bettingTips.isEnabled(clientContext)) {
                    return null;
                }
            }

            return new SportsRibbonLink(this);
        }

        public SportsRibbonLinkBuilder setBadgeText(String badgeText) {
            this.badgeText = badgeText;
            return this;
        }

        public SportsRibbonLinkBuilder setBadgeType(SportsRibbonLink.SportsRibbonLinkBadgeType badgeType) {
            this.badgeType = badgeType;
            return this;
        }

        public SportsRibbonLinkBuilder setCouponId(String couponId) {
            this.couponId = couponId;
            return this;
        }

        public SportsRibbonLinkBuilder setContentType(Coupon.ContentType contentType) {
            this.contentType = contentType;
            return this;
        }

        public SportsRibbonLinkBuilder setDataId(String dataId) {
            this.dataId = dataId;
            return this;
        }

        public SportsRibbonLinkBuilder setDataUrl(String dataUrl) {
            this.dataUrl = dataUrl;
            return this;
        }

        public SportsRibbonLinkBuilder setId(String id) {
            this.id = id;
            return this;
        }

        public SportsRibbonLinkBuilder setImageType(QuickLink.ImageType imageType) {
            this.imageType = imageType;
            return this;
        }

        public SportsRibbonLinkBuilder setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
            return this;
        }

        /**
         * Returns void, so unlike the other setters it cannot be chained.
         */
        public void setLeagueId(String leagueId) {
            this.leagueId = leagueId;
        }

        public SportsRibbonLinkBuilder setSportCategoryId(String sportCategoryId) {
            this.sportCategoryId = sportCategoryId;
            return this;
        }
    }
}
