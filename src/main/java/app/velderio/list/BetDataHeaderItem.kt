/*
 * Renders the header of a bet from a BetSummary: a summary line with selection and price, acca and
 * price boost markers, a status line, returns and potential returns, an error reference row, an
 * alerts toggle and a confirmation button. bindViewHolder fetches the client singleton once and
 * passes it, with the summary, to a series of holder methods. Each method sets both visibility and
 * content of its own views, so a recycled row carries nothing over. Returns, potential returns,
 * the reference row and the confirm button all depend on the bet's error message, while the status
 * line depends on the ticket details' error message. Click handlers call back into
 * BetDataHeaderListItem instead of keeping state here.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.text.Html
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.LottieSyncAnimationView
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.UiStringKey
import velnedex.corp.velderio.core.BoostType
import velnedex.corp.velderio.core.bean.PriceBoost
import velnedex.corp.velderio.core.betting.BetBoost
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetSummary
import velnedex.corp.velderio.core.data.BetDataHeaderListItem
import evtavio.MyBetHeaderItem
import java.math.BigDecimal

/**
 * Selected bet details.
 */
class BetDataHeaderItem(data: BetDataHeaderListItem) : VelderioListItem<BetDataHeaderListItem, BetDataHeaderItem.BetDataHeaderViewHolder>(data) {
    /**
     * Get item type.
     *
     * @return item type.
     */
    override fun getType(): ItemType {
        return ItemType.BET_DATA_HEADER
    }

    /**
     * bind view for item.
     */
    public override fun bindViewHolder(holder: BetDataHeaderViewHolder, position: Int, adapter: RecyclerView?) {
        // The instance is non-null-asserted at its first use below. A missing client therefore
        // throws before any view is touched, and later calls receive the same reference.
        val clientContext = VelderioClient.getInstance()
        val betData = data.betData

        //bind ui
        holder.bindPriceBoost(betData, clientContext!!)
        // Each of these calls writes only its own views, so their order does not change the
        // result.
        holder.bindAccaBoost(clientContext, betData)
        holder.bindPotentialReturns(clientContext, betData)
        holder.bindSelection(clientContext, betData)
        holder.bindStatus(betData)
        holder.bindReturns(clientContext, betData)
        holder.bindReference(betData)
        holder.bindInfoButton(data)
        holder.bindConfirmButton(clientContext, data)
    }

    /**
     * ViewHolder for the bet data header UI.
     */
    class BetDataHeaderViewHolder(view: View, type: ItemType) : BaseViewHolder(view, type) {
        //summary
        val summaryText: TextView

        //acca boost
        val boostText: TextView

        //price boost anim
        val priceBoostAnimation: LottieSyncAnimationView

        //selection container
        val selectionContainer: ViewGroup

        //selection name
        val selectionNameText: TextView

        //status container
        val statusContainer: TextView

        //indicator
        val statusIcon: View

        //indicator tail
        val statusArrow: TextView

        //status label
        val statusText: TextView

        //returns
        val returnsValue: TextView

        //returns text
        val returnsLabel: TextView

        //potential returns row
        val potentialRow: View

        //potential returns
        val potentialValue: TextView

        //reference number
        val referenceRow: View

        //info button
        val infoButton: TextView

        //Bet Confirmation button
        val confirmButton: TextView

        /**
         * Initialize view holder.
         *
         * @param view - view to wrap.
         */
        init {
            // Every view is looked up once here. The bind methods only change content, colour and
            // visibility.
            summaryText = view.findViewById(ResourceIds3.bet_summary)
            boostText = view.findViewById(ResourceIds3.bet_acca_boost)
            priceBoostAnimation = view.findViewById(ResourceIds3.price_boost_animation)
            selectionContainer = view.findViewById(ResourceIds3.bet_selection_container)
            selectionNameText = view.findViewById(ResourceIds3.bet_selection_name)
            statusContainer = itemView.findViewById(ResourceIds3.bet_status_container)
            statusIcon = itemView.findViewById(ResourceIds3.bet_status_icon)
            statusArrow = itemView.findViewById(ResourceIds3.bet_status_arrow)
            statusText = itemView.findViewById(ResourceIds3.bet_status_text)
            returnsValue = itemView.findViewById(ResourceIds3.bet_returns_value)
            returnsLabel = itemView.findViewById(ResourceIds3.bet_returns_label)
            potentialRow = view.findViewById(ResourceIds3.bet_potential_returns_row)
            potentialValue = view.findViewById(ResourceIds3.bet_potential_returns_value)
            referenceRow = itemView.findViewById(ResourceIds3.bet_reference_row)
            infoButton = view.findViewById(ResourceIds3.bet_info_button)
            confirmButton = view.findViewById(ResourceIds3.bet_confirm_button)
        }

