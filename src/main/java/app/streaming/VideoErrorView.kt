/*
 * Shows the error overlay for a live stream. It picks the headline, message text and switch, login
 * and register buttons from the error type and the content type. showError records the current
 * error and fills the views, and hide clears it. getErrorType and isShown report that state. Taps
 * on the buttons, and on the contact text in the not-enough-money message, reach the
 * OverlayListener set through setCallback as OverlayIcon values. buildMessage turns each error
 * type into text and also backs getErrorMessage, so the plain string matches what is displayed.
 */
package app.streaming

import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.widget.TextView
import eventbus.EventBus
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.core.ScreenHost
import velnedex.corp.velderio.core.navigation.Navigator
import velnedex.corp.velderio.core.navigation.PageType
import velnedex.corp.velderio.core.video.ErrorView
import velnedex.corp.velderio.core.video.ErrorView.OverlayListener
import velnedex.corp.velderio.core.video.ErrorView.VideoErrorType
import velnedex.corp.velderio.core.video.VideoContainer.ContentType

/**
 * Implementation of the Error View, related to Live Stream.<br/>
 * It shows which exactly error was occurred or add related icons too.
 */
internal class VideoErrorView(private val parent: ScreenHost, private val view: View) : ErrorView, ScreenHost by parent, View.OnClickListener {

    private val titleView: TextView = view.findViewById(R.id.titleText)
    private val messageText: TextView = view.findViewById(R.id.messageText)
    private val switchButton: View = view.findViewById(R.id.switch_icon)
    private val headlineText: TextView = view.findViewById(R.id.headlineText)
    private val loginButton: View = view.findViewById(R.id.login)
    private val registerButton: View = view.findViewById(R.id.register)

    /**
     * Holds the last error passed to showError. It is null before the first call and after hide.
     */
    private var currentError: VideoErrorType? = null
    /**
     * Stays null until setCallback runs, so clicks and link taps are dropped until then.
     */
    private var listener: OverlayListener? = null

    init {
        switchButton.setOnClickListener(this)
        loginButton.setOnClickListener(this)
        registerButton.setOnClickListener(this)
    }

