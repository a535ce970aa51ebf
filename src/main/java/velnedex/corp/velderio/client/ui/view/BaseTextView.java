/*
 * A text view that draws bold-italic text itself. setTypeface records whether the new typeface is
 * bold italic. onDraw then lets the superclass draw everything with the text made transparent, and
 * paints each layout line on top, ellipsized to the view width. insertWordBreak is a static helper
 * that puts a zero-width space inside long words so line breaking can split them.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class BaseTextView extends AppCompatTextView {

    public boolean boldItalic;

    public BaseTextView(Context context) {
        super(context);

        initAttributes(context, null);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initAttributes(context, attrs);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(context, attrs);
    }

    /**
     * Called by every constructor, with null attrs from the single-argument one; it does nothing
     * here and subclasses can override it.
     */
    public void initAttributes(Context context, AttributeSet attrs) {}

    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);

        if (!isInEditMode()) {
            // In the layout editor the flag is left unchanged, and onDraw checks edit mode as
            // well.
            boldItalic = tf != null && tf.getStyle() == Typeface.BOLD_ITALIC;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (boldItalic && !isInEditMode()) {
            int currentTextColor = getCurrentTextColor();
            ColorStateList currentTextColors = getTextColors();
            // The superclass draws the background, drawables and layout with invisible text. The
            // original colour list is then restored so state-based colours still apply.
            setTextColor(Color.TRANSPARENT);
            super.onDraw(canvas);
            setTextColor(currentTextColors);

            // Uses the colour that was current before the swap, so the manual text matches the
            // current state colour.
            getPaint().setColor(currentTextColor);
            Layout layout = getLayout();
            String text = layout.getText().toString();

            for (int i = 0; i < layout.getLineCount(); i++) {
                String line = text.substring(layout.getLineStart(i), layout.getLineEnd(i));
                float left = layout.getLineLeft(i);
                int baseline = layout.getLineBaseline(i);
                // Each line is cut to the view width with an end ellipsis, then drawn at its
                // layout position shifted by the total padding.
                line = TextUtils.ellipsize(line, getPaint(), getWidth(), TextUtils.TruncateAt.END).toString();
                canvas.drawText(line, left + getTotalPaddingLeft(),
                        baseline + getTotalPaddingTop(), getPaint());
            }
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    public static String insertWordBreak(String word, float middleThreshold) {
        if (word == null) {
            return null;
        } else {
            // A zero-width space is invisible but gives the line breaker a legal place to split.
            char WORD_BREAK = '\u200B';
            int wordLength = word.length();
            if (wordLength < 6) {
                return word;
            } else {
                // Words shorter than 6 characters are returned unchanged, and the break index is
                // never below 2. Example: "football" with 0.5 breaks at index 4 and gives "foot",
                // the break, then "ball". middleThreshold must keep the index within the word
                // length, or substring throws.
                int breakPoint = Math.max(2, (int) (wordLength * middleThreshold));
                return word.substring(0, breakPoint) + WORD_BREAK + word.substring(breakPoint);
            }
        }
    }
}
