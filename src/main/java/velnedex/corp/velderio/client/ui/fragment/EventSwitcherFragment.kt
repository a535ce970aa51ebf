/*
 * Shows a sliding panel that lists events the user can switch to, under a header naming the
 * category and country. The serialized "key_data" arguments feed both the presenter and the
 * header, so both start from the same data. createContentView must run before the presenter calls
 * setItems, scrollToItem or setInplay, because it assigns the lateinit views those calls use. The
 * content is a FrameLayout that stacks the list, a progress view shown until the first setItems,
 * and an empty view shown only when that call yields no rows.
 */
package velnedex.corp.velderio.client.ui.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import app.config.ConfigHolder
import app.lobby.DensityUtils
import eventitems.EventSwitcherItem
import velnedex.corp.velderio.client.R
import velnedex.corp.velderio.client.VelderioTextResolver
import velnedex.corp.velderio.client.ui.view.BaseRecyclerView
import velnedex.corp.velderio.client.ui.view.BaseTextView
import velnedex.corp.velderio.client.ui.view.FontIconView
import velnedex.corp.velderio.core.ClientContext
import velnedex.corp.velderio.core.data.BaseListItem
import velnedex.corp.velderio.core.data.ListItem
import velnedex.corp.velderio.core.data.EventSwitcherListItem
import velnedex.corp.velderio.core.data.RegulationInplayListItem
import velnedex.corp.velderio.core.data.TitleItemData
import velnedex.corp.velderio.core.single_event.switcher.SingleEventSwitcherPresenter
import velnedex.corp.velderio.core.single_event.switcher.SwitcherView
import app.ui.ShadowHeaderView
import java.util.ArrayList
import app.velderio.list.ClickableListItem
import app.velderio.list.RegulationInplayItem
import app.velderio.list.TitleItem
import resources.ResourceUtils
import app.dialogs.SlidingPanelFragment
import app.jalvedor.scroll.RecyclerController
import header.HeaderContainer

class EventSwitcherFragment : SlidingPanelFragment<SingleEventSwitcherPresenter, SwitcherView>(), SwitcherView {

    /**
     * Starts GONE; setItems shows it only when no item maps to a row.
     */
    lateinit var emptyView: View
    /**
     * Visible from creation until the first setItems call hides it, and later calls leave it
     * hidden.
     */
    lateinit var progress: View
    /**
     * Wraps the BaseRecyclerView built in createContentView, and both setItems and scrollToItem go
     * through it.
     */
    lateinit var recycler: RecyclerController

    override fun createPresenter(context: ClientContext): SingleEventSwitcherPresenter {
        // Throws if "key_data" is missing or is not a SingleEventSwitcherPresenter.SwitcherArgs.
        val presenter = SingleEventSwitcherPresenter(context, getSerializableArgument("key_data") as SingleEventSwitcherPresenter.SwitcherArgs)

        return presenter
    }

    override fun createHeader(activity: FragmentActivity): HeaderLayout {
        // Casts the same "key_data" argument the presenter reads, so the flag and category name
        // match the presenter's input; an argument of the wrong type throws ClassCastException
        // here too.
        val data = getSerializableArgument("key_data") as SingleEventSwitcherPresenter.SwitcherArgs
        val headerView = HeaderLayout(activity)
        (headerView.titleView as HeaderLayout.HeaderView).bind(data)
        // Sends clicks on the close icon built in createCloseIconList, found by R.id.header_close,
        // to this fragment.
        headerView.setClickListenerById(this, R.id.header_close)
        return headerView
    }

