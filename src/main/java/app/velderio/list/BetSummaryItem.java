/*
 * Renders one bet summary as a single list row that holds a vertical stack of child rows, one per
 * supported entry in the summary's list. buildChildItems turns the data list into child list items
 * when the item is created or replaced. bindViewHolder then matches the holder's child view
 * holders to those items by type, reusing, inserting or trimming holders, and lets each child bind
 * its own holder. The holder keeps its childViews list and its container's child views at matching
 * indices, so every change goes through addChild and removeChildAt. A bet id line below the
 * children shows only for a non-void bet whose first child is a header.
 */
package app.velderio.list;

import androidx.core.content.ContextCompat;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.R;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.core.StringUtils;
import velnedex.corp.velderio.core.betting.data.bet_placement_summary.BetSummary;
import velnedex.corp.velderio.core.data.BaseListItem;
import velnedex.corp.velderio.core.data.BetDataEventListItem;
import velnedex.corp.velderio.core.data.BetDataHeaderListItem;
import velnedex.corp.velderio.core.data.BetDataPickBetBuilder;
import velnedex.corp.velderio.core.data.BetDataSelectionListItem;
import velnedex.corp.velderio.core.data.ListItemBettingPromotions;
import velnedex.corp.velderio.core.data.ListItemDataSummary;
import velnedex.corp.velderio.core.data.TaxScratchBannerListItem;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import java.util.ArrayList;
import java.util.List;

import app.permission.CollectionUtils;

import app.lobby.DensityUtils;

public class BetSummaryItem extends VelderioListItem<ListItemDataSummary, BetSummaryItem.BetSummaryHolder> {

    /**
     * Replaced as a whole by buildChildItems. After binding, child item i is bound to child holder
     * i.
     */
    public List<VelderioListItem<? extends BaseListItem, ? extends BaseViewHolder>> childItems = new ArrayList<>();

    public BetSummaryItem(@NonNull ListItemDataSummary item) {
        super(item);
        buildChildItems();
    }

    @Override
    public String getId() {
        // The id follows the first child, so two summaries whose first children share an id get
        // the same id. With no children it is the class name plus a trailing underscore.
        return getClass().getCanonicalName() + "_" + (childItems.isEmpty() ? "" : childItems.get(0).getId());
    }

    @NonNull
    @Override
    public ItemType getType() {
        return ItemType.SUMMARY_BET;
    }

    @Override
    public void bindViewHolder(@NonNull BetSummaryHolder holder, int viewPosition, @NonNull RecyclerView view) {

        // First pass: make the holder at index i match child i's type. Each step keeps, moves or
        // inserts a holder at i and never drops one, so afterwards the holder has at least as many
        // child holders as there are items.
        for (int i = 0; i < childItems.size(); i++) {
            ClickableListItem listItem = childItems.get(i);
            BaseViewHolder viewHolder = holder.getChildAt(i);
            if (viewHolder != null) {
                if(!viewHolder.itemType.equals(listItem.getType())) {
                    // Reuse a later child holder of the matching type, otherwise create a new one
                    BaseViewHolder vh = null;
                    // Searching from i onward never takes a holder already settled for an earlier
                    // position. Because the type at i did not match, any match is found at some j
                    // greater than i, so removing it does not shift index i.
                    for (int j = i; j < BetSummaryHolder.getChildViews(holder).size(); j++) {
                        BaseViewHolder potentialHolder = holder.getChildAt(j);
                        if (potentialHolder != null && potentialHolder.itemType == listItem.getType()) {
                            vh = potentialHolder;
                            break;
                        }
                    }
                    // The matching holder is located by identity, removed and reinserted at i,
                    // which leaves the total count unchanged.
                    if (vh != null) {
                        BaseViewHolder vh1 = vh;
                        int index = CollectionUtils.indexOfFirst(BetSummaryHolder.getChildViews(holder), v -> vh1 == v);
                        holder.removeChildAt(index);
                        holder.addChild(i, vh);
                    } else {
                        // Inserting pushes the mismatched holder to i + 1, where a later child of
                        // its type can still claim it or the trim step removes it.
                        holder.addChild(i, (BaseViewHolder) listItem.getType().createViewHolder(view.getContext(), (ViewGroup) holder.itemView));
                    }
                }
            } else {
                // No holder exists at i yet, as on the first bind or when the summary gained
                // children.
                holder.addChild(i, (BaseViewHolder) listItem.getType().createViewHolder(view.getContext(), (ViewGroup) holder.itemView));
            }
        }

        // Trims surplus holders from the end. For example, 5 holders for 3 items removes index 4
        // and then index 3.
        while(BetSummaryHolder.getChildViews(holder).size() != childItems.size()) {
            holder.removeChildAt(BetSummaryHolder.getChildViews(holder).size() - 1);
        }

        for (int i = 0; i < childItems.size(); i++) {
            // getChildViews returns a raw list, hence the cast.
            BaseViewHolder viewHolder = (BaseViewHolder) BetSummaryHolder.getChildViews(holder).get(i);
            ClickableListItem parent = childItems.get(i);
            parent.bindViewHolder(viewHolder, i, view);
        }

        String headerText = null;
        boolean isVoid = false;

        if (!childItems.isEmpty()) {
            VelderioListItem<? extends BaseListItem, ? extends BaseViewHolder> item = childItems.get(0);
            BaseListItem listItem = item.getItem();
            // Only a header as the first child supplies the bet id. Otherwise headerText stays
            // null and the line is hidden.
            if(listItem.getType() == ItemType.BET_DATA_HEADER) {

                BetSummary betSummary = ((BetDataHeaderListItem)listItem).getBetData();
                String id = betSummary.getBetId();
                isVoid = betSummary.isVoid();
                if(!StringUtils.isEmpty(id)) {
                    headerText = view.getResources().getString(R.string.bet_id_prefix) + " " + id;
                }
            }
        }

        // Void bets hide the id line even when an id exists. The GONE branch also resets a
        // recycled holder that showed an id before.
        if(headerText != null && !isVoid) {
            BetSummaryHolder.getHeaderText(holder).setText(headerText);
            BetSummaryHolder.getHeaderText(holder).setVisibility(View.VISIBLE);
        } else {
            BetSummaryHolder.getHeaderText(holder).setVisibility(View.GONE);
        }
    }


