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
import kotlin.collections.N_2;
import kotlin.r_2;
import kotlin.ranges.f_2;
import kotlin.text.Charsets;

import org.jetbrains.annotations.NotNull;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Converts DeviceSnapshot2 lists to and from a UTF-8 JSON array. Each record becomes one object,
 * keyed by the strings held in the lazy fields below.
 */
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

    public static final String cpuModelKey() {
        return FieldKeys.CpuModel.instance.getValue();
    }

    public static final String resKey() {
        return FieldKeys.Res.instance.getValue();
    }

    public static final String osKey() {
        return FieldKeys.Os.instance.getValue();
    }

    public static final String cpuCoresKey() {
        return FieldKeys.CpuCores.instance.getValue();
    }

    public static final String osVersionKey() {
        return FieldKeys.OsVersion.instance.getValue();
    }

    public static final String mysteryKey() {
        return FieldKeys.Mystery.instance.getValue();
    }

    public static final String cpuFreqMaxKey() {
        return FieldKeys.CpuFreqMax.instance.getValue();
    }

    public static final String v3Key() {
        return FieldKeys.V3.instance.getValue();
    }

    public static final String archKey() {
        return FieldKeys.Arch.instance.getValue();
    }

    public static final String cpuFreqMinKey() {
        return FieldKeys.CpuFreqMin.instance.getValue();
    }

    /**
     * Keys pair with record fields by position, not by name: v3 holds model, mystery holds brand,
     * cpuModel holds sdkVersion, cpuCores holds totalMem, cpuFreqMin holds freeStorage, cpuFreqMax
     * holds usedStorage, os holds timestamp, arch holds duration, osVersion holds status and res
     * holds size. decodeRecords reads the same keys, so a change here must be made there too.
     */
    @NotNull
    public final Outcome<byte[], Throwable> encodeRecords(@NotNull List<DeviceSnapshot2> records) {
        Object result;

        try {
            Result.Companion companion = Result.Companion;
            Iterable<DeviceSnapshot2> iterable = records;
            // Presized to the list size. An empty list encodes to "[]".
            Collection collection = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(iterable, 10));
            for (DeviceSnapshot2 record : iterable) {
                collection.add(N_2.m(r_2.a((String) v3.getValue(), record.model), r_2.a((String) mystery.getValue(), record.brand),
                        r_2.a((String) cpuModel.getValue(), record.sdkVersion), r_2.a((String) cpuCores.getValue(), record.totalMem),
                        r_2.a((String) cpuFreqMin.getValue(), record.freeStorage), r_2.a((String) cpuFreqMax.getValue(), record.usedStorage),
                        r_2.a((String) os.getValue(), record.timestamp), r_2.a((String) arch.getValue(), record.duration),
                        r_2.a((String) osVersion.getValue(), record.getStatus()), r_2.a((String) res.getValue(), record.size)));
            }
            // Written as UTF-8 bytes, so decodeRecords must decode with the same charset.
            result = Result.constructor_impl(new JSONArray(collection).toString().getBytes(Charsets.UTF_8));
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            result = Result.constructor_impl(ResultKt.createFailure(e));
        }

        return ResultUtils.fromRawResult(result);
    }

    /**
     * Inverse of encodeRecords. Missing keys come back as nulls through the OrNull readers.
     * Malformed JSON, empty input or a non-object element fails the whole call rather than being
     * skipped.
     */
    @NotNull
    public final Outcome<List<DeviceSnapshot2>, Throwable> decodeRecords(@NotNull byte[] encodedRecords) {
        Object result;

        try {
            Result.Companion companion = Result.Companion;
            JSONArray json = new JSONArray(new String(encodedRecords, Charsets.UTF_8));
            Iterable indices = f_2.v(0, json.length());
            ArrayList<JSONObject> objects = new ArrayList<>();
            Iterator iterator = indices.iterator();

            while (iterator.hasNext()) {
                // getJSONObject throws for an element that is not an object, and that ends the
                // decode with a failed Outcome.
                JSONObject it = json.getJSONObject(((IntIterator) iterator).nextInt());
                if (it != null) {
                    objects.add(it);
                }
            }

            Collection records = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(objects, 10));
            for (JSONObject object : objects) {
                // The read order mirrors the key pairing in encodeRecords. Status is handled
                // separately below.
                DeviceSnapshot2 record = new DeviceSnapshot2(JsonFieldReader.getStringOrNull(object, (String) v3.getValue()),
                        JsonFieldReader.getStringOrNull(object, (String) mystery.getValue()),
                        JsonFieldReader.getIntOrNull(object, (String) cpuModel.getValue()), 0,
                        JsonFieldReader.getLongOrNull(object, (String) cpuCores.getValue()),
                        JsonFieldReader.getLongOrNull(object, (String) cpuFreqMin.getValue()),
                        JsonFieldReader.getLongOrNull(object, (String) cpuFreqMax.getValue()),
                        JsonFieldReader.getLongOrNull(object, (String) os.getValue()),
                        JsonFieldReader.getLongOrNull(object, (String) arch.getValue()),
                        JsonFieldReader.getLongOrNull(object, (String) res.getValue()), 8, null);
                // Status is applied after construction and only when the key is present, so a
                // missing key leaves the constructor's value in place.
                Number status = JsonFieldReader.getIntOrNull(object, (String) osVersion.getValue());
                if (status != null) {
                    record.setStatus(status.intValue());
                }

                records.add(record);
            }

            result = Result.constructor_impl(records);
        } catch (Throwable e) {
            Result.Companion companion = Result.Companion;
            result = Result.constructor_impl(ResultKt.createFailure(e));
        }

        return ResultUtils.fromRawResult(result);
    }
}
