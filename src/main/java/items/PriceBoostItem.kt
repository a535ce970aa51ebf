/*
 * Binds one price-boost entry in a RecyclerView list: sizing and margins, an event or market
 * title, the boosted selections, struck-through original odds beside the boosted odds, a bet-count
 * badge, a boost label and an optional max-stake line. bindViewHolder is the entry point. It
 * branches on the boost's bet kind, then calls the bind* helpers, which all read the same item
 * data and write into the views held by PriceBoostViewHolder. Work that depends on measured
 * positions runs in a posted block after layout. The companion object builds the styled selection
 * and odds text and is also used from outside the list item.
 */
package items

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.helper.widget.Flow
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView

import app.config.ConfigHolder
import app.drawables.GradientBorderDrawable
import app.jalvedor.scroll.SpacedAdapter
import app.lobby.DensityUtils
import app.velderio.list.BaseViewHolder
import app.velderio.list.VelderioListItem

import velnedex.corp.velderio.client.ResourceIds2
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.client.ResourceIdsPrimary
import velnedex.corp.velderio.client.ResourceIdsSecondary
import velnedex.corp.velderio.client.VelderioClient
import velnedex.corp.velderio.client.StringRes
import velnedex.corp.velderio.client.ui.view.BetBuilderDirectionView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.client.ui.view.LottieSyncAnimationView
import velnedex.corp.velderio.client.ui.view.PeriodTimerView
import velnedex.corp.velderio.client.ui.view.PriceBoostSelectionView
import velnedex.corp.velderio.core.OddsFormatter
import velnedex.corp.velderio.core.StringUtils
import velnedex.corp.velderio.core.bean.Event
import velnedex.corp.velderio.core.data.ListItem.ItemType
import velnedex.corp.velderio.core.bean.PriceBoost
import velnedex.corp.velderio.core.lobby.sports.widget.PriceBoostItemDataNew
import velnedex.corp.velderio.core.price_boost.PriceBoostItemFactory

import java.util.ArrayList

import androidx.core.content.ContextCompat

/**
 * List item backed by PriceBoostItemDataNew. Holders are reused, so every bind must set each view
 * property it touches, including resetting visibility, text and listeners left over from a
 * previous item.
 */
open class PriceBoostItem(data: PriceBoostItemDataNew) : VelderioListItem<PriceBoostItemDataNew, PriceBoostItem.PriceBoostViewHolder>(data) {
	override fun getType(): ItemType {
		return ItemType.PRICE_BOOST_NEW
	}

	/**
	 * Used as the expand toggle for the selection chain. It reports the boost id and the current
	 * display type to the listener, which decides how the expanded state changes.
	 */
	fun updateBoost() {
		val boost = item.boostData()
		item.listener().onExpandClick(boost.id, item.displayType())
	}

