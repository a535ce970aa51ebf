package evtavio

import android.view.View
import android.widget.TextView

import velnedex.corp.velderio.core.data.EventVideoHelper
import velnedex.corp.velderio.core.video.VideoContainer

/**
 * The stream labels of an event row in My Bets: video, audio and the live match tracker. Each
 * shows only when the event offers it, and a tap asks for that content.
 */
class EventTimerLabels(
    private val videoLabel: TextView,
    private val audioLabel: TextView,
    private val trackerLabel: TextView
) {

    /**
     * With no stream data, or streams switched off for the brand, all three labels are hidden.
     */
    fun bind(helper: EventVideoHelper?) {
        if (helper == null || !helper.isStreamEnabled()) {
            videoLabel.visibility = View.GONE
            audioLabel.visibility = View.GONE
            trackerLabel.visibility = View.GONE
            return
        }
        bindLabel(videoLabel, helper.getVideoIcon(), helper, VideoContainer.ContentType.VIDEO, helper.getVideoProvider() != null, helper.getVideoProvider())
        bindLabel(audioLabel, helper.getAudioIcon(), helper, VideoContainer.ContentType.AUDIO, helper.getAudioProvider() != null, helper.getAudioProvider())
        bindLabel(trackerLabel, helper.getVideoIcon(), helper, VideoContainer.ContentType.VISUALIZATION, helper.isLiveVideoAvailable(), helper.getHighlightProvider())
    }

    private fun bindLabel(
        label: TextView,
        icon: String,
        helper: EventVideoHelper,
        contentType: VideoContainer.ContentType,
        available: Boolean,
        provider: velnedex.corp.velderio.core.video.StreamProvider?
    ) {
        if (!available) {
            label.visibility = View.GONE
            label.setOnClickListener(null)
            return
        }
        label.visibility = View.VISIBLE
        label.text = icon
        label.setOnClickListener { helper.notifyContentSelected(contentType, provider) }
    }
}
