/*
 * Binds the footer of a bet summary card: an optional retain-selections action, an optional bet
 * code action and a message followed by a link. Each tap calls a notify method on the
 * ListItemDataSummaryFooter. The holder gives the root a card-coloured background rounded at the
 * bottom corners only.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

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

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import androidx.core.content.ContextCompat;
public class SummaryFooterItem extends VelderioListItem<ListItemDataSummaryFooter, SummaryFooterItem.SummaryFooterHolder> {

    /**
     * The view argument is not used; the data item decides what to do next.
     */
    private void onRetainSelectionsClick(View view) {
        getItem().notifyRetainSelections();
    }

    private void onBetCodeClick(View view) {
        getItem().notifyBetCodeClicked();
    }

    /**
     * The tapped link text is ignored. Every link tap goes to notifySummaryClicked.
     */
    public final void onLinkClick(String link) {
        getItem().notifySummaryClicked();
    }

    public SummaryFooterItem(@NonNull ListItemDataSummaryFooter item) {
        super(item);
    }

    @Override
    public String getId() {
        // The id comes from the data item, not from this class.
        return getItem().getId();
    }

    @Override
    public void bindViewHolder(SummaryFooterHolder holder, int position, RecyclerView recyclerView) {
        // Data flags show or hide each action; listeners are attached either way.
        holder.actionText.setVisibility(getItem().getShowRetainSelections() ? View.VISIBLE : View.GONE);
        holder.actionText.setOnClickListener(this::onRetainSelectionsClick);

        holder.actionView.setVisibility(getItem().getShowBetCode() ? View.VISIBLE : View.GONE);
        holder.actionView.setOnClickListener(this::onBetCodeClick);

        // The message and link come from string resources; setLinkText returns the object whose
        // link listener is chained on the next line.
        String textA = recyclerView.getResources().getString(StringRes.summary_footer_message);
        String textB = recyclerView.getResources().getString(StringRes.summary_footer_link);
        holder.footerText.setLinkText(textA, textB, ResourceIds2.footer_link_text)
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
            // Only the bottom corners get a 16dp radius, so the top corners keep the default
            // square corner.
            MaterialShapeDrawable background = new MaterialShapeDrawable(
                    ShapeAppearanceModel.builder()
                            .setBottomLeftCorner(0, DensityUtils.dpToPx(
                                    context,
                                    16.0F
                            ))
                            .setBottomRightCorner(0, DensityUtils.dpToPx(
                                    context,
                                    16.0F
                            ))
                            .build()
            );
            // A single empty state set matches every state, giving one fixed card colour.
            background.setFillColor(new ColorStateList(
                    new int[][]{new int[0]},
                    new int[]{ContextCompat.getColor(
                            context,
                            ResourceIds2.card_background
                    )}
            ));
            itemView.setBackground(background);
        }
    }
}
