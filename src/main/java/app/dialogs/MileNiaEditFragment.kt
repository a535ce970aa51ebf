/*
 * Builds a bottom-sheet screen where the user switches bet alert types on or off, with a pair of
 * on/off labels acting as a master switch. The presenter supplies the available and checked types
 * through showNotifications, which inflates one row per type and tags it with that type. Row
 * switches feed back through posted refreshes that recompute the master state and dim the
 * switched-off toggles. Picking a master label instead overwrites every row switch. On view
 * teardown the fragment is handed to the presenter, and selectedNotifications reads the choice
 * back from the row tags and switches.
 */
package app.dialogs

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import app.milenia.BetAlertSubscription
import app.milenia.MileNiaPresenter
import app.milenia.MileNiaView
import app.milenia.NotificationType
import app.config.ConfigHolder
import app.lobby.DensityUtils
import velnedex.corp.velderio.client.LayoutResources
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.SwitchToggleButton
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.navigation.PageType
import androidx.core.content.ContextCompat

class MileNiaEditFragment : BottomSheetFragment<MileNiaPresenter, MileNiaView>(), MileNiaView {

    companion object {
        /**
         * Dividers have no toggle and yield null, so callers that walk all children drop them with
         * mapNotNull.
         */
        private fun findToggle(v: View): SwitchToggleButton? = v.findViewById(ResourceIds3.notificationToggle)

        private fun onNotificationToggled(
            rows: Sequence<View>,
            fragment: MileNiaEditFragment,
            buttonView: CompoundButton,
            @Suppress("UNUSED_PARAMETER") isChecked: Boolean,
        ) {
            // Read the toggle states on the next pass of the message loop
            buttonView.post { refreshMasterToggle(rows, fragment) }
        }

        /**
         * Alerts count as on when at least one row is checked, e.g. one of three switches on still
         * activates the on label. Passing false leaves the rows untouched; true would overwrite
         * every switch from inside their own change listener.
         */
        private fun refreshMasterToggle(rows: Sequence<View>, fragment: MileNiaEditFragment) {
            fragment.updateAlertsState(rows.any { (findToggle(it)?.isChecked == true) }, false)
            fragment.updateToggleAlphas()
        }

        /**
         * Passing true also forces every row switch to the same value.
         */
        private fun onAlertsOnClicked(fragment: MileNiaEditFragment, @Suppress("UNUSED_PARAMETER") v: View) {
            fragment.updateAlertsState(true, true)
        }

        private fun onAlertsOffClicked(fragment: MileNiaEditFragment, @Suppress("UNUSED_PARAMETER") v: View) {
            fragment.updateAlertsState(false, true)
        }

        /**
         * Only delegates to the presenter; the selection itself is not read here but in
         * onDestroyView.
         */
        private fun onSaveClicked(fragment: MileNiaEditFragment, @Suppress("UNUSED_PARAMETER") v: View) {
            fragment.presenter?.openLsmDeeplink()
        }

        /**
         * Exhaustive over NotificationType, so a new enum value fails to compile until it gets an
         * icon here and a title in getTitleRes.
         */
        fun getIconRes(type: NotificationType): Int = when (type) {
            NotificationType.BET_STARTED -> ResourceIdsSecondary.betStartedIcon
            NotificationType.SELECTION_SETTLED -> ResourceIdsSecondary.selectionSettledIcon
            NotificationType.BET_SETTLED -> ResourceIdsSecondary.betSettledIcon
        }

        fun getTitleRes(type: NotificationType): Int = when (type) {
            NotificationType.BET_STARTED -> StringRes.betStartedTitle
            NotificationType.SELECTION_SETTLED -> StringRes.selectionSettledTitle
            NotificationType.BET_SETTLED -> StringRes.betSettledTitle
        }
    }

    override fun getType(): PageType = PageType.BET_ALERTS_EDIT

    public override val viewInterface: MileNiaEditFragment
        get() = this

    /**
     * Assigned in onViewCreated; any method that reads these before then throws.
     */
    lateinit var notificationsContainer: ViewGroup
    lateinit var alertsOnIcon: TextView
    lateinit var alertsOffIcon: TextView
    /**
     * Kept so that a subscription set before the presenter exists is still applied in
     * createPresenter.
     */
    private var subscription: BetAlertSubscription? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(ViewResources.fragmentMileNiaEdit, container, false)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Runs on every view teardown, after the base class has done its own.
        presenter?.saveNotifications(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must be assigned before updateAlertsState below, which walks this container's children.
        notificationsContainer = view.findViewById(ResourceIds3.notificationsContainer)

        // Logo, shown only when one is configured
        val logoRes = ConfigHolder.getTheme().getLogo()?.toInt()
        view.findViewById<View>(ResourceIds3.logoContainer).visibility =
            if (logoRes != null) View.VISIBLE else View.GONE
        if (logoRes != null) {
            view.findViewById<android.widget.ImageView>(ResourceIds3.logo)
                .setImageResource(logoRes)
        }

        alertsOnIcon = view.findViewById(ResourceIds3.alertsOn)
        alertsOnIcon.setOnClickListener {
            onAlertsOnClicked(this, it)
        }

        alertsOffIcon = view.findViewById(ResourceIds3.alertsOff)
        alertsOffIcon.setOnClickListener {
            onAlertsOffClicked(this, it)
        }

        // The screen opens in the on state; the alert labels must already be bound because this
        // call styles them, and only rows already in the container are switched on.
        updateAlertsState(true, true)

        val isLoggedIn = VelderioClient.getInstance().getLoginManager().isLoggedIn()
        val confirmationLabel = view.findViewById<TextView>(ResourceIds3.confirmationLabel)
        confirmationLabel.text = getString(
            if (isLoggedIn) StringRes.loggedInConfirmation else StringRes.loggedOutConfirmation
        )

        view.findViewById<View>(ResourceIds3.saveButton).setOnClickListener {
            onSaveClicked(this, it)
        }
    }

