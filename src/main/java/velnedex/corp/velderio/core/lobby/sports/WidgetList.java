/*
 * Holds the ordered lobby widgets and applies per-user data, time and refresh updates to them.
 * WidgetListBuilder collects widgets and ribbons, then stamps in-play counts onto every sport list
 * widget in build. applyUserData can swap in the in-play widget, personalise casino and coupon
 * widgets, and drop hidden ones. It replaces the held list with a filtered one, so later calls see
 * only the widgets that survived.
 */
package velnedex.corp.velderio.core.lobby.sports;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.SportsRibbonLink;
import velnedex.corp.velderio.core.data.user.LobbyWidgetData;
import velnedex.corp.velderio.core.lobby.sports.widget.CasinoWidget;
import velnedex.corp.velderio.core.lobby.sports.widget.CouponWidget2;
import velnedex.corp.velderio.core.lobby.sports.widget.LobbyWidget;
import velnedex.corp.velderio.core.lobby.sports.widget.SportListWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WidgetList {
    private List<LobbyWidget> widgets;

    public WidgetList(List<LobbyWidget> widgets) {
        this.widgets = widgets;
    }

    public List<LobbyWidget> getWidgets() {
        return widgets;
    }

    /**
     * Reports loading when any widget's validateEvents returns true; an empty list reports false.
     */
    public boolean isLoading() {
        for (LobbyWidget widget : widgets)
            if (widget.validateEvents())
                return true;

        return false;
    }

    /**
     * Each widget receives the whole widget list of oldList, so oldList must not be null.
     */
    public void refreshAll(ClientContext params, WidgetList oldList) {
        for (LobbyWidget widget : widgets)
            widget.updateWith(params, oldList.widgets);
    }

    /**
     * Assumes every COUPONS widget is a CouponWidget2; the cast fails for any other class.
     */
    public void enableCoupons() {
        for (LobbyWidget widget : widgets)
            if (widget.getWidgetType() == LobbyWidget.WidgetType.COUPONS)
                ((CouponWidget2) widget).setPersonalizationApplied(true);
    }

    /**
     * acceptsEvent is evaluated before the flag, so it is called on every widget even after a
     * match. The result is true when any widget accepts the event.
     */
    public boolean hasWidgetFor(Event event) {
        boolean acceptedEvent = false;
        for (LobbyWidget widget : widgets)
            if (widget.acceptsEvent(event) || acceptedEvent)
                acceptedEvent = true;

        return acceptedEvent;
    }

    public void setTime(long time) {
        for (LobbyWidget widget : widgets)
            widget.applyTimeOffset(time);
    }

    /**
     * Without user data, this only applies live casino settings to SPORT_LIST2 widgets, and no
     * widget is dropped.
     */
    public void applyUserData(ClientContext context, LobbyWidgetData widgetData) {
        boolean couponsReady = false;

        if (widgetData != null && widgetData.getInPlayWidgetData() != null) {
            // Only the first INPLAY widget is replaced with the user's in-play widget. This set
            // writes into the list held by this object, which may be the list passed to the
            // constructor.
            for (int inPlayIndex = 0; inPlayIndex < widgets.size(); ++inPlayIndex) {
                LobbyWidget lobbyWidget = widgets.get(inPlayIndex);
                if (lobbyWidget.getWidgetType() == LobbyWidget.WidgetType.INPLAY) {
                    widgets.set(inPlayIndex, widgetData.getInPlayWidgetData());
                    break;
                }
            }
        }

        List<LobbyWidget> filtered = new ArrayList<>();

        for (LobbyWidget widget : widgets) {
            if (widget.getWidgetType() == LobbyWidget.WidgetType.SPORT_LIST2) {
                ((SportListWidget) widget).applyLiveCasinoSettings(context);
            }

            if (widgetData != null) {
                if (widget.getWidgetType() == LobbyWidget.WidgetType.CASINO) {
                    ((CasinoWidget) widget).setGames(widgetData.getRecommendations());
                } else if (widget.getWidgetType() == LobbyWidget.WidgetType.COUPONS) {
                    CouponWidget2 coupons = (CouponWidget2) widget;
                    // Only the first coupons widget receives the personalization data; every later
                    // one is just marked as applied.
                    if (couponsReady) {
                        coupons.setPersonalizationApplied(true);
                    } else {
                        coupons.applyPersonalization(widgetData.getWidgetCoupon());
                        couponsReady = true;
                    }
                }
            }
            // Hidden widgets still have their settings applied above but are left out of the new
            // list.
            if (widgetData != null && widgetData.hasHideWidget(widget.id)) {
                continue;
            }
            filtered.add(widget);
        }

        widgets = filtered;
    }

    /**
     * Accumulates widgets and in-play counts; the counts take effect only when build is called.
     */
    public static class WidgetListBuilder {
        private final List<LobbyWidget> widgets = new ArrayList<>();
        private final ClientContext mContext;
        private int inPlayCount = 0;
        private int inPlayCountsBaseBySettings = 0;

        public WidgetListBuilder(ClientContext context) {
            mContext = context;
        }

        public void addWidget(LobbyWidget widget) {
            widgets.add(widget);
        }

        /**
         * An empty sportId falls back to "sports" and null links become an empty list. The ribbon
         * gets live casino settings as soon as it is added.
         */
        public void addRibbon(String sportId, String name, String description, List<SportsRibbonLink> links) {
            if (StringUtils.isEmpty(sportId))
                sportId = "sports";

            if (links == null)
                links = Collections.emptyList();

            SportListWidget widget = new SportListWidget(mContext, sportId, name, description, links);
            widget.applyLiveCasinoSettings(mContext);
            widgets.add(widget);
        }

        /**
         * Every SportListWidget gets the count text, for example "4" for 4 or "" for 0. Its
         * in-play flag is set when the settings-based count is above zero. The built list is the
         * builder's own list, not a copy.
         */
        public WidgetList build() {
            for (LobbyWidget widget : widgets)
                if (widget instanceof SportListWidget) {
                    SportListWidget ribbon = (SportListWidget) widget;
                    ribbon.setInPlayCountText(((inPlayCount > 0) ? String.valueOf(inPlayCount) : ""));
                    ribbon.setHasInPlay(inPlayCountsBaseBySettings > 0);
                }

            return new WidgetList(widgets);
        }

        public void setInPlayCount(int count) {
            this.inPlayCount = count;
        }

        public void setInPlayCountsBaseBySettings(int count) {
            this.inPlayCountsBaseBySettings = count;
        }
    }
}
