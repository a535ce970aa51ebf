package tabs;

import android.content.Context;
import android.util.AttributeSet;

import app.resources.TabsBase;

/**
 * The tab bar that the app's tab layouts extend.
 */
public class TabBarLayout extends TabsBase {

    public TabBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
