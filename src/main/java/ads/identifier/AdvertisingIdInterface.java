/*
 * Declares the two calls to the advertising id service: reading the id and reading the
 * limit-ad-tracking flag.
 */
package ads.identifier;

import android.os.IInterface;
import android.os.RemoteException;

public interface AdvertisingIdInterface extends IInterface {
    boolean isLimitAdTrackingEnabled(boolean flag) throws RemoteException;

    String getId() throws RemoteException;
}
