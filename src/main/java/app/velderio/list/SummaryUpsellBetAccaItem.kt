/*
 * Binds an accumulator upsell card. It fills the parts shared with the base item through
 * bindCommon, then sets the price title, the footer click handler and one row for each selection.
 * bindItems reuses the container's existing child views by index and inflates a new row only when
 * one is missing. It then removes any leftover rows, so after a bind the container has exactly one
 * child per selection. Clicks are routed back to accaItem: the footer goes to onButtonClick, the
 * event name goes to the event-name callback with that row's event, and the navigation icon opens
 * the client's info screen.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.config.ConfigHolder
import app.lobby.DensityUtils
import velnedex.corp.velderio.client.Colors
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ViewIds
import velnedex.corp.velderio.client.ViewResources
import velnedex.corp.velderio.client.ui.view.BadgeView
import velnedex.corp.velderio.client.ui.view.SpannableTextView
import velnedex.corp.velderio.core.data.SummaryUpsellBetAccaListItem

class SummaryUpsellBetAccaItem(
    data: SummaryUpsellBetAccaListItem
) : SummaryUpsellBetBaseItem<SummaryUpsellBetAccaItem.SummaryUpsellBetAccaHolder>(data) {

    /**
     * Holds the same data typed as SummaryUpsellBetAccaListItem, so the acca-only getters can be
     * called without a cast.
     */
    val accaItem: SummaryUpsellBetAccaListItem = data

    override fun getType(): ItemType {
        return ItemType.SUMMARY_UPSELL_BET_ACCA_ITEM
    }

    override fun bindViewHolder(
        holder: SummaryUpsellBetAccaHolder,
        position: Int,
        recyclerView: RecyclerView
    ) {
        // The common parts are bound first; then the acca price goes into titleView, which is the
        // holder's price_text view.
        super.bindCommon(holder, position, recyclerView)
        holder.titleView.text = this.accaItem.getPriceText(VelderioClient.getInstance())
        holder.footerButton.setOnClickListener(View.OnClickListener { view: View? ->
            this.onFooterClick(
                view
            )
        })
        bindItems(holder.itemsContainer, recyclerView.context, this.accaItem.getDataItems())
    }

    fun bindItems(
        container: ViewGroup,
        context: Context,
        itemData: List<SummaryUpsellBetAccaListItem.SelectionData>
    ) {
        var i = 0
        for (itemDatum in itemData) {
            // With a single selection the row is both first and last. The position code check
            // below tests isFirst first, so that row gets code 0.
            val isFirst = (i == 0)
            val isLast = (i == itemData.size - 1)

            // Because i++ runs inside getChildAt, a missing row is added at i - 1, the same index
            // that was just queried. For example, with two existing children, the third selection
            // finds no child at index 2, i becomes 3, and the new view is added at index 2.
            val view =
                container.getChildAt(i++) ?: LayoutInflater.from(context).inflate(
                    ViewResources.summary_upsell_selection_item, container, false
                ).also {
                    container.addView(it, i - 1)
                }

            val background = view.findViewById<View>(ViewIds.item_background)
            val selection = view.findViewById<TextView>(ViewIds.selection_name)
            val price = view.findViewById<TextView>(ViewIds.selection_price)
            val market = view.findViewById<TextView>(ViewIds.market_name)
            val eventName = view.findViewById<SpannableTextView>(ViewIds.event_name)
            val label = view.findViewById<TextView>(ViewIds.status_label)
            val navigation = view.findViewById<ImageView>(ViewIds.navigation_icon)
            val offerIcon = view.findViewById<TextView>(ViewIds.offer_icon)
            val twoUpIcon = view.findViewById<View>(ViewIds.two_up_icon)
            val scoreIcon = view.findViewById<View>(ViewIds.score_badge)
            val varIcon = view.findViewById<View>(ViewIds.var_icon)
            val bigFishIcon = view.findViewById<View>(ViewIds.big_fish_icon)
            // Row position code: 0 for the first row, 3 for the last, 1 for any other
            background.background = ConfigHolder.getTheme()
                .getGradientDrawable(
                    context,
                    if (isFirst) 0 else (if (isLast) 3 else 1),
                    Colors.selection_background,
                    DensityUtils.dpToPx(context, 6f),
                    true,
                    false
                )
            selection.text =
                itemDatum.getSelectionLabel(VelderioClient.getInstance())

            // The price is shown in the odds format from the user's settings.
            price.text = itemDatum.selection.getOddsFor(VelderioClient.getInstance().userDataManager.settings.oddsFormat)
            market.text = itemDatum.market.name

            eventName.setLinkText(
                itemDatum.eventName,
                itemDatum.eventName, Colors.event_link
            )
            // The listener is replaced on each bind, so a reused row always reports the selection
            // it currently shows.
            eventName.setOnClickListener(View.OnClickListener { clickedView: View? ->
                this.onOutcomeClick(
                    itemDatum,
                    clickedView
                )
            })
            label.visibility = if (itemDatum.isSelectable(VelderioClient.getInstance())) View.VISIBLE else View.GONE
            // The navigation icon follows the status label, so it appears only for selectable
            // rows.
            navigation.visibility = if (label.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            navigation.setOnClickListener(View.OnClickListener { clickedView: View? ->
                this.openNavigation(
                    clickedView
                )
            })
            offerIcon.visibility = if (itemDatum.isOfferable()) View.VISIBLE else View.GONE
            twoUpIcon.visibility = if (itemDatum.isTwoUpEarlySettled(VelderioClient.getInstance())) View.VISIBLE else View.GONE
            // The score badge shows only when the matching option has a score lead. The badge text
            // is set only if the view is a BadgeView, with {x} in the string replaced by the lead.
            val scoreLead =
                itemDatum.findMatchingOption(VelderioClient.getInstance())?.scoreLead
            scoreIcon.visibility = if (scoreLead != null) View.VISIBLE else View.GONE
            if (scoreLead != null && scoreIcon is BadgeView) {
                scoreIcon.setBadgeText(
                    scoreIcon.getContext().getString(StringRes.score_lead_badge)
                        .replace("{x}", scoreLead)
                )
            }
            varIcon.visibility = if (itemDatum.isVarEarlySettled(VelderioClient.getInstance())) View.VISIBLE else View.GONE
            bigFishIcon.visibility = if (itemDatum.isBigFishEarlySettled(VelderioClient.getInstance())) View.VISIBLE else View.GONE
        }
        // Rows left from a longer earlier bind are trimmed. With 5 children and 3 selections, 2
        // views are removed starting at index 3. An empty list removes every child.
        val extraViews = container.childCount - itemData.size
        if (extraViews > 0) {
            container.removeViews(itemData.size, extraViews)
        }
    }

    override fun getTitle(context: Context): String {
        return context.getString(StringRes.summary_upsell_acca_title)
    }

    private fun onFooterClick(view: View?) {
        this.accaItem.onButtonClick()
    }

    private fun onOutcomeClick(data: SummaryUpsellBetAccaListItem.SelectionData, view: View?) {
        this.accaItem.getEventNameClickCallBack().invoke(data.event)
    }

    /**
     * Does nothing when the client has no navigation.
     */
    private fun openNavigation(view: View?) {
        val navigation = VelderioClient.getInstance().navigation
        if (navigation != null) navigation.openInfo()
    }

    /**
     * Uses the acca layout and looks up its views from itemView. The action_button view becomes
     * the footer button, and the price_text view becomes the title.
     */
    class SummaryUpsellBetAccaHolder (view: View, type: ItemType) : SummaryUpsellBetBaseItem.SummaryUpsellBaseViewHolder(view, type) {
        override val layoutId: Int?
            get() {
            return ViewResources.summary_upsell_acca_item
        }

        val itemsContainer: LinearLayout = this.itemView!!.findViewById<LinearLayout>(ViewIds.items_container)
        val footerButton: LinearLayout = this.itemView!!.findViewById<LinearLayout>(ViewIds.action_button)
        val titleView: TextView = this.itemView!!.findViewById<TextView>(ViewIds.price_text)
    }
}
