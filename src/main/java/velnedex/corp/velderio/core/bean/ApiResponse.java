/*
 * An immutable response envelope built through a mutable builder. Callers set the result code,
 * error type, message, version and payload, then build() copies the current values into final
 * fields. A builder can be reused: each build() snapshots the values of that moment, and unset
 * fields keep Java defaults (0 or null).
 */
package velnedex.corp.velderio.core.bean;

/**
 * <p>Class represents common Api response format</p>
 */
public class ApiResponse<T> {

    public static class ApiResponseBuilder<T> {
        int resultCode;
        String resultErrorType;
        String resultMessage;
        long version;
        T data;

        public void setData(T data) {
            this.data = data;
        }

        public void setResultCode(int resultCode) {
            this.resultCode = resultCode;
        }

        public void setResultErrorType(String resultErrorType) {
            this.resultErrorType = resultErrorType;
        }

        public void setResultMessage(String resultMessage) {
            this.resultMessage = resultMessage;
        }

        public void setVersion(long version) {
            this.version = version;
        }

        public ApiResponse<T> build () {
            return new ApiResponse<>(this);
        }
    }

    public final int resultCode;
    public final String resultErrorType;
    public final String resultMessage;
    public final long version;
    public final T data;

    public ApiResponse(ApiResponseBuilder<T> builder) {
        resultCode = builder.resultCode;
        resultErrorType = builder.resultErrorType;
        resultMessage = builder.resultMessage;
        version = builder.version;
        // Only the payload reference is taken, so the response and the builder share the same data
        // object.
        data = builder.data;
    }
}
