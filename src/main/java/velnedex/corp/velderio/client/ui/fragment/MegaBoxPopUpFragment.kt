/*
 * Shows a dialog fragment with a title, a description, a Lottie animation and three buttons. Its
 * behaviour is delegated to an InfoDialogPresenter, which is built from four string arguments of
 * the fragment. onCreateView inflates the layout, and onViewCreated caches the child views and
 * registers the fragment as their click listener. The presenter then fills in the texts through
 * setTitle and setDescription, and onViewClicked routes each button tap back to a presenter
 * method.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import app.dialogs.BaseDialogFragment
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.dialog.InfoDialogPresenter
import velnedex.corp.velderio.core.dialog.InfoDialogView
import velnedex.corp.velderio.core.navigation.PageType

class MegaBoxPopUpFragment : BaseDialogFragment<InfoDialogPresenter, InfoDialogView>(), InfoDialogView {

    /**
     * All view references stay null until onViewCreated. The setters use safe calls, so text
     * arriving earlier is dropped rather than throwing.
     */
    private var closeButton: View? = null
    private var titleView: TextView? = null
    private var descriptionView: TextView? = null
    private var primaryButton: Button? = null
    private var secondaryButton: Button? = null

    /**
     * A null input becomes an empty string. On API 24 and above the compact HTML mode is used.
     * Older releases fall back to the single-argument parser, which takes no mode flag.
     */
    private fun toHtmlText(text: String?): CharSequence =
        if (text != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT)
            } else {
                @Suppress("DEPRECATION")
                Html.fromHtml(text)
            }
        } else {
            ""
        }

    override fun setDescription(description: String?) {
        // The description is assigned as plain text, so any markup in it is shown literally. Only
        // the title goes through toHtmlText.
        descriptionView?.text = description
    }

    override fun onViewClicked(v: View) {
        // Matches by View equality, which for views is identity. A button missing from the layout
        // leaves its field null, so its branch never matches. Any other view falls through to the
        // base class handler.
        when (v) {
            primaryButton -> onPrimaryClick()
            closeButton -> onCloseClick()
            secondaryButton -> onSecondaryClick()
            else -> super.onViewClicked(v)
        }
    }

    // The primary button opens the user's bonus; close and secondary only dismiss the box.
    private fun onPrimaryClick() = presenter.openUserBonus(this)

    private fun onCloseClick() = presenter.restoreView(this)

    private fun onSecondaryClick() = presenter.resumeView(this)

    /**
     * The four argument keys must match the ones the caller stored in the fragment's arguments.
     * The order of values must match the InfoDialogPresenter constructor's parameter order.
     */
    override fun createPresenter(clientContext: ClientContext): InfoDialogPresenter {
        val messageKey = getStringArgument("MESSAGE_KEY")
        val title = getStringArgument("TITLE")
        val description = getStringArgument("DESCRIPTION")
        val userBonusId = getStringArgument("USER_BONUS_ID")
        return InfoDialogPresenter(clientContext, messageKey, title, description, userBonusId)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        primaryButton = view.findViewById(ResourceIds3.megaBoxPrimaryButton)
        secondaryButton = view.findViewById(ResourceIds3.megaBoxSecondaryButton)
        closeButton = view.findViewById(ResourceIds3.megaBoxCloseButton)
        titleView = view.findViewById<TextView>(ResourceIds3.megaBoxTitle)
        descriptionView = view.findViewById<TextView>(ResourceIds3.megaBoxDescription)
        // The animation view is dereferenced directly, so the layout must contain it. Clipping to
        // its outline keeps the animation inside the view's outline shape.
        view.findViewById<LottieAnimationView>(ResourceIds3.megaBoxAnimation).clipToOutline = true
        // The fragment itself is the listener for all three buttons. Taps reach onViewClicked,
        // presumably through the base class's click handling.
        primaryButton?.setOnClickListener(this)
        secondaryButton?.setOnClickListener(this)
        closeButton?.setOnClickListener(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(ViewResources.fragmentMegaBoxPopUp, container, false)
    }

    override fun getPresenterView(): InfoDialogView {
        return this
    }

    override fun setTitle(title: String?) {
        titleView?.text = toHtmlText(title)
    }

    override fun getType(): PageType {
        return PageType.MEGA_BOX_POP_UP
    }

    companion object
}