        /**
         * Bind selection section ui.
         *
         * @param clientContext
         * @param betData
         */
        fun bindSelection(clientContext: VelderioClient, betData: BetSummary) {
            // The summary is built as "<name> - <selection text><price part>" and then parsed as
            // HTML, so markup in any of these pieces is rendered rather than shown as text.
            val summary = StringBuilder()
            val boost: String?
            if (betData.isLive) {
                selectionContainer.visibility = View.VISIBLE
                val selectionName = betData.betTypeLegend
                if (selectionName == null) {
                    selectionNameText.text = betData.details?.eventName
                } else {
                    selectionNameText.text = selectionName
                }
                boost = ""
            } else {
                selectionContainer.visibility = View.GONE
                val eventName = betData.betTypeLegend
                // Falls back to the first leg's event name when no legend is set.
                boost = if (eventName == null) betData.details?.eventName else eventName
            }
            summary.append(boost).append(" - ")
            // Boosted odds are passed only when the bet has boosted odds. For unboosted bets
            // formatPriceWithStrike receives null and formats the plain odds alone.
            val strikedPrice = MyBetHeaderItem.formatPriceWithStrike(
                context, betData.odds,
                if (betData.isBoostedOdds) betData.boostedOdds else null as String?
            )
            // An empty formatted price is appended as it is, so no dangling " @ " appears.
            // Otherwise the price follows " @ ".
            val priceText = if (StringUtils.isEmpty(strikedPrice)) strikedPrice else " @ $strikedPrice"
            summaryText.text = Html.fromHtml(summary.append(betData.getSelectionText(clientContext)).append(priceText).toString())
        }

        /**
         * Bind returns section ui.
         *
         * @param clientContext
         * @param betData
         */
        fun bindReturns(clientContext: VelderioClient, betData: BetSummary) {
            // Returns are shown only while the bet has no error message; once it has one, this section
            // is hidden.
            if (betData.errorMessage == null) {
                // With a winnings boost, the value shown is the total stake plus the boost
                // difference. For example, a 10.00 stake with a 5.00 difference displays 15.00 in
                // the user's currency. If either value is missing, the summary's
                // possibleWinningsAmount string is shown unchanged.
                val boostedStake = calculateBoostedReturns(clientContext, betData)
                val oldStake = betData.stake.totalStake
                val boostedReturn: String?
                if (boostedStake == null || oldStake == null) {
                    boostedReturn = betData.stake.possibleWinningsAmount
                } else {
                    boostedReturn = OddsFormatter.formatAmount(clientContext, clientContext.userDataManager.currencyCode, oldStake.add(boostedStake))
                }
                returnsValue.text = boostedReturn
                returnsValue.visibility = View.VISIBLE
                returnsLabel.visibility = View.VISIBLE
            } else {
                returnsValue.visibility = View.GONE
                returnsLabel.visibility = View.GONE
            }
        }

