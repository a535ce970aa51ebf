/*
 * Builds a themed Context for a view from its XML attributes. applyThemeOverlays resolves the
 * themeOverlay attribute through the default style attribute and resource, and wraps the context
 * in a ContextThemeWrapper for it. It then layers any extra style attributes resolved the same
 * way, and finally applies the theme set directly on the view. wrapContext is the same path with
 * no extra attributes.
 */
package app.theme;

import app.resources.AppearanceAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.appcompat.view.ContextThemeWrapper;

import velnedex.corp.velderio.client.ResourceIds;

public class ThemeAttributes {
    /**
     * Order matters: getOverlayThemeId reads index 0 (android:theme) before index 1.
     */
    public static final int[] themeAttrs = new int[2];
    public static final int[] overlayAttrs = new int[1];

    static {
        themeAttrs[0] = android.R.attr.theme;
        themeAttrs[1] = ResourceIds.theme;
        overlayAttrs[0] = AppearanceAttrs.themeOverlay;
    }

    public static int getOverlayThemeId(@NonNull Context context, AttributeSet attributeSet) {
        int themeId;
        int overlayId;
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, themeAttrs);
        themeId = typedArray.getResourceId(0, 0);
        overlayId = typedArray.getResourceId(1, 0);
        typedArray.recycle();
        // android:theme wins, the second attribute is the fallback, and 0 means neither is set.
        if (themeId != 0) {
            return themeId;
        }
        return overlayId;
    }

    @NonNull
    public static int[] getResourceIds(@NonNull Context context, AttributeSet attributeSet, @NonNull int[] attrs, int defStyleAttr, int defStyleRes) {
        int[] alteredIds = new int[attrs.length];
        // An empty attrs array skips obtainStyledAttributes and returns an empty array.
        if (attrs.length > 0) {
            TypedArray typedArray = context.obtainStyledAttributes(attributeSet, attrs, defStyleAttr, defStyleRes);
            for (int i = 0; i < attrs.length; i++) {
                // Each slot mirrors attrs by index, and attributes that are unset or not resource
                // references come back as 0.
                alteredIds[i] = typedArray.getResourceId(i, 0);
            }
            typedArray.recycle();
        }
        return alteredIds;
    }

    public static int getFirstResourceId(@NonNull Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        return getResourceIds(context, attributeSet, overlayAttrs, defStyleAttr, defStyleRes)[0];
    }

    @NonNull
    public static Context wrapContext(@NonNull Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        return applyThemeOverlays(context, attributeSet, defStyleAttr, defStyleRes, new int[0]);
    }

    @NonNull
    public static Context applyThemeOverlays(@NonNull Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes, @NonNull int[] attrs) {
        int overrideAppearanceId = getFirstResourceId(context, attributeSet, defStyleAttr, defStyleRes);
        // Returning the same context when it already carries this overlay keeps repeated calls
        // from stacking wrappers. With no overlay at all, nothing is wrapped, and the view's own
        // theme is not applied either.
        boolean sAreEqual = (context instanceof ContextThemeWrapper) && ((ContextThemeWrapper) context).getThemeResId() == overrideAppearanceId;
        if (overrideAppearanceId == 0 || sAreEqual) {
            return context;
        }
        Context wrapper = new ContextThemeWrapper(context, overrideAppearanceId);
        // Styles are resolved against the unwrapped context and applied with force, so later ones
        // override earlier values. Zero entries are skipped.
        for (int styleId : getResourceIds(context, attributeSet, attrs, defStyleAttr, defStyleRes)) {
            if (styleId != 0) {
                wrapper.getTheme().applyStyle(styleId, true);
            }
        }
        // Applied last so the view's own theme overrides both the overlay and the extra styles.
        int overlayId = getOverlayThemeId(context, attributeSet);
        if (overlayId != 0) {
            wrapper.getTheme().applyStyle(overlayId, true);
        }
        return wrapper;
    }
}
