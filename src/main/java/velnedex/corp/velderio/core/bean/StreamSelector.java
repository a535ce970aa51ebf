/*
 * Picks event media entries (audio, live streams, match trackers) from an event's media list and
 * maps them to StreamProvider values. Every lookup skips entries whose isSupportedStream is false.
 * A null media list gives an empty list, null or false rather than an exception. Provider choice
 * for live streaming runs through isAbiosStreamingEnabled first, then prefers an ABIOS stream only
 * when its remote config enables streaming, and getVideoType builds on that choice.
 */
package velnedex.corp.velderio.core.bean;

import app.permission.CollectionUtils;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.video.StreamProvider;
import velnedex.corp.velderio.core.video.VideoContainer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public final class StreamSelector {

	private StreamSelector() {
	}

	public static ArrayList<EventMedia> filterAudio(List<EventMedia> sportsDataProviders) {
		return filterByTypes(sportsDataProviders, "AUDIO");
	}

	public static ArrayList<EventMedia> filterLiveStreaming(List<EventMedia> sportsDataProviders) {
		return filterByTypes(sportsDataProviders, "LIVE_STREAMING", "LIVE_STREAMING_AUG");
	}

	/**
	 * Keeps supported MATCH_TRACKER entries in list order, except those from ABIOS; a null list
	 * gives an empty list.
	 */
	public static ArrayList<EventMedia> filterMatchTrackers(List<EventMedia> sportsDataProviders) {
		ArrayList<EventMedia> trackers = new ArrayList<>();
		
		if (sportsDataProviders != null) {
		    for (EventMedia media : sportsDataProviders) {
		        if (media.isSupportedStream() && media.getType().equals("MATCH_TRACKER") && !media.getProvider().equals("ABIOS")) {
		            trackers.add(media);
		        }
		    }
		}
		return trackers;
	}

	public static EventMedia findAudio(StreamProvider provider, List<EventMedia> sportsDataProviders) {
		return find(provider.name(), "AUDIO", sportsDataProviders);
	}

	/**
	 * The type searched for is LIVE_STREAMING except for BET_RADAR. For BET_RADAR, a live event
	 * uses LIVE_STREAMING_AUG when local settings allow each way, and a non-live event uses
	 * LIVE_STREAMING_AUG when any media entry has that type. For example, a non-live BET_RADAR
	 * event with types LIVE_STREAMING and LIVE_STREAMING_AUG searches for LIVE_STREAMING_AUG.
	 */
	public static EventMedia findLiveStream(StreamProvider provider, Event event, ClientContext context) {
		if (event == null) {
			return null;
		}

		List<EventMedia> sportsDataProviders = event.getMedia();
		String streamType = "LIVE_STREAMING";

		if (provider == StreamProvider.BET_RADAR) {
			if (event.isLive()) {
				if (context.getLocalSettings().isEachWayAllowed()) {
					streamType = "LIVE_STREAMING_AUG";
				}
			} else {
				if (sportsDataProviders != null) {
					// Types are gathered from all entries, without the isSupportedStream check
					// that find applies.
					List<String> availableTypes = new ArrayList<>();
					for (EventMedia media : sportsDataProviders) {
						availableTypes.add(media.getType());
					}
					if (availableTypes.contains("LIVE_STREAMING_AUG")) {
						streamType = "LIVE_STREAMING_AUG";
					} else if (availableTypes.contains("LIVE_STREAMING")) {
						streamType = "LIVE_STREAMING";
					}
				}
			}
		}

		return find(provider.name(), streamType, sportsDataProviders);
	}

	public static EventMedia find(String provider, String type, List<EventMedia> sportsDataProviders) {
		return findMatching(provider, Collections.singletonList(type), sportsDataProviders);
	}

	/**
	 * Returns the first entry in list order that is supported, whose provider equals the name
	 * exactly and whose type is among types; null if none qualifies.
	 */
	public static EventMedia findMatching(String provider, Collection<String> types, List<EventMedia> sportsDataProviders) {
		if (sportsDataProviders != null) {
		    for (EventMedia media : sportsDataProviders) {
		        if (media.isSupportedStream() && media.getProvider().equals(provider) && types.contains(media.getType())) {
		            return media;
		        }
		    }
		}
		return null;
	}

	/**
	 * With no filter types or a null list, the result is an empty list.
	 */
	public static ArrayList<EventMedia> filterByTypes(List<EventMedia> sportsDataProviders, String... filterTypes) {
		ArrayList<EventMedia> medias = new ArrayList<>();

		if (sportsDataProviders != null && filterTypes.length != 0) {
			List<String> typesList = Arrays.asList(filterTypes);
			for (EventMedia media : sportsDataProviders) {
				if (media.isSupportedStream() && typesList.contains(media.getType())) {
					medias.add(media);
				}
			}
		}

		return medias;
	}

	public static EventMedia findMatchTracker(StreamProvider provider, List<EventMedia> sportsDataProviders) {
		return find(provider.name(), "MATCH_TRACKER", sportsDataProviders);
	}

	/**
	 * Takes the provider of the first supported audio entry, or null when there is none.
	 */
	public static StreamProvider getAudioProvider(List<EventMedia> sportsDataProviders) {
		ArrayList<EventMedia> audios = filterAudio(sportsDataProviders);
		if (!audios.isEmpty()) {
			return StreamProvider.fromName(audios.get(0).getProvider());
		}

		return null;
	}

	/**
	 * Returns null unless isAbiosStreamingEnabled allows streaming. Among live streams, an ABIOS
	 * entry wins only when the ABIOS settings have streamingEnabled; otherwise the first non-ABIOS
	 * stream is used. For example, streams ABIOS then X give X's provider with streaming disabled
	 * and ABIOS with it enabled.
	 */
	public static StreamProvider getStreamingProvider(List<EventMedia> sportsDataProviders, ClientContext context) {
		if (!isAbiosStreamingEnabled(sportsDataProviders, context)) {
			return null;
		}

		ArrayList<EventMedia> streams = filterLiveStreaming(sportsDataProviders);
		if (streams.isEmpty()) {
			return null;
		}

		AppConfig appConfig = context.getAppConfigManager().getAppConfig();
		if (appConfig != null) {
			AppConfig.Features.AbiosStreamingSettings abiosStreamingSettings = appConfig.features.abiosStreaming.getConfig(context, AppConfig.Features.AbiosStreamingSettings.class);
			if (abiosStreamingSettings != null && abiosStreamingSettings.streamingEnabled) {
				EventMedia abios = CollectionUtils.findFirst(streams, media -> "ABIOS".equals(media.getProvider()));
				if (abios != null) {
					return StreamProvider.fromName(abios.getProvider());
				}
			}
		}

		EventMedia newStream = CollectionUtils.findFirst(streams, media -> !"ABIOS".equals(media.getProvider()));

		if (newStream != null) {
			return StreamProvider.fromName(newStream.getProvider());
		}

		return null;
	}

	/**
	 * Takes the provider of the first supported, non-ABIOS match tracker.
	 */
	public static StreamProvider getMatchTrackerProvider(List<EventMedia> sportsDataProviders) {
		if (hasMatchTracker(sportsDataProviders)) {
			ArrayList<EventMedia> trackers = filterMatchTrackers(sportsDataProviders);
			if (!trackers.isEmpty()) {
				return StreamProvider.fromName(trackers.get(0).getProvider());
			}
		}

		return null;
	}

	/**
	 * WEB_CONTENT only when a provider is chosen and it reports web content; no provider falls
	 * back to VIDEO.
	 */
	public static VideoContainer.ContentType getVideoType(List<EventMedia> sportsDataProviders, ClientContext context) {
		StreamProvider provider = getStreamingProvider(sportsDataProviders, context);

		if (provider != null && provider.isWebContent()) {
			return VideoContainer.ContentType.WEB_CONTENT;
		}

		return VideoContainer.ContentType.VIDEO;
	}

	public static boolean hasAudio(List<EventMedia> eventMediaList) {
		return eventMediaList != null && !filterAudio(eventMediaList).isEmpty();
	}

	/**
	 * Determines whether live streaming can be offered for the available options;
	 * a lone ABIOS stream also needs the ABIOS streaming config to be enabled.
	 *
	 * @param eventMediaList a list of available stream options
	 * @param context the client context
	 * @return true if there are several live streams, a single non-ABIOS stream, or a single ABIOS stream with ABIOS streaming enabled
	 */
	public static boolean isAbiosStreamingEnabled(List<EventMedia> eventMediaList, ClientContext context) {
		AppConfig appConfig = context.getAppConfigManager().getAppConfig();
		// A missing app config yields false even when the streams are not from ABIOS.
		if (appConfig == null || eventMediaList == null) {
			return false;
		}

		ArrayList<EventMedia> liveStreamingMedia = filterLiveStreaming(eventMediaList);
		if (liveStreamingMedia.isEmpty()) {
			return false;
		}

		if (liveStreamingMedia.size() > 1) {
			return true;
		}

		EventMedia abiosMedia = CollectionUtils.findFirst(liveStreamingMedia, media -> "ABIOS".equals(media.getProvider()));
		if (abiosMedia == null) {
			return true;
		}

		// When local settings hold no gateway config under the toggle's experiment key, the toggle
		// is registered with the experiment manager before its config is read below.
		ConfigToggle<AppConfig.Features.AbiosStreamingSettings> abiosStreamingToggle = appConfig.features.abiosStreaming;
		if (context.getLocalSettings().getGatewayConfig(abiosStreamingToggle.getExperimentKey()) == null) {
			context.getExperimentConfigManager().register(abiosStreamingToggle);
		}

		AppConfig.Features.AbiosStreamingSettings abiosStreamingSettings = abiosStreamingToggle.getConfig(context, AppConfig.Features.AbiosStreamingSettings.class);
		return abiosStreamingSettings != null && abiosStreamingSettings.streamingEnabled;
	}

	/**
	 * A null list gives false, since filterMatchTrackers returns an empty list for it.
	 */
	public static boolean hasMatchTracker(List<EventMedia> sportsDataProviders) {
		return !filterMatchTrackers(sportsDataProviders).isEmpty();
	}

}
