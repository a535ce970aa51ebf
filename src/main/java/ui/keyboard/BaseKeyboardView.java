/*
 * A GridLayout stake keypad whose keys forward every press to a StakeKeyboard presenter, which
 * holds the entered text and the listeners. init runs from the constructor. It creates the
 * presenter, builds the colour lists and then adds the keys in a fixed grid. Digits 1 to 9 fill
 * rows 0 to 2. Row 3 holds the decimal key, zero and backspace, and row 4 holds the action key in
 * the last column. Each pressable key has its own PressFeedbackListener, which lowers the key
 * while it is touched and clicks it only for a touch that did not move beyond the touch slop. The
 * navigation and scheduling methods of KeyboardView forward to NavigationUtils and
 * NavigationHolder with this view as the anchor.
 */
package ui.keyboard;

import app.lobby.DensityUtils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.core.view.accessibility.AccessibilityViewCommand;
import androidx.gridlayout.widget.GridLayout;

import androidx.core.view.ViewCompat;

import resources.ResourceUtils;

import velnedex.corp.velderio.client.Colors;
import velnedex.corp.velderio.client.Dimens;
import velnedex.corp.velderio.client.Drawables;
import velnedex.corp.velderio.client.Ids;
import velnedex.corp.velderio.client.NavigationHolder;
import velnedex.corp.velderio.client.VelderioClient;
import velnedex.corp.velderio.client.Strings;
import velnedex.corp.velderio.client.Styles;
import velnedex.corp.velderio.client.ui.view.BaseTextView;
import velnedex.corp.velderio.client.ui.view.FontIconView;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.NavigationUtils;
import velnedex.corp.velderio.core.OddsFormatter;
import velnedex.corp.velderio.core.keyboard.KeyboardListener;
import velnedex.corp.velderio.core.keyboard.KeyboardView;
import velnedex.corp.velderio.core.keyboard.StakeKeyboard;
import velnedex.corp.velderio.core.navigation.UriNavigator;

public abstract class BaseKeyboardView<P extends StakeKeyboard<KeyboardView>> extends GridLayout implements KeyboardView {

    /**
     * Assigned in init from createPresenter; key handlers, accessibility and lifecycle callbacks
     * all dereference it without a null check, so createPresenter must not return null.
     */
    public P presenter;
    /**
     * Four dp converted to pixels and used as the margin on every side of most keys, so two
     * neighbouring keys sit about eight dp apart.
     */
    public int padding;
    public ColorStateList actionTextColors;
    public ColorStateList keyTextColors;

    public BaseKeyboardView(Context context) {
        super(context);
        init();
    }

    /**
     * Runs inside the constructor, so subclass overrides called from here execute before the
     * subclass's own field initialisers have run.
     */
    public void init() {
        padding = DensityUtils.dpToPx(getContext(), 4);
        // Created before any key exists, so every click listener added below can rely on a
        // presenter being present.
        presenter = createPresenter(VelderioClient.getInstance());
        setId(Ids.keyboardId);

        // Both colour lists must be built before the add methods below, which read these fields;
        // the action key gets the two-state list so its text changes colour when disabled.
        actionTextColors = createKeyColors();
        keyTextColors = createTextColors();

        // Grid size is fixed before adding children so the specs computed from getRowsCount and
        // getColumnsCount fit inside it; with the defaults that is 3 columns and 5 rows.
        setColumnCount(getColumnsCount());
        setRowCount(getRowsCount());

        addDigitKeys();
        addBackspaceKey();
        addActionKey(Strings.actionLabel);
        addDecimalKey();

        setBackgroundColor(ResourceUtils.getColor(getContext(), Colors.keyboardBackground));
        setClickable(true);
        setContentDescription("Keyboard");
        setFocusable(true);

        // Replaces the accessibility IME enter action so accessibility services can confirm the
        // stake with the same effect as the action key.
        ViewCompat.replaceAccessibilityAction(this, AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_IME_ENTER, getContext().getString(Strings.enterDescription), this::onAccessibilityAction);
    }

    public abstract KeyboardState getState();

    /**
     * The key positions assume at least 3 columns and 5 rows, since digits use columns 0 to 2 and
     * the bottom keys use rows getRowsCount minus 2 and minus 1.
     */
    public int getColumnsCount() {
        return 3;
    }

    public int getRowsCount() {
        return 5;
    }

    /**
     * Only resets the presenter's input; the view's state and position are not changed here.
     */
    @Override
    public final void close() {
        presenter.resetInput();
    }

    @Override
    public final String getEnteredText() {
        return presenter.getStakeText();
    }

    @Override
    public final void setText(String text) {
        presenter.setPredefinedStake(text);
    }

