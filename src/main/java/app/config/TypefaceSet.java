package app.config;

import android.content.Context;
import android.graphics.Typeface;

import androidx.core.content.res.ResourcesCompat;

public abstract class TypefaceSet {
    /**
     * Applies the style to the font loaded from fontId. Subclasses pick which font and style make
     * up the bold and regular variants.
     */
    public static Typeface create(Context context, int fontId, int style) {
        return Typeface.create(ResourcesCompat.getFont(context, fontId), style);
    }

    public abstract Typeface getBoldTypeface(Context context);
    public abstract Typeface getRegularTypeface(Context context);

    /**
     * The face for text that stands out from its surroundings (badges, titles, emphasised spans):
     * the bold variant.
     */
    public Typeface getTypeface(Context context) {
        return getBoldTypeface(context);
    }
}