	/**
	 * Binding order: layout params first, then the bet-kind branch (title, selections, odds, click
	 * handlers), then animation state, background, badge, label and stake, and finally the posted
	 * post-layout fix-ups.
	 */
	override fun bindViewHolder(holder: PriceBoostViewHolder, position: Int, recyclerView: RecyclerView) {

		val context = holder.itemView.context
		// Width and margins depend on the display type. For example, HOME is full width with 16dp
		// side and 6dp vertical margins, and COUPON is full width with 12dp and 4dp. RACING, SEV
		// and any other type use the adapter's default item width with no margins.
		when (item.displayType()) {
			PriceBoostItemDataNew.DisplayType.HOME -> {
				val lp = (holder.itemView.layoutParams as ViewGroup.MarginLayoutParams)
				lp.width = ViewGroup.LayoutParams.MATCH_PARENT
				lp.setMargins(
					DensityUtils.dpToPx(holder.itemView.context, 16f),
					DensityUtils.dpToPx(holder.itemView.context, 6f),
					DensityUtils.dpToPx(holder.itemView.context, 16f),
					DensityUtils.dpToPx(holder.itemView.context, 6f))
			}
			PriceBoostItemDataNew.DisplayType.RACING,
			PriceBoostItemDataNew.DisplayType.SEV -> {
				(holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).let {
					it.width = SpacedAdapter.getDefaultItemWidth(context)
					it.setMargins(0, 0, 0, 0)
				}
			}
			PriceBoostItemDataNew.DisplayType.COUPON -> {
				(holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).let {
					it.width = ViewGroup.LayoutParams.MATCH_PARENT
					it.setMargins(DensityUtils.dpToPx(holder.itemView.context, 12f),
						DensityUtils.dpToPx(holder.itemView.context, 4f),
						DensityUtils.dpToPx(holder.itemView.context, 12f),
						DensityUtils.dpToPx(holder.itemView.context, 4f)
					)
				}
			}
			else -> {
				(holder.itemView.layoutParams as ViewGroup.MarginLayoutParams).let {
					it.width = SpacedAdapter.getDefaultItemWidth(context)
					it.setMargins(0, 0, 0, 0)
				}
			}
		}
		val instance = VelderioClient.getInstance()
		val oddsFormat = instance.getUserDataManager().getSettings().oddsFormat
		// The boost must carry a bet kind; a null value throws at this point.
		val betKind = item.boostData().priceBoost.betKind!!

		// Cleared here because a recycled holder may still show the previous item's title and
		// activated state. Each branch below sets them again as needed.
		holder.getTitleView().text = ""
		holder.getSelectionView().isActivated = false

		when (betKind) {
			PriceBoost.BetKind.SINGLE -> {
				// The casts in each branch require boostData to be the subclass that matches the
				// bet kind. A mismatch throws ClassCastException.
				val singleItem = item.boostData() as PriceBoostItemFactory.PriceBoostItem.PriceBoostSingleItem
				val priceBoostSelection = singleItem.selectionData

				// A single selection is shown as one chain entry with the market on its own line
				// and no direction indicator. The highlight uses the super-boost accent only for
				// SUPER_BOOST.
				holder.getBetBuilderView().populateChain(listOf(buildSelectionText(holder.context, priceBoostSelection.selectionName, priceBoostSelection.marketName, true)),
					14f,
					highlightColor = if (singleItem.boostType == PriceBoost.BoostType.SUPER_BOOST) ResourceIds2.superBoostAccentColor else ResourceIds2.boostAccentColor,
					itemSpacing = DensityUtils.dpToPx(context, 5.5f),
					showDirection = false,
					isExpanded = item.isExpanded(),
					onExpandToggle = { updateBoost() },
					isExpandable = item.isExpandable(),
					isSingleSelection = true)

				// Marks the selection as selected when the betting manager already holds its id,
				// so it shows as picked on the bet slip.
				holder.getSelectionView().setKeyAndSelected(singleItem.selection.id, instance.getBettingManager().containsSelection(singleItem.selection.id))
				holder.getSelectionView().setOnClickListener { item.listener().onSelectionClick(singleItem.event, singleItem.market, singleItem.selection, singleItem.priceBoost.id) }
				// When the boost has no odds, null is passed and no odds text is set. Otherwise
				// the selection's odds in the user's format go first as the struck-through
				// original, followed by the boosted odds.
				holder.getSelectionView().setValue(singleItem.priceBoost.odds?.let { buildOddsText(recyclerView.context, singleItem.selection.getOddsFor(oddsFormat), it.getFormat(oddsFormat), true, ResourceIdsPrimary.originalOddsTextSize) })

				// The callback stores the selection's current odds value as
				// previousDisplayedOddsValue, so later odds-change arrows compare against what was
				// last shown.
				holder.getSelectionView().showArrow(singleItem.selection.oddsChange) {
					singleItem.selection.odds.let {
						singleItem.selection.previousDisplayedOddsValue = it.value
					}
				}
				// Suspended selections are shown deactivated.
				holder.getSelectionView().isActivated = !singleItem.selection.isEffectivelySuspended

				bindEvent(holder, singleItem.event)
				holder.itemView.setOnClickListener {
					item.listener().onEventClick(singleItem.event)
				}
			}
			PriceBoost.BetKind.BETBUILDER -> {
				val multiEventItem = item.boostData() as PriceBoostItemFactory.PriceBoostItem.PriceBoostBetBuilderItem
				val selections = ArrayList<Spannable>()
				multiEventItem.selections.forEach {
					selections.add(buildSelectionText(context, it.selectionName, it.marketName, false))
				}
				bindEvent(holder, multiEventItem.event)
				// The original combined odds may be null, and the formatter receives that value as
				// is. The user's odds format setting must be non-null here.
				val originalOdds = OddsFormatter.formatOdds(instance, oddsFormat!!, multiEventItem.originalOdds?.value)
				bindSelections(holder, selections, oddsFormat, originalOdds, multiEventItem.priceBoost.odds?.getFormat(oddsFormat))
				holder.getSelectionView().setOnClickListener {
					item.listener().onPriceBoostClick(multiEventItem)
				}
				holder.itemView.setOnClickListener {
					item.listener().onEventClick(multiEventItem.event)
				}
			}
			PriceBoost.BetKind.PREPACK -> {
				val multiEventItem = item.boostData() as PriceBoostItemFactory.PriceBoostItem.PriceBoostMultiEventItem
				val selections = ArrayList<Spannable>()
				multiEventItem.selections.forEach {
					selections.add(buildSelectionText(context, it.selectionName, it.marketName, false))
				}
				// Prepacks show the market name in place of an event title, so bindEvent is not
				// called in this branch.
				bindMarket(holder, multiEventItem.marketName)
				val originalOdds = OddsFormatter.formatOdds(instance, oddsFormat!!, multiEventItem.originalOdds?.value)
				bindSelections(holder, selections, oddsFormat, originalOdds, multiEventItem.priceBoost.odds?.getFormat(oddsFormat))
				holder.getSelectionView().setOnClickListener {
					item.listener().onPriceBoostClick(multiEventItem)
				}
				// Item clicks are consumed without any action for prepacks
				holder.itemView.setOnClickListener {
				}
			}
		}

		// Only an unselected button joins the shared price_boost animation group; a selected one
		// has its group cleared and its animation reset.
		holder.getSelectionView().setLottieAnimationGroupType(if (holder.getSelectionView().isSelected.not()) "price_boost" else null)

		if (holder.getSelectionView().isSelected) {
			holder.getSelectionView().resetAnimation()
		}

		// boostType picks the colours, icons, label and animation used for the rest of the bind.
		val boostType = item.boostData().boostType

		val boostColor = ContextCompat.getColor(holder.itemView.context,
			if (boostType == PriceBoost.BoostType.SUPER_BOOST) ResourceIds2.superBoostBackgroundColor else ResourceIds2.boostBackgroundColor)

		// The background stacks the standard item background under a left-to-right gradient that
		// fades from the boost colour to transparent.
		holder.itemView.background = LayerDrawable(
			arrayOf(
				ContextCompat.getDrawable(holder.context, ResourceIdsSecondary.itemBackground),
				GradientDrawable(
					GradientDrawable.Orientation.LEFT_RIGHT,
					intArrayOf(boostColor, Color.TRANSPARENT))))


		bindBetsCount(holder)
		bindBoostLabel(holder)

		// The max-stake line is shown only when the boost has a stake cap.
		val boostedStake = item.boostData().maxStakeValue
		if (boostedStake != null) {
			val stake = OddsFormatter.formatStake(instance, instance.getUserDataManager().getBalance().getCurrency(), boostedStake)
			holder.getStakeView().visibility = View.VISIBLE
			// The formatted stake replaces the {stake} placeholder. The bold span covers the first
			// stake.length characters, which are the stake itself only when the template begins
			// with the placeholder. For example, stake "10.00" in "{stake} max" gives "10.00 max"
			// with characters 0–5 bold.
			holder.getStakeView().text = SpannableString(holder.context.resources.getString(StringRes.maxStakeTemplate).replace("{stake}", stake!!)).apply {
				setSpan(StyleSpan(Typeface.BOLD), 0, stake.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			}
		} else {
			holder.getStakeView().visibility = View.GONE
		}

		holder.getSelectionView().setLottieAnimation(PriceBoost.getAnimation(boostType))

		// Runs after the next layout pass, when the flow children have real positions.
		// adjustIconConstraint compares their tops, which would still be zero before layout.
		// Visibility of the stake, badge and bet-count containers is applied again here using the
		// same flags as earlier in the bind.
		holder.itemView.post {
			holder.adjustIconConstraint()
			holder.getStakeView().visibility = if (boostedStake == null) {
				View.GONE
			} else {
				View.VISIBLE
			}
			holder.getMarketContainer().visibility = if (item.boostData().showInPLayBadge) {
				View.VISIBLE
			} else {
				View.GONE
			}
			holder.getBoostContainer().visibility = if (item.boostData().showBetCount) {
				View.VISIBLE
			} else {
				View.GONE
			}
		}
	}

	/**
	 * Fills the bet-count badge. TALK_SPORT_BOOST shows a fixed label with a chevron; other types
	 * show the boost count in a template.
	 */
	fun bindBetsCount(holder: PriceBoostViewHolder) {
		val boost = item.boostData()
		val priceBoost = boost.priceBoost
		val boostType = boost.boostType

		val context = holder.context
		val resources = holder.getEventView().resources
		val isBoostShown = item.boostData().showBetCount
		// Visibility and background are set before the early return, so a hidden badge is still
		// reset on a recycled holder.
		holder.getBoostContainer().visibility = if (isBoostShown) View.VISIBLE else View.GONE
		holder.getBoostContainer().background = createBoostBackground(context, boostType)

		if (isBoostShown.not()) return

		holder.getEventView().text = if (boostType == PriceBoost.BoostType.TALK_SPORT_BOOST) {
			resources.getString(StringRes.talkSportLabel)
		} else {
			val value = priceBoost.boostCount.toString()
			// The count replaces {bets_count}, and the first value.length characters are bolded.
			// For example, count 12 gives value "12", and characters 0–2 are bold when the
			// template starts with the placeholder.
			SpannableString(resources.getString(StringRes.betsCountTemplate).replace("{bets_count}", value)).apply {
				setSpan(StyleSpan(Typeface.BOLD), 0, value.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			}
		}

		// The chevron variant uses 5dp vertical padding plus 2dp padding to the drawable. The
		// plain variant clears the drawable and uses 6dp, so heights differ slightly between the
		// two.
		if (boostType == PriceBoost.BoostType.TALK_SPORT_BOOST) {
			val drawable = ConfigHolder.getTheme().getChevronDrawable(context)
			holder.getEventView().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
			holder.getEventView().compoundDrawablePadding = DensityUtils.dpToPx(context, 2f)
			holder.getEventView().setPadding(0, DensityUtils.dpToPx(context, 5f), 0, DensityUtils.dpToPx(context, 5f))
		} else {
			holder.getEventView().setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
			holder.getEventView().compoundDrawablePadding = 0
			holder.getEventView().setPadding(0, DensityUtils.dpToPx(context, 6f), 0, DensityUtils.dpToPx(context, 6f))
		}

		// Super boosts take their icon from the theme; all other types use the default boost icon.
		val resId = if (boostType == PriceBoost.BoostType.SUPER_BOOST) {
			ConfigHolder.getTheme().getSuperBoostIcon()
		} else {
			ResourceIdsSecondary.boostIcon
		}
		holder.getIconView().setImageDrawable(ContextCompat.getDrawable(context, resId))
	}

	/**
	 * Builds the boost label and its animation. Super boosts show their own title string; other
	 * boosts show the boost's name in upper case, or the default price-boost title when the name
	 * is null.
	 */
	fun bindBoostLabel(holder: PriceBoostViewHolder) {
		val context = holder.context
		val boostType = item.boostData().boostType
		val boostColor = ContextCompat.getColor(context, if (boostType == PriceBoost.BoostType.SUPER_BOOST) ResourceIds2.superBoostAccentColor else ResourceIds2.boostAccentColor)
		holder.getLottieView().setAnimation(PriceBoost.getAnimation(boostType))
		holder.getLottieView().setGroupType("price_boost")
		val isSuperBoost = (boostType == PriceBoost.BoostType.SUPER_BOOST)
		val textLabel = if (isSuperBoost) {
			context.getString(StringRes.superBoostTitle)
		} else {
			item.boostData().priceBoost.name?.uppercase() ?: context.getString(StringRes.priceBoostTitle)
		}
		// Case-insensitive position of the boost word inside the label. Only the super-boost
		// styling uses it, as the split point between prefix and boost word.
		val boostedOddsStartIndex = textLabel.lowercase().indexOf(context.getString(StringRes.boostWord).lowercase())
		// For a super boost, text before the split gets the prefix colour in italics, and the rest
		// gets the accent colour in bold italics. For example, an 11-character label with the word
		// at index 6 styles 0–6 as prefix and 6–11 as accent. Other labels are italic throughout.
		val styledLabel = if (isSuperBoost) {
			SpannableString(textLabel).apply {
				setSpan(ForegroundColorSpan(context.getColor(ResourceIds2.superBoostPrefixColor)), 0, boostedOddsStartIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				setSpan(StyleSpan(Typeface.ITALIC), 0, boostedOddsStartIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				setSpan(ForegroundColorSpan(boostColor), boostedOddsStartIndex, textLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				setSpan(StyleSpan(Typeface.BOLD_ITALIC), boostedOddsStartIndex, textLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			}
		} else {
			SpannableString(textLabel).apply {
				setSpan(StyleSpan(Typeface.ITALIC), 0, textLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			}
		}
		holder.getOddsView().text = styledLabel
		// The odds container gets a 1dp gradient border in the accent colour.
		holder.getOddsContainer().background = GradientBorderDrawable(boostColor, DensityUtils.dpToPx(context, 1f).toFloat())
	}

	/**
	 * Shared by the bet-builder and prepack branches. It shows the selection chain with direction
	 * indicators and the odds button for the whole combination.
	 */
	fun bindSelections(
		holder: PriceBoostViewHolder,
		selectionNames: List<Spannable>,
		oddsType: OddsFormatter.OddsFormat,
		originalOdds: String?,
		boostedOdds: String?,
	) {
		val view = holder.getBetBuilderView()

		view.populateChain(
			selectionNames,
			14f,
			highlightColor = if (item.boostData().boostType == PriceBoost.BoostType.SUPER_BOOST) ResourceIds2.superBoostAccentColor else ResourceIds2.boostAccentColor,
			itemSpacing = DensityUtils.dpToPx(holder.context, 5.5f),
			showDirection = true,
			isExpanded = item.isExpanded(),
			onExpandToggle = { updateBoost() },
			isExpandable = item.isExpandable()
		)

		// With no boosted odds the button gets null text. Otherwise original odds, when present,
		// come first and are struck through.
		val odds = if (boostedOdds != null) {
			buildOddsText(
				context = holder.context,
				originalOdds = if (originalOdds != null) String.format(originalOdds, oddsType) else null,
				boostedOdds = String.format(boostedOdds, oddsType),
				showFirstOriginalOdds = true,
				originalOddsTextSize = ResourceIdsPrimary.originalOddsTextSize
			)
		} else {
			null
		}

		holder.getSelectionView().setValue(odds)
		// The button is active only when there is odds text, and it always starts unselected for
		// multi-selection boosts.
		holder.getSelectionView().setActivated(!(odds.isNullOrEmpty()))
		holder.getSelectionView().setSelected(false)
	}

	/**
	 * Shows the event title and the in-play indicators. RACING and SEV hide the title and icon;
	 * other display types show a title built by buildEventTitle.
	 */
	fun bindEvent(holder: PriceBoostViewHolder, event: Event) {
		when (item.displayType()) {
			PriceBoostItemDataNew.DisplayType.RACING, PriceBoostItemDataNew.DisplayType.SEV -> {
				holder.getTitleView().visibility = View.GONE
				holder.getIconFont().visibility = View.GONE
			}
			else -> {
				holder.getTitleView().text = buildEventTitle(holder, event)
				holder.getIconFont().visibility = View.VISIBLE
				holder.getTitleView().visibility = View.VISIBLE
			}
		}
		// showInPLayIndicator controls the divider and the period timer together; showInPLayBadge
		// separately controls the title container.
		val isPeriodTimerShown = item.boostData().showInPLayIndicator
		holder.getMarketContainer().visibility = if (item.boostData().showInPLayBadge) {
			View.VISIBLE
		} else {
			View.GONE
		}
		holder.getDividerView().visibility = if (isPeriodTimerShown) View.VISIBLE else View.GONE
		holder.getDividerView().background = ConfigHolder.getTheme().getEventInPlayIndicatorDrawable(holder.context, isPeriodTimerShown)

		// The timer is bound even when it is about to be hidden, so it already holds the current
		// event if it is shown again.
		holder.getTimerView().bind(event, PeriodTimerView.Mode.MEV_ITEM)

		holder.getTimerView().visibility = if (isPeriodTimerShown) View.VISIBLE else View.GONE
	}

	/**
	 * Returns the title text and also sets the title view's typeface as a side effect: bold for a
	 * head-to-head event with both participant names, regular otherwise.
	 */
	fun buildEventTitle(holder: PriceBoostViewHolder, event: Event): CharSequence {
		return when (event.marketParticipantKind) {
			Event.MarketParticipantKind.HEAD_TO_HEAD -> {
				val homeTeam = event.homeParticipant?.name
				val awayTeam = event.awayParticipant?.name

				holder.getTitleView().typeface = ConfigHolder.getTypefaces().getBoldTypeface(holder.context)

				// Both names must be non-empty. For example, "A", "vs" and "B" give "A vs B":
				// characters 0–1 and 5–6 are bold, and "vs" at 2–4 uses the secondary colour.
				if (homeTeam.isNullOrEmpty().not() && awayTeam.isNullOrEmpty().not()) {
					val vs = ContextCompat.getString(holder.context, StringRes.versus)
					val teamsName = homeTeam + " " + vs + " " + awayTeam

					val title = SpannableString(teamsName)
					val indexVs = title.indexOf(vs)
					title.setSpan(StyleSpan(Typeface.BOLD), 0, homeTeam!!.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
					title.setSpan(StyleSpan(Typeface.BOLD), teamsName.length - awayTeam!!.length, teamsName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)

					title.setSpan(ForegroundColorSpan(ContextCompat.getColor(holder.context, ResourceIds2.secondaryTextColor)), indexVs, indexVs + vs.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
					title
				} else {
					holder.getTitleView().typeface = ConfigHolder.getTypefaces().getRegularTypeface(holder.context)
					// In the fallback cases the event name must be non-null, or this throws.
					event.name!!
				}
			}
			else -> {
				holder.getTitleView().typeface = ConfigHolder.getTypefaces().getRegularTypeface(holder.context)
				event.name!!
			}
		}
	}

	/**
	 * Prepack title: shows the market name in a regular typeface and hides the event icon, badge,
	 * divider and timer that bindEvent would otherwise control.
	 */
	fun bindMarket(holder: PriceBoostViewHolder, market: String?) {
		holder.getTitleView().visibility = View.VISIBLE
		holder.getTitleView().typeface = ConfigHolder.getTypefaces().getRegularTypeface(holder.context)
		holder.getTitleView().text = market
		holder.getIconFont().visibility = View.GONE
		holder.getMarketContainer().visibility = View.GONE
		holder.getDividerView().visibility = View.GONE
		holder.getTimerView().visibility = View.GONE
	}

	/**
	 * TALK_SPORT_BOOST layers a 16dp-rounded gradient, transparent on the left to the talkSPORT
	 * colour on the right, over the base badge background. Other types return the base drawable
	 * unchanged, which may be null if it cannot be resolved.
	 */
	fun createBoostBackground(context: Context, boostType: PriceBoost.BoostType): Drawable? {
		val baseBackground = ContextCompat.getDrawable(context, ResourceIdsSecondary.boostContainerBackground)
		return if (boostType == PriceBoost.BoostType.TALK_SPORT_BOOST) {
			LayerDrawable(
				arrayOf(baseBackground, GradientDrawable().apply {
					shape = GradientDrawable.RECTANGLE
					cornerRadius = DensityUtils.dpToPx(context, 16f).toFloat()
					colors = intArrayOf(
						ContextCompat.getColor(context, android.R.color.transparent),
						ContextCompat.getColor(context, ResourceIds2.talkSportGradientColor),
					)
					orientation = GradientDrawable.Orientation.LEFT_RIGHT
				})
			)
		} else {
			baseBackground
		}
	}

	/**
	 * Looks up every child view once when the holder is created and exposes each one through a
	 * getter, so binds never search the view tree.
	 */
	class PriceBoostViewHolder(v: View, type: ItemType) : BaseViewHolder(v, type) {
		private val dividerView: View = v.findViewById(ResourceIds3.dividerView)
		private val selectionView: PriceBoostSelectionView = v.findViewById(ResourceIds3.selectionView)
		private val betBuilderView: BetBuilderDirectionView = v.findViewById(ResourceIds3.betBuilderView)
		private val marketContainer: ViewGroup = v.findViewById(ResourceIds3.titleContainer)
		private val titleView: TextView = v.findViewById(ResourceIds3.titleView)
		private val iconFont: FontIconView = v.findViewById(ResourceIds3.iconFont)
		private val timerView: PeriodTimerView = v.findViewById(ResourceIds3.periodTimerView)
		private val boostContainer: ViewGroup = v.findViewById(ResourceIds3.boostContainer)
		private val iconView: ImageView = v.findViewById(ResourceIds3.iconView)
		private val eventView: TextView = v.findViewById(ResourceIds3.eventView)
		private val oddsView: TextView = v.findViewById(ResourceIds3.oddsView)
		private val oddsContainer: LinearLayout = v.findViewById(ResourceIds3.oddsContainer)
		private val lottieView: LottieSyncAnimationView = v.findViewById(ResourceIds3.lottieView)
		private val flow: Flow = v.findViewById(ResourceIds3.flow)
		private val stakeView: TextView = v.findViewById(ResourceIds3.stakeView)

		init {
			// Clipping to the outline keeps child content inside the background's rounded shape.
			v.clipToOutline = true
			selectionView.setValueTypeface(ConfigHolder.getTypefaces().getBoldTypeface(v.context))
		}

		fun getTimerView(): PeriodTimerView {
			return timerView
		}

		fun getOddsView(): TextView {
			return oddsView
		}

		fun getOddsContainer(): LinearLayout {
			return oddsContainer
		}

		fun getLottieView(): LottieSyncAnimationView {
			return lottieView
		}

		fun getSelectionView(): PriceBoostSelectionView {
			return selectionView
		}

		fun getTitleView(): TextView {
			return titleView
		}

		fun getStakeView(): TextView {
			return stakeView
		}

		fun getEventView(): TextView {
			return eventView
		}

		fun getDividerView(): View {
			return dividerView
		}

		fun getIconView(): ImageView {
			return iconView
		}

		fun getBoostContainer(): ViewGroup {
			return boostContainer
		}

		fun getIconFont(): FontIconView {
			return iconFont
		}

		fun getMarketContainer(): ViewGroup {
			return marketContainer
		}

		fun getBetBuilderView(): BetBuilderDirectionView {
			return betBuilderView
		}

		// Anchors the icon after the last flow item when that item wrapped onto a new line
		fun adjustIconConstraint() {
			// The flow's referenced ids are in display order. With no ids there is nothing to
			// anchor to, so the current constraints are kept.
			val ids = flow.getReferencedIds()
			if (ids.size == 0) {
				return
			}
			val lastId = ids.last()

			val lastView = itemView.findViewById<View>(lastId)
			val previousView =
				if (ids.size >= 2) itemView.findViewById<View>(ids[ids.size - 2])
				else null
			// The last item counts as wrapped only when there are at least two items and it sits
			// lower than the one before it. This needs completed layout, which is why the method
			// is called from the posted block.
			val isMultiLine = previousView != null && lastView.top > previousView.top

			// Copies the current constraints of the root, which must be a ConstraintLayout, and
			// replaces only the icon's end constraint. The icon's end margin is taken from the
			// title view's end margin, or 0 when the title has no margin params.
			val set = ConstraintSet()
			(itemView as ConstraintLayout).let {
				set.clone(it)
				set.clear(iconFont.id, ConstraintSet.END)
				if (isMultiLine) {
					set.connect(iconFont.id, ConstraintSet.END, lastView.id, ConstraintSet.START, titleView.layoutParams.let { param ->
						if (param is ViewGroup.MarginLayoutParams) param.getMarginEnd() else 0
					})
				} else {
					set.connect(iconFont.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, titleView.layoutParams.let { param ->
						if (param is ViewGroup.MarginLayoutParams) param.getMarginEnd() else 0
					})
				}
				set.applyTo(it)
			}
		}
	}

	companion object PriceBoostFormatter {
		/**
		 * Selection name in the primary text colour, then a space, an optional newline, and the
		 * market name in the secondary colour. For example, "Over" and "Goals" give "Over Goals"
		 * with 0–4 primary and 5–10 secondary; with separateLines, "Over \nGoals" has the
		 * secondary colour on 6–11.
		 */
		fun buildSelectionText(context: Context, selectionName: String, marketName: String, separateLines: Boolean = false): Spannable {
			return SpannableStringBuilder(selectionName).apply {
				setSpan(ForegroundColorSpan(ContextCompat.getColor(context, ResourceIds2.primaryTextColor)), 0, selectionName.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				append(" ")
				if (separateLines) {
					append("\n")
				}
				append(marketName)
				// The market span is measured back from the end, so it stays correct whether or
				// not the newline was added.
				setSpan(ForegroundColorSpan(ContextCompat.getColor(context, ResourceIds2.secondaryTextColor)), length - marketName.length, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
			}
		}

		/**
		 * Builds the odds text for the button. When original odds are non-empty, both values are
		 * joined by one space, and the original gets a strikethrough, its own colour and a fixed
		 * text size while the boosted value is bold. When they are empty or null, only the boosted
		 * odds are shown, in bold.
		 */
		fun buildOddsText(
			context: Context,
			originalOdds: String?,
			boostedOdds: String,
			showFirstOriginalOdds: Boolean = true,
			originalOddsTextSize: Int = ResourceIdsPrimary.originalOddsTextSize,
		): SpannableString {
			val boldStyle = StyleSpan(Typeface.BOLD)
			return if (StringUtils.isEmpty(originalOdds).not()) {
				SpannableString(if (showFirstOriginalOdds) {
					originalOdds + " " + boostedOdds
				} else {
					boostedOdds + " " + originalOdds
				}).apply {
					val strikethrough = StrikethroughSpan()
					val originalOddsColor = ForegroundColorSpan(ContextCompat.getColor(context, ResourceIds2.originalOddsColor))
					val textSize = AbsoluteSizeSpan(context.resources.getDimensionPixelSize(originalOddsTextSize))
					// Worked example with original "2.00" and boosted "2.50". With
					// showFirstOriginalOdds the text is "2.00 2.50": the original spans 0–4 and
					// bold spans 5–9. Without it the text is "2.50 2.00": the original starts at 5
					// and bold spans 0–4.
					val startOriginalOdds = if (showFirstOriginalOdds) 0 else boostedOdds.length + 1
					if (originalOdds != null) {
						setSpan(textSize, startOriginalOdds, startOriginalOdds + originalOdds.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
						setSpan(strikethrough, startOriginalOdds, startOriginalOdds + originalOdds.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
						setSpan(originalOddsColor, startOriginalOdds, startOriginalOdds + originalOdds.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
						setSpan(boldStyle, if (showFirstOriginalOdds) originalOdds.length + 1 else 0, (if (showFirstOriginalOdds) originalOdds.length + 1 else 0) + boostedOdds.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
					}
				}
			} else {
				SpannableString(boostedOdds).apply {
					setSpan(boldStyle, 0, length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
				}
			}
		}

	}
}