        /**
         * Bind status container.
         *
         * @param betData
         */
        fun bindStatus(betData: BetSummary) {
            val ticketData = betData.details
            // The status line uses the ticket details' error message, not the bet's own
            // errorMessage. A null details object hides the whole status line.
            if (ticketData?.errorMessage != null) {
                statusContainer.visibility = View.VISIBLE
                statusIcon.visibility = View.VISIBLE
                statusText.text = ticketData.errorMessage
                // Live bets get the live background on the indicator, a visible arrow, and status
                // text coloured with the arrow's colour state list so both match. Other bets clear
                // the indicator background with resource 0, hide the arrow and use the fixed
                // status colour.
                if (betData.isLive) {
                    statusIcon.setBackgroundResource(ResourceIdsSecondary.bet_status_live_background)
                    statusArrow.visibility = View.VISIBLE
                    statusText.setTextColor(statusArrow.getTextColors())
                } else {
                    statusIcon.setBackgroundResource(0)
                    statusArrow.visibility = View.GONE
                    statusText.setTextColor(ContextCompat.getColor(context, ResourceIds2.bet_status_color))
                }
            } else {
                statusContainer.visibility = View.GONE
                statusIcon.visibility = View.GONE
            }
        }

        /**
         * Bind potential returns.
         *
         * @param clientContext
         * @param betData
         */
        fun bindPotentialReturns(clientContext: VelderioClient, betData: BetSummary) {
            // With a winnings boost, the boosted amount is shown directly. Otherwise the row shows
            // potential returns minus stake, e.g. 25.00 returns and 10.00 stake show 15.00. The
            // row is hidden if either value is missing or the bet has an error message.
            if (betData.errorMessage == null) {
                val boostedStake = calculateBoostedReturns(clientContext, betData)
                if (boostedStake != null) {
                    potentialRow.visibility = View.VISIBLE
                    potentialValue.text = OddsFormatter.formatAmount(clientContext, clientContext.userDataManager.currencyCode, boostedStake)
                } else {
                    val actualReturn: BigDecimal? = betData.possibleReturns
                    val newStake: BigDecimal?
                    if (actualReturn == null) {
                        newStake = null
                    } else {
                        newStake = actualReturn
                    }
                    val oldStake = betData.stake.totalStake
                    if (newStake == null || oldStake == null) {
                        potentialRow.visibility = View.GONE
                    } else {
                        potentialRow.visibility = View.VISIBLE
                        potentialValue.text = OddsFormatter.formatAmount(clientContext, clientContext.userDataManager.currencyCode, newStake.subtract(oldStake))
                    }
                }
            } else {
                potentialRow.visibility = View.GONE
            }
        }

        /**
         * Calculate boosted returns.
         *
         * @param clientContext
         * @param betData
         */
        fun calculateBoostedReturns(clientContext: VelderioClient, betData: BetSummary): BigDecimal? {
            // Returns null unless boostInfo exists and has a winnings boost. The difference is
            // computed from the boosted true odds against the total odds and stake taken from the
            // client's betting manager, not from this BetSummary. bindReturns and
            // bindPotentialReturns both call this, so it runs twice per bind.
            val placedBet = betData.boostInfo
            return if (placedBet == null || !placedBet.hasWinningsBoost()) {
                null
            } else BetBoost.calculateBoostDifference(placedBet.trueOddsBoosted, clientContext.bettingManager.mode.getTotalOdds(clientContext.bettingManager, false), clientContext.bettingManager.getStake(false))
        }

        /**
         * Bind acca boost data.
         *
         * @param clientContext
         * @param betData
         */
        fun bindAccaBoost(clientContext: VelderioClient, betData: BetSummary) {
            // The acca text shows only when there is an ACCA_BOOST entry, a known percentage and
            // no boosted odds. A price-boosted bet shows the animation from bindPriceBoost
            // instead. The percentage is truncated by toInt, so 12.7 is shown as "12% " followed
            // by the localized acca boost text.
            if (betData.betBoosts.contains(BoostType.ACCA_BOOST) && betData.boostedOddsPercentage != null && !betData.isBoostedOdds) {
                boostText.visibility = View.VISIBLE
                val boost = betData.boostedOddsPercentage
                val text = OddsFormatter.formatInteger(boost!!.toInt()) + "% " + clientContext.textProvider.getEnumText(UiStringKey.ACCA_BOOST_BOOST)
                boostText.text = text
            } else {
                boostText.visibility = View.GONE
            }
        }

