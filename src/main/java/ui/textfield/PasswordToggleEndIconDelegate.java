/*
 * Serves as a TextInputLayout end-icon delegate that switches an EditText between masked and plain
 * text. A click swaps the transformation method, restores the cursor end and refreshes the icon;
 * text changes and setEditText refresh it too. Whether the password is hidden is read from the
 * field's current transformation method, so no separate flag is kept. The icon is reported visible
 * whenever text is not masked, including when no field is attached.
 */
package ui.textfield;

import app.resources.IconIds;

import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;

import com.google.android.material.textfield.TextInputLayout;

/**
 * End icon delegate that toggles whether the text of a password field is shown.
 */

public class PasswordToggleEndIconDelegate extends EndIconDelegate {
    public EditText editText;
    /**
     * Stays the password-toggle mode when the constructor is passed 0; any other value replaces
     * it.
     */
    public int mode = TextInputLayout.END_ICON_PASSWORD_TOGGLE;
    public final View.OnClickListener clickListener = v -> {
        if (editText == null) {
            return;
        }
        // The selection end is saved before the swap and put back after it. A negative value means
        // there is no selection, so nothing is restored.
        int selectionEnd = editText.getSelectionEnd();
        if (isPasswordHidden()) {
            editText.setTransformationMethod(null);
        } else {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
        if (selectionEnd >= 0) {
            editText.setSelection(selectionEnd);
        }
        refreshIconState();
    };

    public PasswordToggleEndIconDelegate(@NonNull TextInputLayout textInputLayout, int endIconMode) {
        super(textInputLayout);
        if (endIconMode != 0) {
            mode = endIconMode;
        }
    }

    /**
     * Returns false for a null field; otherwise the input type must equal one of the four password
     * variations exactly.
     */
    public static boolean isPasswordInput(EditText editText) {
        return editText != null
                && (editText.getInputType() == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || editText.getInputType() == InputType.TYPE_NUMBER_VARIATION_PASSWORD
                || editText.getInputType() == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD
                || editText.getInputType()
                == InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        refreshIconState();
    }

    @Override
    public int getIconResId() {
        return IconIds.PASSWORD_TOGGLE;
    }

    @Override
    public int getIconMode() {
        return mode;
    }

    @Override
    public View.OnClickListener getIconClickListener() {
        return clickListener;
    }

    @Override
    public boolean isIconCheckable() {
        return true;
    }

    @Override
    public boolean isIconVisible() {
        return !isPasswordHidden();
    }

    @Override
    public void setEditText(EditText newEditText) {
        editText = newEditText;
        refreshIconState();
    }

    @Override
    public void hidePasswordIfNeeded() {
        // Masks only fields recognised as password input; isPasswordInput also returns false for a
        // null field.
        if (isPasswordInput(editText)) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    @Override
    public void hidePassword() {
        // Unlike hidePasswordIfNeeded, this masks any attached field whatever its input type.
        if (editText != null) {
            editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        }
    }

    /**
     * A missing field counts as not hidden, which makes isIconVisible return true, while the click
     * listener does nothing.
     */
    public final boolean isPasswordHidden() {
        return editText != null
                && editText.getTransformationMethod() instanceof PasswordTransformationMethod;
    }
}
