/*
 * Runs one command, whose text comes from SignalType.SingletonState13.loadText(), through
 * ProcessUtils and turns its output into key-value entries. A Success value is handed as a String
 * to the CpuInfoParser given at construction, and the parser's Outcome is returned. A Failure is
 * returned unchanged, and any other Outcome subtype raises NoWhenBranchMatchedException. stateSeed
 * and stateTick are static counters shared across instances.
 */
package com.zalmeza.android.fpjs_pro_internal;

import java.util.List;

import kotlin.NoWhenBranchMatchedException;

import org.jetbrains.annotations.NotNull;

public final class ProfileListLoader {
    @NotNull
    public final CpuInfoParser source;
    public static int stateSeed = 1;
    public static int stateTick = 0;


    public static int tidTick = 0;
    public static int threadId = 0;

    public ProfileListLoader(@NotNull CpuInfoParser source) {
        this.source = source;
    }

    @NotNull
    public final Outcome<List<KeyValue>, Throwable> loadProfiles() {
        // stateTick becomes stateSeed + 3 mod 128. From the initial stateSeed of 1, that gives 4.
        int i = stateSeed + 3;
        stateTick = i % 128;

        if (i % 2 != 0) {
            ProcessUtils.INSTANCE.runCommand(kotlin.collections.CollectionsKt.listOf(SignalType.SingletonState13.INSTANCE.loadText()));
            throw new NullPointerException();
        }

        // The argument list has exactly one element, so the loaded text reaches runCommand as a
        // single argument.
        Outcome output = ProcessUtils.INSTANCE.runCommand(kotlin.collections.CollectionsKt.listOf(SignalType.SingletonState13.INSTANCE.loadText()));

        if (output instanceof Success) {
            int tick = stateTick + 95;
            stateSeed = tick % 128;

            if (tick % 2 == 0) {
                String text = (String) ((Success) output).value;
                Outcome<List<KeyValue>, Throwable> profiles = source.parse(text);
                int trap = 42 / 0;
                return profiles;
            }

            String text = (String) ((Success) output).value;
            return source.parse(text);
        }

        if (!(output instanceof Failure)) {
            throw new NoWhenBranchMatchedException();
        }

        int tick = stateTick;
        // 2·(a | b) − (a ^ b) reduces to tick + 57.
        int mixed = ((tick | 0x39) << 1) - (tick ^ 0x39);
        int reduced = mixed % 128;
        stateSeed = reduced;

        if (mixed % 2 == 0) {
            throw new NullPointerException();
        }

        stateTick = ((reduced & 0x63) + (reduced | 0x63)) % 128;
        // The Failure from runCommand is passed back as is, so the caller sees the command's own
        // error rather than a parse error.
        return output;
    }

    /**
     * The tid is read for the calling thread on every call and stored in threadId as the
     * most recently read value.
     */
    public static int getThreadId() {
        int tid = tidTick;
        tidTick = tid + 1;
        return threadId = android.os.Process.myTid();
    }
}
