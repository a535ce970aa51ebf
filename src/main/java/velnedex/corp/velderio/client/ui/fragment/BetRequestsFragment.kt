/*
 * Runs a dialog for typing a free-text bet request about one event and submitting it; it closes on
 * logout. Typing reports the current length to the presenter. The submit and close taps go through
 * companion helpers that also post event-bus and analytics events. The presenter answers through
 * showState, which swaps between the input and success view groups and sets the error text, input
 * background, spinner and button label for each state.
 */
package velnedex.corp.velderio.client.ui.fragment

import app.analytics.AnalyticsEventHub
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import app.dialogs.ButtonDialogFragment
import eventbus.EventBus
import app.analytics.events.TrackingEventListener
import velnedex.corp.velderio.client.IdResources
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.dialog.BetRequestPresenter
import velnedex.corp.velderio.core.dialog.BetRequestView
import velnedex.corp.velderio.core.navigation.PageType
import resources.ResourceUtils

class BetRequestsFragment :
    ButtonDialogFragment<BetRequestPresenter?, BetRequestView>(), BetRequestView {

    /**
     * All bound in onViewCreated; calling showState or tapping before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var progress: View
    private lateinit var closeButton: View
    lateinit var text: EditText
    lateinit var errorMessage: TextView
    lateinit var button: TextView
    lateinit var initialStateGroup: Group
    lateinit var successStateGroup: Group


    override fun createPresenter(context: ClientContext): BetRequestPresenter {
        return BetRequestPresenter(context)
    }

    override fun getPresenterView(): BetRequestView = this

    override fun getType(): PageType {
        return PageType.BET_REQUESTS
    }

    /**
     * A bet request needs a logged-in user, so the dialog closes on logout.
     */
    override fun onLoggedOut() {
        closePage()
    }

    /**
     * Only SUCCESS rebinds the action button, so after it the button closes the dialog instead of
     * submitting.
     */
    override fun showState(state: BetRequestView.ViewState) {
        when (state) {
            BetRequestView.ViewState.SUCCESS -> {
                successStateGroup.visibility = View.VISIBLE
                initialStateGroup.visibility = View.GONE
                button.text = getString(StringRes.betRequestClose)
                errorMessage.visibility = View.GONE
                progress.visibility = View.GONE
                button.setOnClickListener { onDoneClicked(this, it) }
            }

            // ERROR paints the input with the error background and shows the request error text.
            // SERVER_ERROR below keeps the normal background and shows the server error text.
            BetRequestView.ViewState.ERROR -> {
                successStateGroup.visibility = View.GONE
                initialStateGroup.visibility = View.VISIBLE
                text.setBackground(ResourceUtils.getDrawable(text.getContext(), ResourceIdsSecondary.inputBackgroundError))
                errorMessage.visibility = View.VISIBLE
                progress.visibility = View.GONE
                button.text = getString(StringRes.betRequestSubmit)
                errorMessage.text = getString(StringRes.betRequestError)
            }

            BetRequestView.ViewState.SERVER_ERROR -> {
                successStateGroup.visibility = View.GONE
                initialStateGroup.visibility = View.VISIBLE
                text.setBackground(ResourceUtils.getDrawable(text.getContext(), ResourceIdsSecondary.inputBackground))
                errorMessage.visibility = View.VISIBLE
                button.text = getString(StringRes.betRequestSubmit)
                progress.visibility = View.GONE
                errorMessage.text = getString(StringRes.betRequestServerError)
            }

            else -> {
                successStateGroup.visibility = View.GONE
                initialStateGroup.visibility = View.VISIBLE
                text.setBackground(ResourceUtils.getDrawable(text.getContext(), ResourceIdsSecondary.inputBackground))
                errorMessage.visibility = View.GONE
                progress.visibility = View.GONE
                button.text = getString(StringRes.betRequestSubmit)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(
            ViewResources.betRequests,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        text = view.findViewById(IdResources.betRequestText)
        // Every edit sends the new length to the presenter; presenter!! throws if the presenter is
        // missing when the text changes.
        text.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (s != null) {
                    presenter!!.onInputLengthChanged(s.length)
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

        })

        progress = view.findViewById(IdResources.progress)
        // The spinner starts hidden and is shown only by a non-empty submit.
        progress.visibility = View.GONE

        errorMessage = view.findViewById(IdResources.errorMessage)

        closeButton = view.findViewById(IdResources.closeButton)
        closeButton.setOnClickListener { onCloseClicked(this, it) }

        button = view.findViewById(IdResources.actionButton)
        button.setOnClickListener { onSubmitClicked(this, it) }

        // Opens help through the presenter, then posts a help-click event on the bus.
        view.findViewById<TextView>(IdResources.helpLink).setOnClickListener {
            presenter!!.openHelpPage()
            EventBus.IMPL.onBetRequestHelpClicked()
        }

        initialStateGroup =
            view.findViewById(IdResources.initialStateGroup)
        successStateGroup =
            view.findViewById(IdResources.successStateGroup)
    }

    companion object {
        /**
         * Closes the page first, then posts the close event and a COMPLETED tracking event with
         * both other arguments null.
         */
        private fun onCloseClicked(fragment: BetRequestsFragment, view: View) {
            fragment.closePage()
            EventBus.IMPL.onBetRequestClosed()

            AnalyticsEventHub.IMPL.onTrackingEvent(
                null,
                null,
                TrackingEventListener.TrackingStatus.COMPLETED
            )
        }

        /**
         * Sends two strings: the event header followed by the text, and the raw text alone. With
         * eventID "42", eventName "A v B" and text "Over 2.5", the first is "Event: [42] A v B", a
         * blank line, then "Over 2.5". The bus and tracking events are posted on every tap, even
         * when the text is empty.
         */
        private fun onSubmitClicked(fragment: BetRequestsFragment, view: View) {
            val eventId = fragment.getStringArgument("eventID")
            val eventName = fragment.getStringArgument("eventName")
            val participantIdAndName: String =
                String.format("Event: [%s] %s\n\n%s", eventId, eventName, fragment.text.getText())

            fragment.presenter!!.submitBetRequest(
                participantIdAndName,
                fragment.text.getText().toString()
            )

            // The spinner only shows while a non-empty request is being sent
            if (fragment.text.getText().length == 0) {
                fragment.progress.visibility = View.GONE
            } else {
                fragment.progress.visibility = View.VISIBLE
            }

            EventBus.IMPL.onBetRequestSubmitted()

            AnalyticsEventHub.IMPL.onTrackingEvent(
                null,
                null,
                TrackingEventListener.TrackingStatus.COMPLETED
            )
        }

        /**
         * Bound to the action button only after SUCCESS; it just closes the page.
         */
        private fun onDoneClicked(fragment: BetRequestsFragment, view: View) {
            fragment.closePage()
        }
    }
}
