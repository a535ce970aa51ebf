/*
 * Turns a binder into an advertising id interface, preferring an in-process implementation over a
 * proxy.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.IInterface;

public abstract class AdvertisingIdStub extends Configuration2 implements AdvertisingIdInterface {
    /**
     * A null binder gives null; a local object that already implements the interface is returned
     * as is, and any other binder is wrapped in AdvertisingIdProxy.
     */
    public static AdvertisingIdInterface asInterface(IBinder iBinder) {
        if (iBinder == null) {
            return null;
        }
        IInterface localInterface = iBinder.queryLocalInterface("com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
        return localInterface instanceof AdvertisingIdInterface ? (AdvertisingIdInterface) localInterface : new AdvertisingIdProxy(iBinder);
    }
}
