package velnedex.corp.velderio.client.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Promotion badge of a bet leg (2UP, VAR, x-up...). It shows its own badge text until the
 * promotion is applied; then it is drawn activated and shows the applied text when there is one.
 */
public class BadgeView extends AppCompatTextView {

    /**
     * The text shown while the promotion is not applied: the layout's text until setBadgeText.
     */
    public CharSequence badgeText;
    public boolean applied;

    public BadgeView(Context context) {
        super(context);
        badgeText = getText();
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        badgeText = getText();
    }

    public BadgeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        badgeText = getText();
    }

    public void setBadgeText(CharSequence text) {
        badgeText = text;
        if (!applied) {
            setText(text);
        }
    }

    /**
     * A null or empty applied text keeps the badge text.
     */
    public void setApplied(boolean applied, String appliedText) {
        this.applied = applied;
        setActivated(applied);
        setText(applied && !TextUtils.isEmpty(appliedText) ? appliedText : badgeText);
    }
}
