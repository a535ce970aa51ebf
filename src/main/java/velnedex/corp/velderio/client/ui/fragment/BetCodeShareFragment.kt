/*
 * A dialog for sharing a bet code: it copies the code or its short link, opens the system share
 * sheet, or hands an app-specific share choice to BetCodeSharePresenter, which owns the data.
 * onViewCreated binds every view and click listener, then sizes the three app buttons by whether
 * their apps are installed. showBetCode, the DeepLinkDialogView callback, later fills in the code,
 * shows the sharing controls and hides the progress view. showDeepLink passes links on to the host
 * activity, which must implement NavigationDrawerHost.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.dialogs.ButtonDialogFragment
import app.lobby.ClipboardUtils
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.RoundedButton
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.bean.JalvedorRequest
import velnedex.corp.velderio.core.dialog.BetCodeSharePresenter
import velnedex.corp.velderio.core.dialog.DeepLinkDialogView
import velnedex.corp.velderio.core.navigation.PageType
import navigation.NavigationDrawerHost
import java.util.Properties

class BetCodeShareFragment : ButtonDialogFragment<BetCodeSharePresenter, DeepLinkDialogView>(), DeepLinkDialogView {

    private fun copyBetCode() {
        // The presenter hears about the copy only when copyToClipboard returns true, so a failed
        // copy sends no onBetCodeCopied.
        if (ClipboardUtils.copyToClipboard(requireContext(), "betCode", presenter.betCode)) {
            presenter.onBetCodeCopied()
        }
    }

    private fun copyShortLink() {
        // Same rule as copyBetCode: onShortLinkCopied runs only after a successful copy of the
        // short link.
        if (ClipboardUtils.copyToClipboard(requireContext(), "shortLink", presenter.shortLink)) {
            presenter.onShortLinkCopied()
        }
    }

    /**
     * Unlike the app-specific buttons, this one skips onShareOptionSelected and opens the system
     * chooser directly.
     */
    fun onMoreOptionClicked(view: View) {
        shareBetCode()
    }

    fun onWhatsUpClicked(view: View) {
        // These handlers only pass a ShareButtonType on; the presenter decides what each choice
        // does.
        presenter.onShareOptionSelected(BetCodeSharePresenter.ShareButtonType.WHATS_UP)
    }

    fun onTelegramClicked(view: View) {
        presenter.onShareOptionSelected(BetCodeSharePresenter.ShareButtonType.TELEGRAM)
    }

    fun onShareXClicked(view: View) {
        presenter.onShareOptionSelected(BetCodeSharePresenter.ShareButtonType.SHARE_X)
    }

    fun onShareSmsClicked(view: View) {
        presenter.onShareOptionSelected(BetCodeSharePresenter.ShareButtonType.SHARE_BY_SMS)
    }

    fun onShareEmailClicked(view: View) {
        presenter.onShareOptionSelected(BetCodeSharePresenter.ShareButtonType.SHARE_BY_EMAIL)
    }

    fun onCopyLinkClicked(view: View) {
        copyShortLink()
    }

    fun onCopyBetCodeClicked(view: View) {
        copyBetCode()
    }

    override fun getType(): PageType? {
        return PageType.JALVEDOR_SHARE_BET_CODE_POP_UP
    }

    /**
     * The title and message come from string resources, and the request from the arguments Bundle
     * under JalvedorRequest's class name. With no arguments or no such entry the request is null
     * and is passed on as is.
     */
    override fun createPresenter(context: ClientContext): BetCodeSharePresenter {
        val title = getString(StringRes.betCodeShareTitle)
        val message = resources.getString(StringRes.betCodeShareMessage)
        val request = arguments?.getSerializable(JalvedorRequest::class.java.name) as JalvedorRequest?
        return BetCodeSharePresenter(context, title, message, request)
    }

    /**
     * A NameNotFoundException from getPackageInfo means not installed and yields false. A null
     * packageName fails the !! with a NullPointerException, which this catch does not handle.
     */
    fun isAppInstalled(buttonType: BetCodeSharePresenter.ShareButtonType): Boolean {
        val packageNames = buttonType.packageName
        try {
            val packageManager = requireContext().packageManager
            packageManager.getPackageInfo(packageNames!!, PackageManager.GET_ACTIVITIES)
            return true
        } catch (ignored: PackageManager.NameNotFoundException) {
        }
        return false
    }

    /**
     * Only WhatsApp, Telegram and X are checked. Buttons whose app is missing are always GONE, and
     * installed ones get availableVisibility. Example: onViewCreated passes INVISIBLE with
     * Telegram installed and X not, so Telegram keeps its space hidden while X collapses;
     * showBetCode later passes VISIBLE and only Telegram appears.
     */
    fun updateButtonVisibility(availableVisibility: Int) {
        listOf(
            BetCodeSharePresenter.ShareButtonType.WHATS_UP to whatsUpButton,
            BetCodeSharePresenter.ShareButtonType.TELEGRAM to telegramButton,
            BetCodeSharePresenter.ShareButtonType.SHARE_X to shareXButton
        ).forEach { btn: Pair<BetCodeSharePresenter.ShareButtonType, RoundedButton> ->
            val inst = isAppInstalled(btn.first)
            val roundedButton = btn.second
            roundedButton.visibility = if (inst) availableVisibility else View.GONE
        }
    }

    fun shareBetCode() {
        val sendIntent = Intent()
        sendIntent.action = Intent.ACTION_SEND
        // Only the short link is shared, as plain text, never the bet code itself.
        sendIntent.putExtra(Intent.EXTRA_TEXT, presenter.shortLink)
        sendIntent.type = "text/plain"
        // createChooser makes the system show the app picker every time instead of reusing a
        // default app.
        val shareIntent = Intent.createChooser(sendIntent, getString(StringRes.shareChooserTitle))
        requireContext().startActivity(shareIntent)
        // onViewReady is called after startActivity returns, so it runs once the chooser has been
        // launched.
        presenter.onViewReady(this)
    }

    override fun getPresenterView(): DeepLinkDialogView {
        return this
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(ViewResources.betCodeShareDialog, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        moreOptionButton = view.findViewById(ResourceIds3.moreOptionButton)
        moreOptionButton.setOnClickListener { onMoreOptionClicked(it) }
        whatsUpButton = view.findViewById(ResourceIds3.whatsUpButton)
        whatsUpButton.setOnClickListener { onWhatsUpClicked(it) }
        telegramButton = view.findViewById(ResourceIds3.telegramButton)
        telegramButton.setOnClickListener { onTelegramClicked(it) }
        shareXButton = view.findViewById(ResourceIds3.shareXButton)
        shareXButton.setOnClickListener { onShareXClicked(it) }
        shareSmsButton = view.findViewById(ResourceIds3.shareSmsButton)
        shareSmsButton.setOnClickListener { onShareSmsClicked(it) }
        shareEmailButton = view.findViewById(ResourceIds3.shareEmailButton)
        shareEmailButton.setOnClickListener { onShareEmailClicked(it) }
        copyLinkButton = view.findViewById(ResourceIds3.copyLinkButton)
        copyLinkButton.setOnClickListener { onCopyLinkClicked(it) }
        copyBetCodeButton = view.findViewById(ResourceIds3.copyBetCodeButton)
        copyBetCodeButton.setOnClickListener { onCopyBetCodeClicked(it) }
        betCodeTextView = view.findViewById(ResourceIds3.betCodeText)
        betCodeDesc = view.findViewById(ResourceIds3.betCodeDesc)
        progress = view.findViewById(ResourceIds3.progress)
        // This must run last: it reads the button fields bound above, and they are lateinit, so
        // reading them earlier throws UninitializedPropertyAccessException.
        updateButtonVisibility(View.INVISIBLE)
    }

    override fun showDeepLink(
        deeplink: String,
        webDeepLink: String,
        listener: DeepLinkDialogView.DeepLinkListener
    ) {
        // Both links go into a Properties under the keys "deeplink" and "web_deeplink", and the
        // listener is passed along unchanged.
        val properties = Properties().apply {
            put("deeplink", deeplink)
            put("web_deeplink", webDeepLink)
        }

        // The cast throws if the fragment is detached (activity is null) or the host does not
        // implement NavigationDrawerHost.
        val activity = activity as NavigationDrawerHost
        activity.openDeepLinkDialog(properties, listener)
    }

    override fun showBetCode(betCode: String) {
        betCodeTextView.text = betCode
        // The install checks run again, so uninstalled apps stay GONE while the installed app
        // buttons move from INVISIBLE to VISIBLE.
        updateButtonVisibility(View.VISIBLE)
        moreOptionButton.visibility = View.VISIBLE
        shareSmsButton.visibility = View.VISIBLE
        shareEmailButton.visibility = View.VISIBLE
        copyLinkButton.visibility = View.VISIBLE
        copyBetCodeButton.visibility = View.VISIBLE
        betCodeTextView.visibility = View.VISIBLE
        betCodeDesc.visibility = View.VISIBLE
        progress.visibility = View.GONE
    }

    /**
     * Every field here is lateinit and set only in onViewCreated, so showBetCode or
     * updateButtonVisibility before then throws.
     */
    lateinit var moreOptionButton: TextView
    lateinit var whatsUpButton: RoundedButton
    lateinit var telegramButton: RoundedButton
    lateinit var shareXButton: RoundedButton
    lateinit var shareSmsButton: RoundedButton
    lateinit var shareEmailButton: RoundedButton
    lateinit var copyLinkButton: RoundedButton
    lateinit var copyBetCodeButton: LinearLayout
    lateinit var betCodeTextView: TextView
    lateinit var betCodeDesc: TextView
    lateinit var progress: View
}
