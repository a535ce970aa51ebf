/*
 * Presents one league filter as a row with a name and an on/off toggle, reading the id, name and
 * checked state from a shared LeagueFilter record. The raw bindViewHolder that the adapter calls
 * casts the holder to LeagueFilterViewHolder and forwards to the typed overload. The row
 * background depends on backgroundStyle, which must be set before binding to take effect. It is
 * either a grouped drawable with margins and a hidden indicator, or a flat colour with the
 * indicator shown. Payload, stickiness and clicks keep the ListItemDefaults behaviour.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.GroupedBackgroundDrawable;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ui.view.SwitchToggleButton;
import velnedex.corp.velderio.core.in_play.LeagueFilterPresenter;

import resources.ResourceUtils;

public class InPlayLeagueFilterItem implements ClickableListItem {

    /**
     * This record is mutable and public, and getId returns its id. Items wrapping records with the
     * same id therefore report the same identity.
     */
    public LeagueFilterPresenter.LeagueFilter data;
    public CompoundButton.OnCheckedChangeListener checkedListener;
    /**
     * UNDEFINED selects the flat-colour branch in bindViewHolder. Any other Position makes the row
     * use a GroupedBackgroundDrawable.
     */
    public GroupedBackgroundDrawable.Position backgroundStyle = GroupedBackgroundDrawable.Position.UNDEFINED;

    public InPlayLeagueFilterItem(LeagueFilterPresenter.LeagueFilter data,
                                  CompoundButton.OnCheckedChangeListener checkedListener) {
        this.data = data;
        this.checkedListener = checkedListener;
    }

    @Override
    public Object getPayload() {
        return ListItemDefaults.defaultPayload(this);
    }

    @Override
    public String getId() {
        return data.id;
    }

    @Override
    public ItemType getType() {
        return ItemType.IN_PLAY_LEAGUE_FILTER;
    }

    @Override
    public boolean isSticky() {
        return ListItemDefaults.defaultIsSticky(this);
    }

    @Override
    public void onClick(View v) {
        ListItemDefaults.defaultOnClick(this, v);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, RecyclerView parent) {
        // The holder must be a LeagueFilterViewHolder. Any other type throws a ClassCastException
        // here.
        bindViewHolder((LeagueFilterViewHolder) holder, position, parent);
    }

    @Override
    public void bindPayload(RecyclerView.ViewHolder holder, Object payload, int position, RecyclerView parent) {
        ListItemDefaults.defaultBindPayload(this, holder, payload, position, parent);
    }

    public void bindViewHolder(LeagueFilterViewHolder holder, int position, RecyclerView parent) {
        holder.nameView.setText(data.name);

        // The listener is attached after setChecked, so restoring data.isChecked on a recycled
        // toggle does not call checkedListener.
        holder.toggle.setOnCheckedChangeListener(null);
        holder.toggle.setChecked(data.isChecked);
        holder.toggle.setOnCheckedChangeListener(checkedListener);
        // Tapping anywhere on the row flips the toggle. Because the listener was attached just
        // above, the change is reported through checkedListener.
        holder.itemView.setOnClickListener(v -> holder.toggle.toggle());

        final Context context = holder.itemView.getContext();

        // In the grouped style, the drawable is given fill, stroke and line colours. applyMargins
        // then writes its spacing into the existing layout params, so the item view must already
        // carry MarginLayoutParams or the cast fails.
        if (backgroundStyle != GroupedBackgroundDrawable.Position.UNDEFINED) {
            GroupedBackgroundDrawable background = new GroupedBackgroundDrawable(context, backgroundStyle);
            background.setFillColor(ResourceUtils.getColor(holder.context, ResourceIds2.groupedFillColor));
            background.setStrokeColor(ResourceUtils.getColor(holder.context, ResourceIds2.groupedStrokeColor));
            background.setLineColor(ResourceUtils.getColor(holder.context, ResourceIds2.groupedStrokeColor));

            holder.itemView.setBackground(background);
            background.applyMargins((ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams());
            // Both branches set the indicator's visibility explicitly, so a recycled row never
            // keeps the other style's indicator state.
            holder.selectedIndicator.setVisibility(View.GONE);
        } else {
            holder.itemView.setBackgroundColor(ResourceUtils.getColor(context, ResourceIds2.leagueFilterBackground));
            holder.selectedIndicator.setVisibility(View.VISIBLE);
        }
    }

    public void setBackgroundStyle(GroupedBackgroundDrawable.Position backgroundStyle) {
        this.backgroundStyle = backgroundStyle;
    }

    public static class LeagueFilterViewHolder extends BaseViewHolder {

        public final TextView nameView;
        public final SwitchToggleButton toggle;
        public final View selectedIndicator;

        public LeagueFilterViewHolder(View itemView, ItemType itemType) {
            super(itemView, itemType);
            nameView = itemView.findViewById(ResourceIds3.leagueFilterName);
            toggle = itemView.findViewById(ResourceIds3.leagueFilterToggle);
            selectedIndicator = itemView.findViewById(ResourceIds3.leagueFilterIndicator);
        }
    }
}
