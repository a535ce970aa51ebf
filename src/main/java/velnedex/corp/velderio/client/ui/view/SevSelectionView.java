package velnedex.corp.velderio.client.ui.view;

import app.lobby.DensityUtils;

import androidx.appcompat.content.res.AppCompatResources;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

/**
 * Field view whose lock icon and name layout follow the orientation. Ineligible items that are not
 * selected are dimmed and ignore clicks.
 */
public class SevSelectionView extends LabeledFieldView {

    public Orientation orientation = Orientation.VERTICAL;
    public boolean eligible = true;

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
        // The opposite orientation's rules are removed first, so switching does not leave
        // conflicting rules behind.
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
        // A selected item stays fully opaque even when ineligible. Otherwise it is drawn at 25%.
        valueView.setAlpha(eligible || isSelected() ? 1f : .25f);
    }

    public void updateNameLayout() {
        boolean isHorizontal = getOrientation() == Orientation.HORIZONTAL;
        if (isHorizontal) {
            // In horizontal mode the name sits left of the value when activated, otherwise left of
            // the icon.
            View alignRightView = isActivated() ? valueView : iconView;
            getNameLP().addRule(RelativeLayout.LEFT_OF, alignRightView.getId());
        } else {
            getNameLP().removeRule(RelativeLayout.LEFT_OF);
        }
        nameView.setTextColor(AppCompatResources.getColorStateList(getContext(), nameColorNormal));
        // setSingleLine changes the line limits, so setMaxLines must come after it. Vertical mode
        // gives one line, horizontal at most two.
        nameView.setSingleLine(!isHorizontal);
        nameView.setMaxLines(isHorizontal ? 2 : 1);
    }

    /**
     * Lock mode: the value is cleared and the lock icon takes its place.
     */
    public void showLock() {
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
        // A click on an ineligible, unselected item is swallowed and returns false.
        return (eligible || isSelected()) && super.performClick();
    }

    public void setEligible(boolean eligible) {
        this.eligible = eligible;
        updateAlpha();
    }

    public void setOrientation(Orientation orientation) {
        // Must be stored first, because the following calls read getOrientation.
        this.orientation = orientation;
        refreshLayout();
        updateNameLayout();
    }

    public void setPadding(int padding) {
        // The value is in dp and applied to all four sides. For example, 8 at density 2 gives 16
        // px.
        int paddingPx = DensityUtils.dpToPx(getContext(), padding);
        setPadding(paddingPx, paddingPx, paddingPx, paddingPx);
    }

    /**
     * The size is in sp.
     */
    public void setValueTextSize(int size) {
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        updateAlpha();
    }

    @Override
    public void setValue(CharSequence value) {
        super.setValue(value);
        alignTextView(valueView, DensityUtils.spToPx(getContext(), 14));
    }

    @Override
    public void updateSelectedVisibility(boolean activated) {
        super.updateSelectedVisibility(activated);
        // The name's activated state follows the selected visibility, and the name layout depends
        // on activation in horizontal mode.
        nameView.setActivated(activated);
        updateNameLayout();
    }
}
