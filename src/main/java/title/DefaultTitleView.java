/*
 * A header container whose constructor adds a single text view, and setTitle passes text to that
 * view without changing its line, ellipsis or gravity settings.
 */
package title;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import header.HeaderContainer;
import velnedex.corp.velderio.client.ui.view.BaseTextView;

/**
 * The plain header title: one centred line, ellipsized at the end.
 */
public class DefaultTitleView extends HeaderContainer {

    public final TextView titleText;

    public DefaultTitleView(Context context) {
        super(context);
        titleText = new BaseTextView(context);
        titleText.setMaxLines(1);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setGravity(Gravity.CENTER);
        // MATCH_PARENT on both axes makes the text view as large as the header, so centre gravity
        // places the title in the middle of the whole header.
        addView(titleText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }
}
