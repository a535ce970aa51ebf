/*
 * Shows a row of selectable group buttons built from BaseItem data and reports the user's pick.
 * setItemGroups reuses existing child buttons by position and creates the missing ones. It
 * restyles each button, sets the checked one without notifying, trims extra buttons and scrolls to
 * a changed selection. User checks arrive through the RadioGroup callback this view registers on
 * itself, and are forwarded to the Listener with the item id, name and child index. When
 * fitToWidth is set and the parent is a HorizontalScrollView, onMeasure spreads leftover width
 * over the buttons so the row fills the scroll view.
 */
package velnedex.corp.velderio.client.ui.view;

import util.ViewUtils;
import app.lobby.DensityUtils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;
import android.widget.HorizontalScrollView;
import android.widget.RadioGroup;

import app.ui.ItemGroupButton;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ResourceIdsSecondary;
import velnedex.corp.velderio.core.bean.BaseItem;
import velnedex.corp.velderio.core.bean.DefaultEventGroupType;

import java.util.List;

public class AnimatedItemGroupsView extends RadioGroup implements RadioGroup.OnCheckedChangeListener {

    /**
     * Receives selections and attach events; while it is null, both are skipped.
     */
    public Listener listener;
    /**
     * Last id passed to a non-empty setItemGroups call, used to decide whether a new call must
     * scroll.
     */
    public String selectedGroupId;

    public int horizontalPadding;
    public int itemSpacing;
    public int minItemWidth;
    public boolean fitToWidth;

