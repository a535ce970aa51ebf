/*
 * Shows a tappable list header made of a bold title and a trailing chevron, both sending taps to
 * the one listener given at construction. The holder builds everything in code: a LinearLayout
 * root with side and top margins, horizontal padding and a card-coloured background rounded only
 * at the top corners. The id is a fixed string shared by every instance. Payload building, payload
 * binding, stickiness and the item's own onClick all delegate to ListItemDefaults.
 */
package app.velderio.list;

import velnedex.corp.velderio.core.data.ListItem.ItemType;

import app.config.ConfigHolder;
import app.lobby.DensityUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.client.ui.view.FontIconView;

import com.google.android.material.shape.MaterialShapeDrawable;
import com.google.android.material.shape.ShapeAppearanceModel;

import androidx.core.content.ContextCompat;
public class EvtaVioHeaderItem implements ClickableListItem {
    /**
     * Set on both the title and the chevron in bindHolder; the item's own onClick is not attached
     * to any view here.
     */
    public final View.OnClickListener clickListener;
    public EvtaVioHeaderItem(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public Object getPayload() {
        return ListItemDefaults.defaultPayload(this);
    }

    public void bindHolder(EvtaVioHeaderHolder holder, int position, RecyclerView recyclerView) {
        // setText with a resource id makes the view load the string itself on each bind.
        holder.titleText.setText(StringRes.my_bets_title);
        holder.titleText.setOnClickListener(this.clickListener);
        holder.chevronIcon.setOnClickListener(this.clickListener);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, RecyclerView recyclerView) {
        // The holder must be an EvtaVioHeaderHolder, or the cast throws ClassCastException.
        bindHolder((EvtaVioHeaderHolder) holder, position, recyclerView);
    }

    @Override
    public void bindPayload(RecyclerView.ViewHolder holder, Object data, int position, RecyclerView recyclerView) {
        ListItemDefaults.defaultBindPayload(
                this, holder, data, position, recyclerView
        );
    }

    @Override
    public String getId() {
        // A constant, so any two instances report the same id.
        return "MY_BETS_SUMMARY_HEADER";
    }

    @Override
    public ItemType getType() {
        return ItemType.SUMMARY_BET_MY_BETS_HEADER;
    }

    @Override
    public boolean isSticky() {
        return ListItemDefaults.defaultIsSticky(this);
    }

    @Override
    public void onClick(View view) {
        ListItemDefaults.defaultOnClick(this, view);
    }

    public static class EvtaVioHeaderHolder extends BaseViewHolder {
        public final TextView titleText;
        public final FontIconView chevronIcon;
        public EvtaVioHeaderHolder(Context context, ItemType type) {
            // A new LinearLayout lays out horizontally by default, putting the chevron to the
            // right of the title.
            super(new LinearLayout(context), type);
            ViewGroup.MarginLayoutParams marginLayoutParams = new ViewGroup.MarginLayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // 12dp left, right and top margins; the bottom margin stays 0.
            int margin = DensityUtils.dpToPx(context, 12);
            marginLayoutParams.leftMargin = margin;
            marginLayoutParams.rightMargin = margin;
            marginLayoutParams.topMargin = margin;

            this.itemView.setLayoutParams(marginLayoutParams);
            ((LinearLayout)this.itemView).setGravity(Gravity.START|Gravity.CENTER_VERTICAL);
            // Root padding is 16dp at the sides only; vertical spacing comes from each child's top
            // padding instead.
            int padding = DensityUtils.dpToPx(context,16);
            this.itemView.setPadding(
                    padding,
                    0,
                    padding,
                    0
            );
            titleText = new BaseTextView(context);
            // 16dp top padding and 2dp right and bottom padding; the chevron uses the same values,
            // so both align.
            titleText.setPadding(0, padding, DensityUtils.dpToPx(context,2), DensityUtils.dpToPx(context,2));
            titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            titleText.setTypeface(ConfigHolder.getTypefaces().getBoldTypeface(context));
            titleText.setTextColor(ContextCompat.getColor(context, ResourceIds2.header_text));
            titleText.setGravity(Gravity.CENTER);
            ((ViewGroup) itemView).addView(
                    titleText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );

            chevronIcon = new FontIconView(context);
            chevronIcon.setText(StringRes.icon_chevron_right);
            chevronIcon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            chevronIcon.setTextColor(ContextCompat.getColor(context, ResourceIds2.header_text));
            chevronIcon.setPadding(0, padding, DensityUtils.dpToPx(context,2), DensityUtils.dpToPx(context,2));
            ((ViewGroup) itemView).addView(
                    chevronIcon, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
            );
            // Screen readers skip the chevron, so only the title is announced.
            chevronIcon.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);

            // Only the top corners get a 16dp radius; the bottom corners keep the default square
            // corner.
            MaterialShapeDrawable background = new MaterialShapeDrawable(
                    ShapeAppearanceModel.builder()
                            .setTopLeftCorner(0, DensityUtils.dpToPx(
                                    context,
                                    16.0F
                            ))
                            .setTopRightCorner(0, DensityUtils.dpToPx(
                                    context,
                                    16.0F
                            ))
                            .build()
            );
            // A ColorStateList with a single empty state set matches every state, so the fill is
            // one fixed card colour.
            background.setFillColor(new ColorStateList(
                    new int[][]{new int[0]},
                    new int[]{ContextCompat.getColor(
                            context,
                            ResourceIds2.card_background
                    )}
            ));
            this.itemView.setBackground(background);
        }
    }
}
