/*
 * Carries a JSON parse failure either as a code with a message and optional type, or as a wrapped
 * exception under INTERNAL_ERROR. getMessage prefers the wrapped exception's class and message,
 * otherwise joins code and message.
 */
package app.json;

public class JsonParseException extends Exception
{
    /**
     * Used for every wrapped exception and by JsonStreamParser for a null parse result.
     */
    public static final int INTERNAL_ERROR = -1;

    private final int errorCode;
    private final String errorType;
    private final Exception exception;

    final private String errorMessage;

    public JsonParseException(int code, String message, String type)
    {
        super();
        this.errorCode = code;
        this.errorMessage = message;
        this.errorType = type;
        this.exception = null;
    }

    public JsonParseException(int code, String message)
    {
        super();
        this.errorCode = code;
        this.errorMessage = message;
        this.errorType = null;
        this.exception = null;
    }

    public JsonParseException(Exception exception)
    {
        super();
        this.errorCode = INTERNAL_ERROR;
        // Uses the simple class name, while getMessage uses the Class string, which prints "class
        // " and the full name.
        errorMessage = exception.getClass().getSimpleName() + " " + exception.getMessage();
        this.errorType = null;
        this.exception = exception;
    }

    public int getErrorCode()
    {
        return errorCode;
    }

    public String getErrorMessage()
    {
        return errorMessage;
    }

    public String getErrorType()
    {
        return errorType;
    }

    public Exception getException()
    {
        return exception;
    }

    @Override
    public String getMessage()
    {
        if (exception != null)
        {
            return exception.getClass() + " " + exception.getMessage();
        }
        else
        {
            // For example, code -1 with the null-result text gives "-1 parseJson method returns
            // null result!".
            return errorCode + " " + errorMessage;
        }
    }
}