    public AnimatedItemGroupsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDimens();
    }

    /* Override in case we need to customise the view. */
    public ItemGroupButton createItemView(Context context) {
        return new ItemGroupButton(context);
    }

    public final void initDimens() {
        // Registers through super because the override below refuses outside listeners.
        super.setOnCheckedChangeListener(this);

        horizontalPadding = DensityUtils.dpToPx(getContext(), 8);
        itemSpacing = DensityUtils.dpToPx(getContext(), 5);
        minItemWidth = DensityUtils.dpToPx(getContext(), 70);
    }

    public final void checkGroup(String id) {
        // Gives ViewUtils.scrollToChild a predicate that matches the child whose BaseItem tag has
        // this id. Every child's tag must be a BaseItem for the cast to succeed.
        ViewUtils.scrollToChild(this, itemSpacing, view -> ((BaseItem) view.getTag()).getId().equals(id));
    }

    public void selectGroup(String id) {
        // Before layout, the group's width or its first button's width is still 0, so the lookup
        // is posted to run after the pending layout pass.
        if (getWidth() == 0 || getChildCount() > 0 && getChildAt(0).getWidth() == 0) {
            post(() -> {
                checkGroup(id);
            });
        } else {
            ViewUtils.scrollToChild(this, itemSpacing, view -> ((BaseItem) view.getTag()).getId().equals(id));
        }
    }

    public String getSelectedGroupId() {
        return selectedGroupId;
    }

    public void setItemGroups(final List<? extends BaseItem<?>> itemGroups, final String newSelectedGroup) {
        // An empty list removes all buttons but leaves selectedGroupId unchanged and does not
        // notify.
        if (itemGroups.isEmpty()) {
            removeAllViews();
            return;
        }

        ItemGroupButton currentItem;
        BaseItem<?> itemGroup;
        for (int index = 0; index < itemGroups.size(); index++) {
            itemGroup = itemGroups.get(index);
            boolean isEventGroup = itemGroup instanceof DefaultEventGroupType;
            // Buttons are reused by index; getChildAt returns null past the end, which triggers
            // creation. The cast assumes every child is an ItemGroupButton.
            currentItem = (ItemGroupButton) getChildAt(index);
            if (currentItem == null) {
                currentItem = createItemView(getContext());
                currentItem.setMinimumWidth(minItemWidth);
                LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                int bottomMargin = getResources().getDimensionPixelSize(ResourceIdsPrimary.item_group_bottom_margin);

                // Weight 1 with WRAP_CONTENT lets the buttons share spare width when the group is
                // wider than its content, and minItemWidth keeps short labels at least 70dp wide.
                params.weight = 1f;
                params.bottomMargin = bottomMargin;

                currentItem.setPadding(horizontalPadding, 0, horizontalPadding, 0);
                currentItem.setLayoutParams(params);
                addView(currentItem);
            }

            // The else branch resets icon, padding and gradient, because a reused button may still
            // carry the highlight from the group it showed before.
            if (itemGroup.isMarketMover()) {
                currentItem.setCompoundDrawablesWithIntrinsicBounds(androidx.core.content.ContextCompat.getDrawable(getContext(), ResourceIdsSecondary.event_hot_icon),
                        null, null, null);
                currentItem.setCompoundDrawablePadding(DensityUtils.dpToPx(getContext(), 4));
                currentItem.setGradientStyle(true,
                        androidx.core.content.ContextCompat.getColor(getContext(), ResourceIds2.market_mover_highlight));
            } else {
                currentItem.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                currentItem.setCompoundDrawablePadding(0);
                currentItem.setGradientStyle(false, 0);
            }
            currentItem.setUncheckedDrawable(isEventGroup ? ResourceIdsSecondary.event_group_pill : ResourceIdsSecondary.outline_background);
            if (currentItem.getPaddingRight() == 0) {
                currentItem.setPadding(horizontalPadding, 0, horizontalPadding, 0);
            }
            ((LayoutParams) currentItem.getLayoutParams()).rightMargin = index < itemGroups.size() - 1 ? itemSpacing : 0;
            currentItem.setItemGroup(itemGroup);

            // Detaching the RadioGroup callback keeps this programmatic check from reaching
            // listener.onItemSelected. It is reattached right after.
            super.setOnCheckedChangeListener(null);
            currentItem.setChecked(itemGroup.getId().equals(newSelectedGroup));
            super.setOnCheckedChangeListener(this);
        }

        // Removes surplus buttons from the end backwards so earlier indices stay valid; with 5
        // children and 3 groups, index 4 is removed, then index 3.
        for (int index = getChildCount() - 1; index > itemGroups.size() - 1; index--) {
            removeViewAt(index);
        }

        // Scrolls only when a non-null new id differs from the stored one, which includes the
        // first non-null id. A null id never scrolls, but it is still stored below.
        if (selectedGroupId == null && newSelectedGroup != null
                || (newSelectedGroup != null && !newSelectedGroup.equals(selectedGroupId))) {
            selectGroup(newSelectedGroup);
        }
        selectedGroupId = newSelectedGroup;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) {
            listener.onAttached();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (listener != null) {
            // The index comes from the checked button's position in the group, while the id and
            // name come from the tag of the view with checkedId.
            View v = findViewById(group.getCheckedRadioButtonId());
            int index = group.indexOfChild(v);
            BaseItem<?> item = (BaseItem<?>) group.findViewById(checkedId).getTag();
            listener.onItemSelected(item.getId(), item.getName(), index);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only applies when the parent is a HorizontalScrollView; otherwise the superclass
        // measurement stands.
        if (fitToWidth) {
            ViewParent parent = getParent();
            if (parent instanceof HorizontalScrollView) {
                int sizeNeeded = ((HorizontalScrollView) parent).getMeasuredWidth();
                int actualSizeNeeded = 0;
                int count = getChildCount();

                for (int index = 0; index < count; index++) {
                    View v = getChildAt(index);
                    if (v.getVisibility() != GONE) {
                        actualSizeNeeded += v.getMeasuredWidth() + ((MarginLayoutParams) v.getLayoutParams()).leftMargin
                                + ((MarginLayoutParams) v.getLayoutParams()).rightMargin;
                    }
                }
                // Example: a 360px scroll view and 300px of visible buttons including margins,
                // with no padding, leave 60px. With 3 children, each grows by 20px and the group
                // is measured at 360px. The share is divided by all children, GONE ones included,
                // and Math.round can make the total differ slightly from the remainder.
                int sizeRemaining = sizeNeeded - actualSizeNeeded - getPaddingLeft() - getPaddingRight();

                // When the buttons already fill or overflow the parent, nothing changes and the
                // row scrolls instead.
                if (sizeRemaining > 0) {
                    int extraSizePerView = Math.round((float) sizeRemaining / (float) getChildCount());
                    for (int i = 0; i < getChildCount(); i++) {
                        View child = getChildAt(i);
                        if (child.getVisibility() != GONE) {
                            // Re-measures each visible child at its width plus the share, keeping
                            // its measured height exactly.
                            child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth() + extraSizePerView,
                                    MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(child.getMeasuredHeight(), MeasureSpec.EXACTLY));
                        }
                    }
                    setMeasuredDimension(sizeNeeded, getMeasuredHeight());
                }
            }
        }
    }

    public void setFitIfLessThanWidth(boolean fitIfLessThanWidth) {
        this.fitToWidth = fitIfLessThanWidth;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        // Outside listeners are refused because this view uses the RadioGroup callback itself;
        // callers use setListener instead.
        throw new UnsupportedOperationException("Use setListener method instead!");
    }

    public interface Listener {
        void onItemSelected(String id, String name, int index);

        void onAttached();
    }
}
