/*
 * Reads values from eight injected sources and wraps each one in a small box type. The instance
 * methods build their boxes directly. The static builders take the PayloadBuilder as args[0] and
 * are reached through dispatch, which computes a selector from six ints and picks one of six
 * builders. Every builder also advances the shared static counters flowState and flowSeed modulo
 * 128.
 */
package com.zalmeza.android.fpjs_pro_internal;

import org.jetbrains.annotations.NotNull;

public final class PayloadBuilder {
    // Control-flow counters.
    public static int flowState;
    public static int flowSeed = 1;
    /**
     * Read by createPrimaryBundle for the camera count, by createSecondaryBundle through
     * component5, and by dispatch selector 3 for camera info.
     */
    @NotNull
    public final CameraSource primarySource;
    /**
     * Supplies totalStorage to createSensorBundle and totalMemory to createCellBundle.
     */
    @NotNull
    public final MemoryStatsSource secondarySource;
    @NotNull
    public final BgListSource tertiarySource;
    @NotNull
    public final ReadingsHolder quaternarySource;
    @NotNull
    public final LabeledItem eventSource;
    /**
     * Read only by createCameraListBundle, which wraps listCameras.
     */
    @NotNull
    public final CameraListProvider tokenSource;
    /**
     * Read only by createLabelBundle, which wraps getLabel.
     */
    @NotNull
    public final LabelSource cellSource;
    /**
     * Read by the default dispatch branch through getStrings and by createDeviceDetailBundle
     * through component9.
     */
    @NotNull
    public final DeviceStrings sensorSource;

    /**
     * Stores the eight references as given; the constructor checks nothing and copies nothing.
     */
    public PayloadBuilder(@NotNull CameraSource primarySource, @NotNull MemoryStatsSource secondarySource, @NotNull BgListSource tertiarySource, @NotNull ReadingsHolder quaternarySource, @NotNull LabeledItem eventSource, @NotNull CameraListProvider tokenSource, @NotNull LabelSource cellSource, @NotNull DeviceStrings sensorSource) {
        super();
        this.primarySource = primarySource;
        this.secondarySource = secondarySource;
        this.tertiarySource = tertiarySource;
        this.quaternarySource = quaternarySource;
        this.eventSource = eventSource;
        this.tokenSource = tokenSource;
        this.cellSource = cellSource;
        this.sensorSource = sensorSource;
    }

    public static Object createCameraListBundle(Object[] args) {
        PayloadBuilder builder = (PayloadBuilder) args[0];
        // The source is queried before the counter step, so the list is read on every call.
        CameraListBox box = new CameraListBox(builder.tokenSource.listCameras());
        int step = PayloadBuilder.flowState + 117;
        flowSeed = step % 128;
        if (step % 2 == 0) {
            throw null;
        }
        return box;
    }

    public static Object createLabeledItemBundle(Object[] args) {
        PayloadBuilder builder = (PayloadBuilder) args[0];
        // Wraps component9 of the LabeledItem source in a LabeledItemBox.
        LabeledItemBox box = new LabeledItemBox(builder.eventSource.component9());
        int state = PayloadBuilder.flowState;
        // (a & b) + (a | b) equals a + b, so this is flowState + 0x27.
        int step = (state & 0x27) + (state | 0x27);
        flowSeed = step % 128;
        if (step % 2 == 0) {
            int trap = 35 / 0;
        }
        return box;
    }

    // Routes to one of the bundle builders, picked by a selector computed from the arguments.
    public static Object dispatch(Object[] args, int key, int salt, int noise, int offset, int spread, int bias) {
        int notNoise = ~noise;
        int notOffset = ~offset;
        int nor = ~(offset | (spread | noise));
        int mixed = ~(~spread | notNoise) | ~(notNoise | notOffset) | nor;
        int blend = notOffset | spread;
        // The selector below depends only on the six int parameters, including the square of this
        // wrapping sum. The args array plays no part in choosing the branch.
        int sum = spread + noise + key + 112060874 * bias + -1891258303 * salt;
        int square = sum * sum;
        int hash = spread * -1669307009 - 1771304782 + noise * -1669307009 + mixed * 564 + nor * -1128 + blend * 564
                + key * -1669306445 + bias * -1582645698 + salt * -198941581 + square * -203030528;
        int selector = spread * 1286644997 + 1783103488 + 1286644997 * noise + mixed * -1821943044 + -651081208 * nor
                + -1821943044 * blend + -535298048 * key + -1427111936 * bias + 1712848896 * salt + 159514624 * square
                + hash * hash * -2008154112;
        // Selectors 1 to 5 pick, in order, the labeled item, label, camera info, camera list and
        // device detail builders. Any other value builds a DeviceStringsBox.
        if (selector != 1) {
            if (selector != 2) {
                if (selector != 3) {
                    if (selector != 4) {
                        if (selector != 5) {
                            // This default branch also receives any unexpected selector, so
                            // mismatched ints yield a DeviceStringsBox instead of an error.
                            PayloadBuilder builder = (PayloadBuilder) args[0];
                            DeviceStringsBox box = new DeviceStringsBox(builder.sensorSource.getStrings());
                            PayloadBuilder.flowState = (PayloadBuilder.flowSeed + 49) % 128;
                            return box;
                        }
                        return createDeviceDetailBundle(args);
                    }
                    return createCameraListBundle(args);
                }
                PayloadBuilder builder = (PayloadBuilder) args[0];
                CameraInfoBox box = new CameraInfoBox(builder.primarySource.getCameraInfo());
                int seed = PayloadBuilder.flowSeed;
                // (a & b) + (a | b) equals a + b, so flowState becomes (flowSeed + 0x77) % 128.
                PayloadBuilder.flowState = ((seed & 0x77) + (seed | 0x77)) % 128;
                return box;
            }
            return createLabelBundle(args);
        }
        return createLabeledItemBundle(args);
    }

