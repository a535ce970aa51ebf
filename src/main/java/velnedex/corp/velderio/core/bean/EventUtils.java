package velnedex.corp.velderio.core.bean;

import app.permission.CollectionUtils;
import app.permission.CollectionUtils.ItemConsumer;
import app.permission.CollectionUtils.ItemPredicate;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.TextProvider;
import velnedex.corp.velderio.core.data.SportType;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public final class EventUtils {

	private EventUtils() {
	}

	/**
	 * Example: names "A", "B", "C" give "A, B, C"; a null or empty list gives "".
	 */
	public static String joinNames(List<Participant> eventMediaList) {
		StringBuilder sb = new StringBuilder();
		if (eventMediaList == null || eventMediaList.isEmpty()) {
			return sb.toString();
		}

		for (int i = 0; i < eventMediaList.size(); i++) {
			sb.append(eventMediaList.get(i).getName());
			if (i != eventMediaList.size() - 1) {
				sb.append(",").append(" ");
			}
		}
		return sb.toString();
	}

	/**
	 * Null entries are dropped here; anyVisible and forEachVisible do not check items for null.
	 */
	public static List<Event> filterVisible(Collection<Event> events) {
		return CollectionUtils.filterInto(events, new ArrayList<Event>(), new ItemPredicate<Event>() {
			@Override
			public boolean test(Event item) {
				return item != null && !item.isHidden();
			}
		});
	}

	public static List<Event> filterEvents(Collection<Event> events, ItemPredicate<Event> predicate) {
		return CollectionUtils.filterInto(events, new ArrayList<Event>(), predicate);
	}

	public static String firstName(List<Participant> eventMediaList) {
		// Returns "" for a null or empty list.
		return (eventMediaList == null || eventMediaList.isEmpty()) ? "" : eventMediaList.get(0).getName();
	}

	/**
	 * A null collection gives false.
	 */
	public static boolean anyVisible(Collection<Event> events) {
		return events != null && CollectionUtils.findFirst(events, new ItemPredicate<Event>() {
			@Override
			public boolean test(Event event) {
				return !event.isHidden();
			}
		}) != null;
	}

	/**
	 * Non-horse-racing events are never eligible, whatever the flags.
	 */
	public static boolean isHorseRacingEligible(ClientContext context, Event event) {
		if (event.getSportType() != SportType.HORSE_RACING) {
			return false;
		}

		return event.getRaceInfo() != null
				&& event.getRaceInfo().isRaceCardAvailable()
				&& context.getBrandConfig().getFeatureConfig().isHorseRacingEnabled()
				&& !event.isResulted()
				&& !isHorseRacingInPlay(context, event);
	}

	public static boolean isInPlay(ClientContext context, Event event) {
		return event.isInPlay();
	}

	public static boolean isClosed(ClientContext context, Event event) {
		return event.isClosed();
	}

	public static boolean isBetBuilderEnabled(ClientContext context, Event event) {
		return event.hasBetBuilder() && context.getBrandConfig().getFeatureConfig().isBetBuilderAvailable();
	}

	/**
	 * Determines whether a horse race is eligible for in play.
	 *
	 * @param context the interface for accessing core presentation data
	 * @param event the Event to be examined
	 * @return true if the event is a horse race that is eligible for in-play
	 */
	public static boolean isHorseRacingInPlay(ClientContext context, Event event) {
		if (event.getSportType() == SportType.HORSE_RACING) {
			AppConfig appConfig = context.getAppConfigManager().getAppConfig();
			if (appConfig != null
					&& appConfig.features.horseRacing.enableInPlay
					&& event.isLiveEligible()
					&& event.hasFlag("OFFERED_LIVE")
					&& !event.isResulted()) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Determines whether the given timestamp is within the specified time window from the current time.
	 *
	 * @param futureWindowInMillis the duration of the future time window in milliseconds.
	 * @param targetTimeInMillis the timestamp to check, in milliseconds since the epoch.
	 * @return {@code true} if the target timestamp is within the window from now; {@code false} otherwise.
	 */
	public static boolean isWithinWindow(long futureWindowInMillis, long targetTimeInMillis) {
		// Only the upper bound is checked, so any past timestamp returns true. Example: a window
		// of 3,600,000 ms accepts anything up to one hour from now. A window near Long.MAX_VALUE
		// overflows the sum, and then any later target returns false.
		final long currentTimeInMillis = System.currentTimeMillis();
		final long oneHourInFuture = currentTimeInMillis + futureWindowInMillis;

		return targetTimeInMillis <= oneHourInFuture;
	}

	public static void forEachVisible(Collection<Event> events, ItemConsumer<Event> action) {
		CollectionUtils.forEachMatching(events, item -> !item.isHidden(), action);
	}

	public static boolean shouldShowBetBuilder(final List<ColumnSource> eventsTree, final boolean isHome, ClientContext context) {
		// Shown only when every event shares one sport type and at least one column has bet builder events.
		AppConfig appConfig = context.getAppConfigManager().getAppConfig();
		// isHome selects the advert flag: homeCouponsWidget when true, mev otherwise.
		if (appConfig == null || (isHome ? !appConfig.features.betBuilder.advert.homeCouponsWidget : !appConfig.features.betBuilder.advert.mev)) {
			return false;
		} else {
			List<Event> allEvents = new ArrayList<>();
			if (eventsTree != null) {
				// Collects events from each column and its direct children only; deeper levels are
				// not read.
				for (ColumnSource column : eventsTree) {
					allEvents.addAll(column.getEvents());
					for (ColumnSource eventGroup : column.getChildren()) {
						allEvents.addAll(eventGroup.getEvents());
					}
				}
			}
			boolean haveSameSportType = false;
			String sportId = null;
			// An empty tree leaves haveSameSportType false, so the result is false. sportId comes
			// from the first event.
			if (!allEvents.isEmpty()) {
				SportType sportType = allEvents.get(0).getSportType();
				sportId = SportType.getCategoryId(sportType);
				haveSameSportType = CollectionUtils.allMatch(allEvents, new ItemPredicate<Event>() {
					@Override
					public boolean test(Event event) {
						return event.getSportType() == sportType;
					}
				});
			}
			if (eventsTree == null || !haveSameSportType || !appConfig.features.betBuilder.advert.isEnabledFor(sportId)) {
				return false;
			} else {
				// Only the top-level columns' bet builder counts are checked.
				for (ColumnSource sportTypeColumn : eventsTree) {
					if (sportTypeColumn.getBetBuilderCount() > 0) {
						return true;
					}
				}
				return false;
			}
		}
	}

	/**
	 * Every event gets the same timestamp; the collection and its items must be non-null.
	 */
	public static void applyTimestamp(Collection<Event> events, long timestamp) {
		for (Event event : events) {
			event.setTimestamp(timestamp);
		}
	}

	/**
	 * The label of the event's match status, as the text provider names it.
	 */
	public static String formatStatusInfo(TextProvider texts, MatchStatus status) {
		// getEnumText gives "" for a status without a label, so those statuses show no text.
		return texts.getEnumText(status);
	}

	/**
	 * A non-empty period detail with a middle-dot separator in front; empty for none.
	 */
	public static String formatPeriodDetail(String detail) {
		return detail == null || detail.isEmpty() ? "" : " \u00b7 " + detail;
	}
}