    override fun showNotifications(
        availableNotifications: List<NotificationType>,
        checkedNotifications: List<NotificationType>,
    ) {
        val context = notificationsContainer.context

        // One row per type, with a 1dp divider between rows but not after the last, so three types
        // give five children: row, divider, row, divider, row.
        for ((index, type) in availableNotifications.withIndex()) {
            val row = LayoutInflater.from(context)
                .inflate(ViewResources.betAlertNotificationRow, notificationsContainer, false)
            row.findViewById<ImageView>(ResourceIds3.notificationIcon).setImageResource(getIconRes(type))
            row.findViewById<TextView>(ResourceIds3.notificationTitle).text = context.getString(getTitleRes(type))
            // Set before any listener is attached, so these initial values do not trigger a
            // refresh.
            row.findViewById<SwitchToggleButton>(ResourceIds3.notificationToggle).isChecked = type in checkedNotifications
            // selectedNotifications reads this tag back and uses it to tell rows from dividers.
            row.tag = type

            notificationsContainer.addView(row)

            if (index < availableNotifications.size - 1) {
                // Add divider between items
                notificationsContainer.addView(View(context).apply {
                    layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        DensityUtils.dpToPx(context, 1F)
                    )
                    setBackgroundResource(ResourceIdsSecondary.divider)
                })
            }
        }

        // children is a lazy view of the container, so each later refresh sees the current
        // children rather than a snapshot.
        val rows = notificationsContainer.children
        // One listener is shared by all switches; it ignores which one changed and recomputes from
        // all of them.
        val listener = CompoundButton.OnCheckedChangeListener { buttonView, isChecked ->
            onNotificationToggled(rows, this, buttonView, isChecked)
        }
        for (toggle in rows.mapNotNull { findToggle(it) }) {
            toggle.setOnCheckedChangeListener(listener)
        }

        updateToggleAlphas()
    }

    fun updateSubscription(subscription: BetAlertSubscription) {
        this.subscription = subscription
        presenter?.setSubscription(subscription)
    }

    override fun createPresenter(context: ClientContext): MileNiaPresenter {
        return MileNiaPresenter(context).also { presenter ->
            subscription?.let { presenter.setSubscription(it) }
        }
    }

    /**
     * Dims the toggles that are switched off.
     */
    fun updateToggleAlphas() {
        // The integer resource is read as a percentage, so a value of 40 gives switched-off
        // toggles an alpha of 0.4, while checked toggles stay fully opaque.
        val offAlpha = resources.getInteger(LayoutResources.layoutMain) / 100f
        for (toggle in notificationsContainer.children.mapNotNull { findToggle(it) }) {
            toggle.alpha = if (toggle.isChecked) 1f else offAlpha
        }
    }

    /**
     * Styles the two labels as a pair: exactly one is activated, given the selected background and
     * the selected text colour, e.g. false highlights the off label. With updateNotifications set,
     * every row switch takes the same value, and the safe call skips dividers.
     */
    fun updateAlertsState(isAlertsOn: Boolean, updateNotifications: Boolean) {
        val onTextColor = ContextCompat.getColor(requireContext(), ResourceIds2.selectedTextColor)
        val offTextColor = ContextCompat.getColor(requireContext(), ResourceIds2.unselectedTextColor)
        val drawable = DensityUtils.resolveDrawable(context, ResourceIds2.selectedBackground)

        alertsOnIcon.background = if (isAlertsOn) drawable else null
        alertsOnIcon.setTextColor(if (isAlertsOn) onTextColor else offTextColor)
        alertsOnIcon.isActivated = isAlertsOn

        alertsOffIcon.background = if (isAlertsOn) null else drawable
        alertsOffIcon.setTextColor(if (isAlertsOn) offTextColor else onTextColor)
        alertsOffIcon.isActivated = !isAlertsOn

        if (updateNotifications) {
            notificationsContainer.children.forEach { view ->
                view.findViewById<SwitchToggleButton>(ResourceIds3.notificationToggle)?.isChecked = isAlertsOn
            }
        }
    }

    /**
     * The off label wins: when it is activated the result is empty whatever the switches show.
     * Otherwise checked rows come back in container order, e.g. BET_STARTED on and BET_SETTLED off
     * gives [BET_STARTED].
     */
    override val selectedNotifications: List<NotificationType>
        get() {
            if (alertsOffIcon.isActivated) {
                return emptyList()
            }

            return notificationsContainer.children.filter { view ->
                val type = view.tag
                val toggle = view.findViewById<SwitchToggleButton>(ResourceIds3.notificationToggle)

                // The tag test short-circuits, so a divider, which has neither tag nor switch, is
                // rejected before its missing toggle is read.
                type is NotificationType && toggle.isChecked
            }
                .map { it.tag as NotificationType }
                .toList()
        }
}