    public void setText(final CharSequence text) {
        presenter.setPredefinedStake(text);
    }

    @Override
    public void setLayoutParams(ViewGroup.LayoutParams params) {
        // Whatever size the caller asks for, height is forced to the keyboard dimension and width
        // to MATCH_PARENT, and the passed params object itself is modified.
        params.height = getKeyboardHeightPx();
        params.width = LayoutParams.MATCH_PARENT;
        super.setLayoutParams(params);
    }

    public void setKeyboardListener(KeyboardListener listener) {
        presenter.addListener(listener);
    }

    @Override
    public void addKeyboardListener(KeyboardListener listener) {
        presenter.removeListener(listener);
    }

    public void removeKeyboardListener(KeyboardListener listener) {
        presenter.removeListener(listener);
    }

    /**
     * The presenter is updated first, so input rules change even if no decimal key view is found.
     */
    public void setDecimalInputEnabled(boolean decimalEnabled) {
        presenter.setDecimalInputEnabled(decimalEnabled);
        View decimalButton = findViewById(Ids.decimalId);

        if (decimalButton != null) {
            // INVISIBLE rather than GONE keeps the key's grid cell, so zero and backspace do not
            // shift; it is also hidden from accessibility together with its descendants.
            decimalButton.setVisibility(decimalEnabled ? VISIBLE : INVISIBLE);
            decimalButton.setImportantForAccessibility(decimalEnabled ? IMPORTANT_FOR_ACCESSIBILITY_AUTO : IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
        }
    }

    @Override
    public UriNavigator getNavigation() {
        return NavigationHolder.getInstance().getScreenTarget();
    }

    @Override
    public boolean isResumed() {
        return NavigationUtils.isNavigationAvailable(this);
    }

    @Override
    public boolean isVisible2() {
        open(0, null);
        return true;
    }

    /**
     * These hooks each pass straight to a NavigationUtils helper, using this view as the anchor.
     */
    @Override
    public void runNow(Runnable action) {
        NavigationUtils.runWhenIdle(this, action);
    }

    @Override
    public void postDelayed2(Runnable action, long delay) {
        NavigationUtils.runDelayed(this, action, delay);
    }

    @Override
    public void post2(Runnable action) {
        NavigationUtils.runAfterNavigation(this, action);
    }

    @Override
    public void runWhenResumed(Runnable action) {
        NavigationUtils.runOnNavigation(this, action);
    }

    @Override
    public void showDialogOrRun(String tag, int style, Runnable action) {
        NavigationUtils.showDialogThen(this, tag, style, action);
    }

    /**
     * Used by setLayoutParams as the forced height and, through getLayoutParams, as the slide
     * distance of the animated subclass.
     */
    public int getKeyboardHeightPx() {
        return getResources().getDimensionPixelSize(Dimens.keyboardHeight);
    }

    public abstract P createPresenter(ClientContext clientContext);

    public void addDigitKeys() {
        ContextThemeWrapper context = new ContextThemeWrapper(getContext(), Styles.keyboardTheme);
        // Counts up before each use, so row 0 gets 1 to 3, row 1 gets 4 to 6 and row 2 gets 7 to
        // 9.
        int number = 0;

        // Add numpad numbers
        for (int row = 0; row < 3; row++) {
            for (int column = 0; column < 3; column++) {
                BaseTextView digit = new BaseTextView(context, null, 0);

                digit.setTextColor(keyTextColors);
                digit.setBackgroundResource(Drawables.digitKeyBackground);
                digit.setTextSize(24);
                digit.setText(String.valueOf(++number));

                // Each key spans one cell with weight 1 on both axes, which together with the zero
                // size from createKeyParams makes every row and column share space equally.
                LayoutParams layoutParams = createKeyParams(
                    GridLayout.spec(row, 1, 1.f),
                    GridLayout.spec(column, 1, 1.f)
                );

                digit.setElevation(DensityUtils.dpToPx(getContext(), 1));
                layoutParams.setMargins(padding, padding, padding, padding);

                // A separate effectively final copy is required because the lambda cannot capture
                // number, which keeps changing.
                final int finalNumber = number;
                digit.setOnClickListener(v -> onDigitClick(finalNumber, v));
                // One listener per key is needed because the listener stores the touch-down
                // position of that key.
                digit.setOnTouchListener(new PressFeedbackListener());
                addView(digit, layoutParams);
            }
        }

        BaseTextView zero = new BaseTextView(context, null, 0);

        zero.setText("0");
        zero.setId(Ids.zeroId);

        zero.setTextColor(keyTextColors);
        zero.setTextSize(24);

        zero.setElevation(DensityUtils.dpToPx(getContext(), 1));
        zero.setBackgroundResource(Drawables.digitKeyBackground);

        // Zero sits in the middle column of the row above the last, between the decimal key and
        // backspace.
        LayoutParams zeroParams = createKeyParams(
            GridLayout.spec(getRowsCount() - 2, 1.f),
            GridLayout.spec(1, 1, 1.f)
        );

        zeroParams.setMargins(padding, padding, padding, padding);

        zero.setOnClickListener(this::onZeroClick);
        zero.setOnTouchListener(new PressFeedbackListener());
        addView(zero, zeroParams);
    }

    public final void onDigitClick(int number, View view) {
        presenter.appendDigit(number);
    }

    public final void onZeroClick(View zero) {
        presenter.appendDigit(0);
    }

    public void addBackspaceKey() {
        ContextThemeWrapper context = new ContextThemeWrapper(getContext(), Styles.keyboardTheme);
        FontIconView deleteButton = new FontIconView(context);

        deleteButton.setTextColor(keyTextColors);
        deleteButton.setBackgroundResource(Drawables.functionKeyBackground);
        deleteButton.setText(Strings.backspaceIcon);
        deleteButton.setElevation(DensityUtils.dpToPx(getContext(), 1));
        deleteButton.setId(Ids.backspaceId);
        deleteButton.setTextSize(24);
        deleteButton.setContentDescription(deleteButton.getContext().getString(Strings.backspaceDescription));

        // Backspace takes the right-hand cell of the same row as zero.
        LayoutParams deleteLayoutParams = createKeyParams(
            GridLayout.spec(getRowsCount() - 2, 1.f),
            GridLayout.spec(2, 1, 1.f)
        );

        deleteLayoutParams.setMargins(padding, padding, padding, padding);
        deleteButton.setOnClickListener(this::onBackspaceClick);
        deleteButton.setOnTouchListener(new PressFeedbackListener());

        addView(deleteButton, deleteLayoutParams);
    }

    public final void onBackspaceClick(View view) {
        presenter.deleteLastCharacter();
    }

    public void addActionKey(int icon) {
        ContextThemeWrapper context = new ContextThemeWrapper(getContext(), Styles.keyboardTheme);
        BaseTextView actionButton = new BaseTextView(context, null, 0);

        actionButton.setTextColor(actionTextColors);
        actionButton.setBackground(null);
        actionButton.setText(icon);
        actionButton.setTypeface(actionButton.getTypeface(), Typeface.BOLD);
        actionButton.setId(Ids.actionId);
        actionButton.setGravity(Gravity.END);
        actionButton.setTextSize(16);

        // The action key sits in the bottom row and last column, e.g. row 4 and column 2 with the
        // defaults.
        LayoutParams enterLayoutParams = createKeyParams(
            GridLayout.spec(getRowsCount() - 1, 1, 1.f),
            GridLayout.spec(getColumnsCount() - 1, 1.f));

        // Unlike the other keys it gets only a top and right margin, and it has no press feedback
        // listener, so it relies on the default click handling.
        enterLayoutParams.topMargin = DensityUtils.dpToPx(getContext(), 12);
        enterLayoutParams.rightMargin = DensityUtils.dpToPx(getContext(), 4);

        actionButton.setOnClickListener(this::onActionClick);
        addView(actionButton, enterLayoutParams);
    }

    public final void onActionClick(View actionButton) {
        presenter.confirmStake(BaseKeyboardView.this);
    }

    public void addDecimalKey() {
        ContextThemeWrapper context = new ContextThemeWrapper(getContext(), Styles.keyboardTheme);
        BaseTextView decimalButton = new BaseTextView(context, null, Styles.keyboardTheme);

        decimalButton.setTextColor(keyTextColors);
        decimalButton.setBackgroundResource(Drawables.functionKeyBackground);
        // The label comes from the separator OddsFormatter reports, so the key shows the same
        // character the formatter uses.
        decimalButton.setText(Character.toString(OddsFormatter.getDecimalSeparator()));
        decimalButton.setId(Ids.decimalId);
        decimalButton.setElevation(DensityUtils.dpToPx(getContext(), 1));
        decimalButton.setTextSize(24);
        decimalButton.setContentDescription(decimalButton.getContext().getString(Strings.decimalDescription));

        // Decimal occupies the left-hand cell of the row shared with zero and backspace.
        LayoutParams decimalLayoutParams = createKeyParams(
            GridLayout.spec(getRowsCount() - 2, 1.f),
            GridLayout.spec(0, 1, 1.f)
        );

        decimalLayoutParams.setMargins(padding, padding, padding, padding);

        decimalButton.setOnClickListener(this::onDecimalClick);
        decimalButton.setOnTouchListener(new PressFeedbackListener());
        addView(decimalButton, decimalLayoutParams);
    }

    public final void onDecimalClick(View decimalButton) {
        presenter.appendDecimalSeparator();
    }

    public void setBackspaceEnabled(boolean enabled) {
        TextView backspace = findViewById(Ids.actionId);
        backspace.setEnabled(enabled);
    }

    public boolean isBackspaceEnabled() {
        TextView backspace = findViewById(Ids.actionId);
        return backspace.isEnabled();
    }

    public ColorStateList createTextColors() {
        return ColorStateList.valueOf(ResourceUtils.getColor(getContext(), Colors.keyText));
    }

    /**
     * The first entry matches the not-enabled state, so disabled text uses the first colour and
     * enabled text the second.
     */
    public ColorStateList createKeyColors() {
        int[][] states = new int[][]{
            new int[]{-android.R.attr.state_enabled},
            new int[]{android.R.attr.state_enabled}
        };

        int[] colors = new int[]{
            ResourceUtils.getColor(getContext(), Colors.actionTextDisabled),
            ResourceUtils.getColor(getContext(), Colors.actionTextEnabled)
        };

        return new ColorStateList(states, colors);
    }

    /**
     * Zero width and height with FILL gravity let GridLayout size each key only from the spec
     * weights, so with 3 equal columns each key gets a third of the width minus its margins.
     */
    public LayoutParams createKeyParams(Spec row, Spec column) {
        LayoutParams layoutParams = new LayoutParams(row, column);
        layoutParams.setGravity(Gravity.FILL);

        layoutParams.height = 0;
        layoutParams.width = 0;

        return layoutParams;
    }

    /**
     * Returning true reports the accessibility action as handled after the stake is confirmed.
     */
    public final boolean onAccessibilityAction(View view, AccessibilityViewCommand.CommandArguments action) {
        presenter.confirmStake(this);
        return true;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The presenter is told about the attachment only after the view itself has been attached.
        presenter.onViewAttached(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        presenter.onStart();
    }

    /**
     * Lowers a key while it is pressed and clicks it only if the finger stayed within the touch slop.
     */
    public static class PressFeedbackListener implements OnTouchListener {

        /**
         * Position of the last ACTION_DOWN in view coordinates, compared with later events to
         * measure how far the finger moved.
         */
        public float downX;
        public float downY;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Each branch that returns true consumes the event, so the view's own click handling
            // never sees it and clicks happen only through performClick below.
            switch (event.getAction()) {
                // The key is lowered to zero elevation and shown as pressed for as long as the
                // touch lasts.
                case MotionEvent.ACTION_DOWN: {
                    this.downX = event.getX();
                    this.downY = event.getY();

                    view.setElevation(0);
                    view.setPressed(true);
                    return true;
                }
                // A cancelled gesture restores the one dp elevation and clears the pressed state
                // without clicking.
                case MotionEvent.ACTION_CANCEL: {
                    view.setElevation(DensityUtils.dpToPx(view.getContext(), 1));
                    view.setPressed(false);
                    return true;
                }
                case MotionEvent.ACTION_UP: {
                    // Distances are measured separately per axis, not as a straight-line distance.
                    float deltaX = Math.abs(event.getX() - this.downX);
                    float deltaY = Math.abs(event.getY() - this.downY);

                    float touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();

                    // Example with a slop of 16 px and a touch down at (10, 10): lifting at (20,
                    // 30) gives a vertical delta of 20, so no click; lifting at (15, 20) clicks. A
                    // delta exactly equal to the slop does not click.
                    if (view.isPressed() && deltaX < touchSlop && deltaY < touchSlop) {
                        view.performClick();
                    }

                    view.setElevation(DensityUtils.dpToPx(view.getContext(), 1));
                    view.setPressed(false);
                    return true;
                }
                // Moving beyond the slop on either axis cancels the press, so a later ACTION_UP
                // finds the view not pressed and does not click.
                case MotionEvent.ACTION_MOVE: {
                    float deltaX = Math.abs(event.getX() - this.downX);
                    float deltaY = Math.abs(event.getY() - this.downY);

                    float touchSlop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();

                    // Returning false here stops consuming the gesture once the finger has left
                    // the slop.
                    if (deltaX > touchSlop || deltaY > touchSlop) {
                        view.setElevation(DensityUtils.dpToPx(view.getContext(), 1));
                        view.setPressed(false);
                        return false;
                    }

                    return true;
                }
            }

            // Any other action, such as a second pointer, is left unconsumed.
            return false;
        }
    }
}
