/*
 * Runs an external command through ProcessUtils.runCommand, built from
 * SdkComponents.instance.loadText() and the signal argument. It then parses the command's String
 * output into Timestamps with the injected TimestampParser. A Failure from the command is returned
 * unchanged.
 */
package com.zalmeza.android.fpjs_pro_internal;

import kotlin.NoWhenBranchMatchedException;
import kotlin.collections.CollectionsKt;

import org.jetbrains.annotations.NotNull;

public final class ResolverService {
    // Counters that only drive opaque branch predicates
    public static int counter;
    public static int toggle = 1;

    @NotNull
    public final TimestampParser resolver;

    public ResolverService(@NotNull TimestampParser resolver) {
        this.resolver = resolver;
    }

    @NotNull
    public final Outcome<Timestamps, Throwable> executeApiCall(@NotNull String signal) {
        // With counter at its initial 0, step is 115, which is odd, so the two-element list in the
        // else branch is the one passed to runCommand.
        int step = ResolverService.counter + 115;
        ResolverService.toggle = step % 128;
        Outcome outcome;
        resolve: {
            if (step % 2 == 0) {
                String[] parts = new String[4];
                parts[0] = SdkComponents.instance.loadText();
                parts[0] = signal;
                outcome = ProcessUtils.INSTANCE.runCommand(CollectionsKt.listOf(parts));
                if (!(outcome instanceof Success)) {
                    break resolve;
                }
            } else {
                // The list holds loadText() first and signal second.
                outcome = ProcessUtils.INSTANCE.runCommand(CollectionsKt.listOf(new String[]{SdkComponents.instance.loadText(), signal}));
                if (!(outcome instanceof Success)) {
                    break resolve;
                }
            }
            int state = ResolverService.toggle;
            ResolverService.counter = (((state | 0xb) << 1) - (state ^ 0xb)) % 128;
            // A Success value from runCommand is cast to String, so runCommand must put its output
            // there as a String.
            String value = (String) ((Success) outcome).value;
            Outcome<Timestamps, Throwable> parsed = resolver.parseTimestamps(value);
            int current = ResolverService.counter;
            int next = ((current | 0x6f) << 1) - (current ^ 0x6f);
            ResolverService.toggle = next % 128;
            if (next % 2 == 0) {
                throw null;
            }
            return parsed;
        }
        if (!(outcome instanceof Failure)) {
            throw new NoWhenBranchMatchedException();
        }
        int state = ResolverService.toggle;
        int next = (state & 0x3b) + (state | 0x3b);
        ResolverService.counter = next % 128;
        if (next % 2 != 0) {
            throw null;
        }
        // The raw Failure from runCommand is returned unchanged, keeping its error value.
        return outcome;
    }
}
