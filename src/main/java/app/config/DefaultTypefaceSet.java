/*
 * Supplies bold and regular faces of the single mainFont resource through TypefaceSet.create. The
 * inherited getTypeface therefore yields the bold face, and ThemeConfigBuilder uses this set by
 * default.
 */
package app.config;

import android.content.Context;
import android.graphics.Typeface;

import velnedex.corp.velderio.client.ResourceIdsTertiary;

public class DefaultTypefaceSet extends TypefaceSet {

    @Override
    public Typeface getBoldTypeface(Context context) {
        // The bold face is the one returned by the inherited TypefaceSet.getTypeface.
        return create(context, ResourceIdsTertiary.mainFont, Typeface.BOLD);
    }

    @Override
    public Typeface getRegularTypeface(Context context) {
        return create(context, ResourceIdsTertiary.mainFont, Typeface.NORMAL);
    }

}
