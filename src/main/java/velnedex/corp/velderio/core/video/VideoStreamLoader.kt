/*
 * Turns an event's media entry into a playable stream source, using up to two asynchronous tasks.
 * loadVideoConditions either builds a URL locally or starts a conditions task whose MediaUrl goes
 * to routeResult. routeResult maps error codes to error types; on success it picks, by content
 * type and then provider, between passing the URL through, following one HTTP redirect, or
 * starting a stream task. Results leave only through the success and error callbacks, and both
 * tasks are kept in fields so cancelTasks can detach and stop them.
 */
package velnedex.corp.velderio.core.video

import app.analytics.AnalyticsEventHub
import com.google.firebase.perf.network.FirebasePerfUrlConnection
import app.analytics.events.ApiBridge
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.bean.EventMedia
import velnedex.corp.velderio.core.data.DrmConfig
import velnedex.corp.velderio.core.data.MediaUrl
import velnedex.corp.velderio.core.data.StreamResponse
import velnedex.corp.velderio.core.network.http.HttpException
import velnedex.corp.velderio.core.tasks.AsyncTask
import velnedex.corp.velderio.core.tasks.VideoConditionsDataTask
import velnedex.corp.velderio.core.tasks.VideoStreamTask
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL

/**
 * Handles video stream loading, redirect resolution, and task lifecycle.
 */
