package app.exception;

import com.google.android.gms.common.internal.Preconditions;

import androidx.annotation.NonNull;

/**
 * Checked exception that carries an int code next to its message. Both constructors pass the
 * message through Preconditions.checkNotEmpty before it reaches Exception.
 */
public class CodedException extends Exception {

    public final int code;

    public CodedException(@NonNull String message, int code) {
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."));
        this.code = code;
    }

    public CodedException(@NonNull String message, int code, Throwable cause) {
        super(Preconditions.checkNotEmpty(message, "Provided message must not be empty."), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
