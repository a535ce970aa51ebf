package app.exception;

import util.FormatUtils;

import androidx.annotation.NonNull;

/**
 * Checked exception that carries an int code next to its message. Both constructors pass the
 * message through FormatUtils.requireNonEmpty before it reaches Exception.
 */
public class CodedException extends Exception {

    public final int code;

    public CodedException(@NonNull String message, int code) {
        super(FormatUtils.requireNonEmpty(message, "Provided message must not be empty."));
        this.code = code;
    }

    public CodedException(@NonNull String message, int code, Throwable cause) {
        super(FormatUtils.requireNonEmpty(message, "Provided message must not be empty."), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