    @Override
    public void setItem(@NonNull ListItemDataSummary betSummary) {
        super.setItem(betSummary);
        buildChildItems();
    }

    /**
     * Called from the constructor and from setItem so childItems follows the current data. Entries
     * whose type has no case are skipped, so the row can have fewer children than the list.
     */
    public final void buildChildItems() {
        List<VelderioListItem<? extends BaseListItem, ? extends BaseViewHolder>> items = new ArrayList<>();

        List<BaseListItem> list = getItem().getList();
        for(BaseListItem childItem : list) {
            switch (childItem.getType()) {
                case BET_DATA_HEADER:
                    items.add(new BetDataHeaderItem((BetDataHeaderListItem) childItem));
                    break;
                case BET_DATA_EVENT:
                    items.add(new BetEventItem((BetDataEventListItem) childItem));
                    break;
                case BET_DATA_SELECTION:
                    items.add(new BetDataSelectionItem((BetDataSelectionListItem) childItem));
                    break;
                case BET_DATA_BET_BUILDER_PICK:
                    items.add(new BetBuilderItem((BetDataPickBetBuilder) childItem));
                    break;
                case TAX_SCRATCH_BANNER:
                    items.add(new TaxScratchBannerItem((TaxScratchBannerListItem) childItem));
                    break;
                case BETTING_PROMOTIONS:
                    items.add(new BetPromotionsItem((ListItemBettingPromotions) childItem));
                    break;
            }
        }
        childItems = items;
    }

    public static class BetSummaryHolder extends BaseViewHolder {

        public final LinearLayout childContainer;
        public final List<BaseViewHolder> childViews = new ArrayList<>();
        public final TextView headerText;

        /**
         * Builds the view tree in code. An outer FrameLayout with 12dp side margins and the outer
         * background colour holds an elevated vertical card with 8dp corners and margins of 16dp
         * left, 8dp top, 16dp right and 4dp bottom. Inside the card, childContainer is added first
         * and headerText second, so the bet id line sits below the child rows.
         */
        public BetSummaryHolder(@NonNull Context context, @NonNull ItemType itemType) {
            super(new FrameLayout(context), itemType);
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT);
            params.leftMargin = params.rightMargin = DensityUtils.dpToPx(context, 12.0F);
            itemView.setLayoutParams(params);
            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.bet_summary_outer_background));
            LinearLayout bg = new LinearLayout(context);
            bg.setOrientation(LinearLayout.VERTICAL);
            bg.setElevation(DensityUtils.dpToPx(context, 2.0F));
            int backgroundColor = ContextCompat.getColor(context, R.color.bet_summary_background);
            MaterialShapeDrawable m = new MaterialShapeDrawable(
                ShapeAppearanceModel.builder()
                .setAllCorners(0, DensityUtils.dpToPx(context, 8.0F))
                .build());
            // A single empty state set makes the fill colour apply in every state.
            m.setFillColor(new ColorStateList(
                new int[][] { new int[]{} },
                new int[] { backgroundColor}));
            bg.setBackground(m);
            ViewGroup.MarginLayoutParams params2 = new ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT);
            final int sm = DensityUtils.dpToPx(context, 8.0F);
            final int m16 = DensityUtils.dpToPx(context, 16.0F);
            final int m4 = DensityUtils.dpToPx(context, 4.0F);
            params2.setMargins(m16, sm, m16, m4);
            ((ViewGroup) itemView).addView(bg, params2);

            // Clipping to the outline keeps child backgrounds inside the card's rounded corners.
            bg.setClipToOutline(true);

            childContainer = new LinearLayout(context);
            childContainer.setOrientation(LinearLayout.VERTICAL);
            bg.addView(childContainer, new ViewGroup.MarginLayoutParams(MATCH_PARENT, WRAP_CONTENT));

            int sl = DensityUtils.dpToPx(context, 16.0F);
            headerText = new BaseTextView(context);
            headerText.setPadding(sl, sl, sl, sl);
            headerText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            headerText.setTextColor(ContextCompat.getColor(context, R.color.bet_summary_header_text));
            headerText.setGravity(Gravity.CENTER);
            bg.addView(headerText, MATCH_PARENT, WRAP_CONTENT);
        }

        public static TextView getHeaderText(BetSummaryHolder holder) {
            return holder.headerText;
        }

        public static List getChildViews(BetSummaryHolder holder) {
            return holder.childViews;
        }

        /**
         * Inserts into the list and the container at the same index so the two stay aligned;
         * removeChildAt mirrors this.
         */
        public void addChild(int position, BaseViewHolder childHolder) {
            childViews.add(position, childHolder);
            childContainer.addView(childHolder.itemView, position, new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        }


        /**
         * Returns null for a position past the end, which bindViewHolder treats as needing a new
         * holder.
         */
        public BaseViewHolder getChildAt(int position) {
            if(childViews.size() > position) {
                return childViews.get(position);
            }
            return null;
        }

        public void removeChildAt(int position) {
            childViews.remove(position);
            childContainer.removeViewAt(position);
        }
    }
}