    public static Object createLabelBundle(Object[] args) {
        PayloadBuilder builder = (PayloadBuilder) args[0];
        LabelBox box = new LabelBox(builder.cellSource.getLabel());
        int step = flowSeed + 41;
        PayloadBuilder.flowState = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return box;
    }

    public static Object createDeviceDetailBundle(Object[] args) {
        PayloadBuilder builder = (PayloadBuilder) args[0];
        // Wraps component9 of the DeviceStrings source, where the default dispatch branch uses
        // getStrings.
        DeviceDetailBox box = new DeviceDetailBox(builder.sensorSource.component9());
        int seed = PayloadBuilder.flowSeed;
        int step = (seed ^ 0x21) + ((seed & 0x21) << 1);
        PayloadBuilder.flowState = step % 128;
        if (step % 2 != 0) {
            throw null;
        }
        return box;
    }

    @NotNull
    public final IntegerBox createPrimaryBundle() {
        IntegerBox box = new IntegerBox(this.primarySource.getCameraCount());
        int seed = PayloadBuilder.flowSeed;
        // ((a | b) << 1) - (a ^ b) equals a + b, so flowState becomes (flowSeed + 0x27) % 128.
        flowState = (((seed | 0x27) << 1) - (seed ^ 0x27)) % 128;
        return box;
    }

    @NotNull
    public final FreeMemoryStringBox createSecondaryBundle() {
        // Takes component5 from primarySource, the same source createPrimaryBundle uses, not from
        // secondarySource.
        FreeMemoryStringBox box = new FreeMemoryStringBox(this.primarySource.component5());
        int seed = PayloadBuilder.flowSeed;
        flowState = ((seed & 0x7b) + (seed | 0x7b)) % 128;
        return box;
    }

    @NotNull
    public final TertiaryBox createTertiaryBundle() {
        TertiaryBox box = new TertiaryBox(this.tertiarySource.getSegments());
        int seed = PayloadBuilder.flowSeed;
        flowState = ((seed & 1) + (seed | 1)) % 128;
        return box;
    }

    @NotNull
    public final LongBox createSensorBundle() {
        // Wraps secondarySource.totalStorage. createCellBundle reads totalMemory from the same
        // source.
        LongBox box = new LongBox(this.secondarySource.totalStorage());
        int state = PayloadBuilder.flowState;
        flowSeed = ((state & 0x3f) + (state | 0x3f)) % 128;
        return box;
    }

    @NotNull
    public final ListBox createQuaternaryBundle() {
        ListBox box = new ListBox(this.quaternarySource.component9());
        int seed = PayloadBuilder.flowSeed;
        // (a ^ b) + ((a & b) << 1) equals a + b, so this is flowSeed + 0x5f.
        int step = (seed ^ 0x5f) + ((seed & 0x5f) << 1);
        PayloadBuilder.flowState = step % 128;
        if (step % 2 != 0) {
            int trap = 15 / 0;
        }
        return box;
    }

    @NotNull
    public final RandomStringBox createEventBundle() {
        // Wraps component5 of the LabeledItem source, which dispatch selector 1 also reads through
        // component9.
        RandomStringBox box = new RandomStringBox(this.eventSource.component5());
        int state = PayloadBuilder.flowState;
        int step = (state ^ 0x31) + ((state & 0x31) << 1);
        flowSeed = step % 128;
        if (step % 2 == 0) {
            int trap = 4 / 0;
        }
        return box;
    }

    @NotNull
    public final UptimeBox createCellBundle() {
        // Also read from secondarySource, using its totalMemory value.
        UptimeBox box = new UptimeBox(this.secondarySource.totalMemory());
        flowState = (flowSeed + 69) % 128;
        return box;
    }

}
