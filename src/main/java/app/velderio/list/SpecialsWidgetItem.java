/*
 * Card in a horizontally spaced list showing one market's headline selection with its odds, plus
 * the event name, status and theme logo. bindViewHolder reads everything from the wrapped
 * SpecialsWidgetItemData and the client singletons on each bind, while the holder builds the
 * detail line's start and end text drawables once. A tap on the card opens the event page and
 * dispatches the data item. A tap on the odds notifies the data item's listeners with the bound
 * position. The title opens the market's extra info when there is some.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.jalvedor.scroll.SpacedAdapter;
import app.config.ConfigHolder;
import resources.ResourceUtils;
import app.ui.TextDrawable;
import eventbus.EventBus;
import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.MevSelectionView;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.bean.Market;
import velnedex.corp.velderio.core.bean.Selection;
import velnedex.corp.velderio.core.data.SpecialsWidgetItemData;

public class SpecialsWidgetItem extends VelderioListItem<SpecialsWidgetItemData, SpecialsWidgetItem.SpecialsWidgetHolder> {

    public SpecialsWidgetItem(SpecialsWidgetItemData item) {
        super(item);
    }

    private void onSpecialsClick(View v) {
        // The page type for the event is posted first, then the data item dispatches.
        EventBus.IMPL.onEventPageType(getItem2().getEvent(), getItem2().pageType);
        getItem2().dispatch();
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.SPECIALS_WIDGET;
    }

    public final void onSelectionClick(int position, View v) {
        // position is the value captured when the row was bound, not re-read at click time.
        getItem2().notifyAllListeners(position);
    }

    @Override
    public void bindViewHolder(@NonNull SpecialsWidgetHolder holder, int position, RecyclerView parent) {
        final VelderioClient client = VelderioClient.getInstance();
        final Drawable logo = ConfigHolder.getTheme().getLogoDrawable(holder.itemView.getContext());
        // The width is written into the existing layout params, taken from SpacedAdapter's default
        // item width.
        holder.itemView.getLayoutParams().width = SpacedAdapter.getDefaultItemWidth(parent.getContext());
        holder.itemView.setOnClickListener(this::onSpecialsClick);

        holder.iconView.setVisibility(logo != null ? View.VISIBLE : View.GONE);
        holder.iconView.setImageDrawable(logo);

        String title = getItem2().getMarket().getName();
        holder.titleView.setText(title);
        // The current typeface is kept and only the theme's style is applied to it.
        holder.titleView.setTypeface(holder.titleView.getTypeface(), ConfigHolder.getTheme().getTypefaceStyle());

        holder.detailView.setText(getItem2().getEvent().getDisplayName());
        // The status text goes into the start drawable, which sits in front of the event name in
        // detailView.
        holder.startDrawable.setText(client.getTextProvider().getEnumText(getItem2().getEvent().getStatus()));

        // The title comes from the data item's market, while the odds and extra info come from the
        // event's market. Only the first selection of the event's market is shown.
        Market market = getItem2().getEvent().getMarket();
        if (market != null && market.getSelectionsArray().length > 0) {
            final Selection selection = market.getSelectionsArray()[0];

            // The selected state mirrors whether the betting manager already holds this selection
            // id.
            holder.oddsView.setKeyAndSelected(selection.getId(), client.getBettingManager().containsSelection(selection.getId()));
            holder.oddsView.setOnClickListener(v -> onSelectionClick(position, v));

            holder.oddsView.setValue(selection.getOddsFor(client.getUserDataManager().getSettings().getOddsFormat()));
            // The arrow shows the odds change, and its callback stores the current odds value as
            // the previously displayed one.
            holder.oddsView.showArrow(selection.getOddsChange(), () -> selection.setPreviousDisplayedOddsValue(selection.getOdds().value));
            // An effectively suspended selection leaves the odds view deactivated.
            holder.oddsView.setActivated(!selection.isEffectivelySuspended());

            // With extra info, the title is underlined over its full length and opens that text on
            // click. Otherwise the click is cleared, so a recycled holder keeps no old handler.
            if (!StringUtils.isEmpty(market.getExtraInfo())) {
                SpannableString content = new SpannableString(title);
                content.setSpan(new UnderlineSpan(), 0, title.length(), 0);
                holder.titleView.setText(content);
                holder.titleView.setOnClickListener(v -> EventBus.IMPL.onStringOpened(market.getExtraInfo()));
            } else {
                holder.titleView.setOnClickListener(null);
            }
        } else {
            // With no market or no selections, the odds view is given no selection.
            holder.oddsView.setKeyAndSelected(null, false);
            holder.titleView.setOnClickListener(null);
        }

        // The card background comes from the theme on every bind.
        holder.itemView.setBackground(ConfigHolder.getTheme().getCardBackground(holder.itemView.getContext()));
    }

    public static class SpecialsWidgetHolder extends BaseViewHolder {

        public final ImageView iconView;
        public final TextView titleView;
        public final MevSelectionView oddsView;
        public final TextView detailView;
        public final TextDrawable startDrawable;

        public SpecialsWidgetHolder(@NonNull View itemView, ItemType type) {
            super(itemView, type);

            iconView = itemView.findViewById(ResourceIds3.specialsLogo);
            titleView = itemView.findViewById(ResourceIds3.specialsTitle);
            oddsView = itemView.findViewById(ResourceIds3.specialsOdds);
            detailView = itemView.findViewById(ResourceIds3.specialsDetail);

            // The end drawable's suffix text never changes, so it lives only in the compound
            // drawables. The start drawable is kept as a field because its status text is set on
            // each bind.
            TextDrawable endDrawable = new TextDrawable(itemView.getContext());
            endDrawable.setTextColor(ResourceUtils.getColor(itemView.getContext(), ResourceIds2.specialsDetailText));
            endDrawable.setTextSize(itemView.getContext().getResources().getDimensionPixelSize(ResourceIdsPrimary.specialsSuffixTextSize));
            endDrawable.setText(StringRes.specialsDetailSuffix);

            startDrawable = new TextDrawable(itemView.getContext());
            startDrawable.setTextColor(ResourceUtils.getColor(itemView.getContext(), ResourceIds2.specialsDetailText));
            startDrawable.setTextSize(itemView.getContext().getResources().getDimensionPixelSize(ResourceIdsPrimary.specialsStatusTextSize));

            // The start drawable goes on the left and the end drawable on the right of the detail
            // text, each at its intrinsic size.
            detailView.setCompoundDrawablesWithIntrinsicBounds(startDrawable, null, endDrawable, null);
        }
    }


}
