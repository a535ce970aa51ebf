/*
 * Shows one search suggestion as a tappable row. The text comes from the data's suggestion, and a
 * tap anywhere on the row hands that same string to the listener held by the data.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.core.data.SearchResultSuggestionsItemData

class SearchSuggestionItem(data: SearchResultSuggestionsItemData) : VelderioListItem<SearchResultSuggestionsItemData, SearchSuggestionItem.SearchSuggestionViewHolder>(data) {
    override fun getType(): ItemType = ItemType.SEARCH_SUGGESTION

    override fun bindViewHolder(holder: SearchSuggestionViewHolder, position: Int, recyclerView: RecyclerView?) {
        holder.suggestionText.setText(item.suggestion)
        holder.itemView.setOnClickListener{ onSuggestionClick(this, it) }
    }

    class SearchSuggestionViewHolder(itemView: View) : BaseViewHolder(itemView, ItemType.SEARCH_SUGGESTION) {
        val suggestionText: TextView

        init {
            suggestionText = itemView.findViewById(ResourceIds3.suggestionView)
        }
    }

    companion object {
        /**
         * Reads the suggestion from the item at tap time rather than from the text view, so the
         * listener gets the data's value.
         */
        private fun onSuggestionClick(item: SearchSuggestionItem, view: View) {
            item.item.listener.onSuggestionClick(item.item.suggestion)
        }
    }
}
