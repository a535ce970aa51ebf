/*
 * Shows a search results heading: binding writes the data's title into the single text view found
 * when the holder is created.
 */
package app.velderio.list

import velnedex.corp.velderio.core.data.ListItem.ItemType

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import velnedex.corp.velderio.client.ResourceIds3
import velnedex.corp.velderio.core.data.SearchResultsTitleItemData

class SearchResultsTitleItem(data: SearchResultsTitleItemData) : VelderioListItem<SearchResultsTitleItemData, SearchResultsTitleItem.SearchResultsTitleViewHolder>(data) {
    override fun getType(): ItemType = ItemType.SEARCH_RESULTS_TITLE

    override fun bindViewHolder(holder: SearchResultsTitleViewHolder, position: Int, recyclerView: RecyclerView?) {
        holder.titleText.setText(item.title)
    }

    /**
     * The view type is fixed to SEARCH_RESULTS_TITLE here, so callers pass only the inflated view.
     */
    class SearchResultsTitleViewHolder(itemView: View) : BaseViewHolder(itemView, ItemType.SEARCH_RESULTS_TITLE) {
        val titleText: TextView

        init {
            titleText = itemView.findViewById(ResourceIds3.titleView)
        }
    }
}
