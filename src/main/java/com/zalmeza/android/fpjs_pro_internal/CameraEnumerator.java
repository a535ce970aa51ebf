/*
 * Lists the device's cameras through the android.hardware.Camera API and turns each one into a
 * CameraInfo holding its index, facing text and orientation. listCameras and cameraListFromSelf
 * put their argument into an array and hand it to dispatchCameras. dispatchCameras runs either
 * invokeCameraList or buildCameraList, depending on an integer expression over its inputs.
 * invokeCameraList calls a method loaded by reflection, passing it a lambda that leads back to
 * cameraListFromSelf, and returns an empty list on failure. buildCameraList calls enumerateCameras
 * directly. The static counters dispatchState and callCounter are shared by all calls and advanced
 * on each one.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.hardware.Camera;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewConfiguration;

import java.lang.reflect.Method;
import java.util.LinkedList;
import java.util.List;

import kotlin.Result;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;

public final class CameraEnumerator implements CameraListProvider {
    /**
     * Shared step counter that starts at 1 and is reduced modulo 128 on every write.
     */
    public static int dispatchState;
    /**
     * Second shared counter that starts at 0 and is also written modulo 128.
     */
    public static int callCounter;
    static {
        dispatchState = 1;
    }

    @Override
    public final @NotNull List<CameraInfo> listCameras() {
        Object[] args = {this};
        int first = LongPair.readRandomInt();
        int second = LongPair.readRandomInt();
        int third = LongPair.readRandomInt();
        // The fixed pair -1765203907 and 1765203907 sums to zero; dispatchCameras combines it with
        // the random ints in its selector expression.
        return (List) dispatchCameras(first, second, args, -1765203907, LongPair.readRandomInt(), third, 1765203907);
    }

    /**
     * Gets the list through a static method loaded by reflection, whose lambda argument calls
     * cameraListFromSelf on args[0]. The parity of callCounter + 77 picks the argument set:
     * callCounter 1 gives 78, which is even, so 1L, TRUE, TRUE and 66 are sent.
     */
    public static Object invokeCameraList(Object[] args) {
        try {
            final CameraEnumerator self = (CameraEnumerator) args[0];
            int i = callCounter + 77;
            dispatchState = i % 128;
            Class intType = int.class;
            Class booleanType = boolean.class;
            Class longType = long.class;
            Object result;
            if (i % 2 == 0) {
                Function0 function = () -> cameraListFromSelf(self);
                try {
                    Object[] callArgs = new Object[6];
                    callArgs[5] = null;
                    callArgs[4] = 66;
                    callArgs[3] = function;
                    callArgs[1] = callArgs[2] = Boolean.TRUE;
                    callArgs[0] = 1L;
                    // MethodRegistry caches the Method under key -402125828. Only on a cache miss
                    // is it loaded, by the name component9 and with the six parameter types that
                    // match callArgs.
                    Object cached = MethodRegistry.cachedMethod(-402125828);
                    result = ((Method) (cached == null
                            ? MethodRegistry.loadMethod((char) (4057 - (ViewConfiguration.getEdgeSlop() >> 16)),
                            (ViewConfiguration.getPressedStateDuration() >> 16) + 52,
                            1020 - (ViewConfiguration.getPressedStateDuration() >> 16), 1705563574, false,
                            "component9",
                            new Class[]{longType, booleanType, booleanType, Function0.class, intType, Object.class})
                            : cached)).invoke(null, callArgs);
                } catch (Throwable t) {
                    // Method.invoke wraps an exception thrown by the target in
                    // InvocationTargetException, so the cause is rethrown to surface the original
                    // error.
                    Throwable c = t.getCause();
                    if (c != null) {
                        throw c;
                    }
                    throw t;
                }
            } else {
                Function0 function = () -> cameraListFromSelf(self);
                try {
                    Object[] callArgs = new Object[6];
                    callArgs[5] = null;
                    callArgs[4] = 7;
                    callArgs[3] = function;
                    callArgs[1] = callArgs[2] = Boolean.FALSE;
                    callArgs[0] = 0L;
                    Object cached = MethodRegistry.cachedMethod(-402125828);
                    result = ((Method) (cached == null
                            ? MethodRegistry.loadMethod((char) (Gravity.getAbsoluteGravity(0, 0) + 4057),
                            51 - TextUtils.lastIndexOf("", '0', 0, 0), 1020 - TextUtils.indexOf("", "", 0),
                            1705563574, false, "component9",
                            new Class[]{longType, booleanType, booleanType, Function0.class, intType, Object.class})
                            : cached)).invoke(null, callArgs);
                } catch (Throwable t) {
                    Throwable c2 = t.getCause();
                    if (c2 != null) {
                        throw c2;
                    }
                    throw t;
                }
            }
            // A kotlin Result.Failure from the call yields an empty list; any other value is used
            // as the list itself.
            Object value = CollectionsKt.emptyList();
            if ((result instanceof Result.Failure)) {
                int i4 = callCounter;
                // (a & b) + (a | b) equals a + b, so this is (callCounter + 99) % 128.
                int i5 = ((i4 & 0x63) + (i4 | 0x63)) % 128;
                dispatchState = i5;
                callCounter = ((i5 & 0x6d) + (i5 | 0x6d)) % 128;
            } else {
                int i4 = callCounter;
                // (a ^ b) + ((a & b) << 1) is also a + b, which gives (callCounter + 19) % 128.
                dispatchState = ((i4 ^ 19) + ((i4 & 19) << 1)) % 128;
                value = result;
            }
            List list = (List) value;
            int i6 = dispatchState;
            int i7 = (i6 & 77) + (i6 | 77);
            callCounter = i7 % 128;
            if (i7 % 2 != 0) {
                int unused = 41 / 0;
            }
            return list;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Static entry point for the lambda in invokeCameraList. It dispatches like listCameras, but
     * with the constant pair 1233487919 and -1233487918, which sums to 1.
     */
    public static final List<CameraInfo> cameraListFromSelf(CameraEnumerator enumerator) {
        Object[] args = {enumerator};
        int first = LongPair.readRandomInt();
        int second = LongPair.readRandomInt();
        int third = LongPair.readRandomInt();
        return (List) dispatchCameras(first, second, args, 1233487919, LongPair.readRandomInt(), third, -1233487918);
    }

    /**
     * Builds the list by calling enumerateCameras directly and never reads args; the arithmetic on
     * random ints feeds only a comparison.
     */
    public static Object buildCameraList(Object[] args) {
        int seed = LongPair.readRandomInt();
        int i = ~seed;
        int i1 = ~(seed | 0x4636f48c);
        int i2 = -1262294407 + (i & 0xf6bff59f | 0xf6bff59f ^ i) * -490 + (i1 & 0xb0890113 | 0xb0890113 ^ i1) * 490;
        int seed1 = LongPair.readRandomInt();
        int i3 = ~(~0x243332 & seed1 | 0xffdbcccd ^ seed1);
        int i4 = -(-((i3 & 0xe200080c | 0xe200080c ^ i3) * 449));
        int i5 = (0x35649598 ^ i4) + ((i4 & 0x35649598) << 1) - 640309028;
        int i6 = ~seed1;
        int i7 = i6 & 0xe783c8cd | 0xe783c8cd ^ i6;
        int i8 = (~(i7 & 0xfa580c0c | i7 ^ 0xfa580c0c) | 0xe200080c) * 449;
        List<CameraInfo> cameras = enumerateCameras();
        if ((i2 & 0xb598a35e) + (0xb598a35e | i2) > (i5 ^ i8) + ((i8 & i5) << 1)) {
            int unused = 22 / 0;
        }
        int state = dispatchState;
        int i9 = (state & 0x5f) + (state | 0x5f);
        callCounter = i9 % 128;
        if (i9 % 2 != 0) {
            throw null;
        }
        return cameras;
    }

    /**
     * Maps Camera.CameraInfo.facing to text: CAMERA_FACING_BACK (0) gives back,
     * CAMERA_FACING_FRONT (1) gives front, and any other value gives an empty string.
     */
    public static String facingName(int facing) {
        int state = dispatchState;
        int i1 = ((state ^ 0x21) + ((state & 0x21) << 1)) % 128;
        callCounter = i1;
        if (facing != 0) {
            if (facing != 1) {
                return "";
            }
            int i2 = (state ^ 0x59) + ((state & 0x59) << 1);
            callCounter = i2 % 128;
            if (i2 % 2 != 0) {
                throw null;
            }
            return "front";
        }
        int i2 = (i1 & 0x3f) + (i1 | 0x3f);
        dispatchState = i2 % 128;
        if (i2 % 2 == 0) {
            throw null;
        }
        return "back";
    }

    /**
     * Picks the handler. The expression is computed in wrapping 32-bit int arithmetic, and only
     * the value 1 routes to buildCameraList; every other result goes to invokeCameraList.
     */
    public static Object dispatchCameras(int x, int y, Object[] args, int z, int w, int u, int v) {
        int i6 = ~z;
        int i7 = ~v;
        int i8 = ~(i6 | i7);
        int i9 = ~(i6 | x) | i8 | ~(i7 | x);
        int i10 = ~x;
        int i11 = ~(i10 | i7 | z) | ~(i6 | i10 | v);
        int i12 = z + v + y + -195996979 * u + -904719387 * w;
        int i13 = i12 * i12;
        int i14 = z * 1590984816 + 1398186415 + v * 1590984816 + i9 * 737 + i8 * 737 + i11 * 737 + y * 1590985553
                + u * -1025631779 + w * 1121679989 + i13 * 622657536;
        if (z * 1886715248 + 940376064 + 1886715248 * v + i9 * -42925423 + i8 * -42925423 + -42925423 * i11
                + 1843789824 * y + -1389494272 * u + 1623064576 * w + 1510801408 * i13 + i14 * i14 * -1928134656 != 1) {
            return invokeCameraList(args);
        }
        return buildCameraList(args);
    }

    public static List<CameraInfo> enumerateCameras() {
        // With zero cameras the loop body never runs, and an empty LinkedList is returned.
        int numCameras = Camera.getNumberOfCameras();
        LinkedList<CameraInfo> cameras = new LinkedList<>();
        int i = 0;
        while (i < numCameras) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Fills a new info object for camera id i; the ids run from 0 to count - 1.
            Camera.getCameraInfo(i, info);
            String facingText = facingName(info.facing);
            String orientationStr = String.valueOf(info.orientation);
            // The camera id, the facing text and the orientation in degrees are all stored as
            // strings.
            cameras.add(new CameraInfo(String.valueOf(i), facingText, orientationStr));
            // ((i | -71) << 1) - (i ^ -71) equals i - 71, and the next line adds 72, so i advances
            // by one: i = 0 gives -71 and then 1.
            int i2 = ((i | -71) << 1) - (i ^ -71);
            int i3 = (i2 & 72) + (i2 | 72);
            int i4 = dispatchState;
            callCounter = (((i4 & 33) + (i4 | 33)) % 128);
            i = i3;
        }
        dispatchState = (callCounter + 69) % 128;
        return cameras;
    }

    // Rethrows a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
