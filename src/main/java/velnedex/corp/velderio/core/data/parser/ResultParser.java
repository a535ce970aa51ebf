/*
 * Reads the result envelope of resultCode, resultMessage, resultErrorType, version and a data
 * field whose value goes to a reader. parseContent steps onto the first token, runs parseResult
 * with parseBody as the data reader and stores the response in mResult. It throws
 * JsonParseException on a nonzero resultCode; otherwise onResult sees the response and its data is
 * returned. Subclasses supply parseBody to read the data value.
 */
package velnedex.corp.velderio.core.data.parser;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;

import app.json.JsonParseException;
import app.json.JsonStreamParser;
import velnedex.corp.velderio.core.ClientContext;
import velnedex.corp.velderio.core.bean.ApiResponse;

import java.io.IOException;

public abstract class ResultParser<T> extends JsonStreamParser<T> {
    static final String VERSION = "version";
    static final String DATA = "data";
    static final String RESULT_CODE = "resultCode";
    static final String RESULT_MESSAGE = "resultMessage";
    static final String RESULT_ERROR_TYPE = "resultErrorType";
    protected final ClientContext mContext;
    /**
     * Set by parseContent before the resultCode check, so getResult2 also returns a failed
     * response after the exception, and null before any parse.
     */
    protected ApiResponse<T> mResult;

    public ResultParser(ClientContext mContext, ParseListener listener) {
        super(listener);
        this.mContext = mContext;
    }

    /**
     * Field names match exactly, with case. The loop stops at END_OBJECT or a null token, so a
     * cut-off stream returns whatever was collected. Unknown fields, and data with no reader, go
     * to skipChildren().
     */
    public static <P> ApiResponse<P> parseResult(final JsonParser jp, DataReader<P> dataReader) throws IOException {
        String currentName;
        JsonToken token;
        ApiResponse.ApiResponseBuilder<P> builder = new ApiResponse.ApiResponseBuilder<>();
        // Expects jp on the envelope's START_OBJECT, so each nextToken at the loop head lands on a
        // field name or the closing END_OBJECT.
        while ((token = jp.nextToken()) != JsonToken.END_OBJECT && token != null) {
            currentName = jp.getCurrentName();
            jp.nextToken(); // advance to value
            switch (currentName) {
                case RESULT_CODE:
                    // getValueAsInt gives 0 when the value cannot be read as a number, and 0 is
                    // what parseContent takes as success.
                    builder.setResultCode(jp.getValueAsInt());
                    break;
                case RESULT_MESSAGE:
                    builder.setResultMessage(jp.getValueAsString());
                    break;
                case VERSION:
                    String valueStr = jp.getValueAsString();
                    try {
                        // "7" sets version 7; a non-numeric or null string makes parseLong throw
                        // and leaves the version unset.
                        builder.setVersion(Long.parseLong(valueStr));
                    } catch (Exception e) {
                        //ignore
                    }
                    break;
                case RESULT_ERROR_TYPE:
                    builder.setResultErrorType(jp.getValueAsString());
                    break;
                case DATA:
                    if (dataReader == null) {
                        jp.skipChildren();
                    } else {
                        // The reader is handed jp already on the data value and must leave it on
                        // that value's last token for the loop to continue.
                        builder.setData(dataReader.read(jp));
                    }
                    break;
                default:
                    jp.skipChildren();
                    // for unknown tokens
                    break;
            }
        }
        return builder.build();
    }

    public abstract T parseBody(JsonParser p) throws IOException;

    public void onResult(ApiResponse<T> resultApiResponse) { }

    @Override
    public final T parseContent(JsonParser jp) throws IOException, JsonParseException {
        jp.nextToken(); // advance to value
        mResult = parseResult(jp, this::parseBody);
        if (mResult.resultCode != 0) {
            throw new JsonParseException(mResult.resultCode, mResult.resultMessage, mResult.resultErrorType);
        }

        onResult(mResult);

        return mResult.data;
    }

    public ApiResponse<T> getResult2() {
        return mResult;
    }

    public interface DataReader<P> {
        P read(JsonParser jp) throws IOException;
    }

    public static class BooleanResultParser extends ResultParser<Boolean> {
        public BooleanResultParser(ClientContext context, ParseListener listener) {
            super(context, listener);
        }

        @Override
        public Boolean parseBody(JsonParser p) throws IOException {
            // Returns true without reading the data value; failure still shows up as the exception
            // parseContent throws on a nonzero resultCode.
            return true;
        }
    }

}
