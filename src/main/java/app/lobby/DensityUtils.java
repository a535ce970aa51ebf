package app.lobby;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.widget.TextViewCompat;

import java.util.Locale;

import velnedex.corp.velderio.client.ResourceIds2;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

/**
 * Unit conversions and screen measures from the context's display metrics.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * Rounded to the nearest pixel, e.g. 16dp at density 2.625 is 42px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()));
    }

    /**
     * Follows the user's font scale as well as the density.
     */
    public static int spToPx(Context context, float sp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, context.getResources().getDisplayMetrics()));
    }

    public static float pxToDp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * The display density, pixels per dp.
     */
    public static float getScale(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static float getFontScale(Context context) {
        return context.getResources().getConfiguration().fontScale;
    }

    /**
     * 0 when the system defines no status bar height.
     */
    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * The whole display in pixels, from the origin.
     */
    public static Rect getDisplayRect(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
    }

    public static Drawable getDrawable(Context context, int drawableRes) {
        return AppCompatResources.getDrawable(context, drawableRes);
    }

    /**
     * An oval in the background colour, outlined 1dp in the stroke colour when one is given.
     */
    public static Drawable createRoundBackground(Context context, int bgColorRes, Integer strokeColorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(ContextCompat.getColor(context, bgColorRes));
        if (strokeColorRes != null) {
            drawable.setStroke(dpToPx(context, 1), ContextCompat.getColor(context, strokeColorRes));
        }
        return drawable;
    }

    /**
     * Shared easing of the slide-in and slide-out animations.
     */
    public static final Interpolator INTERPOLATOR = new DecelerateInterpolator();

    /**
     * Same as dpToPx, for whole dp values.
     */
    public static int dpToPxInt(Context context, int dp) {
        return dpToPx(context, dp);
    }

    /**
     * A padding in dp, following the user's font scale like text does, e.g. 16dp at font scale 1.3
     * is 20.8dp.
     */
    public static int dpToPxPadding(Context context, float dp) {
        return dpToPx(context, dp * getFontScale(context));
    }

    /**
     * The user's font scale; 1 is the default text size.
     */
    public static float getScaleFactor(Context context) {
        return getFontScale(context);
    }

    public static float getDensity(Context context) {
        return getScale(context);
    }

    public static float getDensityScale(Context context) {
        return getFontScale(context);
    }

    /**
     * The whole screen in pixels, from the origin.
     */
    public static Rect getScreenRect(Context context) {
        return getDisplayRect(context);
    }

    public static Rect screenRect(Context context) {
        return getDisplayRect(context);
    }

    public static Rect getScreenSize(Context context) {
        return getDisplayRect(context);
    }

    public static Rect getScreenBounds(Context context) {
        return getDisplayRect(context);
    }

    /**
     * The bounds of the activity's window; the display when the window is not laid out yet.
     */
    public static Rect getActivityBounds(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        if (decorView.getWidth() == 0 || decorView.getHeight() == 0) {
            return getDisplayRect(activity);
        }
        Rect rect = new Rect();
        decorView.getWindowVisibleDisplayFrame(rect);
        return rect;
    }

    /**
     * The height the status bar takes at the top of the activity; 0 without an activity.
     */
    public static int getTopInset(Activity activity) {
        return activity == null ? 0 : getStatusBarHeight(activity);
    }

    /**
     * A drawable looked up by its resource name, null when there is none of that name.
     */
    public static Drawable getDrawableByName(Context context, String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        int resId = context.getResources().getIdentifier(name.toLowerCase(Locale.ROOT), "drawable", context.getPackageName());
        return resId == 0 ? null : getDrawable(context, resId);
    }

    /**
     * The racing icon drawable named after the track.
     */
    public static Drawable loadDrawable(Context context, String track) {
        return getDrawableByName(context, track);
    }

    public static Drawable getRacingDrawable(Context context, String track) {
        return getDrawableByName(context, track);
    }

    /**
     * A silk placeholder in the given colour code (e.g. "#FF0000"); the default silk colour when
     * the code does not parse.
     */
    public static Drawable getColorFilterDrawable(Context context, String colorCode) {
        int color;
        try {
            color = Color.parseColor(colorCode);
        } catch (IllegalArgumentException | NullPointerException e) {
            color = ContextCompat.getColor(context, ResourceIds2.silk_default);
        }
        Drawable drawable = new ColorDrawable(Color.WHITE).mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN));
        return drawable;
    }

    /**
     * A rectangle filled with the colour resource.
     */
    public static Drawable resolveDrawable(Context context, int colorRes) {
        return new ColorDrawable(ContextCompat.getColor(context, colorRes));
    }

    /**
     * An oval filled with the colour resource.
     */
    public static Drawable createBackground(Context context, int colorRes) {
        return createRoundBackground(context, colorRes, null);
    }

    /**
     * A rectangle in the colour resource with corners of the given radius in pixels.
     */
    public static Drawable createRoundedBackground(Context context, int radiusPx, int colorRes) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(radiusPx);
        drawable.setColor(ContextCompat.getColor(context, colorRes));
        return drawable;
    }

    /**
     * A rectangle in the colour resource with corners of the given radius in dp.
     */
    public static Drawable roundedBackground(Context context, int radiusDp, int colorRes) {
        return createRoundedBackground(context, dpToPx(context, radiusDp), colorRes);
    }

    /**
     * Strikes the text through for a cancelled item, or clears the strike.
     */
    public static void setCancelledStyle(TextView textView, boolean cancelled) {
        int flags = textView.getPaintFlags();
        textView.setPaintFlags(cancelled ? flags | Paint.STRIKE_THRU_TEXT_FLAG : flags & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    public static void applyTextAppearance(TextView textView, int style) {
        TextViewCompat.setTextAppearance(textView, style);
    }

    /**
     * Shrinks the text size until the text fits the given width, never below the given minimum
     * size in pixels.
     */
    public static void fitTextToWidth(TextView textView, int width, int minTextSizePx) {
        if (width <= 0) {
            return;
        }
        CharSequence text = textView.getText();
        Paint paint = new Paint(textView.getPaint());
        float size = textView.getTextSize();
        paint.setTextSize(size);
        while (size > minTextSizePx && paint.measureText(text, 0, text.length()) > width) {
            size -= 1f;
            paint.setTextSize(size);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    /**
     * Compares two texts without regard to case in the context's locale.
     */
    public static boolean areTextsEqual(Context context, CharSequence source, CharSequence target) {
        if (source == null || target == null) {
            return source == target;
        }
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return source.toString().toLowerCase(locale).equals(target.toString().toLowerCase(locale));
    }

    /**
     * Puts the text on the clipboard under the label; false when no clipboard service is there.
     */
    public static boolean copyToClipboard(Context context, String label, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return false;
        }
        clipboard.setPrimaryClip(ClipData.newPlainText(label, text));
        return true;
    }

    /**
     * Has the screen reader speak the message when accessibility is on.
     */
    public static void announceForAccessibility(Context context, String message) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        if (manager == null || !manager.isEnabled()) {
            return;
        }
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_ANNOUNCEMENT);
        event.getText().add(message);
        manager.sendAccessibilityEvent(event);
    }

    /**
     * Hides the soft keyboard from the activity's focused window.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Puts the window's soft input mode back to unspecified and hides the keyboard.
     */
    public static void resetWindow(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED);
        hideKeyboard(activity);
    }
}
