/*
 * A labelled field cell that lays out its name and lock icon by orientation, dims its value and
 * refuses clicks while it is not eligible unless it is selected, and can be themed through
 * setStyles. setStyles turns three theme styles into background and text colour state lists keyed
 * on the selected and activated states; the name keeps those colours across later layout updates.
 * Changing orientation, value or activation re-runs the matching layout step.
 */
package velnedex.corp.velderio.client.ui.view;

import app.lobby.DensityUtils;

import androidx.appcompat.content.res.AppCompatResources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;

public class SevSelectionView extends LabeledFieldView {

    /**
     * Read through getOrientation by the layout methods; setOrientation also refreshes the layout
     * and name.
     */
    public Orientation orientation = Orientation.VERTICAL;
    public boolean eligible = true;

    // Sorted ascending, as obtainStyledAttributes requires.
    private static final int[] STYLE_ATTRS = {android.R.attr.textColor, android.R.attr.background};

    /**
     * Null until setStyles succeeds; after that updateNameLayout uses it instead of
     * nameColorNormal.
     */
    private ColorStateList styledNameColors;

    public SevSelectionView(Context context) {
        super(context);
    }

    public SevSelectionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void applyLockLayout(int defaultMargin) {
        boolean isVertical = getOrientation() == Orientation.VERTICAL;
        RelativeLayout.LayoutParams lockParams = getLockLP();
        // Each branch first removes the other branch's rules, so switching orientation leaves no
        // conflicting anchors: vertical puts the lock centred below the value, horizontal centres
        // it vertically at the end.
        if (isVertical) {
            lockParams.removeRule(RelativeLayout.CENTER_VERTICAL);
            lockParams.removeRule(RelativeLayout.ALIGN_PARENT_END);
            lockParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lockParams.addRule(RelativeLayout.BELOW, valueView.getId());
        } else {
            lockParams.removeRule(RelativeLayout.BELOW);
            lockParams.removeRule(RelativeLayout.CENTER_HORIZONTAL);
            lockParams.addRule(RelativeLayout.CENTER_VERTICAL);
            lockParams.addRule(RelativeLayout.ALIGN_PARENT_END);
        }
        lockParams.rightMargin = defaultMargin;
    }

    public final void updateAlpha() {
        // Full opacity when eligible or selected, a quarter otherwise.
        valueView.setAlpha(eligible || isSelected() ? 1f : .25f);
    }

    public void updateNameLayout() {
        boolean isHorizontal = getOrientation() == Orientation.HORIZONTAL;
        if (isHorizontal) {
            // The name stops at the value when activated and at the icon otherwise.
            View alignRightView = isActivated() ? valueView : iconView;
            getNameLP().addRule(RelativeLayout.LEFT_OF, alignRightView.getId());
        } else {
            getNameLP().removeRule(RelativeLayout.LEFT_OF);
        }
        nameView.setTextColor(styledNameColors != null ? styledNameColors
                : AppCompatResources.getColorStateList(getContext(), nameColorNormal));
        // setMaxLines comes after setSingleLine because setSingleLine also changes the line limit;
        // horizontal allows two lines, vertical keeps one.
        nameView.setSingleLine(!isHorizontal);
        nameView.setMaxLines(isHorizontal ? 2 : 1);
    }

    /**
     * Lock mode: the value is cleared and the lock icon takes its place.
     */
    public void showLock() {
        // Deactivating selects the locked look built by setStyles.
        setActivated(false);
        setValue(null);
        iconView.setVisibility(View.VISIBLE);
    }

    @Override
    public Orientation getOrientation() {
        return orientation;
    }

    @Override
    public void initViews(@NonNull Context context, AttributeSet attrs) {
        super.initViews(context, attrs);

        nameView.setIncludeFontPadding(false);
        valueView.setIncludeFontPadding(false);

        setGravity(Gravity.CENTER);
    }

    @Override
    public boolean performClick() {
        // Short-circuits before the superclass, so an ineligible, unselected cell returns false
        // and no click listener runs.
        return (eligible || isSelected()) && super.performClick();
    }

    public void setEligible(boolean eligible) {
        this.eligible = eligible;
        updateAlpha();
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
        refreshLayout();
        updateNameLayout();
    }

    public void setPadding(int padding) {
        // Takes dp: 8 becomes 8 dp in pixels on all four sides.
        int paddingPx = DensityUtils.dpToPx(getContext(), padding);
        setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
    }

    /**
     * The size is in sp.
     */
    public void setValueTextSize(int size) {
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    /**
     * Takes three theme attributes, each pointing at a style with a background and a text colour:
     * the normal look, the selected look and the look of a locked (not activated) cell. They are
     * combined into state lists, so the cell follows its selected and activated states. An
     * attribute the theme lacks leaves the current look in place.
     */
    public void setStyles(@AttrRes int normalStyleAttr, @AttrRes int selectedStyleAttr, @AttrRes int lockedStyleAttr) {
        int normalStyle = resolveThemeStyle(normalStyleAttr);
        int selectedStyle = resolveThemeStyle(selectedStyleAttr);
        int lockedStyle = resolveThemeStyle(lockedStyleAttr);
        if (normalStyle == 0 || selectedStyle == 0 || lockedStyle == 0) {
            return;
        }
        TypedArray normal = getContext().obtainStyledAttributes(normalStyle, STYLE_ATTRS);
        TypedArray selected = getContext().obtainStyledAttributes(selectedStyle, STYLE_ATTRS);
        TypedArray locked = getContext().obtainStyledAttributes(lockedStyle, STYLE_ATTRS);
        // Index 0 is android:textColor and index 1 android:background, in the order of STYLE_ATTRS.
        StateListDrawable background = new StateListDrawable();
        // States are matched in order, so a selected cell shows the selected look even when not
        // activated; the empty set covers a normal, activated cell.
        background.addState(new int[]{android.R.attr.state_selected}, selected.getDrawable(1));
        background.addState(new int[]{-android.R.attr.state_activated}, locked.getDrawable(1));
        background.addState(new int[]{}, normal.getDrawable(1));
        // A style without a text colour contributes 0 for its state.
        ColorStateList textColors = new ColorStateList(
                new int[][]{{android.R.attr.state_selected}, {-android.R.attr.state_activated}, {}},
                new int[]{selected.getColor(0, 0), locked.getColor(0, 0), normal.getColor(0, 0)});
        // The arrays are recycled only after their drawables and colours have been read.
        normal.recycle();
        selected.recycle();
        locked.recycle();
        // backgroundDrawable is what a finished selection animation puts back.
        backgroundDrawable = background;
        setBackground(background);
        valueView.setTextColor(textColors);
        styledNameColors = textColors;
        nameView.setTextColor(textColors);
    }

    /**
     * The style resource the theme attribute points at, or 0 when the theme lacks it.
     */
    private int resolveThemeStyle(@AttrRes int styleAttr) {
        TypedValue value = new TypedValue();
        return getContext().getTheme().resolveAttribute(styleAttr, value, true) ? value.resourceId : 0;
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateAlpha();
    }

    @Override
    public void setValue(CharSequence value) {
        super.setValue(value);
        // Re-aligns the value with 14 sp converted to pixels after each value change.
        alignTextView(valueView, DensityUtils.spToPx(getContext(), 14));
    }

    @Override
    public void updateSelectedVisibility(boolean activated) {
        super.updateSelectedVisibility(activated);
        // The name gets the same activated state, so its state-list colours show the locked look
        // when deactivated, and its anchor is recomputed.
        nameView.setActivated(activated);
        updateNameLayout();
    }
}