        /**
         * Bind price boost data.
         *
         * @param betData
         * @param clientContext
         */
        fun bindPriceBoost(betData: BetSummary, clientContext: VelderioClient) {
            // A missing percentage is treated as zero when the boost type is picked. The animation
            // and its "price_boost" group are set on every bind, even when the view then stays
            // hidden because the odds are not boosted.
            val priceBoost = PriceBoost.boostTypeFor(betData.boostedOddsPercentage ?: BigDecimal.ZERO, clientContext)
            priceBoostAnimation.setAnimation(PriceBoost.getAnimation(priceBoost))
            priceBoostAnimation.setGroupType("price_boost")
            priceBoostAnimation.setVisibility(if (betData.isBoostedOdds) View.VISIBLE else View.GONE)
        }

        /**
         * Bind reference view state.
         *
         * @param betData
         */
        fun bindReference(betData: BetSummary) {
            // The tag is set even to null, so a recycled row never keeps a previous bet's
            // error message.
            referenceRow.tag = betData.errorMessage
            if (betData.errorMessage == null) {
                referenceRow.visibility = View.GONE
            } else {
                referenceRow.visibility = View.VISIBLE
                (referenceRow.findViewById<View>(ResourceIds3.bet_reference_text) as TextView).text = betData.errorMessage
            }
        }

        /**
         * Bind info button.
         *
         * @param betDataItem
         */
        fun bindInfoButton(betDataItem: BetDataHeaderListItem) {
            // The label, accessibility description and text colour all follow the subscribed flag.
            // The listener is set again on each bind, so a click toggles the item now shown.
            if (betDataItem.isMileNiaEnabled) {
                infoButton.setVisibility(View.VISIBLE)
                val isMileNiaSubscribed = betDataItem.isMileNiaSubscribed
                infoButton.setText(
                        context.getString(if (isMileNiaSubscribed) StringRes.bet_alerts_subscribed else StringRes.bet_alerts_unsubscribed)
                )
                infoButton.setContentDescription(
                        context.getString(if (isMileNiaSubscribed) StringRes.bet_alerts_subscribed_description else StringRes.bet_alerts_unsubscribed_description)
                )
                infoButton.setTextColor(
                        ContextCompat.getColor(context, if (isMileNiaSubscribed) ResourceIds2.highlighted_text_color else ResourceIds2.bet_alerts_unsubscribed_color)
                )
                // onInfoClick only calls toggleMileNia on the list item. The label here changes
                // only when the row is bound again.
                infoButton.setOnClickListener { view: View -> onInfoClick(betDataItem, view) }
            } else {
                infoButton.setVisibility(View.GONE)
            }
        }

        fun bindConfirmButton(clientContext: VelderioClient, betData: BetDataHeaderListItem) {
            val featuresConfig = clientContext.appConfigManager.config
            // Hidden when the config, features or jalvedorConfirmation entry is missing or
            // disabled. It is also hidden once the bet has a non-empty error message.
            if (featuresConfig == null || featuresConfig.features == null || featuresConfig.features.jalvedorConfirmation == null || !featuresConfig.features.jalvedorConfirmation.isEnabled(clientContext) || !betData.betData.errorMessage.isNullOrEmpty()) {
                confirmButton.setVisibility(View.GONE)
                return
            }
            // The listener is attached whenever the button is visible, so clicks reach
            // onConfirmClicked whether or not the bet is already confirmed.
            confirmButton.setVisibility(View.VISIBLE)
            confirmButton.setOnClickListener { view: View -> onConfirmClick(betData, view) }
            // The label switches to the confirmed text once betData.isConfirmed is set.
            confirmButton.setText(ContextCompat.getString(confirmButton.getContext(), if (betData.betData.isConfirmed) StringRes.bet_confirmed else StringRes.bet_confirm))
        }

        companion object {
            /**
             * Both handlers ignore the clicked view and delegate to the list item whose flags
             * drive the labels above.
             */
            private fun onInfoClick(item: BetDataHeaderListItem, view: View) {
                item.toggleMileNia()
            }

            /**
             * Handle Bet Confirmation button.
             */
            private fun onConfirmClick(item: BetDataHeaderListItem, view: View) {
                item.onConfirmClicked();
            }
        }
    }
}
