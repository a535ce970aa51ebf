/*
 * Turns an encrypted response into a DecodedPayload: decode decrypts the bytes with the injected
 * Decryptor, then parseJson reads them as UTF-8 JSON. parseJson extracts an optional client id and
 * an optional flags object, and builds a FlagSource2 in which each field found in the response
 * overrides the matching field of the given defaults, while missing or mistyped fields keep their
 * default. Errors from decryption or parsing are returned as a Failure instead of being thrown.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.NoWhenBranchMatchedException;
import kotlin.text.Charsets;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class ResponseParser implements PayloadDecoder {

    /**
     * Set once through the constructor and used for every decode call.
     */
    @NotNull
    public final Decryptor decoder;

    public ResponseParser(@NotNull final Decryptor decoder) {
        this.decoder = decoder;
    }

    @Override // com.zalmeza.android.fpjs_pro_internal.PayloadDecoder
    @NotNull
    public final Outcome<PayloadDecoder.DecodedPayload, Throwable> decode(@NotNull final byte[] result, @NotNull final FlagSource2 defaults) {
        Outcome decryptedResult;
        try {
            // Any Throwable from decrypt, not only checked exceptions, is captured as a Failure.
            decryptedResult = new Success(this.decoder.decrypt(result));
        } catch (Throwable th) {
            decryptedResult = new Failure(th);
        }

        if (decryptedResult instanceof Success) {
            // Only decrypted bytes reach parsing; a decryption Failure is returned unchanged by
            // the next branch.
            return parseJson((byte[]) ((Success) decryptedResult).value, defaults);
        } else if (decryptedResult instanceof Failure) {
            return decryptedResult;
        } else {
            throw new NoWhenBranchMatchedException();
        }
    }

    public final Outcome<PayloadDecoder.DecodedPayload, Throwable> parseJson(byte[] result, FlagSource2 defaults) {
        try {
            // Malformed UTF-8 is replaced rather than rejected, but text that is not a JSON object
            // throws and ends as a Failure.
            JSONObject json = new JSONObject(new String(result, Charsets.UTF_8));

            // A missing or non-string client id gives null here, and that null is what
            // ClientIdParser.Factory.parse receives.
            ClientIdParser clientParser = ClientIdParser.Factory.parse(
                    JsonFieldReader.getStringOrNull(json, SignalType.ClientIdKey.INSTANCE.loadText())
            );

            // optJSONObject returns null when the key is missing or is not an object, in which
            // case every flag below comes from defaults.
            JSONObject flagParams = json.optJSONObject(SignalType.FlagsKey.INSTANCE.loadText());

            // Each holder stays null unless its key is read successfully, and null selects the
            // default in the constructor call below.
            Object requestPendingThread = null, timeRemaining = null, timeA = null, responseStatus = null, asyncTask = null,
                    timeB = null, methodInvocationHandler = null, eventTimeStamp = null, flagC = null, flagD = null, timeC = null,
                    countC = null, flagE = null, flagF = null;

            // For example, a flags object holding only FlagAKey set to true changes just the first
            // FlagSource2 argument; the other thirteen come from defaults.
            if (flagParams != null) {
                requestPendingThread = JsonFieldReader.getBooleanOrNull(flagParams, SignalType.FlagAKey.INSTANCE.loadText());
                timeRemaining = JsonFieldReader.getLongOrNull(flagParams, SignalType.TimestampBKey.INSTANCE.loadText());
                timeA = JsonFieldReader.getIntOrNull(flagParams, SignalType.CountAKey.INSTANCE.loadText());
                responseStatus = JsonFieldReader.getIntOrNull(flagParams, SignalType.CountBKey.INSTANCE.loadText());
                asyncTask = JsonFieldReader.getBooleanOrNull(flagParams, SignalType.FlagBKey.INSTANCE.loadText());
                timeB = JsonFieldReader.getLongOrNull(flagParams, SignalType.TimestampAKey.INSTANCE.loadText());
                methodInvocationHandler = JsonFieldReader.getIntOrNull(flagParams, SignalType.SizeAKey.INSTANCE.loadText());
                eventTimeStamp = JsonFieldReader.getIntOrNull(flagParams, SignalType.SizeBKey.INSTANCE.loadText());
                flagC = JsonFieldReader.getBooleanOrNull(flagParams, SignalType.FlagCKey.INSTANCE.loadText());
                flagD = JsonFieldReader.getBooleanOrNull(flagParams, SignalType.FlagDKey.INSTANCE.loadText());
                timeC = JsonFieldReader.getLongOrNull(flagParams, SignalType.TimestampCKey.INSTANCE.loadText());
                countC = JsonFieldReader.getIntOrNull(flagParams, SignalType.CountCKey.INSTANCE.loadText());
                flagE = JsonFieldReader.getBooleanOrNull(flagParams, SignalType.FlagEKey.INSTANCE.loadText());
                flagF = JsonFieldReader.getBooleanOrNull(flagParams, SignalType.FlagFKey.INSTANCE.loadText());
            }

            // The local names do not follow their keys: timeRemaining holds TimestampBKey, timeB
            // holds TimestampAKey, and timeA holds CountAKey. Match by key when editing. The
            // argument order must follow FlagSource2's parameters.
            PayloadDecoder.DecodedPayload decodedPayload = new PayloadDecoder.DecodedPayload(
                    new FlagSource2(
                            requestPendingThread != null ? (boolean) requestPendingThread : defaults.getFlagA(),
                            timeRemaining != null ? (long) timeRemaining : defaults.getTimestampB(),
                            methodInvocationHandler != null ? (int) methodInvocationHandler : defaults.getSizeA(),
                            eventTimeStamp != null ? (int) eventTimeStamp : defaults.getSizeB(),
                            flagC != null ? (boolean) flagC : defaults.getFlagC(),
                            timeB != null ? (long) timeB : defaults.getTimestampA(),
                            timeA != null ? (int) timeA : defaults.getCountA(),
                            responseStatus != null ? (int) responseStatus : defaults.getCountB(),
                            asyncTask != null ? (boolean) asyncTask : defaults.getFlagB(),
                            flagD != null ? (boolean) flagD : defaults.getFlagD(),
                            timeC != null ? (long) timeC : defaults.getTimestampC(),
                            countC != null ? (int) countC : defaults.getCountC(),
                            flagE != null ? (boolean) flagE : defaults.getFlagE(),
                            flagF != null ? (boolean) flagF : defaults.getFlagF()
                    ),
                    clientParser
            );
            return new Success<>(decodedPayload);
        } catch (Throwable failure) {
            // Exceptions thrown anywhere above, including from ClientIdParser.Factory.parse or a
            // field getter, end here as a Failure.
            return new Failure<>(failure);
        }
    }
}
