/*
 * Shows a page where the user picks email or phone as the channel for a one-time code, then passes
 * that choice to the presenter. onViewCreated binds both option slots and reads an ordered
 * channel-to-value map from the fragment arguments. It preselects the first key with a non-blank
 * value and hands the map to showChannels, which fills each slot through applyChannelConfig and
 * then marks the preselected slot. selectedChannel is the shared state: it is written at creation
 * and by selectEmail/selectPhone, and read by onSubmitClick. setClickable and showProgress are the
 * LoginBusyView side, toggling the submit button and the loading text.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import app.config.ConfigHolder
import app.config.DefaultTheme
import app.dialogs.BaseFragment
import velnedex.corp.velderio.client.ColorIds
import velnedex.corp.velderio.client.DrawableIds
import velnedex.corp.velderio.client.ResourceIds
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.animation.AnimatedButton
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.login.workflow.LoginBusyView
import velnedex.corp.velderio.core.login.workflow.OtpWorkflowChannelsPresenter
import velnedex.corp.velderio.core.navigation.PageType
import resources.ResourceUtils

/**
 * The fragment is also its own presenter view: getPresenterView returns this, so presenter calls
 * land on setClickable and showProgress below.
 */
class OtpChannelsFragment : BaseFragment<OtpWorkflowChannelsPresenter, LoginBusyView>(),
    LoginBusyView {

    /**
     * Kept so setClickable can enable or disable submission later.
     */
    var submitButton: AnimatedButton? = null
    /**
     * Holds a channel name such as "EMAIL" or "PHONE", either a map key or a slot tag; while it is
     * null, submit sends nothing.
     */
    var selectedChannel: String? = null

    /**
     * These view fields stay null until onViewCreated binds them, so every use goes through a safe
     * call.
     */
    var loadingView: TextView? = null
    var emailWarning: TextView? = null
    var phoneWarning: TextView? = null
    var emailOption: View? = null
    var phoneOption: View? = null
    var emailRadio: RadioButton? = null
    var phoneRadio: RadioButton? = null
    var emailHint: TextView? = null
    var phoneHint: TextView? = null
    var unavailableWarning: TextView? = null

    override fun onResume() {
        super.onResume()

        // Background and toolbar drawable are reapplied on every resume, not only when the view is
        // first created.
        rootView.setBackgroundColor(
            ResourceUtils.getColor(
                rootView.context,
                ColorIds.screenBackground
            )
        )

        val toolbar = rootView.findViewById<View>(ResourceIds.toolbar)
        // The safe call skips styling when the layout has no toolbar.
        toolbar?.background = ResourceUtils.getDrawable(requireContext(), DrawableIds.toolbarBackground)
    }

    override fun getType(): PageType = PageType.WORKFLOW_OTP_CHANNELS

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(ViewResources.fragmentOtpChannels, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadingView = view.findViewById(ResourceIds.progress)

        emailOption = view.findViewById(ResourceIds.emailOption)
        emailOption?.setOnClickListener(this::onEmailClick)
        emailRadio = view.findViewById(ResourceIds.emailRadio)
        emailHint = view.findViewById(ResourceIds.emailHint)
        emailWarning = view.findViewById(ResourceIds.emailWarning)

        phoneOption = view.findViewById(ResourceIds.phoneOption)
        phoneOption?.setOnClickListener(this::onPhoneClick)
        phoneRadio = view.findViewById(ResourceIds.phoneRadio)
        phoneHint = view.findViewById(ResourceIds.phoneHint)
        phoneWarning = view.findViewById(ResourceIds.phoneWarning)

        unavailableWarning = view.findViewById(ResourceIds.unavailableWarning)

        // The as? cast gives null when the argument is missing or not a LinkedHashMap; then
        // nothing is preselected and showChannels is skipped. Insertion order matters here,
        // because firstOrNull and showChannels' first() both depend on it.
        val options = getSerializableArgument("workflow_otp_channels") as? LinkedHashMap<*, *>
        // Preselect the first channel that has a non-blank value
        selectedChannel = options?.entries?.firstOrNull { (_, v) ->
            (v as? String)?.isNotBlank() == true
        }?.key?.toString()

        val logoView = view.findViewById<ImageView>(ResourceIds.logo)
        ConfigHolder.getTheme().applyImage(logoView)

        view.findViewById<View>(ResourceIds.closeButton)
            .setOnClickListener(this::onCloseClick)
        submitButton = view.findViewById<AnimatedButton>(ResourceIds.submitButton)
            ?.apply { setOnClickListener(this@OtpChannelsFragment::onSubmitClick) }
        view.findViewById<TextView>(ResourceIds.otherChannelLink).apply {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener(this@OtpChannelsFragment::onOtherChannelClick)
        }
        setupLinks(view.findViewById<TextView>(ResourceIds.helpLinks))
        // Must come after the view fields above are bound, since showChannels and
        // applyChannelConfig write into them.
        if (options != null) {
            showChannels(options)
        }

        DefaultTheme.addPlaceholderView(view.findViewById<ViewGroup>(ResourceIds.placeholderContainer))
    }

    override fun setClickable(clickable: Boolean) {
        submitButton?.isEnabled = clickable
    }

    override fun createPresenter(context: ClientContext): OtpWorkflowChannelsPresenter {
        return OtpWorkflowChannelsPresenter(context)
    }

    /**
     * Slots are assigned by the first key: if "EMAIL" is first, email fills the emailOption views,
     * otherwise the phone slot's views. An empty map makes first() throw, and a missing key
     * is treated as a blank value.
     */
    fun showChannels(availableChannel: Map<*, *>) {
        // The key is compared as Any to the string "EMAIL", so any other first key, including
        // "PHONE", puts phone in the emailOption views.
        val isEmailFirst = availableChannel.keys.first() == "EMAIL"
        val email = availableChannel["EMAIL"]?.toString() ?: ""
        val phone = availableChannel["PHONE"]?.toString() ?: ""

        // Example: with keys PHONE then EMAIL, isEmailFirst is false, so email content goes into
        // the phone* views and phone content into the email* views.
        val emailConfig = ChannelCheckboxConfig(
            type = OtpWorkflowChannelsPresenter.ChannelType.EMAIL,
            value = email,
            checkbox = if (isEmailFirst) emailOption else phoneOption,
            radioButton = if (isEmailFirst) emailRadio else phoneRadio,
            warningView = if (isEmailFirst) emailWarning else phoneWarning,
            hintView = if (isEmailFirst) emailHint else phoneHint,
            channelAvailableTitle = StringRes.emailAvailableTitle,
            channelUnavailableTitle = StringRes.emailUnavailableTitle,
            stringUnavailableDescription = StringRes.emailUnavailableDescription,
            channelHintDescription = StringRes.emailHintDescription,
        )

        val phoneConfig = ChannelCheckboxConfig(
            type = OtpWorkflowChannelsPresenter.ChannelType.PHONE,
            value = phone,
            checkbox = if (isEmailFirst) phoneOption else emailOption,
            radioButton = if (isEmailFirst) phoneRadio else emailRadio,
            warningView = if (isEmailFirst) phoneWarning else emailWarning,
            hintView = if (isEmailFirst) phoneHint else emailHint,
            channelAvailableTitle = StringRes.phoneAvailableTitle,
            channelUnavailableTitle = StringRes.phoneUnavailableTitle,
            stringUnavailableDescription = StringRes.phoneUnavailableDescription,
            channelHintDescription = StringRes.phoneHintDescription,
        )

        applyChannelConfig(emailConfig)
        applyChannelConfig(phoneConfig)

        // Only ever set, never cleared, so when both values are present the view keeps whatever
        // text it had.
        if (email.isBlank() || phone.isBlank()) {
            unavailableWarning?.text = getString(StringRes.channelUnavailableWarning)
        }

        // Compares against the tag applyChannelConfig just stored, so this must run after both
        // configs. emailOption's tag holds whichever type went into that slot, and a null
        // selectedChannel leaves both slots unselected.
        if (selectedChannel == emailOption?.tag.toString()) {
            selectEmail()
        } else if (selectedChannel != null) {
            selectPhone()
        }
    }

    /**
     * Bundles one channel's content with the slot views it should be drawn into, so
     * applyChannelConfig can serve either slot.
     */
    data class ChannelCheckboxConfig(
        val type: OtpWorkflowChannelsPresenter.ChannelType,
        val value: String,
        val checkbox: View?,
        val radioButton: TextView?,
        val warningView: TextView?,
        val hintView: TextView?,
        val channelAvailableTitle: Int,
        val channelUnavailableTitle: Int,
        val stringUnavailableDescription: Int,
        val channelHintDescription: Int,
    )

    fun applyChannelConfig(config: ChannelCheckboxConfig) {
        /**
         * The tag records which ChannelType this slot shows. selectEmail and selectPhone read it
         * back as the value to submit.
         */
        config.checkbox?.tag = config.type.name

        /**
         * Blank means empty or whitespace only. The slot is disabled and dimmed, so its click
         * listener does not fire, and the warning replaces the hint.
         */
        if (config.value.isBlank()) {
            config.checkbox?.isEnabled = false
            config.checkbox?.alpha = 0.5F
            config.radioButton?.text = getString(config.channelUnavailableTitle)
            config.warningView?.visibility = View.VISIBLE
            config.warningView?.text = getString(config.stringUnavailableDescription)
            config.hintView?.visibility = View.GONE
        } else {
            config.checkbox?.isEnabled = true
            config.checkbox?.alpha = 1.0F
            config.radioButton?.text = getString(config.channelAvailableTitle)
            config.warningView?.visibility = View.GONE
            config.hintView?.visibility = View.VISIBLE
            config.hintView?.text = when (config.type) {
                OtpWorkflowChannelsPresenter.ChannelType.EMAIL -> {
                    getString(config.channelHintDescription).replace(
                        "{email}",
                        config.value,
                        ignoreCase = false
                    )
                }

                OtpWorkflowChannelsPresenter.ChannelType.PHONE -> {
                    getString(config.channelHintDescription).replace(
                        "{phone}",
                        config.value,
                        ignoreCase = false
                    )
                }
            }
        }
    }

    /**
     * Both selection methods set both slots, so only one appears selected and checked at a time.
     * The submitted value comes from the slot's tag, not from the slot's name.
     */
    fun selectPhone() {
        selectedChannel = phoneOption?.tag.toString()
        phoneOption?.isSelected = true
        phoneRadio?.isChecked = true
        emailOption?.isSelected = false
        emailRadio?.isChecked = false
    }

    fun selectEmail() {
        selectedChannel = emailOption?.tag.toString()
        emailOption?.isSelected = true
        emailRadio?.isChecked = true
        phoneOption?.isSelected = false
        phoneRadio?.isChecked = false
    }

    /**
     * With no selection this does nothing, and the presenter is not called.
     */
    private fun onSubmitClick(v: View) {
        selectedChannel?.let {
            presenter.onChannelSelected(it)
        }
    }

    /**
     * The presenter is told about the close first and is then given this view as closed.
     */
    private fun onCloseClick(v: View) {
        presenter.onCloseClicked()
        presenter.onViewClosed(this)
    }

    /**
     * Makes the same two presenter calls as the close button.
     */
    private fun onOtherChannelClick(v: View) {
        presenter.onCloseClicked()
        presenter.onViewClosed(this)
    }

    /**
     * Back calls only onCloseClicked and skips the onViewClosed call that the close button also
     * makes.
     */
    override fun onBackRequested(): Boolean {
        presenter.onCloseClicked()
        return true
    }

    override fun showProgress(show: Boolean) {
        loadingView?.visibility = if (show) {
            View.VISIBLE
        } else {
            View.GONE
        }
    }

    /**
     * Fills the help template's placeholders, then finds each label by its first occurrence in the
     * result and gives that range underline, bold and a click handler.
     */
    fun setupLinks(tv: TextView) {
        val faqs = getString(StringRes.faqs)
        val contactUs = getString(StringRes.contactUs)

        val text = getString(StringRes.helpLinksTemplate)
            .replace("{faqs}", faqs, ignoreCase = false)
            .replace("{contact_us}", contactUs, ignoreCase = false)

        val spandableText = SpannableString(text)

        var index = spandableText.indexOf(faqs)
        // The span end is exclusive. Example: in "See FAQ or Contact us" with faqs "FAQ", index is
        // 4 and lastIndex is 7.
        var lastIndex = faqs.length + index

        spandableText.setSpan(UnderlineSpan(), index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spandableText.setSpan(StyleSpan(Typeface.BOLD), index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spandableText.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    presenter.onFaqsClicked()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    // The super call applies the default link styling. The color is then replaced
                    // with linkText, resolved each time the span is drawn.
                    ds.color = ResourceUtils.getColor(tv.context, ColorIds.linkText)
                }
            },
            index,
            lastIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        // The same variables are reused for the second label. It is searched in the full text, so
        // its range is independent of the first.
        index = spandableText.indexOf(contactUs)
        lastIndex = contactUs.length + index

        spandableText.setSpan(UnderlineSpan(), index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spandableText.setSpan(StyleSpan(Typeface.BOLD), index, lastIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        spandableText.setSpan(
            object : ClickableSpan() {
                override fun onClick(widget: View) {
                    presenter.onContactUsClicked()
                }

                override fun updateDrawState(ds: TextPaint) {
                    super.updateDrawState(ds)
                    ds.color = ResourceUtils.getColor(tv.context, ColorIds.linkText)
                }
            },
            index,
            lastIndex,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        tv.text = spandableText
        // Without LinkMovementMethod, taps on the TextView would never reach the ClickableSpans.
        tv.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Row clicks select the tapped slot; disabled slots from applyChannelConfig never get here.
     */
    private fun onEmailClick(v: View) = selectEmail()
    private fun onPhoneClick(v: View) = selectPhone()

    override fun getPresenterView(): OtpChannelsFragment = this
}
