package ui.textfield;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

/**
 * Behaviour of the end icon of a text field: which icon it shows, what a click does and how the
 * field is masked.
 */
public abstract class EndIconDelegate {
    public final TextInputLayout textInputLayout;

    public EndIconDelegate(@NonNull TextInputLayout textInputLayout) {
        this.textInputLayout = textInputLayout;
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public abstract int getIconResId();

    public abstract int getIconMode();

    public abstract View.OnClickListener getIconClickListener();

    public boolean isIconCheckable() {
        return false;
    }

    /**
     * For a checkable icon, whether it is shown checked.
     */
    public boolean isIconVisible() {
        return false;
    }

    public void setEditText(EditText editText) {
    }

    public void hidePasswordIfNeeded() {
    }

    public void hidePassword() {
    }

    /**
     * Brings the icon's checked look in line with the delegate's state.
     */
    public final void refreshIconState() {
        if (isIconCheckable()) {
            textInputLayout.setEndIconActivated(isIconVisible());
        }
        textInputLayout.refreshEndIconDrawableState();
    }
}