    /**
     * Joins header and hint with a newline and underlines only the contact-us substring. That
     * substring must occur in the joined text: indexOf would return -1, and setSpan rejects a
     * negative start. For example, a 10-character contact text found at index 8 is underlined from
     * 8 to 18.
     */
    private fun buildLinkTextSpan(): SpannableString {
        val res = view.resources
        val header = res.getString(R.string.text_can_not_get_gap_code_header)
        val hint = res.getString(R.string.text_can_not_get_gap_code_hint)
        val linkText = header + "\n" + hint
        val contactUs = res.getString(R.string.data_contact_us)
        val startIndex = linkText.indexOf(contactUs)
        val endIndex = contactUs.length + startIndex
        val contactSpan = object : ClickableSpan() {
            override fun onClick(widget: View) {
                // Reports the page opening to the event bus first, then tells the listener that
                // CONTACT_US was tapped.
                EventBus.IMPL.onPageOpened(PageType.EVENT_WIDGETS)
                listener?.onIconClick(ErrorView.OverlayIcon.CONTACT_US)
            }

            // Sets only the color and does not call super, so the span adds no underline of its
            // own. The UnderlineSpan alone underlines the contact part.
            override fun updateDrawState(ds: TextPaint) {
                ds.color = res.getColor(R.color.secondary_color)
            }
        }
        // The whole text is clickable; only the contact-us part is underlined.
        val finalText = SpannableString(linkText)
        finalText.setSpan(contactSpan, 0, linkText.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        finalText.setSpan(UnderlineSpan(), startIndex, endIndex, 0)
        return finalText
    }

    private fun buildMessage(errorType: VideoErrorType, contentType: ContentType): Spannable {
        val resources = view.resources
        val errorText: Spannable
        errorText = when (errorType) {
            // This case and the NO_VIDEO_AVAILABLE and EVENT_NOT_STARTED cases switch to
            // audio-specific text when the content type is AUDIO.
            VideoErrorType.NO_AUTHORIZED -> SpannableString(resources.getString(if (contentType == ContentType.AUDIO) R.string.text_has_no_permission_audio else R.string.text_has_no_permission))
            VideoErrorType.VIDEO_EMPTY_STREAM -> SpannableString(resources.getString(R.string.text_has_not_stream_available))
            VideoErrorType.COUNTRY_BLOCKED -> SpannableString(resources.getString(R.string.text_country_blocked))
            VideoErrorType.TECHNICAL_ERROR -> SpannableString(resources.getString(R.string.informer_stream_generic_error))
            VideoErrorType.NO_STREAM_AVAILABLE -> SpannableString(resources.getString(R.string.informer_stream_no_stream_available))
            VideoErrorType.NO_VIDEO_AVAILABLE -> SpannableString(resources.getString(if (contentType == ContentType.AUDIO) R.string.text_has_no_audio_stream else R.string.text_has_no_video_stream))
            VideoErrorType.NO_VISUALISATION_AVAILABLE -> SpannableString(resources.getString(R.string.informer_visualization_no_stream_available))
            // The only case that returns clickable text. It responds to taps because showError
            // sets a LinkMovementMethod on the message view.
            VideoErrorType.NOT_ENOUGH_MONEY -> buildLinkTextSpan()
            VideoErrorType.QUALIFYING_BET_NOT_PLACED -> {
                // Puts the currency code of the user's balance in place of the {currency}
                // placeholder. The !! throws if the code is null.
                val currencyCode = VelderioClient.getInstance().userDataManager.balance.currency.currencyCode
                SpannableString(resources.getString(R.string.text_you_have_not_placed_bet).replace("{currency}", currencyCode!!))
            }
            VideoErrorType.USAGE_LIMITS_BREACHED -> SpannableString(resources.getString(R.string.text_usage_limits_breached))
            VideoErrorType.STREAM_NOT_STARTED -> SpannableString(resources.getString(R.string.informer_stream_not_started))
            VideoErrorType.EVENT_OVER -> SpannableString(resources.getString(R.string.informer_event_over))
            VideoErrorType.GENERIC_ERROR -> SpannableString(resources.getString(R.string.text_video_technical_error))
            VideoErrorType.EVENT_NOT_STARTED -> SpannableString(resources.getString(if (contentType == ContentType.AUDIO) R.string.informer_event_not_started_no_preconfigured_message_audio else R.string.informer_event_not_started_no_preconfigured_message))
            VideoErrorType.EVENT_NOT_STARTED_NO_AUTHORIZED -> SpannableString(resources.getString(if (contentType == ContentType.AUDIO) R.string.informer_event_not_started_message_audio else R.string.informer_event_not_started_message))
            else -> SpannableString(resources.getString(R.string.informer_stream_generic_error))
        }
        return errorText
    }

    override fun getErrorType(): VideoErrorType? = currentError

    override fun setCallback(callback: OverlayListener) {
        listener = callback
    }

    override fun showError(type: ContentType, switchButtonType: ContentType?, errorType: VideoErrorType) {
        currentError = errorType
        view.visibility = View.VISIBLE
        // The switch button is shown only when a target type is given and the error is not
        // NO_AUTHORIZED.
        switchButton.visibility = if (switchButtonType != null && errorType != VideoErrorType.NO_AUTHORIZED) View.VISIBLE else View.GONE
        // This matters only for VISUALIZATION, whose branch never sets login visibility. The media
        // branch below recomputes it anyway.
        if (errorType == VideoErrorType.NO_STREAM_AVAILABLE || errorType == VideoErrorType.NO_VISUALISATION_AVAILABLE) {
            loginButton.visibility = View.GONE
        }
        when (type) {
            ContentType.VIDEO, ContentType.WEB_CONTENT, ContentType.AUDIO -> {
                headlineText.setText(R.string.informer_stream_stream_status)
                // The title is hidden for the authorization and not-started errors and shown for
                // all others.
                titleView.visibility = if (errorType == VideoErrorType.NO_AUTHORIZED || errorType == VideoErrorType.EVENT_NOT_STARTED_NO_AUTHORIZED || errorType == VideoErrorType.EVENT_NOT_STARTED) View.GONE else View.VISIBLE
                messageText.text = buildMessage(errorType, type)
                // The movement method lets the ClickableSpan receive taps. The transparent
                // highlight stops the tapped text from being tinted.
                messageText.movementMethod = LinkMovementMethod.getInstance()
                messageText.highlightColor = Color.TRANSPARENT
                // Login is offered only for the two not-authorized error types.
                loginButton.visibility = if (errorType == VideoErrorType.NO_AUTHORIZED || errorType == VideoErrorType.EVENT_NOT_STARTED_NO_AUTHORIZED) View.VISIBLE else View.GONE
            }
            // Visualization always shows the same message, whatever the errorType. Register
            // visibility is left as it was.
            ContentType.VISUALIZATION -> {
                messageText.setText(R.string.informer_visualization_no_stream_available)
                headlineText.setText(R.string.common_visualisation)
                titleView.visibility = View.GONE
            }
        }
    }

    override fun hide() {
        // Clearing the error makes getErrorType return null until the next showError.
        currentError = null
        view.visibility = View.GONE
    }

    /**
     * Checks only this overlay's own visibility, not whether its parents are shown.
     */
    override fun isShown(): Boolean = view.visibility == View.VISIBLE

    override fun getNavigation(): Navigator? = parent.getNavigation()

    override fun isVisible2(): Boolean = parent.isVisible2()

    override fun onClick(v: View) {
        // Compares by identity against the three views that were given this listener in init.
        if (v === switchButton) {
            listener?.onIconClick(ErrorView.OverlayIcon.SWITCH)
        } else if (v === loginButton) {
            listener?.onIconClick(ErrorView.OverlayIcon.LOGIN)
        } else if (v === registerButton) {
            listener?.onIconClick(ErrorView.OverlayIcon.REGISTER)
        }
    }

    override fun getErrorMessage(error: VideoErrorType, type: ContentType): String {
        // toString drops the spans, so the link styling does not appear in the returned text.
        return buildMessage(error, type).toString()
    }

}
