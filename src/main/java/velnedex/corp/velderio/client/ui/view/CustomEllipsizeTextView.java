/*
 * Shortens its text by hand so that a postfix stays visible after the "...". setText stores the
 * raw text and clears the postfix and the applied flag. The next onMeasure then either rewrites
 * the shown text as a shortened prefix with "..." and the postfix, or, if everything fits, appends
 * the postfix once. Because setText clears the postfix, setPostfixString has to be called after
 * setText.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

public class CustomEllipsizeTextView extends BaseTextView {
    public static final CharSequence ELLIPSIS = "...";
    public static final CharSequence SEPARATOR = " ";

    /**
     * Holds the last text given to setText. onMeasure shows rebuilt text through super.setText,
     * which bypasses this class's override, so this value is not overwritten.
     */
    public CharSequence originalText;
    public CharSequence postfixText;
    public final SpannableStringBuilder builder = new SpannableStringBuilder();
    /**
     * Set once the shown text has been rebuilt, so later measure passes do not append the postfix
     * again.
     */
    public boolean textApplied;

    /**
     * Kept only here because setLines and setMaxLines are not forwarded. The TextView itself is
     * not limited, so the layout reports every line for onMeasure to compare against.
     */
    public int maxLines = 1;

    public CustomEllipsizeTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomEllipsizeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Built-in ellipsizing is turned off so the layout holds all lines of the full text.
        setEllipsize(null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // When the layout exceeds maxLines, the text that fits within maxLines is cut to leave room
        // for "...", the separator and the postfix, minus one more character. For 20 fitting
        // characters and a 4-character postfix: textLen = 20 - 8 = 12, so 11 characters are kept.
        // Text of length 0 or 1 is never cut.
        builder.clear();
        Layout layout = getLayout();
        if (layout != null) {
            final int lineCount = layout.getLineCount();
            if (lineCount > maxLines) {
                if (originalText != null && originalText.length() > 1) {
                    final int textLen = Math.min(layout.getLineEnd(maxLines - 1), originalText.length())
                            - (ELLIPSIS.length() + (postfixText != null ? SEPARATOR.length() + postfixText.length() : 0));
                    CharSequence ellipsized = originalText.subSequence(0, textLen > 0 ? textLen -1 : 0);
                    builder.append(ellipsized).append(ELLIPSIS);
                    if (postfixText != null) {
                        builder.append(SEPARATOR).append(postfixText);
                    }
                    super.setText(builder, BufferType.NORMAL);
                    textApplied = true;

                    // Measures again so the view's size reflects the shortened text.
                    measure(widthMeasureSpec, heightMeasureSpec);
                }
            } else if (!textApplied) {
                builder.append(originalText);
                if (postfixText != null) {
                    builder.append(SEPARATOR).append(postfixText);
                }
                super.setText(builder, BufferType.NORMAL);
                textApplied = true;
            }
        }
    }

    @Override
    public void setLines(int lines) {
        this.maxLines = lines;
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.maxLines = maxLines;
    }

    public void setPostfixString(CharSequence postfixText) {
        this.postfixText = postfixText;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        this.originalText = text;
        this.textApplied = false;
        this.postfixText = null;
        super.setText(text, type);
    }
}
