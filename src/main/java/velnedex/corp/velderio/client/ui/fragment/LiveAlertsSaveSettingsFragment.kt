/*
 * Shows a dialog asking the user to confirm saving live alert settings for one sport and a list of
 * happenings, both read from the fragment arguments. createPresenter fills the placeholders in the
 * title template and passes everything to HappeningsConfirmPresenter. The fragment also acts as
 * the presenter's view. onViewCreated then sets the confirm and cancel labels and the title
 * typeface.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.os.Bundle
import android.view.View
import app.config.ConfigHolder
import app.dialogs.ButtonDialogFragment
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.SportType
import velnedex.corp.velderio.core.dialog.AuthDialogView
import velnedex.corp.velderio.core.live_alerts.HappeningsConfirmPresenter
import velnedex.corp.velderio.core.live_alerts.LiveAlertsHelper
import velnedex.corp.velderio.core.navigation.PageType

class LiveAlertsSaveSettingsFragment : ButtonDialogFragment<HappeningsConfirmPresenter, AuthDialogView>(), AuthDialogView {

    override fun createPresenter(context: ClientContext): HappeningsConfirmPresenter {
        // If the "live_alerts_happenings" argument or the arguments bundle is missing, an empty
        // list is used instead of failing.
        val happenings = arguments?.getStringArrayList("live_alerts_happenings") ?: emptyList()
        // SportType.fromName may give null. The sport!! below then throws, so the "sport" argument
        // must name a known sport.
        val sport = SportType.fromName(getStringArgument("sport"))

        val title: String = getString(StringRes.live_alerts_save_settings_title)

        val description = getString(StringRes.live_alerts_save_settings_description)

        return HappeningsConfirmPresenter(
            context,
            sport,
            happenings,
            title.replace("{sport_name}", LiveAlertsHelper.sportLabel(context, sport!!).lowercase())
                .replace("{events}", getString(if (sport.isRace()) StringRes.live_alerts_races else StringRes.live_alerts_matches)),
            description
        )
    }

    override fun getPresenterView(): AuthDialogView = this

    override fun getType(): PageType {
        return PageType.LIVE_ALERTS_SAVE_SETTINGS_POP_UP
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Button labels are set after super.onViewCreated so that the dialog's button views
        // already exist.
        setButtons(getString(StringRes.live_alerts_save_settings_confirm), getString(StringRes.live_alerts_save_settings_cancel))
        titleText.typeface = ConfigHolder.getTypefaces().getTypeface(view.context)
    }

    companion object {
        const val SPAN_COUNT = 8
    }
}
