/*
 * Builds a clickable row from a toggle button and a one-line label placed to its right.
 * initAttributes creates both children from XML attributes or resource defaults and sends taps on
 * the whole row to the toggle. Check changes arrive in onCheckedChanged, which notifies the
 * optional external listener and then refreshes the row's content description and accessibility
 * click label. Both children are excluded from accessibility, so the container speaks for the
 * pair. The setters change the children's text or layout params in place and request a new layout
 * where needed.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;

import app.lobby.DensityUtils;
import app.widget.AnimatedToggleButton;
import androidx.core.view.ViewCompat;
import resources.ResourceUtils;
import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIds3;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.StringRes;
import velnedex.corp.velderio.client.StyleableIds;

import java.util.Objects;

public class CheckBoxContainer extends RelativeLayout implements CompoundButton.OnCheckedChangeListener {
    public AnimatedToggleButton checkBox;
    public TextView label;

    public int checkedTextColor;
    public int uncheckedTextColor;
    public int borderColor;

    /**
     * Optional external callback, set through setListener and null by default. The toggle itself
     * reports to this container, not directly to this listener.
     */
    public CompoundButton.OnCheckedChangeListener listener;

    public CheckBoxContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    /**
     * Changes the toggle's existing layout params in place, so requestLayout is needed for the new
     * rule to take effect.
     */
    public void setCenteredVertically(boolean value) {
        LayoutParams layoutParams = (LayoutParams) checkBox.getLayoutParams();
        if (value)
            layoutParams.addRule(CENTER_VERTICAL, TRUE);
        else
            layoutParams.removeRule(CENTER_VERTICAL);
        checkBox.requestLayout();
    }

    /**
     * Runs from the constructor. Without attrs the colors come from resources and the label text
     * stays empty, while the sizes, margin and label color keep their resource and 24dp defaults.
     */
    public void initAttributes(Context context, AttributeSet attrs) {
        String text = "";
        int textS = getResources().getDimensionPixelSize(ResourceIdsPrimary.checkBoxTextSize);
        int textM = getResources().getDimensionPixelSize(ResourceIdsPrimary.checkBoxTextMargin);
        int textC = ResourceUtils.getColor(getContext(), ResourceIds2.checkBoxLabelColor);
        float iconSize = DensityUtils.dpToPx(context, 24);
        if (attrs == null) {
            uncheckedTextColor = ResourceUtils.getColor(getContext(), ResourceIds2.checkBoxTextColor);
            checkedTextColor = ResourceUtils.getColor(getContext(), ResourceIds2.checkBoxTextColor);
            borderColor = ResourceUtils.getColor(getContext(), ResourceIds2.checkBoxBorderColor);
        } else {
            TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.checkBoxContainerStyleable);

            uncheckedTextColor = ta.getColor(StyleableIds.uncheckedTextColorAttr, ResourceUtils.getColor(getContext(), ResourceIds2.checkBoxTextColor));
            checkedTextColor = ta.getColor(StyleableIds.checkedTextColorAttr, ResourceUtils.getColor(getContext(), ResourceIds2.checkBoxTextColor));
            borderColor = ta.getColor(StyleableIds.borderColorAttr, ResourceUtils.getColor(getContext(), ResourceIds2.checkBoxBorderColor));
            iconSize =  ta.getDimension(StyleableIds.iconSizeAttr, iconSize);
            textC = ta.getColor(StyleableIds.labelColorAttr, textC);
            textS = ta.getDimensionPixelSize(StyleableIds.textSizeAttr, textS);
            textM = ta.getDimensionPixelSize(StyleableIds.textMarginAttr, textM);
            // Read last, and the array is recycled right after, so no attribute can be read from
            // it past this point.
            text = ta.getString(StyleableIds.labelTextAttr);

            ta.recycle();
        }

        checkBox = new AnimatedToggleButton(getContext());
        // A transparent button drawable removes the stock compound-button graphic.
        checkBox.setButtonDrawable(android.R.color.transparent);
        checkBox.setGravity(Gravity.CENTER);
        // The container registers itself so it can relay changes and keep the accessibility text
        // current; the external listener is kept separately.
        checkBox.setOnCheckedChangeListener(this);

        checkBox.setCheckedTextColor(checkedTextColor);
        checkBox.setUnCheckedTextColor(uncheckedTextColor);
        checkBox.setBorderColor(borderColor);
        // The label's RIGHT_OF rule refers to this id, so the id must be set before the label is
        // laid out.
        checkBox.setId(ResourceIds3.checkBoxId);
        checkBox.playUncheckedAnimation();
        checkBox.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22);
        // The child is hidden from accessibility because the container's content description
        // already states both the label and the checked state.
        checkBox.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        // The float icon size is cut to whole pixels and used for both width and height.
        LayoutParams checkBoxLayoutParams = new LayoutParams((int) iconSize, (int) iconSize);
        checkBoxLayoutParams.addRule(CENTER_VERTICAL, TRUE);
        addView(checkBox, checkBoxLayoutParams);

        label = new BaseTextView(getContext());
        label.setText(text);
        label.setTextColor(textC);
        label.setLines(1);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textS);
        label.setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_NO);

        LayoutParams labelLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        labelLayoutParams.addRule(CENTER_VERTICAL, TRUE);
        labelLayoutParams.addRule(RelativeLayout.RIGHT_OF, ResourceIds3.checkBoxId);
        // The left margin is the gap between the toggle and the label.
        labelLayoutParams.leftMargin = textM;

        addView(label, labelLayoutParams);

        // A tap anywhere on the row becomes a click on the toggle, which toggles it and leads to
        // onCheckedChanged.
        setOnClickListener(this::onContainerClick);
        // Set once here because onCheckedChanged has not fired yet.
        updateContentDescription();
    }

    public boolean isChecked() {
        return checkBox.isChecked();
    }

    public final void onContainerClick(View v) {
        checkBox.performClick();
    }

    /**
     * Returns true to report the accessibility click as handled.
     */
    public final boolean onAccessibilityClick(View v, AccessibilityViewCommand.CommandArguments arguments) {
        checkBox.performClick();
        return true;
    }

    public CompoundButton.OnCheckedChangeListener getListener() {
        return listener;
    }

    public TextView getLabel() {
        return label;
    }

    /**
     * The description gives the current state, and the click action label gives the state a click
     * would produce. For example, a checked box with the label "Remember me" is described as
     * "Remember me" plus the checked text, and its action reads "Remember me" plus the unchecked
     * text.
     */
    public final void updateContentDescription() {
        String checkedDescription = getContext().getString(StringRes.checkedDescription);
        String unCheckedDescription = getContext().getString(StringRes.uncheckedDescription);
        setContentDescription(label.getText().toString() + " " + (checkBox.isChecked() ? checkedDescription : unCheckedDescription));
        ViewCompat.replaceAccessibilityAction(this, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK, label.getText().toString() + " " + (checkBox.isChecked() ? unCheckedDescription : checkedDescription), this::onAccessibilityClick);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The external listener runs before the description is refreshed.
        if (listener != null) {
            listener.onCheckedChanged(buttonView, isChecked);
        }

        updateContentDescription();
    }

    /**
     * View.setBackground can replace the padding with the drawable's own padding, so the current
     * padding is saved first and restored afterwards.
     */
    @Override
    public void setBackground(Drawable background) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        int paddingRight = getPaddingRight();
        int paddingBottom = getPaddingBottom();
        super.setBackground(background);
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
    }

    /**
     * Goes through the toggle, so onCheckedChanged and the description refresh run only when the
     * checked state actually changes.
     */
    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    /**
     * Also enables or disables both children, so they match the container's state.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        checkBox.setEnabled(enabled);
        label.setEnabled(enabled);
    }

    /**
     * Sets a square size in pixels on the toggle's existing layout params.
     */
    public void setIconSize(int iconSize) {
        ViewGroup.LayoutParams layoutParams = checkBox.getLayoutParams();
        layoutParams.height = iconSize;
        layoutParams.width = iconSize;
        checkBox.requestLayout();
    }

    public void setListener(CompoundButton.OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Skips the update when the text is unchanged, which avoids an extra rebuild of the
     * accessibility text.
     */
    public void setText(CharSequence text) {
        if (!Objects.equals(text, label.getText())) {
            label.setText(text);
            updateContentDescription();
        }
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    public void setTextLeftMargin(int textMargin) {
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) label.getLayoutParams();
        layoutParams.leftMargin = textMargin;
        label.requestLayout();
    }

    /**
     * A value of 1 switches to single-line mode, and any other value turns single-line mode off.
     */
    public void setTextMaxLines(int maxLines) {
        label.setMaxLines(maxLines);
        label.setSingleLine(maxLines == 1);
    }

    /**
     * The size is in pixels, while the toggle's own text is fixed at 22dip.
     */
    public void setTextSize(int textSize) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }

    public void setUnCheckedTextColor(int uncheckedTextColor) {
        this.uncheckedTextColor = uncheckedTextColor;
        checkBox.setUnCheckedTextColor(uncheckedTextColor);
    }
}
