/*
 * A centred text view whose StateDrawable background and text colour follow the view's selected
 * state. Callers switch the drawable's icon, left accent strip and corner badge separately.
 * initAttributes builds the drawable, the paddings and the colour list, and setTitleAndSubtitle
 * formats the text.
 */
package app.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;

import app.lobby.DensityUtils;

import velnedex.corp.velderio.client.ResourceIds2;
import velnedex.corp.velderio.client.ResourceIdsPrimary;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.core.StringUtils;

public class SelectableTextView extends BaseTextView {

    public int defaultPadding;
    public int selectedPadding;
    public StyleSpan boldSpan;
    public StateDrawable background;

    public SelectableTextView(Context context) {
        super(context);
    }

    public SelectableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectableTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        super.initAttributes(context, attrs);

        background = new StateDrawable(context);
        defaultPadding = context.getResources().getDimensionPixelSize(ResourceIdsPrimary.defaultPadding);
        // Used as the left padding only while applyPadding(true) shows the accent strip.
        selectedPadding = DensityUtils.dpToPx(context, 16.0f);
        setPadding(defaultPadding, defaultPadding, defaultPadding, defaultPadding);
        boldSpan = new StyleSpan(Typeface.BOLD);
        setBackground(background);
        setGravity(Gravity.CENTER);
        // The selected entry must come first: a ColorStateList uses the first matching state set,
        // and the empty set matches every state.
        int[][] states = new int[][]{{android.R.attr.state_selected}, new int[]{}};
        int[] colors = new int[]{
                androidx.core.content.ContextCompat.getColor(context, ResourceIds2.selectableItemSelectedText),
                androidx.core.content.ContextCompat.getColor(context, ResourceIds2.selectableItemText)
        };
        ColorStateList colorStateList = new ColorStateList(states, colors);
        setTextColor(colorStateList);
    }

    public void setTitleAndSubtitle(String title, String subtitle) {
        SpannableStringBuilder text = new SpannableStringBuilder(title);
        // Only the title is bold. The subtitle goes on its own line and is left out when
        // StringUtils reports it empty.
        text.setSpan(boldSpan, 0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        if (!StringUtils.isEmpty(subtitle)) {
            text.append("\n").append(subtitle);
        }
        setText(text);
    }

    public void setSelectedState(boolean selected) {
        // Controls only the corner icon, and a visible badge hides it. The fill colours follow the
        // view's own selected state through StateDrawable.onStateChange.
        background.setIconVisible(selected);
        invalidate();
    }

    public void applyPadding(boolean selected) {
        background.setAccentVisible(selected);
        int start = selected ? selectedPadding : defaultPadding;
        int end = defaultPadding;
        // Only the left padding changes. For example, with a 10 px default and 48 px selected
        // padding, selected gives 48,10,10,10 and unselected gives 10 on every side.
        setPadding(start,end, end, end);
        invalidate();
    }

    public void setHighlighted(boolean highlighted) {
        background.setBadgeVisible(highlighted);
        invalidate();
    }
}
