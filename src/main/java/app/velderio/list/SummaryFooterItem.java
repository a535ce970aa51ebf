package app.velderio.list;

import app.lobby.DensityUtils;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.SpannableTextView;
import velnedex.corp.velderio.core.data.ListItemDataSummaryFooter;

import ia.h_2;
import ia.l_2;

import m3.a_2;

public class SummaryFooterItem extends VelderioListItem<ListItemDataSummaryFooter, SummaryFooterItem.SummaryFooterHolder> {

    /**
     * The clicked view is unused. The item data handles the action.
     */
    private void onRetainSelectionsClick(View view) {
        getItem().onRetainSelectionsClicked();
    }

    private void onBetCodeClick(View view) {
        getItem().onBetCodeClicked();
    }

    /**
     * The tapped link text is ignored. Every link tap goes to onLinkClicked.
     */
    public final void onLinkClick(String link) {
        getItem().onLinkClicked();
    }

    public SummaryFooterItem(@NonNull ListItemDataSummaryFooter item) {
        super(item);
    }

    @Override
    public String getId() {
        return getItem().getId();
    }

    @Override
    public void bind(SummaryFooterHolder holder, int position, RecyclerView recyclerView) {
        // The listeners below are set even while a view is hidden, and the visibility flags decide
        // whether a tap can reach them.
        holder.actionText.setVisibility(getItem().getShowRetainSelections() ? View.VISIBLE : View.GONE);
        holder.actionText.setOnClickListener(this::onRetainSelectionsClick);

        holder.actionView.setVisibility(getItem().getShowBetCode() ? View.VISIBLE : View.GONE);
        holder.actionView.setOnClickListener(this::onBetCodeClick);

        String textA = recyclerView.getResources().getString(StringRes.summary_footer_message);
        String textB = recyclerView.getResources().getString(StringRes.summary_footer_link);
        // summary_footer_link is shown as a link inside summary_footer_message, colored with
        // footer_link_text.
        holder.footerText.setTextWithLink(textA, textB, ResourceIds2.footer_link_text)
                .setOnLinkClickListener(this::onLinkClick);
    }

    @Override
    public ItemType getType() {
        return ItemType.SUMMARY_BET_FOOTER;
    }

    public static class SummaryFooterHolder extends BaseViewHolder {

        public final TextView actionText;
        public final View actionView;
        public final SpannableTextView footerText;

        public SummaryFooterHolder(View itemView, ItemType type) {
            super(itemView, type);
            actionText = itemView.findViewById(ResourceIds3.button_text);
            actionView = itemView.findViewById(ResourceIds3.cl_type_footer);
            footerText = itemView.findViewById(ResourceIds3.footer_text);
            // Background shape with two corner values of 16dp.
            h_2 background = new h_2(
                    l_2.a()
                            .s(0, DensityUtils.dpToPx(
                                    context,
                                    16.0F
                            ))
                            .x(0, DensityUtils.dpToPx(
                                    context,
                                    16.0F
                            ))
                            .m()
            );
            // A single entry with an empty state set matches every state, so card_background
            // applies in all states.
            background.h0(new ColorStateList(
                    new int[][]{new int[0]},
                    new int[]{a_2.c(
                            context,
                            ResourceIds2.card_background
                    )}
            ));
            itemView.setBackground(background);
        }
    }
}
