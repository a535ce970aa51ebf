/*
 * Works as a Checkable icon-font button whose label switches between collapse-all and expand-all.
 * Each click flips the checked state before normal click handling, and the label is refreshed
 * after inflation and on every real change.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import velnedex.corp.velderio.client.StringRes;

public class ExpandCollapseAllButton extends FontIconView implements Checkable {
    public boolean checked;

    public ExpandCollapseAllButton(Context context, AttributeSet attrs) {
        // The defStyleAttr value -1 is passed through to FontIconView unchanged.
        this(context, attrs, -1);
    }

    public ExpandCollapseAllButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        updateText();
    }

    @Override
    public boolean performClick() {
        // Toggles first, so handlers run by super.performClick see the new checked state.
        toggle();
        return super.performClick();
    }

    @Override
    public void setChecked(boolean checked) {
        // Does nothing when the value is unchanged, so the label is only rewritten on a real
        // change.
        if (this.checked != checked) {
            this.checked = checked;
            updateText();
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public final void updateText() {
        setText(checked ? StringRes.collapseAllLabel : StringRes.expandAllLabel);
    }
}
