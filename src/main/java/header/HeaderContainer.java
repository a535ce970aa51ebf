package header;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The title slot of a header row: takes the width the header's icons leave and holds the title
 * views.
 */
public class HeaderContainer extends FrameLayout {

    public HeaderContainer(Context context) {
        super(context);
        setLayoutParams(new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }
}
