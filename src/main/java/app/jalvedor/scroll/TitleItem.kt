package app.jalvedor.scroll

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.velderio.list.BaseViewHolder
import app.velderio.list.VelderioListItem
import velnedex.corp.velderio.core.data.BonusPopUpTitleItemData
import velnedex.corp.velderio.core.data.ListItem.ItemType

/**
 * Component of the Bonus Pop Up: the title above a group of bonuses (free bets, free spins, cash).
 */
public class TitleItem(data: BonusPopUpTitleItemData) : VelderioListItem<BonusPopUpTitleItemData, TitleItem.TitleViewHolder>(data) {
    override fun getType(): ItemType = ItemType.BONUS_POP_UP_TITLE

    override fun bindViewHolder(holder: TitleViewHolder, position: Int, recyclerView: RecyclerView?) {
        holder.titleText.text = item.title
    }

    /**
     * ViewHolder to present the [TitleItem].
     */
    public class TitleViewHolder(public val titleText: TextView, type: ItemType) : BaseViewHolder(titleText, type)
}
