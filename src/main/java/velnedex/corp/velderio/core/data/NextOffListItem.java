/*
 * Row for a next-off race card. The constructor computes display values from the event once: race
 * time, category title, distance line, icons and flags. The status methods read the live event on
 * every call instead. User actions go to the listener with the event, the shared event id
 * collection and the chosen place. Country lookup and the widget feature check read the app
 * config, which may be null.
 */
package velnedex.corp.velderio.core.data;

import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.UiStringKey;
import velnedex.corp.velderio.core.bean.AppConfig;
import velnedex.corp.velderio.core.bean.ColumnSource;
import velnedex.corp.velderio.core.bean.Event;
import velnedex.corp.velderio.core.bean.EventUtils;
import velnedex.corp.velderio.core.bean.StreamSelector;
import app.permission.TeamNames;
import app.live.ResultStatus;

import java.util.Collection;
import java.util.List;

public class NextOffListItem extends BaseListItem
{

    public interface NextOffListener
    {
        void onShowAll();

        void onRaceInfo(int pageIndex, int itemIndex);

        void onPlaceBet(Event event, Collection<String> eventIds, int place, boolean isExtraPlace);

        void onEventSelected(Event event);
    }

    /**
     * Enum text for the event's sport, taken from the text provider.
     */
    public final CharSequence sportIcon;
    public final String distanceInfo;
    public final String raceTime;
    public final String title;
    public final boolean showExtraPlace;
    public final boolean showVideoIcon;
    public final boolean isVideoOpened;
    public final boolean showBogIcon;
    public final Collection<String> eventIds;
    private final NextOffListener listener;
    private final Event event;
    private final ClientContext context;

    public NextOffListItem(ClientContext clientContext, Event event,
                           Collection<String> eventIds, boolean isVideoOpened, NextOffListener listener)
    {
        super(event.getId());
        this.context = clientContext;
        // Comes from the bet builder check, which is a different call from the in-play check
        // behind isExtraPlaceAvailable.
        this.showExtraPlace = EventUtils.isBetBuilderEnabled(clientContext, event);
        this.event = event;
        this.raceTime = TeamNames.getPrimaryName(event);
        // The title is empty when the event has no category.
        this.title = event.getEventCategory() == null ? "" : event.getEventCategory().getName();
        this.distanceInfo = buildDistanceInfo(clientContext, event);
        this.showVideoIcon = StreamSelector.isAbiosStreamingEnabled(event.getStreams(), clientContext);
        this.sportIcon = clientContext.getTextProvider().getEnumText(event.getSport());
        this.showBogIcon = EventUtils.isHorseRacingEligible(clientContext, event);
        this.eventIds = eventIds;
        this.isVideoOpened = isVideoOpened;
        this.listener = listener;
    }

    /**
     * Sends an extra-place bet with isExtraPlace set to true. onPlaceSelected sends the same call
     * with false.
     */
    public void onExtraPlaceSelected(int propSelected)
    {
        this.listener.onPlaceBet(this.event, this.eventIds, propSelected, true);
    }

    public boolean isNextOffWidgetEnabled()
    {
        AppConfig appConfig = this.context.getAppConfigManager().getAppConfig();
        // Returns false when no app config is available.
        return appConfig != null && appConfig.features.nextOffWidget.flag.isEnabled(this.context);
    }

    public boolean isInPlay()
    {
        return this.event.isInPlay();
    }

    @Override
    public ItemType getType()
    {
        return ItemType.NEXT_OFF;
    }

