/*
 * Makes advertising id calls across a binder by packing request parcels through RemoteProxy and
 * reading the replies it returns.
 */
package ads.identifier;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

public final class AdvertisingIdProxy extends RemoteProxy implements AdvertisingIdInterface {
    public AdvertisingIdProxy(IBinder binder) {
        super(binder, "com.google.android.gms.ads.identifier.internal.IAdvertisingIdService");
    }

    @Override
    public final boolean isLimitAdTrackingEnabled(boolean flag) throws RemoteException {
        Parcel request = newRequest();
        ParcelHelper.writeBoolean(request, true);
        // Code 2 asks for the tracking flag; readException has already run on the reply, so remote
        // errors surface here as exceptions.
        Parcel response = transactAndRead(2, request);
        boolean limitAdTracking = ParcelHelper.readBoolean(response);
        // transactAndRead leaves the reply for the caller to recycle, so it is released only after
        // the value has been read.
        response.recycle();
        return limitAdTracking;
    }

    @Override
    public final String getId() throws RemoteException {
        // Code 1 asks for the id; the request holds only the interface token and is recycled
        // inside transactAndRead.
        Parcel response = transactAndRead(1, newRequest());
        String id = response.readString();
        response.recycle();
        return id;
    }
}
