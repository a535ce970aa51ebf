package app.resources;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The tab layout as the screens listen to it: a {@link TabsListener} hears the same selections as an
 * {@link BaseTabLayout.OnTabSelectedListener}.
 */
public class TabsBase extends BaseTabLayout {

    public interface TabsListener extends OnTabSelectedListener {
    }

    public TabsBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addTabsListener(TabsListener listener) {
        addOnTabSelectedListener(listener);
    }

    public void removeTabsListener(TabsListener listener) {
        removeOnTabSelectedListener(listener);
    }
}