class VideoStreamLoader(
    private val context: ClientContext,
    private val event: Event
) {

    /**
     * Each field holds the latest task of its kind. A new load replaces the reference without
     * cancelling the earlier task.
     */
    private var videoConditionsTask: VideoConditionsDataTask? = null
    private var videoStreamTask: VideoStreamTask? = null

    /**
     * Describes what a player needs to open a stream; DRM data is absent and DASH is assumed
     * unless given.
     */
    class StreamSource(
        val url: String,
        val provider: StreamProvider,
        val drmData: DrmConfig? = null,
        val protocol: MediaUrl.StreamProtocol = MediaUrl.StreamProtocol.DASH
    )

    fun loadVideoConditions(
        contentType: VideoContainer.ContentType,
        eventMedia: EventMedia,
        successCallback: (MediaUrl, StreamSource) -> Unit,
        errorCallback: (ErrorView.VideoErrorType) -> Unit
    ) {
        /**
         * For this provider no task runs. The URL joins the brand's platform base, the media's
         * event id and a fixed query, and success is reported synchronously. If the provider name
         * is not found, neither callback fires.
         */
        if (eventMedia.provider == "ABIOS") {
            val url = context.brandConfig.portalConfig.platform + eventMedia.eventId + "?id_space=kambi"
            val provider = StreamProvider.findByName(eventMedia.provider)
            if (provider != null) {
                successCallback(MediaUrl(provider = provider), StreamSource(url, provider))
            }
        } else {
            // The listener forwards the conditions result to routeResult, and any task failure
            // becomes TECHNICAL_ERROR with no analytics call.
            videoConditionsTask = VideoConditionsDataTask(context, event.id, eventMedia).apply {
                setListener(object : AsyncTask.TaskListener<MediaUrl> {
                    override fun onResult(type: AsyncTask.TaskStatus, result: MediaUrl) {
                        routeResult(result, contentType, eventMedia, successCallback, errorCallback)
                    }

                    override fun onError(type: AsyncTask.TaskStatus, error: Exception) {
                        errorCallback(ErrorView.VideoErrorType.TECHNICAL_ERROR)
                    }
                })
            }
            videoConditionsTask?.start()
        }
    }

    fun loadVideoStream(
        resultConditions: MediaUrl,
        provider: StreamProvider,
        successCallback: (MediaUrl, StreamSource) -> Unit,
        errorCallback: (ErrorView.VideoErrorType) -> Unit
    ) {
        // The callback keeps the conditions result, so success returns the first step's MediaUrl
        // together with the URL from the stream task.
        videoStreamTask = VideoStreamTask(context, resultConditions).apply {
            setListener(StreamTaskCallback(successCallback, resultConditions, provider, errorCallback))
        }
        videoStreamTask?.start()
    }

    fun routeResult(
        result: MediaUrl,
        contentType: VideoContainer.ContentType,
        eventMedia: EventMedia,
        successCallback: (MediaUrl, StreamSource) -> Unit,
        errorCallback: (ErrorView.VideoErrorType) -> Unit
    ) {
        val endpoint: ApiBridge.Endpoint
        // The analytics endpoint is VIS_GETURL if either test holds. A VIDEO request for
        // MATCH_TRACKER media is therefore still logged under VIS_GETURL.
        endpoint = if (contentType === VideoContainer.ContentType.VISUALIZATION || eventMedia.type == "MATCH_TRACKER") {
            ApiBridge.Endpoint.VIS_GETURL
        } else {
            ApiBridge.Endpoint.VIDEO_GETURL
        }

        // Any non-zero code other than 1500, 1501 and 1502 (for example 1503) becomes
        // TECHNICAL_ERROR. Every non-zero code sends its code and message to analytics before the
        // error callback.
        when (result.errorCode) {
            1500 -> {
                AnalyticsEventHub.IMPL.sendRequest(result.errorCode.toString(), result.errorMessage, endpoint)
                errorCallback(ErrorView.VideoErrorType.NOT_ENOUGH_MONEY)
            }
            1501 -> {
                AnalyticsEventHub.IMPL.sendRequest(result.errorCode.toString(), result.errorMessage, endpoint)
                errorCallback(ErrorView.VideoErrorType.NO_VIDEO_AVAILABLE)
            }
            1502 -> {
                AnalyticsEventHub.IMPL.sendRequest(result.errorCode.toString(), result.errorMessage, endpoint)
                errorCallback(ErrorView.VideoErrorType.QUALIFYING_BET_NOT_PLACED)
            }
            // Zero means success. The branches are tested in order, so content type wins over
            // provider: an AUDIO result from QUAN is returned unchanged, with no redirect
            // resolution.
            0 -> when {
                contentType === VideoContainer.ContentType.WEB_CONTENT || contentType === VideoContainer.ContentType.VISUALIZATION -> deliverDirectResult(result, successCallback, errorCallback)
                contentType === VideoContainer.ContentType.AUDIO -> successCallback(result, StreamSource(result.url, result.provider, result.drmData, result.protocol))
                result.provider === StreamProvider.BET_RADAR -> successCallback(result, StreamSource(result.url, result.provider, result.drmData, result.protocol))
                result.provider === StreamProvider.BETGENIUS -> successCallback(result, StreamSource(result.url, result.provider, result.drmData, result.protocol))
                result.provider === StreamProvider.QUAN -> resolveRedirect(result, successCallback, errorCallback)
                else -> {
                    // Providers not matched above need a second request. Here the provider is
                    // looked up by the media's name, not taken from the result.
                    val provider = StreamProvider.findByName(eventMedia.provider)!!
                    loadVideoStream(result, provider, successCallback, errorCallback)
                }
            }
            else -> {
                AnalyticsEventHub.IMPL.sendRequest(result.errorCode.toString(), result.errorMessage, endpoint)
                errorCallback(ErrorView.VideoErrorType.TECHNICAL_ERROR)
            }
        }
    }

    private fun deliverDirectResult(
        result: MediaUrl,
        successCallback: (MediaUrl, StreamSource) -> Unit,
        errorCallback: (ErrorView.VideoErrorType) -> Unit
    ) {
        // Web and visualization content accepts only two providers. RUK is given its fallback URL,
        // PERFORM_V2 its main URL, and any other provider is an error.
        if (result.provider === StreamProvider.RUK) {
            successCallback(result, StreamSource(result.fallbackUrl, result.provider, result.drmData, result.protocol))
        } else if (result.provider === StreamProvider.PERFORM_V2) {
            successCallback(result, StreamSource(result.url, result.provider, result.drmData, result.protocol))
        } else {
            errorCallback(ErrorView.VideoErrorType.TECHNICAL_ERROR)
        }
    }

    private fun resolveRedirect(
        result: MediaUrl,
        successCallback: (MediaUrl, StreamSource) -> Unit,
        errorCallback: (ErrorView.VideoErrorType) -> Unit
    ) {
        try {
            val uri = URI.create(result.url)
            // A path already ending in .m3u8 is used directly, with no network call.
            if (uri != null && uri.path != null && uri.path.endsWith(".m3u8")) {
                successCallback(result, StreamSource(result.url, result.provider, result.drmData, result.protocol))
                return
            }
            // Automatic redirects are switched off so that a redirect status stays visible and its
            // Location header can be read.
            val conn = FirebasePerfUrlConnection.instrument(URL(uri.toString()).openConnection()) as HttpURLConnection
            try {
                conn.instanceFollowRedirects = false
                conn.doOutput = false
                // Any non-200 status that has a Location header counts as success; for example, a
                // 302 gives its target as the stream URL. A plain 200 means no redirect and is
                // reported as an error.
                if (conn.responseCode != HttpURLConnection.HTTP_OK) {
                    val location = conn.getHeaderField("Location")
                    if (location != null) {
                        successCallback(result, StreamSource(location, result.provider, result.drmData, result.protocol))
                    } else {
                        errorCallback(ErrorView.VideoErrorType.TECHNICAL_ERROR)
                    }
                } else {
                    errorCallback(ErrorView.VideoErrorType.TECHNICAL_ERROR)
                }
            } finally {
                // The connection is closed on every path. If the success callback throws, the
                // outer catch then also reports TECHNICAL_ERROR.
                conn.disconnect()
            }
        } catch (e: Exception) {
            // Malformed URIs and I/O failures are handled alike, and each becomes TECHNICAL_ERROR.
            errorCallback(ErrorView.VideoErrorType.TECHNICAL_ERROR)
        }
    }

    private class StreamTaskCallback(
        private val successCallback: (MediaUrl, StreamSource) -> Unit,
        private val resultConditions: MediaUrl,
        private val provider: StreamProvider,
        private val errorCallback: (ErrorView.VideoErrorType) -> Unit
    ) : AsyncTask.TaskListener<StreamResponse> {
        override fun onResult(type: AsyncTask.TaskStatus, result: StreamResponse) {
            // Without a stream, the tracking code falls back to a fixed label and the message to
            // the provider's lowercase name. The response's error type falls back to
            // VIDEO_EMPTY_STREAM.
            if (result.hasStream()) {
                successCallback(resultConditions, StreamSource(result.streamUrl, provider))
            } else {
                val code = result.trackingErrorCode ?: "Technical Error"
                val message = result.trackingErrorMessage ?: provider.name.lowercase()
                AnalyticsEventHub.IMPL.sendRequest(code, message, ApiBridge.Endpoint.VIDEO)
                errorCallback(result.errorType ?: ErrorView.VideoErrorType.VIDEO_EMPTY_STREAM)
            }
        }

        override fun onError(type: AsyncTask.TaskStatus, error: Exception) {
            // Only an HTTP 403 is treated as country blocking, and every other failure is a
            // technical error. Analytics is sent after the callback, with code -1 and the provider
            // name.
            if (error is HttpException) {
                if (error.response.statusCode == 403) {
                    errorCallback(ErrorView.VideoErrorType.COUNTRY_BLOCKED)
                } else {
                    errorCallback(ErrorView.VideoErrorType.TECHNICAL_ERROR)
                }
            } else {
                errorCallback(ErrorView.VideoErrorType.TECHNICAL_ERROR)
            }
            AnalyticsEventHub.IMPL.sendRequest("-1", provider.name.lowercase(), ApiBridge.Endpoint.VIDEO)
        }
    }

    /**
     * Listeners are cleared before cancelling, so a late result has no listener to call. The
     * fields keep their references afterwards.
     */
    fun cancelTasks() {
        videoConditionsTask?.setListener(null)
        videoConditionsTask?.cancel()
        videoStreamTask?.setListener(null)
        videoStreamTask?.cancel()
    }
}
