package velnedex.corp.velderio.core.network.http;

import java.io.IOException;
import java.io.InputStream;

import geometry.AnchorOffset;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * A request body that is more than a plain string, sent with {@link HttpClient#send}.
 */
public abstract class HttpRequest {

    /**
     * The HTTP method the body is sent with.
     */
    public String getMethod() {
        return "POST";
    }

    public abstract RequestBody toRequestBody() throws IOException;

    /**
     * One file sent as a multipart form part named key.
     */
    public static class HttpRequestBody extends HttpRequest {
        public final String key;
        public final String fileName;
        public final String contentType;
        public final InputStream inputStream;
        /**
         * The pixel size of the uploaded image, for reporting.
         */
        public final AnchorOffset point;

        public HttpRequestBody(String key, String fileName, String contentType, InputStream inputStream, AnchorOffset point) {
            this.key = key;
            this.fileName = fileName;
            this.contentType = contentType;
            this.inputStream = inputStream;
            this.point = point;
        }

        @Override
        public RequestBody toRequestBody() throws IOException {
            if (inputStream == null) {
                throw new IOException("No content for " + key);
            }
            byte[] bytes;
            try (InputStream in = inputStream) {
                java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
                bytes = out.toByteArray();
            }
            RequestBody file = RequestBody.create(bytes, MediaType.parse(contentType));
            return new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart(key, fileName, file)
                    .build();
        }
    }
}
