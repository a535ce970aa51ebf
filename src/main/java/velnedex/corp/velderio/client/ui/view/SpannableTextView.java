/*
 * Turns plain text into styled, clickable link text and shows it in this view. setLinksText builds
 * the string with buildLinkText, then installs a movement method so taps reach the link spans.
 * Each span reports its own link string to the listener that is set at the moment of the tap.
 * clickAllLinks fires every clickable span on the current text without a touch.
 */
package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

import resources.ResourceUtils;

public class SpannableTextView extends BaseTextView {
    /**
     * Read on every click rather than captured at build time, so a listener set after the text was
     * built still receives clicks; while it is null, taps do nothing.
     */
    public OnLinkClickListener linkListener;

    public SpannableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        linkListener = listener;
    }

    /**
     * For each link, only its first occurrence in text gets the clickable, style, color and
     * underline spans; a link that is absent is skipped. For example, "Read terms and terms" with
     * link "terms" styles only characters 5 to 10.
     */
    public final SpannableString buildLinkText(String text, String[] links, @ColorRes int linksColor) {
        SpannableString spannableString = new SpannableString(text);

        // The loop variable is final, so each anonymous span keeps its own link string for
        // onClick.
        for (final String link : links) {
            ClickableSpan clickableSpan = new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    if (linkListener != null) {
                        linkListener.onLinkClick(link);
                    }
                }
            };

            int startIndex = text.indexOf(link);
            if (startIndex != -1) {
                int endIndex = startIndex + link.length();
                spannableString.setSpan(clickableSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new StyleSpan(Typeface.NORMAL), startIndex, endIndex, 34);
                spannableString.setSpan(new ForegroundColorSpan(ResourceUtils.getColor(getContext(), linksColor)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannableString.setSpan(new UnderlineSpan(), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }

    /**
     * Returns true whenever the text is a SpannableString and getSpans gives an array, even an
     * empty one, and returns false for any other text type.
     */
    public boolean clickAllLinks() {
        CharSequence text = getText();
        if (text instanceof SpannableString) {
            ClickableSpan[] spans = ((SpannableString) text).getSpans(0, text.length(), ClickableSpan.class);
            if (spans != null) {
                for (ClickableSpan span : spans) {
                    span.onClick(this);
                }
                return true;
            }
        }
        return false;
    }

    public SpannableTextView setLinkText(String wholeText, String link, @ColorRes int linkColor) {
        return setLinksText(wholeText, new String[]{link}, linkColor);
    }

    public SpannableTextView setLinksText(String wholeText, String[] links, @ColorRes int linkColor) {
        SpannableString linksSpannableText = buildLinkText(wholeText, links, linkColor);
        setText(linksSpannableText, TextView.BufferType.SPANNABLE);
        // Without LinkMovementMethod, a TextView does not pass taps to ClickableSpan, so the links
        // would not respond.
        setMovementMethod(LinkMovementMethod.getInstance());
        return this;
    }

    public interface OnLinkClickListener {
        void onLinkClick(String link);
    }
}
