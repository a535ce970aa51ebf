/*
 * Binds a racing A–Z header row that switches between a bar of letter-range filters and a search
 * field. The visibility of the filter container, search input and cancel button follows
 * isSearchActive. Opening or cancelling search goes through the listener's setSearchMode and shows
 * or hides the keyboard. When sorted BY_AZ the radio buttons are enabled and the saved range is
 * checked, and checking another range asks the listener to scroll to it. Under other sort orders
 * the group is cleared and disabled. The holder tags each button with its LetterRange at
 * construction, and binding relies on those tags to find and report ranges.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.RadioGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.core.bean.SortOrder
import velnedex.corp.velderio.core.data.RacingAzSearchItemData

class HorseRacingAzSearchItem(data: RacingAzSearchItemData) :
    VelderioListItem<RacingAzSearchItemData, HorseRacingAzSearchItem.HorseRacingAzSearchViewHolder>(
        data
    ) {
    override fun getType(): ItemType = ItemType.HORSE_RACING_AZ_SEARCH

    override fun bindViewHolder(holder: HorseRacingAzSearchViewHolder, position: Int, recyclerView: RecyclerView?) {
        // The filter bar and the search controls are mutually exclusive, so exactly one of them
        // shows for a given search state.
        holder.filterContainer.visibility = if (item.isSearchActive()) View.GONE else View.VISIBLE
        holder.searchInput.visibility = if (item.isSearchActive()) View.VISIBLE else View.GONE
        holder.cancelButton.visibility = if (item.isSearchActive()) View.VISIBLE else View.GONE

        // Text is written only when it differs, so rebinding while the user types does not reset
        // the field or its cursor, and a null search text leaves the field untouched.
        if (item.getSearchText() != null && item.getSearchText() != holder.searchInput.text.toString()) {
            holder.searchInput.setText(item.getSearchText())
        }

        // Listeners are set again on every bind so they capture the holder currently bound.
        holder.openSearchButton.setOnClickListener { onOpenSearchClicked(holder, it) }
        holder.cancelButton.setOnClickListener { onCancelClicked(holder, it) }

        if (item.getSortOrder() == SortOrder.BY_AZ) {
            (0 until holder.filterGroup.childCount).forEach {
                holder.filterGroup.getChildAt(it).isEnabled = true
            }
            // The listener is detached before check() so the programmatic selection does not
            // report back through scrollToLetterRange.
            holder.filterGroup.setOnCheckedChangeListener(null)
            // The lookup relies on the tags set in the holder's init, so the selected filter must
            // be one of the LetterRange values.
            val textView: TextView =
                holder.filterGroup.findViewWithTag(item.getSelectedFilter())
            holder.filterGroup.check(textView.id)
            holder.filterGroup.setOnCheckedChangeListener { group: RadioGroup?, checkedId: Int ->
                onFilterChecked(holder, group, checkedId)
            }
        } else {
            // A listener from an earlier BY_AZ bind may still be attached here, and it receives
            // the -1 that clearCheck reports.
            holder.filterGroup.clearCheck()
            (0 until holder.filterGroup.childCount).forEach {
                holder.filterGroup.getChildAt(it).isEnabled = false
            }
        }
    }

    private fun onFilterChecked(
        holder: HorseRacingAzSearchViewHolder,
        group: RadioGroup?,
        checkedId: Int
    ) {
        // -1 is RadioGroup's id for no selection, and it maps to no range.
        if (checkedId != -1) {
            val textView: TextView = holder.filterGroup.findViewById(checkedId)!!
            // The tag set in init is cast back to LetterRange, so any checked child must carry
            // one.
            item.getListener().scrollToLetterRange(textView.tag as RacingAzSearchItemData.LetterRange)
        }
    }

    private fun onCancelClicked(holder: HorseRacingAzSearchViewHolder, view: View) {
        // This handler changes no views itself, and the visibility switch happens when
        // bindViewHolder next runs with the new search state.
        item.getListener().setSearchMode(false)
        holder.hideKeyboard()
    }

    private fun onOpenSearchClicked(holder: HorseRacingAzSearchViewHolder, view: View) {
        // The guard stops search mode and the keyboard from being requested again while search is
        // already open.
        if (!item.isSearchActive()) {
            item.getListener().setSearchMode(true)
            holder.showKeyboard()
        }
    }

    class HorseRacingAzSearchViewHolder(itemView: View, type: ItemType) :
        BaseViewHolder(itemView, type) {
        val openSearchButton: TextView =
            itemView.findViewById(ResourceIds3.racingAzSearchButton)
        val filterGroup: RadioGroup =
            itemView.findViewById(ResourceIds3.racingAzFilterGroup)
        /**
         * The container is the radio group's direct parent, and it is hidden as a whole while
         * searching.
         */
        val filterContainer: ViewGroup = filterGroup.parent as ViewGroup
        val searchInput: EditText = itemView.findViewById(ResourceIds3.racingAzSearchInput)
        val cancelButton: TextView =
            itemView.findViewById(ResourceIds3.racingAzCancelButton)

        init {
            // Each radio button is tagged with the filter it represents
            val values =
                RacingAzSearchItemData.LetterRange.values()
            // Buttons are matched to filters by position: child i gets LetterRange.values()[i]. The
            // group needs at least as many children as filters, in the same order, or getChildAt
            // returns null and the cast throws.
            values.indices.forEach {
                val filter = values[it]
                val filterButton = filterGroup.getChildAt(it) as TextView
                filterButton.tag = filter
                filterButton.text = "${filter.firstLetter} - ${filter.lastLetter}"
            }
        }

        fun showKeyboard() {
            // Focus is requested first so the input method has a focused view to show for, and a
            // missing InputMethodManager is simply skipped.
            searchInput.requestFocus()
            val imm =
                itemView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.showSoftInput(searchInput, 0)
        }

        fun hideKeyboard() {
            val imm =
                itemView.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
            imm?.hideSoftInputFromWindow(searchInput.windowToken, 0)
        }
    }
}
