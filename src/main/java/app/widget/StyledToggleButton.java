/*
 * A toggle button whose state-drawing background shows an icon, accent and badge, each switched by
 * its own setter. Its text is a bold title with an optional detail line, and the text colour
 * follows the checked state. initAttributes creates the background and the bold span, so the
 * setters need it to have run first, or they would dereference null fields.
 */
package app.widget;

import app.lobby.DensityUtils;
import app.ui.CustomWidget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.core.StringUtils;
import resources.ResourceUtils;

public class StyledToggleButton extends CustomWidget
{

    public StateDrawable background;

    public int padding;

    public int paddingChecked;

    public StyleSpan boldSpan;

    public StyledToggleButton(final Context context)
    {
        super(context);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs)
    {
        super.initAttributes(context, attrs);

        background = new StateDrawable(context);


        padding = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.togglePadding);
        // Wider left padding of 16dp, used only while the selected layout is shown.
        paddingChecked = DensityUtils.dpToPx(context, 16);

        setPadding(padding, padding, padding, padding);

        boldSpan = new StyleSpan(Typeface.BOLD);


        setBackground(background);
        // Removes the button drawable, so only the background and text show the state.
        setButtonDrawable(null);
        setGravity(Gravity.CENTER);

        // The checked state comes first because the empty set matches every state; with the order
        // reversed, the unchecked colour would always win.
        int states[][] = {{android.R.attr.state_checked}, {}};
        int colors[] = {
                ResourceUtils.getColor(context, ResourceIds2.toggleTextChecked),
                ResourceUtils.getColor(context, ResourceIds2.toggleTextUnchecked)
        };
        setTextColor(new ColorStateList(states, colors));
    }

    public void setTitleAndDetail(String title, String detail)
    {
        SpannableStringBuilder builder = new SpannableStringBuilder(title);
        // The bold style covers only the title's characters, and the exclusive span does not
        // spread onto the detail appended after it.
        builder.setSpan(boldSpan, 0, title.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A null or empty detail leaves just the title, with no trailing newline.
        if (!StringUtils.isEmpty(detail))
            builder.append("\n").append(detail);
        setText(builder);
    }

    public void setHighlighted(boolean highlight)
    {
        background.setIconVisible(highlight);
        invalidate();
    }

    public void setSelectedLayout(boolean selected)
    {
        background.setAccentVisible(selected);
        int localPadding = selected ? paddingChecked : padding;
        // Only the left padding changes with selection; the other three sides keep the base
        // padding.
        setPadding(localPadding, padding, padding, padding);
        invalidate();
    }

    public void setActiveState(boolean activeState)
    {
        background.setBadgeVisible(activeState);
        invalidate();
    }
}
