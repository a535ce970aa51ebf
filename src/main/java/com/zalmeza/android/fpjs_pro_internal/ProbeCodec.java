/*
 * Converts a list of DeviceSnapshot2 records to and from a UTF-8 JSON array of objects. Each
 * object has ten keys, whose texts come from FieldKeys singletons and are resolved once per
 * instance through lazy properties. Encoding and decoding read the same lazy keys. Both methods
 * catch any Throwable, turn it into a Kotlin Result failure, and return every result through
 * ResultUnwrapper.fromRawResult as an Outcome instead of throwing.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.collections.MapsKt;
import kotlin.TuplesKt;
import kotlin.ranges.RangesKt;
import kotlin.text.Charsets;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

public final class ProbeCodec {

    // JSON keys, resolved on first use.
    @NotNull
    public final Lazy v3 = LazyKt.lazy(() -> v3Key());
    @NotNull
    public final Lazy mystery = LazyKt.lazy(() -> mysteryKey());
    @NotNull
    public final Lazy cpuModel = LazyKt.lazy(() -> cpuModelKey());
    @NotNull
    public final Lazy cpuCores = LazyKt.lazy(() -> cpuCoresKey());
    @NotNull
    public final Lazy cpuFreqMin = LazyKt.lazy(() -> cpuFreqMinKey());
    @NotNull
    public final Lazy cpuFreqMax = LazyKt.lazy(() -> cpuFreqMaxKey());
    @NotNull
    public final Lazy os = LazyKt.lazy(() -> osKey());
    @NotNull
    public final Lazy arch = LazyKt.lazy(() -> archKey());
    @NotNull
    public final Lazy osVersion = LazyKt.lazy(() -> osVersionKey());
    @NotNull
    public final Lazy res = LazyKt.lazy(() -> resKey());

    /**
     * Each key helper returns loadText of its FieldKeys singleton. The helper runs only on the
     * first getValue of the matching lazy field.
     */
    public static final String cpuModelKey() {
        return FieldKeys.CpuModel.INSTANCE.loadText();
    }

    public static final String resKey() {
        return FieldKeys.Res.INSTANCE.loadText();
    }

    public static final String osKey() {
        return FieldKeys.Os.INSTANCE.loadText();
    }

    public static final String cpuCoresKey() {
        return FieldKeys.CpuCores.INSTANCE.loadText();
    }

    public static final String osVersionKey() {
        return FieldKeys.OsVersion.INSTANCE.loadText();
    }

    public static final String mysteryKey() {
        return FieldKeys.Mystery.INSTANCE.loadText();
    }

    public static final String cpuFreqMaxKey() {
        return FieldKeys.CpuFreqMax.INSTANCE.loadText();
    }

    public static final String v3Key() {
        return FieldKeys.V3.INSTANCE.loadText();
    }

    public static final String archKey() {
        return FieldKeys.Arch.INSTANCE.loadText();
    }

    public static final String cpuFreqMinKey() {
        return FieldKeys.CpuFreqMin.INSTANCE.loadText();
    }

    @NotNull
    public final Outcome<byte[], Throwable> encodeRecords(@NotNull List<DeviceSnapshot2> records) {
        Object result;

        try {
            Result.Companion companion = Result.Companion;
            Iterable<DeviceSnapshot2> iterable = records;
            // Because records is a Collection, collectionSizeOrDefault returns its size, which
            // presizes the list. The 10 applies only to iterables of unknown size.
            Collection collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (DeviceSnapshot2 record : iterable) {
                // Each record becomes a ten-entry map. For example, the cpuModel key carries
                // sdkVersion, the osVersion key carries getStatus(), and the res key carries size.
                collection.add(MapsKt.mapOf(TuplesKt.to((String) v3.getValue(), record.model), TuplesKt.to((String) mystery.getValue(), record.brand),
                        TuplesKt.to((String) cpuModel.getValue(), record.sdkVersion), TuplesKt.to((String) cpuCores.getValue(), record.totalMem),
                        TuplesKt.to((String) cpuFreqMin.getValue(), record.freeStorage), TuplesKt.to((String) cpuFreqMax.getValue(), record.usedStorage),
                        TuplesKt.to((String) os.getValue(), record.timestamp), TuplesKt.to((String) arch.getValue(), record.duration),
                        TuplesKt.to((String) osVersion.getValue(), record.getStatus()), TuplesKt.to((String) res.getValue(), record.size)));
            }
            // JSONArray wraps each Map as a JSONObject. The resulting text is encoded as UTF-8, so
            // an empty list yields the bytes of "[]".
            result = (new JSONArray(collection).toString().getBytes(Charsets.UTF_8));
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            result = (ResultKt.createFailure(e));
        }

        return ResultUnwrapper.fromRawResult(result);
    }

    @NotNull
    public final Outcome<List<DeviceSnapshot2>, Throwable> decodeRecords(@NotNull byte[] encodedRecords) {
        Object result;

        try {
            Result.Companion companion = Result.Companion;
            // Malformed JSON, or a top-level value that is not an array, throws JSONException,
            // which the catch below turns into a failure.
            JSONArray json = new JSONArray(new String(encodedRecords, Charsets.UTF_8));
            Iterable indices = RangesKt.until(0, json.length());
            ArrayList<JSONObject> objects = new ArrayList<>();
            Iterator iterator = indices.iterator();

            while (iterator.hasNext()) {
                // getJSONObject throws for an element that is not an object, so one such element
                // fails the whole decode rather than being skipped.
                JSONObject it = json.getJSONObject(((IntIterator) iterator).nextInt());
                if (it != null) {
                    objects.add(it);
                }
            }

            Collection records = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(objects, 10));
            for (JSONObject object : objects) {
                // The fourth constructor argument is a literal 0, and status is not passed at all.
                // Each other value comes from the same key the encoder writes it under.
                DeviceSnapshot2 record = new DeviceSnapshot2(JsonFieldReader.getStringOrNull(object, (String) v3.getValue()),
                        JsonFieldReader.getStringOrNull(object, (String) mystery.getValue()),
                        JsonFieldReader.getIntOrNull(object, (String) cpuModel.getValue()), 0,
                        JsonFieldReader.getLongOrNull(object, (String) cpuCores.getValue()),
                        JsonFieldReader.getLongOrNull(object, (String) cpuFreqMin.getValue()),
                        JsonFieldReader.getLongOrNull(object, (String) cpuFreqMax.getValue()),
                        JsonFieldReader.getLongOrNull(object, (String) os.getValue()),
                        JsonFieldReader.getLongOrNull(object, (String) arch.getValue()),
                        JsonFieldReader.getLongOrNull(object, (String) res.getValue()));
                // The status is set only when its key holds an int. Otherwise the record keeps
                // whatever status its constructor gave it.
                Number status = JsonFieldReader.getIntOrNull(object, (String) osVersion.getValue());
                if (status != null) {
                    record.setStatus(status.intValue());
                }

                records.add(record);
            }

            result = (records);
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            result = (ResultKt.createFailure(e));
        }

        return ResultUnwrapper.fromRawResult(result);
    }
}
