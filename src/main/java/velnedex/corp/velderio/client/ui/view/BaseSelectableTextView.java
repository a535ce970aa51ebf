/*
 * A text view that switches between the bold and regular typefaces on selection without changing
 * its width. onMeasure measures the text in bold. Single-line views take that width outright.
 * Multi-line views get extra padding when the unselected text fits but the bold text would not.
 */
package velnedex.corp.velderio.client.ui.view;

import app.lobby.DensityUtils;
import app.config.ConfigHolder;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

public class BaseSelectableTextView extends BaseTextView {

    public BaseSelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Typeface currentTypeface = getPaint().getTypeface();
        Typeface selectedTypeface = ConfigHolder.getTypefaces().getBoldTypeface(getContext());

        getPaint().setTypeface(selectedTypeface);
        // Width the text would need in bold, including horizontal padding. The paint's typeface is
        // restored right after, so drawing is unchanged.
        float selectedWidth = getPaint().measureText(getText().toString()) + (getPaddingRight() + getPaddingLeft());
        getPaint().setTypeface(currentTypeface);

        if (getMaxLines() == 1) {
            // Single-line views always take the bold width, so selecting them does not resize
            // them.
            setMeasuredDimension((int) selectedWidth, getMeasuredHeight());
        } else {
            // A width of 0 means the view is not laid out yet, so the check is posted to run after
            // layout.
            if (getWidth() == 0) {
                post(() -> {
                    padOverflowingTextLater(selectedWidth);
                });
            } else {
                padOverflowingText(selectedWidth);
            }
        }
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);

        setTypeface(selected ? ConfigHolder.getTypefaces().getBoldTypeface(getContext())
                : ConfigHolder.getTypefaces().getRegularTypeface(getContext()));
    }

    public final void padOverflowingText(float selectedWidth) {
        boolean fitsInViewWidth = getPaint().measureText(getText().toString()) + getPaddingRight() + getPaddingLeft() <= getWidth();
        // Adds 1dp on each side only while the view is unselected, and only when the regular text
        // fits the current width but the bold width exceeds it.
        if (!isSelected() && fitsInViewWidth && selectedWidth > getWidth()) {
            int paddingNeeded = DensityUtils.dpToPx(getContext(), 1);
            setPadding(getPaddingLeft() + paddingNeeded, getPaddingTop(),
                    getPaddingRight() + paddingNeeded, getPaddingBottom());
        }
    }

    public final void padOverflowingTextLater(float selectedWidth) {
        padOverflowingText(selectedWidth);
    }
}
