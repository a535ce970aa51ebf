/*
 * Runs the one-time-code login screen and acts as the OtpView that OtpLoginPresenter drives, as
 * well as the SMS listener for SmsRetrieverHelper. onViewCreated fills the title, subtitle and
 * expiry line from the current login error and wires the input, buttons and help links. User
 * actions go to the presenter, which calls back through the OtpView methods to show loading,
 * errors or a filled-in code. Automatically read codes arrive through onOtpReceived and are passed
 * to the presenter rather than written into the field directly.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.content.Context
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.config.ConfigHolder
import app.config.DefaultTheme
import app.dialogs.BaseFragment
import resources.ResourceUtils
import velnedex.corp.velderio.client.Colors
import velnedex.corp.velderio.client.Drawables
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.SmsRetrieverHelper
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.login.LoginErrors
import velnedex.corp.velderio.core.login.workflow.OtpLoginPresenter
import velnedex.corp.velderio.core.login.workflow.OtpView
import velnedex.corp.velderio.core.navigation.PageType
import java.util.concurrent.TimeUnit

class OtpFragment : BaseFragment<OtpLoginPresenter, OtpView>(), OtpView, SmsRetrieverHelper.OtpListener {
    /**
     * Back is always consumed, and it runs the same resendCode call as the close button and the
     * resend link.
     */
    override fun onBackRequested(): Boolean {
        presenter.resendCode()
        return true
    }

    override fun getPresenterView(): OtpView = this
    override fun getType(): PageType = PageType.WORKFLOW_OTP
    val isToolbarVisible: Boolean
        get() = false

    /**
     * The lateinit views are assigned in onViewCreated, so any OtpView callback reaching them
     * before that throws UninitializedPropertyAccessException.
     */
    private lateinit var mEditText: EditText
    private lateinit var mErrorBox: TextView
    private lateinit var codeExpired: TextView
    private lateinit var mProgress: View
    /**
     * Initialized only when activity was non-null in onViewCreated; showOtpPrompt and
     * hideOtpPrompt depend on it.
     */
    private lateinit var otpRetriever: SmsRetrieverHelper

    /**
     * The background colour and header drawable are applied again on every resume; the header
     * lookup is nullable, so a layout without it is tolerated.
     */
    override fun onResume() {
        super.onResume()

        rootView.apply {
            setBackgroundColor(ResourceUtils.getColor(context, Colors.otpBackground))
            findViewById<View?>(ResourceIds3.header)?.background = ResourceUtils.getDrawable(
                requireContext(),
                Drawables.otpHeaderBackground
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            ViewResources.fragmentOtp,
            container,
            false
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // This string is both the key into otpChannels and the switch between email and phone
        // wording, compared exactly with "EMAIL".
        val channelType = getStringArgument("workflow_channel_type_key")
        val workflowData = VelderioClient.getInstance().loginManager.authorization
        val workflowException = workflowData?.error
        // Only a LoginResultException carries OTP data; with any other error or none, the title,
        // subtitle and expiry views keep their layout defaults.
        val exception =
            if (workflowException is LoginErrors.LoginResultException) workflowException else null

        val textTitle = view.findViewById<TextView>(ResourceIds3.otpTitle)
        val textSubtitle = view.findViewById<TextView>(ResourceIds3.otpSubtitle)

        codeExpired = view.findViewById(ResourceIds3.codeExpired)

        // The title is set whenever channels exist, but the subtitle only when the map has an
        // entry for channelType.
        exception?.data?.let { otpData ->
            if (!otpData.otpChannels.isEmpty()) {
                otpData.otpChannels[channelType]?.let { id ->
                    val isEmail = "EMAIL" == channelType
                    // The destination replaces its placeholder and is bolded at its first
                    // occurrence, e.g. "Sent to {phone}" with "555" becomes "Sent to 555", bold
                    // from 8 to 11.
                    val subtitleText = if (isEmail) getString(StringRes.otpSentToEmail)
                        .replace("{email}", id) else getString(StringRes.otpSentToPhone).replace("{phone}", id)
                    textSubtitle.text =
                        SpannableString(subtitleText).apply {
                            setSpan(
                                StyleSpan(Typeface.BOLD),
                                subtitleText.indexOf(id),
                                subtitleText.indexOf(id) + id.length,
                                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                            )
                        }
                }
                textTitle.text =
                    if ("EMAIL" == channelType) getString(StringRes.otpTitleEmail) else getString(
                        StringRes.otpTitlePhone
                    )

                // Seconds are truncated to whole minutes: 150 gives 2 and 59 gives 0.
                otpData.expirySeconds?.let { timeout ->
                    val value =
                        getString(StringRes.otpExpiryMinutes).replace(
                            "{minutes}",
                            TimeUnit.SECONDS.toMinutes(timeout.toInt().toLong()).toString()
                        )
                    // The bold span covers the trailing value: for a 30-char text with a 9-char
                    // value it spans 21 to 30.
                    val expiryText = getString(StringRes.otpCodeExpiresIn) + " " + value
                    codeExpired.text = SpannableString(expiryText).apply {
                        setSpan(
                            StyleSpan(Typeface.BOLD),
                            expiryText.length - value.length,
                            expiryText.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                    }
                    // The expiry line is shown only when expirySeconds is present; showError hides
                    // it again.
                    codeExpired.visibility = View.VISIBLE
                }
            }
        }

        ConfigHolder.getTheme().clearImage(view.findViewById<ImageView>(ResourceIds3.otpLogo))

        view.findViewById<View>(ResourceIds3.closeButton).setOnClickListener {
            presenter.resendCode()
        }

        mEditText = view.findViewById(ResourceIds3.otpInput)

        val defaultTypeface = Typeface.DEFAULT
        val boldTypeface = Typeface.DEFAULT_BOLD

        mEditText.typeface = defaultTypeface

        // Any edit hides a visible error box and switches between the empty and filled styles,
        // default or bold typeface plus matching background. This also replaces the error
        // background set by showError. The watcher uses mErrorBox, which is assigned just below
        // and before any text can change.
        mEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(text: Editable?) {
                if (mErrorBox.visibility != View.GONE) {
                    mErrorBox.visibility = View.GONE
                }
                mEditText.typeface = if (text.isNullOrEmpty()) defaultTypeface else boldTypeface
                mEditText.background = ResourceUtils.getDrawable(
                    view.context,
                    if (text.isNullOrEmpty()) Drawables.otpInputEmpty else Drawables.otpInputFilled
                )
            }

            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int, after: Int
            ) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        mErrorBox = view.findViewById(ResourceIds3.errorBox)

        val nextButton = view.findViewById<Button>(ResourceIds3.nextButton)
        nextButton.setOnClickListener {
            // The raw text is sent unchecked; length checks come back from the presenter through
            // showCodeTooShort or hideLoading.
            presenter.submitOtp(mEditText.text.toString())
        }
        // Enter key or the IME "done" action submits the code
        mEditText.setOnEditorActionListener { _, actionId, event: KeyEvent? ->
            when {
                // A hardware Enter key arrives with a KeyEvent, while the IME done action may
                // arrive with a null event. Both go through performClick, so they share the
                // button's submit path.
                event != null && event.keyCode == KeyEvent.KEYCODE_ENTER -> {
                    nextButton.performClick()
                    true
                }
                actionId == EditorInfo.IME_ACTION_DONE -> {
                    nextButton.performClick()
                    true
                }
                else -> false
            }
        }

        val resendText = view.findViewById<TextView>(ResourceIds3.resendText)
        resendText.run {
            paintFlags = paintFlags or Paint.UNDERLINE_TEXT_FLAG
            setOnClickListener { presenter.resendCode() }
        }

        val helpText = view.findViewById<TextView>(ResourceIds3.helpText)

        val faqStr = getString(StringRes.otpFaqs)
        val contactUsStr = getString(StringRes.otpContactUs)

        // Both placeholders are replaced first, and each link text is then located by indexOf at
        // its first occurrence in the final message.
        val message = getString(StringRes.otpHelpMessage).replace("{faqs}", faqStr)
            .replace("{contact_us}", contactUsStr)
        helpText.text =
            SpannableString(message)
                .apply {
                    // The FAQ text gets an underline and a clickable span that opens the account
                    // page.
                    message.indexOf(faqStr).let { start ->
                        setSpan(
                            UnderlineSpan(),
                            start,
                            start + faqStr.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                presenter.openAccountPage()
                            }

                            // super applies the default link styling, and the colour is then
                            // overridden with otpLink.
                            override fun updateDrawState(tp: TextPaint) {
                                super.updateDrawState(tp)
                                tp.color = ResourceUtils.getColor(view.context, Colors.otpLink)
                            }
                        }, start, start + faqStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }

                    // The contact text gets the same underline and clickable treatment, but its
                    // click calls openHelp.
                    message.indexOf(contactUsStr).let { start ->
                        setSpan(
                            UnderlineSpan(),
                            start,
                            start + contactUsStr.length,
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                        )
                        setSpan(object : ClickableSpan() {
                            override fun onClick(widget: View) {
                                presenter.openHelp()
                            }

                            override fun updateDrawState(tp: TextPaint) {
                                super.updateDrawState(tp)
                                tp.color = ResourceUtils.getColor(view.context, Colors.otpLink)
                            }
                        }, start, start + contactUsStr.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                }
        // Without LinkMovementMethod the ClickableSpans would receive no taps.
        helpText.movementMethod = LinkMovementMethod.getInstance()
        mProgress = view.findViewById(ResourceIds3.progress)

        DefaultTheme.addPlaceholderView(view.findViewById(ResourceIds3.placeholderContainer))

        activity?.let {
            // The helper gets this fragment as its OtpListener, so codes it reads arrive in
            // onOtpReceived.
            otpRetriever = SmsRetrieverHelper(it, this)
        }
    }

    override fun createPresenter(context: ClientContext): OtpLoginPresenter {
        return OtpLoginPresenter(context)
    }

    /**
     * The view is made visible first so that a fade-out can be seen. The alpha goes from 0 to 1
     * when showing and from 1 to 0 when hiding, over 200 ms. Only the hide animation sets GONE,
     * and it does so when the animation ends.
     */
    override fun setLoadingVisible(value: Boolean) {
        mProgress.visibility = View.VISIBLE
        val animator = ObjectAnimator.ofFloat(
            mProgress,
            View.ALPHA,
            if (value) 0f else 1f,
            if (value) 1f else 0f
        ).setDuration(200)

        if (!value) {
            animator.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    mProgress.visibility = View.GONE
                }
            })
        }
        animator.start()
    }

    override fun setOtpCode(otpCode: String) {
        // setText fires the TextWatcher, so a filled-in code also clears any error and applies the
        // filled style.
        mEditText.setText(otpCode)
    }

    override fun onTimeout() {}
    /**
     * Starts SMS retrieval; hideOtpPrompt unregisters it, and both need otpRetriever to be
     * initialized.
     */
    override fun showOtpPrompt() {
        otpRetriever.startSmsRetriever2()
    }

    override fun hideOtpPrompt() {
        otpRetriever.unregister()
    }

    /**
     * The received code goes to the presenter instead of the field, so the presenter decides
     * whether to call setOtpCode.
     */
    override fun onOtpReceived(otpCode: String) {
        presenter.fillOtpCode(otpCode)
    }

    override fun hideErrors() {
        // Despite its name, this method hides the soft keyboard for the input's window and leaves
        // the error box as it is.
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(mEditText.windowToken, 0)
    }

    override fun hideLoading() {
        // Shows the invalid-code message through showError.
        showError(getString(StringRes.otpInvalidCode))
    }

    override fun showCodeTooShort() {
        showError(getString(StringRes.otpCodeTooShort))
    }

    /**
     * The error box replaces the expiry line and the input gets the error background; the next
     * edit undoes both the box and the background through the TextWatcher.
     */
    private fun showError(errorText: String?) {
        mErrorBox.visibility = View.VISIBLE
        codeExpired.visibility = View.GONE
        mErrorBox.text = errorText
        mEditText.background = ResourceUtils.getDrawable(
            requireContext(),
            Drawables.otpInputError
        )
    }
}
