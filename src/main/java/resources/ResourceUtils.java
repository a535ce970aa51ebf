package resources;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

/**
 * Reads resources through the context's theme.
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    /** A colour resource, or a theme attribute that the callers pass in its place (R.attr.*). */
    public static int getColor(Context context, int colorRes) {
        return resolveColor(context, colorRes);
    }

    public static ColorStateList getColorStateList(Context context, int colorRes) {
        return AppCompatResources.getColorStateList(context, colorRes);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return AppCompatResources.getDrawable(context, drawableRes);
    }

    public static String getString(Context context, int stringRes) {
        return context.getString(stringRes);
    }

    /**
     * Takes a theme attribute or a colour resource: an attribute is resolved in the context's
     * theme (to its colour, or to the colour resource it points at), anything else is read as a
     * colour resource.
     */
    public static int resolveColor(Context context, int colorAttrOrRes) {
        TypedValue value = new TypedValue();
        if (context.getTheme().resolveAttribute(colorAttrOrRes, value, true)) {
            if (value.resourceId != 0) {
                return ContextCompat.getColor(context, value.resourceId);
            }
            return value.data;
        }
        return ContextCompat.getColor(context, colorAttrOrRes);
    }

    /**
     * A text colour resource as a colour state list, so that selector colours keep their states.
     */
    public static ColorStateList resolveTextColor(Context context, int colorRes) {
        return AppCompatResources.getColorStateList(context, colorRes);
    }
}
