package velnedex.corp.velderio.client.ui.recycler.items.sev;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * One line of scoreboard additional info (for example "Aggregate 2-1"). Text wider than the view
 * scrolls as a marquee instead of being cut.
 */
public class AdditionalInfoView extends AppCompatTextView {

    public AdditionalInfoView(Context context) {
        super(context);
        init();
    }

    public AdditionalInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdditionalInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        setMarqueeRepeatLimit(-1);
        setHorizontalFadingEdgeEnabled(true);
    }

    /**
     * Sets the text and starts the marquee; the same text again keeps the scroll where it is.
     */
    public void setScrollText(String text) {
        if (!TextUtils.equals(getText(), text)) {
            setText(text);
        }
        // The marquee runs only while the view is selected.
        setSelected(true);
    }
}