    /**
     * Resolution order: the first flag info entry whose category ids hold the league id and whose
     * country code maps to a known country, then the league's own country, then World1. Without a
     * config or a league node the result is always World1, even when the league has a country.
     */
    public Country getCountry()
    {
        AppConfig appConfig = this.context.getAppConfigManager().getAppConfig();
        ColumnSource category = this.event.getNodeOfType(ColumnSource.NodeType.LEAGUE);
        if (appConfig != null)
        {
            if (category != null)
            {
                String leagueId = category.getId();
                for (AppConfig.Features.NextOffFlag.FlagInfo flagInfo : appConfig.features.nextOffWidget.flag.info)
                {
                    if (flagInfo.categoryIds.contains(leagueId))
                    {
                        // An unknown code moves on to the next entry instead of ending the search.
                        Country country = Country.fromId(flagInfo.countryCode);
                        if (country != null)
                        {
                            return country;
                        }
                    }
                }
                Country country = category.getCountry();
                if (country != null)
                {
                    return country;
                }
            }
        }
        return Country.World1;
    }

    /**
     * Greyhound races give the trimmed distance with "m", plus " - ", the grade label and the
     * grade when a grade is present. Other sports give the trimmed course name, plus the runners
     * and the runners label when runners are present, with " - " only between a non-empty course
     * and the runners. A null category gives "".
     */
    public final String buildDistanceInfo(ClientContext clientContext, Event event)
    {
        Event.EventCategory eventCategory = event.getEventCategory();
        SportType sport = event.getSport();
        if (sport == SportType.DOG_RACES)
        {
            if (eventCategory != null)
            {
                String distance = eventCategory.getDistance();
                String distanceInfo = "";
                if (distance != null)
                {
                    // A distance of " 480 " becomes "480m", and with grade "A3" the result is
                    // "480m - " plus the grade label, a space and "A3".
                    distanceInfo = distance.trim() + "m";
                }
                String grade = eventCategory.getGrade();

                if (!StringUtils.isEmpty(grade))
                {
                    return distanceInfo + " - " + clientContext.getTextProvider().getEnumText(UiStringKey.RACING_GRADE) + " " + grade;
                }
                return distanceInfo;
            }
        }
        else
        {
            if (eventCategory != null)
            {
                String courseInfo = "";
                String course = eventCategory.getCourseName();
                if (course != null)
                {
                    courseInfo = course.trim();
                }
                String runners = eventCategory.getRunners();
                if (!StringUtils.isEmpty(runners))
                {
                    String separator = "";
                    if (!courseInfo.isEmpty())
                    {
                        separator = " - ";
                    }
                    // Course "North" with runners "8" gives "North - 8" plus a space and the
                    // runners label. With no course, the result is just "8" and the label.
                    return courseInfo + separator + runners + " " + clientContext.getTextProvider().getEnumText(UiStringKey.RACING_RUNNERS);
                }
                return courseInfo;
            }
        }
        return "";
    }

    public ResultStatus getEventStatus()
    {
        return event.getResultStatus();
    }

    /**
     * Returns names only for greyhound races that are not yet resulted and have a category, and
     * null in every other case. The result status must be non-null here.
     */
    public List<String> getRunnerNames()
    {
        if (event.getSport() != SportType.DOG_RACES)
        {
            return null;
        }

        if (event.getResultStatus().isResulted())
        {
            return null;
        }
        if (event.getEventCategory() == null)
        {
            return null;
        }

        return event.getEventCategory().getRunnerNames();
    }

    public boolean isExtraPlaceAvailable()
    {
        // Reads the event's current state on each call instead of a value stored at construction.
        return EventUtils.isHorseRacingInPlay(this.context, event);
    }

    public boolean isBettingClosed()
    {
        return event.isBettingClosed();
    }

    public void onShowAllClicked()
    {
        this.listener.onShowAll();
    }

    public void onPlaceSelected(int propSelected)
    {
        this.listener.onPlaceBet(this.event, this.eventIds, propSelected, false);
    }

    public void onRaceInfoClicked()
    {
        // Passes the page and item indexes stored on the event.
        this.listener.onRaceInfo(this.event.getPageIndex(), this.event.getItemIndex());
    }

    public void onEventClicked()
    {
        this.listener.onEventSelected(this.event);
    }
}