    override fun createContentView(inflater: LayoutInflater, rootView: ViewGroup, savedInstanceState: Bundle?): View {
        val frameLayout = FrameLayout(requireContext())
        frameLayout.setBackgroundColor(ResourceUtils.getColor(requireContext(),
                R.attr.eventSwitcherBackground
        ))
        val recyclerView = BaseRecyclerView(requireContext())
        // Added first so it draws beneath the progress and empty views, because FrameLayout stacks
        // children in the order they are added.
        frameLayout.addView(recyclerView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
        ))
        recycler = RecyclerController(recyclerView)
        // Inflated against frameLayout only to get its layout params; attachToRoot is false, so
        // the addView below attaches it.
        progress = LayoutInflater.from(requireContext()).inflate(
                R.layout.progress_view,
                frameLayout,
                false
        )
        frameLayout.addView(progress)
        progress.visibility = View.VISIBLE
        // Uses the inflater passed in, while progress uses one from requireContext(); both views
        // are attached by the explicit addView that follows.
        emptyView = inflater.inflate(R.layout.view_search_empty, frameLayout, false)
        frameLayout.addView(emptyView)
        emptyView.visibility = View.GONE
        return frameLayout
    }

    /**
     * Maps presenter items to rows by ItemType and casts each item to the data class its type
     * implies; a type paired with the wrong class throws ClassCastException. Items of any other
     * type are dropped with no row. For example, a title, a switcher entry and an item of another
     * type give two rows, so the empty view stays hidden.
     */
    override fun setItems(items: List<BaseListItem>) {
        val clickableListItems = ArrayList<ClickableListItem<*>>()
        for (item in items) {
            val listItemType = item.type
            when (listItemType) {
                ListItem.ItemType.LIST_TITLE -> {
                    val titleData = item as TitleItemData
                    clickableListItems.add(TitleItem(titleData))
                }

                ListItem.ItemType.SEV_EVENT_SWITCHER -> {
                    val inflater = item as EventSwitcherListItem
                    clickableListItems.add(EventSwitcherItem(inflater))
                }

                ListItem.ItemType.REGULATION_INPLAY -> {
                    val regulationInplay = item as RegulationInplayListItem
                    clickableListItems.add(RegulationInplayItem(regulationInplay))
                }

                else -> {}
            }
        }
        // Decided on the mapped rows, not on the input, so a non-empty input whose items all reach
        // the else branch still shows the empty view.
        emptyView.visibility = if (clickableListItems.isEmpty()) View.VISIBLE else View.GONE
        // An empty list is still passed on, so it replaces rows from an earlier call.
        recycler.setItems(clickableListItems)
        progress.visibility = View.GONE
    }

    /**
     * RecyclerController does the lookup by id, and rows exist only after setItems.
     */
    override fun scrollToItem(itemId: String) {
        recycler.scrollToItemId(itemId)
    }

    override fun setInplay(inplay: Boolean) {
        // header is the HeaderLayout returned by createHeader, so both casts hold once the header
        // exists.
        val view: HeaderLayout.HeaderView = (header as HeaderLayout).titleView as HeaderLayout.HeaderView
        view.setInplayVisible(inplay)
    }

    /**
     * Header with a themed background, a single close icon and a HeaderView title that holds the
     * flag, league name and in-play marker.
     */
    class HeaderLayout(context: Context) : ShadowHeaderView(context) {

        override fun setup(context: Context) {
            super.setup(context)
            setBackground(ConfigHolder.getTheme().getDrawable(
                context,
                R.attr.eventSwitcherHeaderBackground
            ))
        }

        /**
         * Grows with the system font scale, capped at 1.4x and never below the dimen. For a 48px
         * dimen, scale 1.2 gives 57 (57.6 truncated), scale 2.0 is capped at 1.4 and gives 67, and
         * scale 0.85 gives 40, so max keeps 48.
         */
        override fun getHeaderHeight(): Int {
            val height = context.resources.getDimensionPixelSize(R.dimen.event_switcher_header_height)
            return Math.max(height, (height * Math.min(1.4f, DensityUtils.getFontScale(context))).toInt())
        }

        /**
         * The set holds only the close icon, whose id matches the listener registered in
         * createHeader.
         */
        override fun createCloseIconList(): Set<View> {
            return setOf(createIconView(R.id.header_close, R.string.icon_close))
        }

        override fun createTitleView(context: Context): HeaderView {
            return HeaderView(context)
        }

        /**
         * Builds a font-glyph icon styled by R.style.HeaderIcon at 18sp, with content as the
         * string resource for the glyph. Only the close id gets an accessibility description.
         * Height comes from header_icon_height, and width wraps the glyph plus 12dp left and 24dp
         * right padding. It sits at the bottom of a LinearLayout parent.
         */
        fun createIconView(id: Int, content: Int): FontIconView {
            val iCon = FontIconView(
                ContextThemeWrapper(
                    context,
                    R.style.HeaderIcon
                )
            )
            iCon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f)
            iCon.id = id
            iCon.setText(content)
            if (id == R.id.header_close) {
                iCon.contentDescription = context.resources.getString(R.string.close_description)
            }
            iCon.gravity = Gravity.CENTER
            val layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, this.resources.getDimensionPixelSize(
                    R.dimen.header_icon_height
                )
            )
            layoutParams.gravity = Gravity.BOTTOM
            iCon.setPadding(DensityUtils.dpToPx(context, 12f), 0, DensityUtils.dpToPx(context, 24f), 0)
            iCon.layoutParams = layoutParams
            return iCon
        }

        /**
         * The title area is built in init, so its lateinit views exist before bind or
         * setInplayVisible is called.
         */
        class HeaderView(context: Context?) : HeaderContainer(context) {

            lateinit var leagueName: TextView
            lateinit var inplayIndicator: TextView
            lateinit var countryView: ImageView

            init {
                setup(this.context)
            }

            /**
             * Adds one horizontal row pinned to the bottom with a 12dp left margin. The row holds
             * a square flag sized by event_switcher_flag_size with 8dp after it, then the league
             * name, then the in-play glyph 5dp further on. The name wraps to two lines at most and
             * ends with an ellipsis beyond that.
             */
            fun setup(context: Context) {
                val info = LinearLayout(this.context)
                info.orientation = LinearLayout.HORIZONTAL
                info.gravity = Gravity.CENTER_VERTICAL
                val layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                layoutParams.leftMargin = DensityUtils.dpToPx(this.context, 12f)
                layoutParams.gravity = Gravity.BOTTOM
                info.layoutParams = layoutParams
                addView(info)
                countryView = ImageView(this.context)
                val size = resources.getDimensionPixelSize(
                    R.dimen.event_switcher_flag_size
                )
                val iconParams = LinearLayout.LayoutParams(size, size)
                iconParams.rightMargin = DensityUtils.dpToPx(this.context, 8f)
                iconParams.gravity = Gravity.CENTER_VERTICAL
                info.addView(countryView, iconParams)
                leagueName = BaseTextView(context)
                val nameParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                nameParams.gravity = Gravity.CENTER_VERTICAL
                leagueName.maxLines = 2
                leagueName.typeface = ConfigHolder.getTypefaces().getTypeface(this.context)
                leagueName.setTextColor(ResourceUtils.getColor(context, R.attr.eventSwitcherLeagueTextColor))
                leagueName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
                leagueName.includeFontPadding = false
                leagueName.ellipsize = TextUtils.TruncateAt.END
                info.addView(leagueName, nameParams)
                // Visible from creation; setInplayVisible is the only code here that hides it.
                inplayIndicator = FontIconView(context)
                val inplayParams = LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                inplayParams.gravity = Gravity.CENTER_VERTICAL
                inplayParams.leftMargin = DensityUtils.dpToPx(context, 5f)
                inplayIndicator.setText(R.string.icon_inplay)
                inplayIndicator.setTextColor(ResourceUtils.getColor(context, R.attr.eventSwitcherInplayColor))
                info.addView(inplayIndicator, inplayParams)
            }

            /**
             * Falls back to the flag_placeholder drawable when no icon is found for data.country.
             */
            fun bind(data: SingleEventSwitcherPresenter.SwitcherArgs) {
                val id = VelderioTextResolver.getIconDrawable(data.country, context)
                    ?: ResourceUtils.getDrawable(
                        context,
                        R.drawable.flag_placeholder
                    )
                countryView.setImageDrawable(id)
                leagueName.text = data.catName
            }

            fun setInplayVisible(inplay: Boolean) {
                // Uses GONE rather than INVISIBLE, so the hidden marker takes no space in the row.
                inplayIndicator.visibility = if (inplay) View.VISIBLE else View.GONE
            }
        }
    }

    companion object {
        const val SPAN_COUNT = 8
    }
}
