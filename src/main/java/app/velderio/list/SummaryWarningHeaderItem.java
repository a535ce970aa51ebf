/*
 * Shows the summary section header in one of two styles, chosen from flags on the wrapped
 * SummaryWarningListItemData. The message is rendered from HTML, and up to two buttons are shown
 * or hidden by flags. Their clicks look up the data's callback at click time. When any warning
 * flag is set, both containers use the warning background and the warning title; otherwise the
 * plain header style is restored, so a recycled holder does not keep the old style.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.core.data.SummaryWarningListItemData;

public class SummaryWarningHeaderItem extends VelderioListItem<SummaryWarningListItemData, SummaryWarningHeaderItem.SummaryWarningViewHolder> {

    public SummaryWarningHeaderItem(@NonNull SummaryWarningListItemData item) {
        super(item);
    }

    /**
     * The callback is fetched from the item data when the button is clicked, not kept at bind
     * time.
     */
    private void onInfoClick(View view) {
        getItem2().getCallback().onInfoClick();
    }

    private void onDetailsClick(View view) {
        getItem2().getCallback().onAdditionalClick();
    }

    /**
     * Every instance returns the class name, so any two of these headers have equal ids.
     */
    @Override
    public String getId() {
        return getClass().getName();
    }

    @Override
    public ItemType getType() {
        return ItemType.SUMMARY_SECTION_HEADER_FAIL_WARNING_ITEM;
    }

    @Override
    public void bindViewHolder(SummaryWarningViewHolder holder, int position, RecyclerView parent) {
        // The title string is read as HTML, so markup in it is rendered rather than shown as text.
        holder.messageView.setText(Html.fromHtml(getItem2().getTitle()));
        holder.actionView.setVisibility(getItem2().getShowInfoButton() ? View.VISIBLE : View.GONE);
        holder.actionView.setText(holder.actionView.getResources().getString(R.string.summary_warning_info));
        // The listener is set even when the button is hidden; visibility alone decides whether it
        // can be clicked.
        holder.actionView.setOnClickListener(this::onInfoClick);

        holder.secondaryActionView.setVisibility(getItem2().getShowAdditionalButton() ? View.VISIBLE : View.GONE);
        holder.secondaryActionView.setText(holder.secondaryActionView.getResources().getString(R.string.summary_warning_details));
        holder.secondaryActionView.setOnClickListener(this::onDetailsClick);

        // The warning style is used when the background flag is set or either button is shown; it
        // also swaps the header title to the warning text.
        if(getItem2().getShowInfoBackgroundColor() || getItem2().getShowInfoButton() || getItem2().getShowAdditionalButton()) {
            holder.firstContainer.setBackgroundResource(R.drawable.summary_header_warning_background);
            holder.secondContainer.setBackgroundResource(R.drawable.summary_header_warning_background);
            holder.titleView.setText(R.string.summary_header_warning_title);
        } else {
            // The first container's background is cleared here, unlike the second one, which gets
            // the plain background, so a recycled holder drops the warning colour.
            holder.firstContainer.setBackground(null);
            holder.secondContainer.setBackgroundResource(R.drawable.summary_header_background);
            holder.titleView.setText(R.string.summary_header_title);
        }
    }

    /**
     * Looks up the two containers, the title, the message and both buttons once for each view, for
     * bindViewHolder to fill.
     */
    public static class SummaryWarningViewHolder extends BaseViewHolder {

        public final ViewGroup firstContainer;
        public final ViewGroup secondContainer;
        public final TextView titleView;
        public final TextView messageView;
        public final TextView actionView;
        public final TextView secondaryActionView;

        public SummaryWarningViewHolder(View itemView, ItemType type) {
            super(itemView, type);

            firstContainer = itemView.findViewById(R.id.headerSummary);
            secondContainer = itemView.findViewById(R.id.headerSummaryContainer);
            titleView = itemView.findViewById(R.id.TVSUMMARYfail);
            messageView = itemView.findViewById(R.id.TVSUMMARYsettgreyWarning);
            actionView = itemView.findViewById(R.id.butSUMMARYwarning);
            secondaryActionView = itemView.findViewById(R.id.butSUMMARYdetails);
        }
    }
}
