/*
 * Reports which location permissions the app holds, as a list of LocationPermission values.
 * getPermissionList wraps the check in a lambda that calls getPermissionList$lambda$2 and passes
 * it to a method resolved by reflection through ProviderMethodTable. It then unwraps the Outcome
 * that method returns. hasPermission asks ContextCompat about one permission at a time. The static
 * alignIndex and alignStep counters are shared and rewritten by the lambda, getPermissionList and
 * hasPermission alike.
 */
package com.zalmeza.android.fpjs_pro_internal;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ExpandableListView;

import androidx.core.content.ContextCompat;

import com.zalmeza.android.fpjs_pro.tools.threading.SafeWithTimeoutProContext;

import java.lang.reflect.Method;
import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class LocationPermissionProvider {
    public static int alignIndex;
    public static int alignStep = 1;
    @NotNull
    public final Context context;

    public LocationPermissionProvider(@NotNull Context context) {
        this.context = context;
    }

    /**
     * Adds Fine when ACCESS_FINE_LOCATION is granted, then Coarse when ACCESS_COARSE_LOCATION is.
     * The two checks are independent, so the list may hold both, either one, or none. When neither
     * is granted, the list passed to build is empty.
     */
    public static final List getPermissionList$lambda$2(LocationPermissionProvider provider, SafeWithTimeoutProContext context) {
        alignStep = (alignIndex + 57) % 128;
        // The builder stays mutable until build turns it into the read-only result.
        List list = kotlin.collections.CollectionsKt.createListBuilder();
        if (provider.hasPermission("android.permission.ACCESS_FINE_LOCATION")) {
            alignIndex = (alignStep + 31) % 128;
            list.add(LocationPermission.Fine.INSTANCE);
            alignIndex = (alignStep + 11) % 128;
        }
        if (provider.hasPermission("android.permission.ACCESS_COARSE_LOCATION")) {
            int step = alignStep;
            alignIndex = ((step & 9) + (step | 9)) % 128;
            list.add(LocationPermission.Coarse.INSTANCE);
        }
        List result = kotlin.collections.CollectionsKt.build(list);
        int i = alignIndex + 9;
        alignStep = i % 128;
        if (i % 2 == 0) {
            int unused = 7 / 0;
        }
        return result;
    }

    // Runs the permission check through a reflectively resolved, timeout-guarded call; empty list on failure.
    @NotNull
    public final List<LocationPermission> getPermissionList() {
        try {
            // The boxed 0L fills the first, long parameter of the resolved method.
            Long zero = 0L;
            int i = alignIndex + 77;
            alignStep = i % 128;
            int branch = i % 2;
            Class intType = int.class;
            Class booleanType = boolean.class;
            Class longType = long.class;
            Throwable e;
            body: {
                Object result;
                // Both branches make the same call and differ in the int passed as the fifth
                // argument: 79 here, 7 in the other branch. Their lookup values are written
                // differently but agree; for example, -16777165 minus Color.rgb(0, 0, 0), which is
                // -16777216, gives the same 51 as Color.green(0) + 51.
                if (branch == 0) {
                    LocationPermissionProvider provider = this;
                    Function1 function = (Function1<SafeWithTimeoutProContext, List>) context -> getPermissionList$lambda$2(provider, context);
                    try {
                        Object[] args = new Object[6];
                        args[5] = null;
                        args[4] = 79;
                        args[3] = function;
                        // Arguments follow the signature (long, boolean, boolean, Function1, int,
                        // Object): slot 0 holds 0L, slots 1 and 2 hold false, slot 3 the lambda,
                        // slot 4 an int and slot 5 null.
                        args[1] = args[2] = Boolean.FALSE;
                        args[0] = zero;
                        // A Method cached under this key is reused; on a miss it is looked up by
                        // name and parameter types through ProviderMethodTable.resolve.
                        Object cached = ProviderMethodTable.cached(-107644890);
                        result = ((Method) (cached == null
                                ? ProviderMethodTable.resolve((char) (KeyEvent.getMaxKeyCode() >> 16), -16777165 - Color.rgb(0, 0, 0),
                                521 - TextUtils.indexOf("", ""), 1949673068, false, "setPivotYN16904",
                                new Class[]{longType, booleanType, booleanType, Function1.class, intType, Object.class}) : cached)).invoke(null, args);
                    } catch (Throwable e1) {
                        e = e1;
                        break body;
                    }
                } else {
                    LocationPermissionProvider provider = this;
                    Function1 function = (Function1<SafeWithTimeoutProContext, List>) context -> getPermissionList$lambda$2(provider, context);
                    try {
                        Object[] args = new Object[6];
                        args[5] = null;
                        args[4] = 7;
                        args[3] = function;
                        args[1] = args[2] = Boolean.FALSE;
                        args[0] = zero;
                        Object cached = ProviderMethodTable.cached(-107644890);
                        result = ((Method) (cached == null
                                ? ProviderMethodTable.resolve((char) ExpandableListView.getPackedPositionGroup(0L), Color.green(0) + 51,
                                Color.green(0) + 521, 1949673068, false, "setPivotYN16904",
                                new Class[]{longType, booleanType, booleanType, Function1.class, intType, Object.class}) : cached)).invoke(null, args);
                    } catch (Throwable e1) {
                        e = e1;
                        break body;
                    }
                }
                Outcome outcome;
                try {
                    // The reflective result must be an Outcome; a ClassCastException goes down the
                    // same unwrap path as an invocation failure.
                    outcome = (Outcome) result;
                } catch (Throwable e1) {
                    e = e1;
                    break body;
                }
                List list = RandomValueUtil.getValueOr(outcome, CollectionsKt.emptyList());
                int i2 = alignStep + 105;
                alignIndex = i2 % 128;
                if (i2 % 2 != 0) {
                    throw null;
                }
                return list;
            }
            // Reflection wraps the invoked method's exception in InvocationTargetException, so the
            // cause is rethrown when present and the caught throwable otherwise.
            Throwable cause = e.getCause();
            if (cause != null) {
                throw cause;
            }
            throw e;
        } catch (Throwable undeclared$) {
            // rethrow$ propagates checked throwables unchanged without declaring them.
            throw rethrow$(undeclared$);
        }
    }

    /**
     * Returns true only when checkSelfPermission reports 0, which is
     * PackageManager.PERMISSION_GRANTED; any other result gives false.
     */
    public final boolean hasPermission(String permissionString) {
        alignIndex = (alignStep + 57) % 128;
        if (ContextCompat.checkSelfPermission(context, permissionString) == 0) {
            int i = (alignStep + 9) % 128;
            alignIndex = i;
            int i1 = (i ^ 0x17) + ((i & 0x17) << 1);
            alignStep = i1 % 128;
            if (i1 % 2 == 0) {
                throw null;
            }
            return true;
        }
        return false;
    }

    /**
     * The generic cast lets checked throwables leave a method that declares none.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
