/*
 * A TextView that renders its text in an icon font loaded from resources, so the characters draw
 * as glyphs. When XML attributes are present it also reads an activated flag.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import velnedex.corp.velderio.client.ResourceIdsTertiary;
import velnedex.corp.velderio.client.StyleableIds;

import androidx.core.content.res.ResourcesCompat;

public class FontIconView extends AppCompatTextView {

    public FontIconView(Context context) {
        super(context);

        init(context, null);
    }

    public FontIconView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public FontIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs);
    }

    /**
     * Every constructor calls this, so the font is applied even when there are no attributes.
     */
    public final void init(Context context, AttributeSet attrs) {
        Typeface typeface = ResourcesCompat.getFont(context, ResourceIdsTertiary.iconFontAsset);
        setTypeface(typeface);

        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableIds.fontIconStyleable);

            // The view is activated only when the attribute is set to true; it defaults to false.
            setActivated(a.getBoolean(StyleableIds.activatedAttr, false));

            a.recycle();
        }
    }
}
